/*
 * Subclasses TouchImageView without adding fields or behaviour. Each constructor passes its
 * arguments straight to the matching superclass constructor, so all touch and scaling handling
 * comes from TouchImageView.
 */
package com.evvetra.system.utils.zoom;

import android.content.Context;
import android.util.AttributeSet;

import com.evvetra.system.adapter.TouchImageView;

/**
 * 可双指缩放、拖动、双击放大的图片控件（监护图查看）。缩放逻辑与 TouchImageView 相同。
 */
public class PhotoView extends TouchImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
