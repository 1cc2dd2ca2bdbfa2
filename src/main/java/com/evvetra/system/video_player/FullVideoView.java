/*
 * Extends VideoView so that its measured size follows only the space the parent offers, not the
 * video's aspect ratio. The three constructors just pass their arguments on to VideoView.
 */
package com.evvetra.system.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 能够全屏显示的视频播放器
 */
public class FullVideoView extends VideoView {


    /** 自定义控件的默认宽 */
    int defaultWidth = 1920;
    /** 自定义控件的默认高 */
    int defaultHeight = 1080;

    public FullVideoView(Context context) {
        super(context);
    }


    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * getDefaultSize returns the spec's size for EXACTLY or AT_MOST and falls back to 1920 or 1080
     * only for UNSPECIFIED, so an AT_MOST width of 720 yields 720; super.onMeasure is never
     * called, so the video's own size plays no part.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置控件的初始宽高
        setMeasuredDimension(getDefaultSize(defaultWidth, widthMeasureSpec), getDefaultSize(defaultHeight, heightMeasureSpec));
    }
}
