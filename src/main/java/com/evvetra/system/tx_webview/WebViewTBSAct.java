/*
 * Hosts a web page in an X5 WebView. onCreate reads "url" and "titlename", prepares the window,
 * sets up the settings and clients, and then loads the url. Page progress and title reach the
 * screen through showLoadProgress and showWebTitle, which createChromeClient wires up; subclasses
 * replace the chrome client but reuse those two methods. Back steps through web history first, and
 * onDestroy releases the view.
 */
package com.evvetra.system.tx_webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.player.ttswebplayer.APIWebviewTBS;
import com.evvetra.system.utils.log.MLog;

/**
 * 通用网页页面 (腾讯X5 WebView, 没有X5内核时用系统WebView)。
 * 传入 "url" 和 "titlename"; 标题为空时用网页自己的标题。
 */
public class WebViewTBSAct extends HDBaseWhiteActivity {
    private static final String TAG = "WebViewTBSAct";

    /**
     * Null only when the intent has no extras at all; otherwise at least an empty string.
     */
    protected String url;
    protected String titlename;
    protected WebView webView;
    protected ProgressBar progressBar;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_view_tbs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A key that is missing or holds null both yield the empty default.
            url = bundle.getString("url", "");
            titlename = bundle.getString("titlename", "");
        }
        // A title passed in is set here, and because it is not empty, showWebTitle will not
        // replace it with the page's own title.
        if (!TextUtils.isEmpty(titlename)) {
            setToolbarTitle(titlename);
        }
        // The window format and hardware acceleration are set before the web view is looked up and
        // configured.
        APIWebviewTBS.getAPIWebview().initTBSActivity(this);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview_wechat);
        initWebView();
        MLog.i(TAG, "url=" + url);
        if (TextUtils.isEmpty(url)) {
            showToast("网页地址为空");
        } else {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode zooms out so the page width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页链接留在本页打开; tel:、mailto: 等交给系统处理
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    MLog.e(TAG, "无法打开链接：" + url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the bar at once instead of waiting for a later progress update.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(WebViewTBSAct.this, "网页加载失败", Toast.LENGTH_LONG).show();
            }
        });
        // Created through an overridable method so subclasses such as the file-picking page can
        // supply their own client.
        webView.setWebChromeClient(createChromeClient());
    }

    /**
     * 网页的进度和标题; 子类可换成带文件选择的 client
     */
    protected WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showLoadProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                showWebTitle(title);
            }
        };
    }

    protected void showLoadProgress(int newProgress) {
        // At 100 the bar is hidden; any lower value shows it at that value, so 40 shows the bar at
        // 40.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    protected void showWebTitle(String title) {
        // The page's own title is used only when no title was passed in, and empty page titles are
        // ignored.
        if (TextUtils.isEmpty(titlename) && !TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // 先在网页内后退, 回到第一页后再关闭页面
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources; the view must not be used after this.
            webView.destroy();
        }
        super.onDestroy();
    }

    public static void actionStart(Context context, String url, String title) {
        // The extras match the keys read in onCreate; a null title ends up as an empty string
        // there.
        Intent intent = new Intent(context, WebViewTBSAct.class);
        intent.putExtra("url", url);
        intent.putExtra("titlename", title);
        context.startActivity(intent);
    }
}
