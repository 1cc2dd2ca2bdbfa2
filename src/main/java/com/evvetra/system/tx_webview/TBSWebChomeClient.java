/*
 * Passes X5 WebView events to a single host callback: file-chooser requests, loading progress and
 * page titles. The older openFileChooser overloads all end in the two-argument form, which calls
 * openFileChooserCallBack, while onShowFileChooser hands over the multi-Uri callback. Every method
 * uses the stored callback without a check, so the constructor must receive a non-null one.
 */
package com.evvetra.system.tx_webview;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class TBSWebChomeClient extends WebChromeClient {
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> mUploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);

        void onProgressChanged(WebView webView, int newProgress);

        void onReceivedTitle(WebView webView, String title);
    }

    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public TBSWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is dropped; only the upload callback and accept type are passed on.
        openFileChooser(uploadMsg, acceptType);
    }


    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback);
        // Returning true tells the WebView the host will handle the chooser; under the
        // WebChromeClient contract, the host must later call filePathCallback.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // With no type given, an empty accept type is passed on.
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        mOpenFileChooserCallBack.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        mOpenFileChooserCallBack.onReceivedTitle(webView, title);
    }
}
