/*
 * Shows an elapsed time as minutes:seconds in a transparent surface layered above other views.
 * surfaceCreated records the width and draws 00:00. Each drawDataLength call then locks the top
 * 100 px strip, clears it, writes the new text near the right edge and posts it.
 */
package edan.fts6_preg.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import edan.common.FunHelper;

import java.text.DecimalFormat;

/**
 * 显示数据时长（分:秒）
 */
public class TimeLengthView extends SurfaceView implements SurfaceHolder.Callback {
	//--画笔---
	private Paint timeLengthPaint;
	//---字体大小---
	private int timeLengthSize = 40;			//时长字体大小
	private int topBegin = 10;			//时长字体高度偏移量
	private int screenWidth;
	private SurfaceHolder mSurfaceHolder = null;
	
	
    public TimeLengthView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    	mSurfaceHolder = getHolder();
    	mSurfaceHolder.addCallback(this);
    	// A transparent format with the surface on top lets the cleared strip show the views
    	// beneath, with only the text visible.
    	mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    	setZOrderOnTop(true);
    	//设置画笔
    	initePaint();
    }
    
    @Override
	public void surfaceCreated(SurfaceHolder holder) 
    {
    	screenWidth = getWidth();
		// The width is known only once the surface exists, so the first 00:00 is drawn here.
		drawDataLength(0);
	}
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, 
                               int width, int height)
    {
        mSurfaceHolder = this.getHolder();
    }
    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
    
    //设置画笔
    private void initePaint()
    {
    	//设置时间画笔
        timeLengthPaint = new Paint();  
        timeLengthPaint.setStrokeWidth(1);
        timeLengthPaint.setAntiAlias(true);
        timeLengthPaint.setColor(Color.BLACK);
        timeLengthPaint.setTypeface(Typeface.DEFAULT);  
        timeLengthPaint.setFakeBoldText(false); 
        timeLengthPaint.setTextSize(timeLengthSize);
    }
    /**
     * 画当前时刻的数据长度
     */
	public void drawDataLength(int seconds) {
		// Example: 125 seconds gives minute 2 and remainder 5, shown as "02:05"; a value of 100
		// minutes or more prints three minute digits. The text sits 120 px left of the right edge.
		int mainHeight = 100;
		int timeLengthX = screenWidth - 120;
		int timeLengthY = FunHelper.getFontHeight(timeLengthSize) - 5;
		if (mSurfaceHolder != null) {
			// lockCanvas returns null when the surface is not ready, in which case nothing is
			// drawn or posted.
			synchronized (mSurfaceHolder) {
				Canvas c = mSurfaceHolder.lockCanvas(new Rect(0, 0, screenWidth,
						mainHeight));
				if (c != null) {
					int minute = seconds / 60;
					int surplusSec = seconds % 60;
					DecimalFormat format = new DecimalFormat("00");
					String timeMinute = format.format(minute);
					String timeSec = format.format(surplusSec);
					String time;
					time = String.format("%s:%s", timeMinute, timeSec);
					// The CLEAR mode wipes the strip to transparent so the old text does not
					// remain under the new text.
					c.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
					c.drawText(time, timeLengthX, timeLengthY, timeLengthPaint);
					mSurfaceHolder.unlockCanvasAndPost(c); // 结束锁定画图，并提交改变
				}
			}
		}

	}
}
