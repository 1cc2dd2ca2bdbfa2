/*
 * Web page activity for psychological tests that adds an optional share action to the inherited
 * web view screen. Both static starters put the url and titlename extras, and actionStartNoShare
 * also sets the share flag to false. onCreate reads that flag before the parent setup runs, and
 * onCreateOptionsMenu adds the share item only when the flag is true. Picking the item builds a
 * ShareSDK one-key share from the inherited url and titlename fields.
 */
package com.evvetra.system.tx_webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evvetra.system.app.activity.R;

/**
 * 心理测评网页: 答题页、得分页和历史结果页。
 * 不向打开它的页面返回结果: 测评列表在 onStart 里重新向服务器读取完成状态。
 * actionStart 打开的页面 (得分页) 可以分享, actionStartNoShare 打开的页面不显示分享按钮。
 */
public class WebViewTBSPsyTestAct extends WebViewTBSAct {
    /**
     * Intent extra key for the share flag. A missing extra reads as true, so only
     * actionStartNoShare hides sharing.
     */
    private static final String IS_SHARE = "isShare";
    /**
     * Item id checked in onOptionsItemSelected; the group and order are both 0.
     */
    private static final int MENU_SHARE = 1;

    private boolean isShare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先读出是否分享, 再建标题栏和菜单
        isShare = getIntent().getBooleanExtra(IS_SHARE, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isShare) {
            MenuItem item = menu.add(0, MENU_SHARE, 0, "分享");
            item.setIcon(R.drawable.share_black);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // The parent still builds its own menu after the share item is added, and its return value
        // is kept.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SHARE) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        // A null or empty title falls back to the fixed label, and the same text is used as both
        // share title and body.
        String title = TextUtils.isEmpty(titlename) ? "心理测评" : titlename;
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        // The page link is used both as the title link and as the shared link.
        oks.setTitleUrl(url);
        oks.setText(title);
        oks.setImageUrl("http://cdn.example/image/app-logo.png");
        oks.setUrl(url);
        oks.show(this);
    }

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewTBSPsyTestAct.class);
        intent.putExtra("url", url);
        intent.putExtra("titlename", title);
        context.startActivity(intent);
    }

    public static void actionStartNoShare(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewTBSPsyTestAct.class);
        intent.putExtra("url", url);
        intent.putExtra("titlename", title);
        intent.putExtra(IS_SHARE, false);
        context.startActivity(intent);
    }
}
