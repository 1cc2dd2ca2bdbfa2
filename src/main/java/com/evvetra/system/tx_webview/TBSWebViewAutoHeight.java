/*
 * An X5 WebView that reports changes in its content height. Each onDraw compares
 * getContentHeight() with the last recorded value; when they differ, it records the new height and
 * posts a message to the handler. The handler then calls the listener on a later loop pass,
 * outside the draw. Because the height starts at 0, the first draw with real content reports once.
 */
package com.evvetra.system.tx_webview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.evvetra.system.utils.log.MLog;

import java.util.Map;

/**
 * 高度自适应WebView
 */
public class TBSWebViewAutoHeight extends WebView {
    private int lastContentHeight = 0;
    private static final int MSG_CONTENT_CHANGE = 1;
    private onContentChangeListener onContentChangeListener = null;

    /**
     * The no-argument Handler uses the looper of the thread that creates the view, normally the UI
     * thread, so the listener runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONTENT_CHANGE) {
                // With no listener set, change messages are ignored.
                if (onContentChangeListener != null) {
                    onContentChangeListener.onContentChange();
                }
            }
        }
    };

    public TBSWebViewAutoHeight(Context context) {
        super(context);
    }

    public TBSWebViewAutoHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TBSWebViewAutoHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TBSWebViewAutoHeight(Context context, AttributeSet attrs, int defStyleAttr, Map<String, Object> objectMap, boolean b) {
        super(context, attrs, defStyleAttr, objectMap, b);
    }

    public TBSWebViewAutoHeight(Context context, AttributeSet attrs, int defStyleAttr, boolean b) {
        super(context, attrs, defStyleAttr, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentHeight() != lastContentHeight) {
            // A message is posted instead of calling the listener directly, so any relayout it
            // starts happens after this draw. For example, a change from 0 to 1200 reports once,
            // and later redraws at 1200 report nothing.
            handler.sendEmptyMessage(MSG_CONTENT_CHANGE);
            lastContentHeight = getContentHeight();
            MLog.i("TBSWebViewAutoHeight", "contentChange height=" + getContentHeight());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnContentChangeListener(TBSWebViewAutoHeight.onContentChangeListener onContentChangeListener) {
        this.onContentChangeListener = onContentChangeListener;
    }

    public interface onContentChangeListener {
        void onContentChange();
    }
}
