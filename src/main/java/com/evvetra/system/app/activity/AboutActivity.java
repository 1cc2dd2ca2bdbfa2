/*
 * Shows an about page in a web view, with a back button that closes the screen. beforeInitActivity
 * builds the click listener that onAfterOnCreate later attaches, so that order is needed for the
 * button to respond. The stored FROM_INFO value picks the title and status bar style.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.utils.SPUtils;

/**
 * 关于信息
 */
public class AboutActivity extends SuperActivity {
    @InjectView(id = R.id.btnBack)
    Button btnBack;                               //返回
    @InjectView(id = R.id.webview)
    WebView webview;
    @InjectView(id = R.id.title)
    RelativeLayout title;
    NoDoubleClickListener onClickListener;        //事件监听

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);    //返回
        // The base address comes from the hd320.web_home system property with a built-in fallback;
        // the current time appended as the query makes each load a distinct URL.
        webview.loadUrl(System.getProperty("hd320.web_home", "http://www.app.example/") + "BaseInfo/agreement/about/about.htm?" + System.currentTimeMillis());
        //获得从哪进入关于本应用
        if (SPUtils.getInstance(AboutActivity.this).get("FROM_INFO", "").equals("ecenter")) {
            // A stored FROM_INFO of ecenter selects this status style and title background; the
            // empty default keeps equals from being called on null.
            setTranslucentGravidaStatus(true);
            title.setBackgroundResource(R.drawable.bg_title);
        } else {
            setTranslucentStatus(true);
        }
    }

    @Override
    protected void beforeInitActivity() {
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
