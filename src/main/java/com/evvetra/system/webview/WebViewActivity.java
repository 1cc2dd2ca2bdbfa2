/*
 * Shows one URL in a WebView inside HDBaseWhiteActivity, with a progress bar driven by the chrome
 * client and a toolbar title taken either from the caller or from the page. actionStart packs the
 * extras that onCreate reads back under the same keys. Back presses walk the page history before
 * closing, and the WebView is destroyed when the activity is.
 */
package com.evvetra.system.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;

/**
 * 用系统 WebView 打开网页 (如直播链接)。传入 "url" 和 "titlename"; 标题为空时用网页自己的标题。
 */
public class WebViewActivity extends HDBaseWhiteActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Kept as a field so onReceivedTitle can tell whether the caller supplied a title.
     */
    private String titlename;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_view_system;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        titlename = getIntent().getStringExtra("titlename");
        if (!TextUtils.isEmpty(titlename)) {
            setToolbarTitle(titlename);
        }
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lays the page out at its viewport width and zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets video and audio start playing without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-page failures are reported; errors for images, scripts and other
                // sub-resources are ignored.
                if (request.isForMainFrame()) {
                    progressBar.setVisibility(View.GONE);
                    showToast("网页加载失败");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again, so a new navigation brings
                // it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(titlename) && !TextUtils.isEmpty(title)) {
                    setToolbarTitle(title);
                }
            }
        });
        if (TextUtils.isEmpty(url)) {
            showToast("网页地址为空");
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the WebView before leaving the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Released before super.onDestroy so the WebView's resources are freed along with the
            // activity.
            webView.destroy();
        }
        super.onDestroy();
    }

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titlename", title);
        context.startActivity(intent);
    }
}
