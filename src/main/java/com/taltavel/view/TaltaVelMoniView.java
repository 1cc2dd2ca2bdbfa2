/*
 * Draws two stacked chart grids: an upper one scaled 50–210 for each sample's heartRate and a
 * lower one scaled 0–100 for its tocoWave. It plots a shared list of TimeData samples left to
 * right across both grids. onLayout turns the view size into the scales that onDraw and the two
 * value-to-Y helpers read: samples per screen, pixels per sample and pixels per unit. Callers hand
 * over the list with setDataList, then feed samples through addBeat, which drops the oldest sample
 * once the screen is full and counts each drop so the vertical grid scrolls left with the trace.
 * addBeat, clear and the data part of onDraw lock on the view itself.
 */
package com.taltavel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.taltavel.R;
import com.taltavel.lmtpdecorder.TimeData;
import com.taltavel.view.utils.DensityUtil;

import java.math.BigDecimal;
import java.util.LinkedList;

public class TaltaVelMoniView extends View {
    private static final String TAG = "TaltaVelMoniView";

    /**
     * Shared with the caller through setDataList; it stays null until then, so onDraw draws only
     * the grid.
     */
    private LinkedList<TimeData> dataList;
    private Paint mBoldPaint;
    private Paint mThinPaint;
    private Paint mFhr1Paint;
    private Bitmap beatZdbmp;
    private Bitmap tocoResetBmp;
    private Paint areaPaint;
    private int oneWidth;
    private final int num = 17;
    private float fhrVer, fhrTop, tocoVer, tocoTop, fhrBottom, tocoBottom;
    private int screenWidth;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as they are, whatever the mode, so wrap_content gets the parent's
        // full offered size.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(sizeWidth, sizeHeight);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            screenHeight = bottom - top;
            screenWidth = right - left;
            // Each horizontal cell of oneWidth pixels holds oneVCellSize (80) samples. With width
            // 1080 and oneWidth 90: wNum 12, no remainder, maxSize 960, so wide is 1.125 pixels
            // per sample. A partial last cell adds a matching share of 80 samples.
            wNum = screenWidth / oneWidth;
            maxSize = wNum * oneVCellSize + (int) Math.floor(1.0f * (screenWidth % oneWidth) / (oneWidth * 1.0f) * oneVCellSize);
            wide = screenWidth * 1.0f / maxSize;
            //计算胎心和宫缩的y坐标值
            fhrTop = (screenHeight * 18) / 760;
            fhrBottom = (screenHeight * 488) / 760;
            tocoTop = (screenHeight * 530) / 760;
            tocoBottom = (screenHeight * 743) / 760;

            // Pixels per unit: the upper grid covers 160 units (50 to 210) and the lower grid
            // covers 100.
            fhrVer = (fhrBottom - fhrTop) / 160f;
            tocoVer = (tocoBottom - tocoTop) / 100f;
        }
    }

    private Context context;
    private Paint timePaint;
    private int widthPixels;

    private int wNum = 9;
    private int screenHeight;

    /**
     * The one- and two-argument forms chain to the three-argument form, which already sets the
     * context and builds the paints.
     */
    public TaltaVelMoniView(Context context) {
        this(context, null, 0);
        this.context = context;
        initBitmap();
    }

    public TaltaVelMoniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initBitmap();

    }

    public TaltaVelMoniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initBitmap();
    }

    private void initBitmap() {
        //每横向一格的宽度
        oneWidth = DensityUtil.dip2px(30, context);
        float lineHeight = context.getResources().getDimension(R.dimen.line_hight);
        mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoldPaint.setColor(context.getResources().getColor(R.color.BoldLine));
        mBoldPaint.setStrokeWidth(1.5f);
        mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThinPaint.setColor(context.getResources().getColor(R.color.line2));
        mThinPaint.setStrokeWidth(1f);
        //胎心画笔，主要是控制粗细和颜色
        mFhr1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFhr1Paint.setColor(context.getResources().getColor(R.color.black));
        mFhr1Paint.setStrokeWidth(lineHeight);

        beatZdbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.fetus_move);
        tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.toco_reset_mark);
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(context.getResources().getColor(R.color.mistyrose));


        // Label text size is picked from the raw screen width in pixels, not from density: 18
        // below 800 pixels, 28 otherwise.
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        //初始化时间文字画笔
        timePaint = new Paint();
        if (widthPixels < 800) {
            timePaint.setTextSize(18);
        } else {
            timePaint.setTextSize(28);
        }
        timePaint.setColor(Color.GRAY);
        // Centred alignment puts each minute label and scale number centred on its x coordinate.
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setStrokeWidth(2.0f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

//      基线
        canvas.drawRect(0, fhrToValue(160), screenWidth, fhrToValue(110), areaPaint);

        // Converts the pixels scrolled so far (mSteps samples times wide) into the index of the
        // first bold mark. The (int) cast covers only the product, so the division by three cells
        // is integer. Example: mSteps 960, wide 1.125, oneWidth 90 gives 1080 pixels and
        // startIndex 4.
        int startIndex = (int) (mSteps * wide) / (oneWidth * 3);
        int endIndex = startIndex + (int) Math.ceil(screenWidth * 200 / (oneWidth * 3f));
        for (int i = startIndex; i < endIndex; i++) {
            // Every vertical line is shifted left by the same scroll offset, so the grid moves in
            // step with samples dropped from the front of the list.
            int offset = (int) (mSteps * wide);
            //每格的竖线
            canvas.drawLine(oneWidth * i - offset, fhrToValue(210), oneWidth * i - offset, fhrToValue(50), mThinPaint);
            canvas.drawLine(oneWidth * i - offset, tocoToValue(100), oneWidth * i - offset, tocoToValue(0), mThinPaint);
            //每分钟的线条
            canvas.drawLine(oneWidth * 3 * i - offset, fhrToValue(210), oneWidth * 3 * i - offset, fhrToValue(50), mBoldPaint);
            canvas.drawLine(oneWidth * 3 * i - offset, tocoToValue(100), oneWidth * 3 * i - offset, tocoToValue(0), mBoldPaint);
            // Each bold mark spans three cells, which is 240 samples. Its label is the mark's
            // index followed by an apostrophe, placed midway between the two grids.
            canvas.drawText(String.valueOf(i) + "'", oneWidth * 3 * i - offset, (tocoToValue(98) + fhrToValue(46)) / 2, timePaint);
        }

        //胎心区域横线
        canvas.drawLine(0, fhrToValue(50), screenWidth, fhrToValue(50), mThinPaint);
        canvas.drawLine(0, fhrToValue(60), screenWidth, fhrToValue(60), mBoldPaint);
        canvas.drawLine(0, fhrToValue(70), screenWidth, fhrToValue(70), mThinPaint);
        canvas.drawLine(0, fhrToValue(80), screenWidth, fhrToValue(80), mThinPaint);
        canvas.drawLine(0, fhrToValue(90), screenWidth, fhrToValue(90), mBoldPaint);
        canvas.drawLine(0, fhrToValue(100), screenWidth, fhrToValue(100), mThinPaint);
        canvas.drawLine(0, fhrToValue(110), screenWidth, fhrToValue(110), mThinPaint);
        canvas.drawLine(0, fhrToValue(120), screenWidth, fhrToValue(120), mBoldPaint);
        canvas.drawLine(0, fhrToValue(130), screenWidth, fhrToValue(130), mThinPaint);
        canvas.drawLine(0, fhrToValue(140), screenWidth, fhrToValue(140), mThinPaint);
        canvas.drawLine(0, fhrToValue(150), screenWidth, fhrToValue(150), mBoldPaint);
        canvas.drawLine(0, fhrToValue(160), screenWidth, fhrToValue(160), mThinPaint);
        canvas.drawLine(0, fhrToValue(170), screenWidth, fhrToValue(170), mThinPaint);
        canvas.drawLine(0, fhrToValue(180), screenWidth, fhrToValue(180), mBoldPaint);
        canvas.drawLine(0, fhrToValue(190), screenWidth, fhrToValue(190), mThinPaint);
        canvas.drawLine(0, fhrToValue(200), screenWidth, fhrToValue(200), mThinPaint);
        canvas.drawLine(0, fhrToValue(210), screenWidth, fhrToValue(210), mBoldPaint);


        //宫缩区域横线
        canvas.drawLine(0, tocoToValue(0), screenWidth, tocoToValue(0), mBoldPaint);
        canvas.drawLine(0, tocoToValue(10), screenWidth, tocoToValue(10), mThinPaint);
        canvas.drawLine(0, tocoToValue(20), screenWidth, tocoToValue(20), mBoldPaint);
        canvas.drawLine(0, tocoToValue(30), screenWidth, tocoToValue(30), mThinPaint);
        canvas.drawLine(0, tocoToValue(40), screenWidth, tocoToValue(40), mBoldPaint);
        canvas.drawLine(0, tocoToValue(50), screenWidth, tocoToValue(50), mThinPaint);
        canvas.drawLine(0, tocoToValue(60), screenWidth, tocoToValue(60), mBoldPaint);
        canvas.drawLine(0, tocoToValue(70), screenWidth, tocoToValue(70), mThinPaint);
        canvas.drawLine(0, tocoToValue(80), screenWidth, tocoToValue(80), mBoldPaint);
        canvas.drawLine(0, tocoToValue(90), screenWidth, tocoToValue(90), mThinPaint);
        canvas.drawLine(0, tocoToValue(100), screenWidth, tocoToValue(100), mBoldPaint);


        //坐标刻度文字
        canvas.drawText("60", oneWidth / 2.0f, fhrToValue(57), timePaint);
        canvas.drawText("90", oneWidth / 2.0f, fhrToValue(87), timePaint);
        canvas.drawText("120", oneWidth / 2.0f, fhrToValue(117), timePaint);
        canvas.drawText("150", oneWidth / 2.0f, fhrToValue(147), timePaint);
        canvas.drawText("180", oneWidth / 2.0f, fhrToValue(177), timePaint);
        canvas.drawText("210", oneWidth / 2.0f, fhrToValue(207), timePaint);


        canvas.drawText("0", oneWidth / 2f, tocoToValue(-4), timePaint);
        canvas.drawText("20", oneWidth / 2f, tocoToValue(16), timePaint);
        canvas.drawText("40", oneWidth / 2f, tocoToValue(36), timePaint);
        canvas.drawText("60", oneWidth / 2f, tocoToValue(56), timePaint);
        canvas.drawText("80", oneWidth / 2f, tocoToValue(76), timePaint);
        canvas.drawText("100", oneWidth / 2f, tocoToValue(96), timePaint);

        if (dataList == null) {
            return;
        }
        // Holds the same lock as addBeat and clear, so the list cannot be trimmed or cleared while
        // it is being read here.
        synchronized (this) {
        int size = dataList.size();
        for (int i = 1; i < size; i++) {
            int data1 = dataList.get(i - 1).heartRate;
            int data2 = dataList.get(i).heartRate;
            int data3 = dataList.get(i - 1).tocoWave;
            int data4 = dataList.get(i).tocoWave;
            int statu = dataList.get(i).status1;
            float XDif = wide;
            // Samples are placed from x = 0 by list position, not by time. Once the list is full,
            // each new sample shifts the whole trace left by one wide step.
            float startX = XDif * (i - 1);
            float stopX = XDif * i;

            float fhrStartY = fhrToValue(data1);
            float fhrStopY = fhrToValue(data2);
            float tocoStartY = tocoToValue(data3);
            float tocoStopY = tocoToValue(data4);

            BigDecimal abs = new BigDecimal(data1 - data2).abs();
            boolean isContinious = false;
            //相邻两点胎心差值不超过30时连线，否则只画点
            if (abs.intValue() <= 30) {
                isContinious = true;
            }

            // A heart-rate segment is skipped if either end falls outside 50–210; the toco segment
            // below is drawn with no range check.
            if (data1 >= fhrMin && data1 <= fhrMax && data2 >= fhrMin && data2 <= fhrMax) {
                if (isContinious) {
                    canvas.drawLine(startX, fhrStartY, stopX, fhrStopY, mFhr1Paint);
                } else {
                    canvas.drawPoint(stopX, fhrStopY, mFhr1Paint);
                }
            }

            canvas.drawLine(startX, tocoStartY, stopX, tocoStopY, mFhr1Paint);

            // Bit 4 of status1 marks a filled bar between the 190 and 200 lines, centred on the
            // newer sample.
            boolean state = (dataList.get(i).status1 & 4) != 0;
            if (state) {
                canvas.drawRect(stopX - XDif / 2, fhrToValue(200), stopX + XDif / 2, fhrToValue(190), mFhr1Paint);
            }
            //胎动Mark
            boolean motion = (dataList.get(i).status1 & 8) != 0;
            if (motion) {
                // The bitmap's top-left corner is at the 50 line, the bottom edge of the upper
                // grid, so the icon hangs below it.
                canvas.drawBitmap(beatZdbmp, stopX - XDif / 2, fhrToValue(50), null);
            }
            //0点Mark
            boolean tocoReset = (statu & 0x10) != 0;
            if (tocoReset) {
                canvas.drawBitmap(tocoResetBmp, stopX - XDif / 2, fhrToValue(200), null);
            }
        }
        }

    }


    /**
     * 将胎心的值换为坐标的Y值
     */
    private float fhrToValue(int value) {
        // 210 maps to fhrTop and 50 maps to fhrTop + 160 * fhrVer, the band's bottom. Values
        // outside the range land outside the band.
        return fhrTop + fhrVer * (fhrMax - value);
    }

    /**
     * 将宫缩的值换为坐标的Y值
     */
    private float tocoToValue(int value) {
        // 100 maps to tocoTop and 0 maps to the bottom of the lower band.
        return tocoTop + tocoVer * (tocoMax - value);
    }

    private final int breakValue = 30;
    private final int fhrMax = 210;
    private final int fhrMin = 50;
    private TimeData currData;
    private int maxSize;
    private int dataListRemoveCount = 0;
    private int mSteps = 0;
    private float wide = 2;
    private int oneVCellSize = 80;


    /**
     * Appends one sample and trims the list to maxSize, counting every removed sample in mSteps
     * for the grid scroll. postInvalidate lets this run off the UI thread. If it is called while
     * dataList is null, the exception is caught and printed and nothing is stored.
     */
    public void addBeat(TimeData data) {
        synchronized (this) {
            currData = data;
            try {
                // Before the first layout maxSize is 0, so the loop empties the list and only the
                // newest sample is kept. The size check stops the loop on an empty list.
                while (dataList.size() != 0 && dataList.size() >= maxSize) {
                    dataList.pollFirst();
                    dataListRemoveCount++;
                    mSteps++;
                }
                dataList.add(data);
                Log.i(TAG, "dataList.size()=" + dataList.size() + "  maxSize=" + maxSize + " dataListRemoveCount" + dataListRemoveCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            postInvalidate();
        }

    }

    private final int tocoMax = 100;
    private final int tocoMin = 0;

    /**
     * Marks the most recently added sample as a movement point (bit 8), without locking or
     * redrawing; the icon shows on the next redraw.
     */
    public void addSelfBeat() {
        if (currData != null) {
            currData.beatZd = 1;
            currData.status1 |= 8;
        }
    }

    /**
     * Sets bit 0x10 on the most recently added sample, which makes onDraw place the reset bitmap
     * at the 200 line.
     */
    public void addTocoReset() {

        if (currData != null) {
            currData.status1 |= 0x10;
        }

    }

    /**
     * Uses invalidate rather than postInvalidate, so it belongs on the UI thread. It needs
     * setDataList to have been called. Resetting mSteps moves the grid back to its starting
     * position.
     */
    public void clear() {
        synchronized (this) {
            dataList.clear();
            invalidate();
            mSteps=0;
            dataListRemoveCount = 0;
        }
    }

    /**
     * The view keeps the caller's list itself. addBeat and clear change it in place, so other
     * holders of the list see those changes.
     */
    public void setDataList(LinkedList<TimeData> dataList) {
        this.dataList = dataList;
    }


}
