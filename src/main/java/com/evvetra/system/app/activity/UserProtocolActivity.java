/*
 * Shows the user agreement in a WebView with a loading bar and reports RESULT_OK to the caller
 * only when the agree text is tapped; the back button closes the page without it.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;

public class UserProtocolActivity extends SuperActivity {
    @InjectView(id = R.id.btnBack)
    ImageButton btnBack;
    @InjectView(id = R.id.tv_agreeProtocol)
    TextView tv_agreeProtocol;
    @InjectView(id = R.id.webview)
    WebView webview;
    /**
     * Request code for callers that start this screen for a result; this class only sets the
     * result and never reads the code itself.
     */
    public static final int REQUEST_PROTOCOL_CODE = 2056;


    @InjectView(id = R.id.progressBar)
    private ProgressBar progressBar;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        tv_agreeProtocol.setOnClickListener(onClickListener);
        setTranslucentStatus(true);
        String url = "http://www.health-portal.example/BaseInfo/agreement/user/user_register_code.htm?";
        // The current time in milliseconds is appended after the "?", so each load asks for a
        // different address and a cached copy of the page is not reused.
        webview.loadUrl(url + System.currentTimeMillis());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value shows it again and sets its progress,
                // so a later load brings the bar back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    NoDoubleClickListener onClickListener;

    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // Back finishes without calling setResult, so the caller receives the
                        // default RESULT_CANCELED and can tell it apart from agreement.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        break;

                    case R.id.tv_agreeProtocol:
                        // setResult must come before finish so that RESULT_OK is the result
                        // delivered to the caller.
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }

        };
    }
}
