/*
 * Adds file upload to the web page. The chrome client created here calls back into this activity
 * for both the single-Uri and the Uri-array forms of the chooser. Each callback is stored and a
 * system content picker is started. onActivityResult then hands the picked Uri, or null, to the
 * pending callback and clears it. Progress and title callbacks from that client are forwarded to
 * the parent's display methods.
 */
package com.evvetra.system.tx_webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 可以在网页里选择文件上传的网页页面 (如第三方问诊网页上传检查报告)。
 * 网页请求选文件时打开系统文件选择器, 选中的文件交回网页; 取消时交回 null, 网页才能再次选择。
 */
public class WebViewTBSFileAct extends WebViewTBSAct implements TBSWebChomeClient.OpenFileChooserCallBack {
    /**
     * Request code that marks picker results in onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 0x51;

    /**
     * Pending page callbacks; each one is answered at most once and then set to null.
     */
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected WebChromeClient createChromeClient() {
        return new TBSWebChomeClient(this);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> mUploadMsg, String acceptType) {
        uploadMsg = mUploadMsg;
        // acceptType becomes the MIME filter; an empty value means any type.
        openFileChooser(acceptType);
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        // The array form passes no type, so any file type is offered.
        openFileChooser(null);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        showLoadProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        showWebTitle(title);
    }

    private void openFileChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes leave the pending callbacks untouched.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        // Cancel, a failed pick or missing data all give null, so the page is told that nothing
        // was picked.
        Uri result = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        if (filePathCallback != null) {
            // Example: one picked file becomes a one-element array; null stays null and does not
            // become an empty array.
            filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            filePathCallback = null;
        }
        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(result);
            uploadMsg = null;
        }
    }

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewTBSFileAct.class);
        intent.putExtra("url", url);
        intent.putExtra("titlename", title);
        context.startActivity(intent);
    }
}
