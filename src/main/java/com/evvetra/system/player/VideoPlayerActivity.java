/*
 * Plays one video from the "url" extra in a JzvdStd view and uses "titlename" as both the toolbar
 * title and the player title. Playback starts in onCreate, and all videos are released in onPause,
 * so coming back to the screen does not restart playback. ActionStart builds the matching intent.
 */
package com.evvetra.system.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;

/**
 * 视频播放页面: 用饺子播放器 (JzvdStd) 播放传入的 "url", 标题为 "titlename"。
 */
public class VideoPlayerActivity extends HDBaseWhiteActivity {

    private JzvdStd jzvdStd;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("titlename");
        // A null title becomes empty so setUp gets a string; an empty title leaves the toolbar
        // title unchanged.
        if (title == null) {
            title = "";
        }
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
        jzvdStd = findViewById(R.id.jz_videoPlayer);
        // With an empty url the screen only shows a toast and stays open with a player that was
        // never set up.
        if (TextUtils.isEmpty(url)) {
            showToast("视频地址为空");
            return;
        }
        jzvdStd.setUp(url, title, Jzvd.SCREEN_NORMAL);
        // 打开页面即开始播放
        jzvdStd.startVideo();
    }

    @Override
    public void onBackPressed() {
        // 全屏时先退出全屏
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开页面即停止播放
        Jzvd.releaseAllVideos();
    }

    /**
     * Either argument may be null; a null title is shown as empty.
     */
    public static void ActionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titlename", title);
        context.startActivity(intent);
    }
}
