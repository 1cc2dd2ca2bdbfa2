/*
 * Detail screen that hosts a Tencent X5 WebView, a progress bar and a buy button. onCreate demands
 * intent extras and throws without them, then asks APIWebviewTBS to set up TBS for this activity.
 * loadWebvieUrl turns on JavaScript and loads a URL. It keeps later navigations inside the same
 * view and drives the progress bar from load progress.
 */
package com.evvetra.system.jchat_service;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.player.ttswebplayer.APIWebviewTBS;

public class ChatServiceOrderDetailAct extends HDBaseWhiteActivity {

    @BindView(R.id.wv_progress)
    ProgressBar wvProgress;
    @BindView(R.id.webview_wechat)
    WebView webviewWechat;
    @BindView(R.id.btn_chatServiceDetail_buy)
    Button btnChatServiceDetailBuy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the presence of extras is checked; none of their values are read here.
        if (null == getIntent().getExtras()) {
            throw new RuntimeException("没有传入数据");
        }

        APIWebviewTBS.getAPIWebview().initTBSActivity(this);
    }


    private void loadWebvieUrl(String url) {
        webviewWechat.getSettings().setJavaScriptEnabled(true);
        webviewWechat.loadUrl(url);
        webviewWechat.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Hides the bar on error so it does not stay frozen at partial progress.
                wvProgress.setVisibility(View.GONE);
                Toast.makeText(ChatServiceOrderDetailAct.this, "贴心医生详情页加载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String Url) {
                // Loading the URL here and returning true keeps link taps inside this WebView
                // instead of handing them elsewhere.
                webView.loadUrl(Url);
                return true;
            }
        });

        webviewWechat.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is done and the bar hides. Any lower value shows the bar at that
                // level: 40 fills it to 40 of the default maximum of 100.
                if (newProgress == 100) {
                    wvProgress.setVisibility(View.GONE);
                } else {
                    wvProgress.setVisibility(View.VISIBLE);
                    wvProgress.setProgress(newProgress);
                }

            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat_service_order_detail;
    }

    @OnClick(R.id.btn_chatServiceDetail_buy)
    public void onClick() {

    }

}
