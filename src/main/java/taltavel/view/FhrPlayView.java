/*
 * Draws a horizontally scrolling strip of fetal heart rate and contraction pressure curves from a
 * TimeData array, over a tiled grid bitmap, with minute labels, a playhead line and icon marks.
 * Layout turns the view size into vertical bands and a pixels-per-sample scale (wide) that both
 * drawing and touch handling read. Touches are consumed in dispatchTouchEvent: a one-finger drag
 * moves the scroll offset within the curve length, and a pinch halves or doubles the horizontal
 * scale. Each scroll offset becomes a playback time in milliseconds, which seeks the attached
 * MediaPlayer or, if there is none, goes to the listener.
 */
package taltavel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.taltavel.lmtpdecorder.TimeData;
import com.evvetra.system.app.activity.R;

import java.math.BigDecimal;

public class FhrPlayView extends View {
    /**
     * Vertical cell count used to size oneHeight; wNum is the horizontal cell count, so oneWidth
     * is a ninth of the view width.
     */
    private final float hNum = 17.6f;//共有多少个小格子
    private int wNum = 9;
    /**
     * A heart rate jump larger than this many bpm between neighbouring samples is drawn as a lone
     * point, not a joined line.
     */
    private final int breakValue = 30;
    private final int fhrMax = 210;
    private final int fhrMin = 50;
    private final int tocoMax = 100;
    private final int tocoMin = 0;
    /**
     * Pixels per sample, set in onLayout and changed by pinch zoom; with 250 ms per sample it also
     * turns scroll pixels into time.
     */
    private float wide = 2;
    /**
     * Samples spanning one view width at default zoom, i.e. 720 × 250 ms = 3 minutes, which
     * matches stepWidth = width/3 per minute.
     */
    private final int maxSize = 720;
    private int screenWidth, screenHeight;
    private float oneHeight, oneWidth;
    private float fhrTop, fhrBottom, fhrVer;
    private float tocoTop, tocoBottom, tocoVer;
    private Paint mFhr1Paint, mTocoPaint;
    private Paint mVerticalLine;
    private Bitmap bgBitmap, bgBitmap2;
    private TimeData[] datas;
    TimeData[] demoData = null;
    private Context context;
    private float oldDist = 1f;
    /**
     * Touch state: NONE, ZOOM after a second finger lands, ZOOM_FINISH after one zoom step, SCROLL
     * while dragging.
     */
    private int mode = NONE;
    private static final int NONE = 0;
    private static final int ZOOM = 1;
    private static final int ZOOM_FINISH = 2;
    private static final int SCROLL = 3;
    private boolean reloadData = false;
    int last;
    /**
     * Pixels per minute for the time labels; changed by zoom in the same ratio as wide.
     */
    private float stepWidth;
    private Bitmap beatZdbmp;//胎动图标
    /**
     * Largest scroll offset, the x of the last sample; drags are clamped to it.
     */
    private int lineWidth;
    private Bitmap tocoResetBmp;//宫缩压力重置的标记
    private float START_X_NUM = 3;//曲线起始点从左侧第3个小格起始
    private boolean isToastMax, isToastMin;

    public FhrPlayView(Context context) {
        this(context, null, 0);
        this.context = context;
        initBitmap();
    }

    public FhrPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initBitmap();
    }

    /**
     * Scrolls to an offset and converts it to ms: e.g. offset 300 with wide 1.5 gives 300 × 250 /
     * 1.5 = 50000 ms.
     */
    private void setPostion(int positon) {
        scrollTo(positon, 0);
        int timer = (int) (positon * 250 / wide);
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(timer);
        } else if (mNotifyListener != null) {
            mNotifyListener.notifyScrolled(timer);
        }
    }

    private notifyScrolledListener mNotifyListener;
    private MediaPlayer mediaPlayer;

    /**
     * Inverse of setPostion: 50000 ms with wide 1.5 scrolls to 300 px.
     */
    public void setTime(int time) {
        int offx = (int) (time * wide / 250);
        scrollTo(offx, 0);
    }

    /**
     * Jumps to the newest sample, as far right as scrolling allows.
     */
    public void scrollEnd() {
        scrollTo(lineWidth, 0);
    }


    public interface notifyScrolledListener {
        public void notifyScrolled(int time);
    }

    public void setMediaPlay(MediaPlayer mMediaPlayer) {
        mediaPlayer = mMediaPlayer;
    }

    public void setNotifycrolledListener(notifyScrolledListener mlistener) {
        mNotifyListener = mlistener;
    }

    private void initDemoData() {
        demoData = new TimeData[1];
        demoData[0] = new TimeData();
        demoData[0].heartRate = 0;
        demoData[0].tocoWave = 0;
        demoData[0].afmWave = 0;
        demoData[0].status1 = 0;
        demoData[0].status2 = 0;
        demoData[0].beatZd = 0;
    }

    /**
     * The one- and two-argument constructors run this first and then load the background bitmaps
     * again.
     */
    public FhrPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        float screenScale = context.getResources().getDimension(R.dimen.line_width);
        initDemoData();
        mFhr1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFhr1Paint.setColor(context.getResources().getColor(com.luck.picture.lib.R.color.black));
        mFhr1Paint.setStrokeWidth(screenScale);

        mTocoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTocoPaint.setColor(context.getResources().getColor(com.luck.picture.lib.R.color.black));
        mTocoPaint.setStrokeWidth(screenScale);
        screenScale = context.getResources().getDimension(R.dimen.line_width);
        mVerticalLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVerticalLine.setColor(context.getResources().getColor(R.color.lightskyblue));
        mVerticalLine.setStrokeWidth(screenScale);
        beatZdbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.fetus_move);
        tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.toco_reset_mark);
        initBitmap();
    }

    private void initBitmap() {
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fhr_monitor_toco);
        bgBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.fhr_monitor_toco);
    }

    /**
     * A null array is replaced with a single all-zero sample; reloadData makes onLayout recompute
     * lineWidth on the layout requested here.
     */
    public void setDatas(TimeData[] datas) {
        reloadData = true;
        if (datas == null) this.datas = demoData;
        else this.datas = datas;
        invalidate();
        super.requestLayout();
    }

    /**
     * Takes the parent's sizes whatever the spec mode, so the view needs a bounded size from its
     * parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bands are fractions of a 760-unit design height; the int products are divided before
        // becoming floats.
        if (changed || reloadData) {
            screenWidth = right - left;
            screenHeight = bottom - top;
            stepWidth = screenWidth / 3f;
            fhrTop = screenHeight * 20 / 760;
            fhrBottom = screenHeight * 502 / 760;
            // Pixels per bpm; at height 760 this is (502 − 20) / 160 ≈ 3.01.
            fhrVer = (fhrBottom - fhrTop) / (fhrMax - fhrMin);
            tocoTop = screenHeight * 546 / 760;
            tocoBottom = screenHeight * 746 / 760;
            tocoVer = (tocoBottom - tocoTop) / (tocoMax - tocoMin);
            oneHeight = (float) screenHeight / hNum;
            oneWidth = (float) screenWidth / wNum;
            // Default zoom puts maxSize samples in one view width.
            wide = ((float) screenWidth) / maxSize;
            if (datas != null)
                lineWidth = (int) ((datas.length - 1) * wide);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //背景
        int posX = getScrollX();
        Rect dst;
        // Tiles the background by whole view widths: with width 1080 and scroll 1500 the tiles
        // cover 1080–2160 and 2160–3240, so the visible window is always covered.
        dst = new Rect(posX / screenWidth * screenWidth, 0, (posX / screenWidth + 1) * screenWidth, screenHeight);
        canvas.drawBitmap(bgBitmap, null, dst, null);
        dst = new Rect((posX / screenWidth + 1) * screenWidth, 0, (posX / screenWidth + 2) * screenWidth, screenHeight);
        canvas.drawBitmap(bgBitmap2, null, dst, null);
        //时间轴竖线
        float centerXPoit = posX + screenWidth / 3f;
        // Playhead line a third of the way into the view, where the sample at the current scroll
        // offset is drawn.
        canvas.drawLine(centerXPoit, 0, posX + screenWidth / 3f, screenHeight, mVerticalLine);
        Paint TimeLinePaint = new Paint();
        TimeLinePaint.setTextSize(24);
        TimeLinePaint.setColor(Color.BLACK);
        TimeLinePaint.setTextAlign(Paint.Align.CENTER);
        TimeLinePaint.setStrokeWidth(2);
        // i is the minute under the left edge; labels run mid minutes either side of it, not below
        // minute 0.
        int i = (int) (posX / this.stepWidth);
        int upp = (int) (screenWidth * 2 / this.stepWidth);
        int mid = ((upp) / 2);
        // Label every step minutes: 1 at default zoom, and 4 when fully zoomed out (stepWidth =
        // width/12).
        int step = Math.max(1, (int) (screenWidth / 3 / stepWidth));
        int downP = (i - mid) < 0 ? 0 : i - mid;
        for (int j = downP; j < (i + mid); j++) {
            if (j % step == 0) {
                String text = String.valueOf(j) + "min";
                // Minute 0 sits under the playhead at scroll 0, matching the curve offset of
                // START_X_NUM columns (3 × width/9).
                float TimeLineXPoint = j * this.stepWidth + screenWidth / 3f;
                float TimeLineYPoint = tocoTop - 50;
                canvas.drawText(text, TimeLineXPoint, TimeLineYPoint, TimeLinePaint);
            }
        }
        if (null != datas) {
            int size = datas.length;
            // Each pass joins sample i−1 to sample i, so an array with one sample draws nothing.
            for (i = 1; i < size; i++) {
                int fhr1 = datas[i - 1].heartRate;
                int fhr2 = datas[i].heartRate;
                int toco0 = datas[i - 1].tocoWave;
                int toco1 = datas[i].tocoWave;
                int status = datas[i].status1;//宫缩压力重置标记
                float oldX=(i - 1) * wide + oneWidth * START_X_NUM;
                float currentX=i * wide + oneWidth * START_X_NUM;
                float fhrTop1=fhrToValue(fhr1);
                float fhrTop2=fhrToValue(fhr2);
                float tocoTop1=tocoToValue(toco0);
                float tocoTop2=tocoToValue(toco1);
                boolean isContinue = ((new BigDecimal(fhr1 - fhr2)).abs().intValue() <= breakValue);
                // Heart rate is drawn only when both ends lie in 50–210 bpm, which leaves gaps for
                // missing or out-of-range readings.
                if (fhr1 >= fhrMin && fhr1 <= fhrMax && fhr2 >= fhrMin && fhr2 <= fhrMax) {
                    if (isContinue) {
                        canvas.drawLine(oldX,fhrTop1,currentX,fhrTop2, mFhr1Paint);
                    }else {
                        canvas.drawPoint(currentX,fhrTop2, mFhr1Paint);
                    }
                }
                // Contraction pressure is always joined, with no range or jump check.
                canvas.drawLine(oldX,tocoTop1,currentX,tocoTop2, mTocoPaint);
                //胎动标记
                int beatZd = datas[i].beatZd;
                // Fetal movement icon sits at the 55 bpm height; the reset icon below uses bit
                // 0x10 of status1 and the 200 bpm height.
                if (beatZd == 1)
                    canvas.drawBitmap(beatZdbmp, currentX - wide / 2f, fhrToValue(55), null);
                //宫缩压力重置标记
                if ((status & 0x10) != 0)
                    canvas.drawBitmap(tocoResetBmp, currentX - wide / 2f, fhrToValue(200), null);
            }
        }
    }

    /**
     * Maps bpm to y with higher rates drawn higher: 210 gives fhrTop and 50 gives fhrBottom.
     */
    private float fhrToValue(int fhr) {
        return fhrTop + fhrVer * (fhrMax - fhr);
    }

    private float tocoToValue(int toco) {
        return tocoTop + tocoVer * (tocoMax - toco);
    }

    /**
     * Returns true for every event, so the view takes all touches itself and children get none.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                last = (int) event.getX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom starts only when the two fingers are more than 10 px apart.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    isToastMax = false;
                    isToastMin = false;
                    float newDist = spacing(event);
                    float distVaule = newDist - oldDist;
                    // Each zoom step needs the finger gap to change by more than 33 px from the
                    // last step.
                    if (Math.abs(distVaule) > 33) {
                        oldDist = newDist;
                        float oldWide = wide;
                        if (distVaule < 0) {
                            wide = wide / 2;
                            // Zooming out stops at a quarter of the default scale; stepWidth stops
                            // at the matching width/12.
                            wide = wide < ((float) screenWidth / (float) 720) / 4 ? ((float) screenWidth / (float) 720) / 4 : wide;
                            stepWidth = stepWidth / 2;
                            if (stepWidth < (float) screenWidth / 12) {
                                stepWidth = (float) screenWidth / 12;
                                isToastMin = true;
                            }
                        } else {
                            // Zooming in stops at the default scale, so the view never shows fewer
                            // than 3 minutes.
                            wide = wide * 2;
                            wide = wide > ((float) screenWidth) / (float) 720 ? (float) screenWidth * (float) 1 / (float) 720 : wide;
                            stepWidth = stepWidth * 2;
                            if (stepWidth > (float) screenWidth / 3) {
                                stepWidth = (float) screenWidth / 3;
                                isToastMax = true;
                            }
                        }
                        // Label shows the zoom factor relative to the most zoomed-out state: 4 at
                        // default, 1 at the limit.
                        String toastMsg = "X" + (int) ((stepWidth * 12 / screenWidth));
                        if (isToastMax)
                            toastMsg = getResources().getString(R.string.max);
                        else if (isToastMin)
                            toastMsg = getResources().getString(R.string.min);
                        Toast toast = Toast.makeText(getContext(), toastMsg,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // ZOOM_FINISH ends zooming for this pinch, so one pinch gives one step;
                        // later moves are handled as a drag.
                        mode = ZOOM_FINISH;
                        if (datas != null)
                            lineWidth = (int) ((datas.length - 1) * wide);
                        // Rescales the offset so the same time stays under the playhead after the
                        // scale changes.
                        scrollTo((int) (getScrollX() * wide / oldWide), 0);
                        invalidate();
                    }
                } else {
                    // Drag needs more than 10 px from last; since last only updates when a drag is
                    // applied, slower moves pile up until they pass that threshold.
                    mode = Math.abs(event.getX() - last) > 10 ? SCROLL : NONE;
                }
                // 抬起时同样执行滑动逻辑
            case MotionEvent.ACTION_UP:
                if (mode == SCROLL) {
                    //滑动逻辑。
                    int oldX = getScrollX();//获取当前滑动距离
                    int thisX = (int) event.getX();//获取当前手指X坐标
                    int dist = last - thisX;//计算手指移动的距离
                    last = thisX;
                    // Finger moving left (dist > 0) moves the view later in time; the result is
                    // clamped to 0..lineWidth.
                    int toX = oldX + dist;
                    if (toX < 0) {
                        toX = 0;
                    } else if (toX > lineWidth) {
                        toX = lineWidth;
                    }
                    if (toX >= 0)
                        this.setPostion(toX);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://当是第二个手指抬起，只有当放大或缩小后Mode==1,点击抬起
                if (mode == ZOOM)
                    mode = NONE;
                break;
        }
        return true;
    }


    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it must only run while two fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
