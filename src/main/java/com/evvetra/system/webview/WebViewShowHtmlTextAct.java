/*
 * Renders an HTML string passed in the intent in a WebView, setting the toolbar title only when
 * the caller gives one; actionStart and onCreate share the extra keys.
 */
package com.evvetra.system.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;

/**
 * 显示一段 HTML 文本 (如没有链接地址的每日知识正文)。传入 "htmlText" 和 "titlename"。
 */
public class WebViewShowHtmlTextAct extends HDBaseWhiteActivity {
    /**
     * Shared by actionStart and onCreate; the title key is a separate literal that must match in
     * both places.
     */
    private static final String HTML_TEXT = "htmlText";

    private WebView webView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_view_show_html_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String html = getIntent().getStringExtra(HTML_TEXT);
        String title = getIntent().getStringExtra("titlename");
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
        webView = findViewById(R.id.webview);
        // 文本里的图片等相对地址没有基准地址, 只显示文本本身
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources when the activity ends.
            webView.destroy();
        }
        super.onDestroy();
    }

    public static void actionStart(Context context, String html, String title) {
        Intent intent = new Intent(context, WebViewShowHtmlTextAct.class);
        intent.putExtra(HTML_TEXT, html);
        intent.putExtra("titlename", title);
        context.startActivity(intent);
    }
}
