/*
 * An X5 WebView that never scrolls itself. It measures its height against an almost unbounded
 * limit, so it grows to the full height of its content and leaves scrolling to an enclosing
 * container. Every constructor simply forwards to the matching WebView constructor.
 */
package com.evvetra.system.tx_webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class NoScrollTBSWebView extends WebView {

    public NoScrollTBSWebView(Context context) {
        super(context);
    }

    public NoScrollTBSWebView(Context context, AttributeSet set) {
        super(context, set);
    }

    public NoScrollTBSWebView(Context context, AttributeSet set, int arg0) {
        super(context, set, arg0);
    }

    public NoScrollTBSWebView(Context context, AttributeSet set, int arg0, boolean arg1) {
        super(context, set, arg0, arg1);
    }

    public NoScrollTBSWebView(Context context, AttributeSet set, int arg0, Map<String, Object> arg1, boolean arg2) {
        super(context, set, arg0, arg1, arg2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按内容完全展开，不在内部滚动
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
        // Integer.MAX_VALUE >> 2 is 536870911, which fits, while the unshifted value would
        // overflow into the mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
