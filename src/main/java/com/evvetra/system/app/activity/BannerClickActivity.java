/*
 * Opens a web page passed in by another screen, with a title and a back button that closes the
 * screen. The url and titlename intent extras give the page address and the heading text.
 * beforeInitActivity must build the click listener before onAfterOnCreate attaches it.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.utils.log.MLog;

/**
 * 显示广告页链接的网页
 */
public class BannerClickActivity extends SuperActivity {
    private static final String TAG = "BannerClickActivity";
    @InjectView(id = R.id.btnBack)
    ImageView btnBack;           //返回
    NoDoubleClickListener onClickListener;        //事件监听
    @InjectView(id = R.id.webview)
    WebView webview;
    @InjectView(id = R.id.textView)
    TextView textView;


    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        Intent myIntent = getIntent();//获得Intent
        Bundle myBundle = myIntent.getExtras();//获得Bundle
        // strname is read from the url extra only when extras exist, and it serves only the log
        // line; the page itself loads from the extra directly.
        String strname = "";
        btnBack.setOnClickListener(onClickListener);       //返回
        if (myBundle != null) {
            strname = myIntent.getStringExtra("url");
        }
        webview.loadUrl(myIntent.getStringExtra("url"));
        MLog.i(TAG, strname);
        textView.setText(myIntent.getStringExtra("titlename"));
    }

    @Override
    protected void beforeInitActivity() {
        // The back click animates the button and finishes the activity from the animation
        // callback.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.btnBack:
                        animateClickView(view, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                finish();//返回上一Activity
                            }
                        });
                        break;
                }
            }
        };
    }
}
