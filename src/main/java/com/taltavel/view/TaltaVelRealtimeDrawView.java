/*
 * Draws a paged, scrollable strip chart on a transparent SurfaceView: two traces in an upper grid
 * band, two in a lower band, and icon markers, all rendered first into the off-screen mwaveBitmap
 * and then copied to the surface. Callers append one integer per list per sample through the Input
 * methods and mark events with GetFetusMove and GetTocoZero. reFreshView then posts message 1 to
 * DrawViewHandler, whose WaveDrawControl picks a window and hands it to DrawSubWave, the one
 * routine that repaints grid, labels, markers and traces. A drag in onTouchEvent shifts
 * pageStartIndex through canWaveMove and posts message 0 to redraw that window. Colours and page
 * layout take effect only in surfaceChanged, which builds the paints and grid geometry from them,
 * and Fhr1List's length is the timeline, at 60 samples per minute of grid width.
 */
package com.taltavel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TaltaVelRealtimeDrawView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "TaltaVelRealtimeDrawVie";

    private Paint StrokPaint = null;
    private Paint DashPaint = null;
    private Paint textPaint = null;
    private Paint textFillPaint = null;
    private Paint Fhr1Paint = null;
    private Paint Fhr2Paint = null;
    private Paint UAPaint = null;
    private Paint AFMPaint = null;
    private Paint BitmapPaint = null;
    private Paint safeRectPaint;

    /**
     * Layout selector read by initAllConfig, drawBoard and drawHorizontalLine; 0, 1 and 2 choose
     * grids of 26, 32 and 43 rows.
     */
    private int pageTypeSelect = 1;
    /**
     * Chooses how many vertical lines split each minute: 1 gives 2, 2 gives 4, anything else 6 (4
     * in layout 2).
     */
    private int pageSpeed = 3;
    /**
     * Minutes spread across the grid width; at 60 samples per minute it fixes perPageData, e.g. 5
     * gives 300 samples.
     */
    private int perPageMinite = 5;

    private int mLineColor;   //网格背景线条颜色
    private int doshColor;    //网格浅色线条颜色
    private int safeRectColor;//正常区域的颜色
    private int textColor;    //网格边上所显示的数字颜色
    private int Fhr1Color;    //胎心率1颜色
    private int Fhr2Color;    //胎心率2颜色
    private int UAColor;      //宫缩颜色
    private int AFMColor;     //胎动颜色
    private int timeFillColor;//显示绘图时间背景色
    private int timeTextColor;//显示绘图时间字体颜色

    private boolean started = false;//标志是正在运行或是停止
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Raw screen position of the last accepted drag point; it is replaced only when a step is
     * accepted, so rejected small moves add up until one passes.
     */
    private Point remainloc;

    /**
     * Drawable size: the width leaves room for two border strokes and the height loses 2 px; both
     * are refreshed on every surface change.
     */
    private int backgroundHeight;
    private float backgroundWidth;

    private float upWaveHeight;//胎心网格高度
    private float downWaveBeginY;//宫缩网格起始高度
    private float downWaveEndY;//宫缩网格结束高度

    /**
     * Pixels per sample: one minute's width divided by 60, e.g. 1000 px over 5 minutes is 200 px
     * per minute, about 3.33 px per sample.
     */
    private float xZoom;//波形数据缩小因子
    /**
     * Pixels per unit in the upper band, chosen so the value range of the current layout exactly
     * fills it.
     */
    private float yZoom;//波形数据理缩小因子

    /**
     * Top edge for fetus_move_pic icons, moved per layout to a fixed row inside the upper band.
     */
    private int fetusMoveY;
    private int fhrAlertY;

    /**
     * Value that breaks a trace: any sample after a window's first one that equals it, like one
     * out of range, leaves a gap instead of a line.
     */
    private int waveValidaData = 255;

    /**
     * Added to every Fhr2List value before scaling, so the second trace is shifted by this many
     * units; the default -20 draws it 20 units lower.
     */
    private int Fhr2Move = -20;

    /**
     * Sample buffers read with the same index; Fhr1List's size is the timeline length that every
     * window and marker index refers to.
     */
    private List<Integer> Fhr1List = new ArrayList<>();
    private List<Integer> Fhr2List = new ArrayList<>();
    private List<Integer> UaList = new ArrayList<>();
    private List<Integer> AfmList = new ArrayList<>();

    /**
     * Hold sample indices, not values: each entry is the index of the newest Fhr1List sample when
     * the event was recorded.
     */
    private List<Integer> fetusMoveList = new ArrayList<>();
    private List<Integer> tocoZeroList = new ArrayList<>();
    /**
     * After a draw this is one past the last drawn sample; canWaveMove also sets it to the end of
     * a dragged window.
     */
    private int drawPos = 0;//当前波形所绘到第几个点

    /**
     * drawVerticalLine uses this to keep vertical lines fixed to absolute time while the window
     * scrolls.
     */
    private int pageStartIndex;//当前所绘波形起始点或是页开始处

    private int perPageData;//每页实际显示点数

    /**
     * Bounds of the filled band in upper-band units; initAllConfig turns them into whole grid rows
     * and drawBoard prints them.
     */
    private int safeMax = 160;
    private int safeMin = 110;
    /**
     * Value range of the upper band for the current layout; samples outside it are not joined into
     * a trace, and both ends are printed as labels.
     */
    private int fhrMax;
    private int fhrMin;
    /**
     * Value mapped onto the upper band's bottom line, upWaveHeight; it equals fhrMin in every
     * layout.
     */
    private int waveDataOffset;
    /**
     * Drawable resource ids from setEventPic; toco_zero_pic is also decoded in initAllConfig to
     * place its row.
     */
    private int toco_zero_pic;

    private int fetus_move_pic;

    private int alarm_event_pic;

    /**
     * Top and height in pixels of the filled band between safeMax and safeMin.
     */
    private float safeRectStartY;
    private float safeRectHeight;

    private Paint timeLengthPaint;
    private Paint timeLengthFillPaint;
    private int timeLengthSize;
    /**
     * Text drawn instead of a minute count at the zero-minute vertical line.
     */
    private String startTimeStr = "";

    /**
     * Integer pixel height of one grid row; every band boundary lies a whole number of rows below
     * canvasTopBegin.
     */
    private int perHorLineGap;//水平网格线间距

    private int canvasTopBegin = 0;//核心网格起始高度
    private float canvasXBegin = 0;//核心网格起始X轴

    private float thickLineWidth = 1f;//线厚度,控制core grid 内线宽度
    private float waveLineWidth = 1.5f;

    /**
     * Every repaint draws here before copying to the surface; recreated at view size on each
     * surfaceChanged, so old content is dropped and redrawWave repaints it from the lists.
     */
    private Bitmap mwaveBitmap = null;

    /**
     * Lines per minute; since every solidLineSkip-th vertical line is solid, a solid line marks
     * each whole minute.
     */
    private int solidLineSkip;//线条虚实线隔间，即实线1/虚线1
    private float perVerLineGap;//竖线间距
    private int fontHeight;//字体高度
    /**
     * Volatile so a value set on another thread is seen by drawDataLength; while false that method
     * shows 00:00.
     */
    private volatile boolean isTimeLengthDraw = false;

    /**
     * Runs the redraws queued by reFreshView and onTouchEvent on the looper of the thread that
     * constructed the view.
     */
    private DrawViewHandler drawViewHandler = null;

    /**
     * A transparent pixel format with the surface placed above the window lets areas cleared with
     * PorterDuff CLEAR show what lies beneath the view.
     */
    public TaltaVelRealtimeDrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        drawViewHandler = new DrawViewHandler(this);
        mSurfaceHolder = this.getHolder();
        if (mSurfaceHolder != null) {
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
        setZOrderOnTop(true);/*调整层次，使surfaceview置于窗口的最顶层*/
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only sizes are taken here; bitmap, paints and layout wait for surfaceChanged, which the
        // platform calls after creation with the final size.
        backgroundWidth = this.getWidth() - thickLineWidth * 2;
        backgroundHeight = this.getHeight() - 2;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        backgroundWidth = this.getWidth() - thickLineWidth * 2;
        backgroundHeight = this.getHeight() - 2;

        // A fresh bitmap per size change, so nothing drawn at the old size survives.
        mwaveBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // initePaint must run first: initAllConfig derives canvasTopBegin and every row height
        // from the fontHeight it sets.
        initePaint();
        initAllConfig();
        // Shows the newest page so the chart reappears after a resize or after the surface is
        // recreated.
        redrawWave();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drops queued redraw and drag messages so none tries to lock a canvas on the destroyed
        // surface.
        if (drawViewHandler != null) {
            drawViewHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Labels a vertical line: minute 0 shows startTimeStr, any other count shows whole minutes
     * with an apostrophe, e.g. 10.0 gives 10'.
     */
    private void drawTime(Canvas canvas, float minCount, float startX, float startY) {
        String timeStr;
        int counter = (int) minCount;
        if (counter == 0) {
            timeStr = startTimeStr;
        } else {
            timeStr = Integer.toString(counter) + "'";
        }
        canvas.drawText(timeStr, startX, startY, textPaint);
    }

    /**
     * Measures the tight pixel bounds of str at the paint's text size; drawBoard and
     * drawDataLength use it to centre labels and size boxes.
     */
    private Rect getStringRect(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect;
    }

    /**
     * Builds every Paint from the colour fields; colours not yet set are 0 and give fully
     * transparent paints, so setGridColor and setWaveColor must come before the surface changes.
     */
    private void initePaint() {
        int textSize = 25;
        fontHeight = getFontHeight(textSize);

        StrokPaint = new Paint();
        StrokPaint.setStyle(Paint.Style.STROKE);
        StrokPaint.setStrokeWidth(thickLineWidth);
        StrokPaint.setAntiAlias(true);
        StrokPaint.setColor(mLineColor);

        DashPaint = new Paint();
        DashPaint.setStyle(Paint.Style.STROKE);
        DashPaint.setStrokeWidth(1);
        DashPaint.setAntiAlias(true);
        DashPaint.setColor(doshColor);

        textPaint = new Paint();
        textPaint.setStrokeWidth(thickLineWidth);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(textSize);

        textFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textFillPaint.setColor(Color.WHITE);
        textFillPaint.setStyle(Paint.Style.FILL);

        Fhr1Paint = new Paint();
        Fhr1Paint.setStyle(Paint.Style.STROKE);
        Fhr1Paint.setStrokeWidth(waveLineWidth);
        Fhr1Paint.setAntiAlias(true);
        Fhr1Paint.setColor(Fhr1Color);

        Fhr2Paint = new Paint();
        Fhr2Paint.setStyle(Paint.Style.STROKE);
        Fhr2Paint.setStrokeWidth(waveLineWidth);
        Fhr2Paint.setAntiAlias(true);
        Fhr2Paint.setColor(Fhr2Color);

        UAPaint = new Paint();
        UAPaint.setStyle(Paint.Style.STROKE);
        UAPaint.setStrokeWidth(waveLineWidth);
        UAPaint.setAntiAlias(true);
        UAPaint.setColor(UAColor);

        AFMPaint = new Paint();
        AFMPaint.setStyle(Paint.Style.STROKE);
        AFMPaint.setStrokeWidth(waveLineWidth);
        AFMPaint.setAntiAlias(true);
        AFMPaint.setColor(AFMColor);

        BitmapPaint = new Paint();
        BitmapPaint.setStrokeWidth(1);
        BitmapPaint.setStyle(Paint.Style.STROKE);

        safeRectPaint = new Paint();
        safeRectPaint.setColor(safeRectColor);
        safeRectPaint.setStyle(Paint.Style.FILL);

        timeLengthPaint = new Paint();
        timeLengthPaint.setStrokeWidth(thickLineWidth);
        timeLengthPaint.setAntiAlias(true);
        timeLengthPaint.setColor(timeTextColor);
        timeLengthPaint.setTypeface(Typeface.DEFAULT);
        timeLengthPaint.setFakeBoldText(false);
        timeLengthPaint.setTextSize(timeLengthSize);

        timeLengthFillPaint = new Paint();
        timeLengthFillPaint.setColor(timeFillColor);
        timeLengthFillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Line height of a fresh Paint at fontSize, from the top of the tallest glyph to the descent,
     * rounded up plus 1 px.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 1;
    }

    /**
     * Derives grid geometry from view size and layout fields; for layout 1 with backgroundHeight
     * 800 and fontHeight 34, canvasTopBegin is 18, rows are (800-34-18)/32 = 23 px, the upper band
     * ends at 18+21*23 = 501 and yZoom is 483/210 = 2.3.
     */
    private void initAllConfig() {
        float perMinuteWidth = backgroundWidth / perPageMinite;
        canvasXBegin = 2;
        // Half a font height above the grid leaves room for the top label, which is centred on
        // canvasTopBegin.
        canvasTopBegin = fontHeight / 2 + 1;
        xZoom = perMinuteWidth / 60;
        // Reset here; redrawWave, called right after in surfaceChanged, moves the window to the
        // newest page.
        pageStartIndex = 0;
        perPageData = perPageMinite * 60;

        fetusMoveY = canvasTopBegin + 2;
        fhrAlertY = canvasTopBegin + 2;

        // Rows per layout are upper band, one spacer row and 10 lower rows: 15+1+10, 21+1+10 and
        // 32+1+10, giving 10 units per row in layouts 0 and 1 and 5 in layout 2. A value outside 0
        // to 2 matches no case and leaves these fields as they were.
        switch (pageTypeSelect) {
            case 0:
                if (pageSpeed == 1) {
                    solidLineSkip = 2;
                } else if (pageSpeed == 2) {
                    solidLineSkip = 4;
                } else {
                    solidLineSkip = 6;
                }
                perVerLineGap = perMinuteWidth / solidLineSkip;
                // The division is on ints, so the row height is rounded down before Math.round
                // sees it and leftover pixels stay below the grid.
                perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin) / 26);
                upWaveHeight = canvasTopBegin + 15 * perHorLineGap;
                waveDataOffset = 60;
                fhrMax = 210;
                fhrMin = 60;
                yZoom = (upWaveHeight - canvasTopBegin) / ((float) (210 - 60));
                fetusMoveY = canvasTopBegin + 9 * perHorLineGap + 2;
                // (210 - safeMax) / 10 is integer division, so the band edges snap to whole rows:
                // with 160 and 110 the band starts 5 rows down and is 5 rows tall.
                safeRectStartY = canvasTopBegin + Math.round((210 - safeMax) / 10 * perHorLineGap);
                safeRectHeight = Math.round((safeMax - safeMin) / 10 * perHorLineGap);
                break;
            case 1:
                if (pageSpeed == 1) {
                    solidLineSkip = 2;
                } else if (pageSpeed == 2) {
                    solidLineSkip = 4;
                } else {
                    solidLineSkip = 6;
                }
                perVerLineGap = perMinuteWidth / solidLineSkip;
                perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin) / 32);
                upWaveHeight = canvasTopBegin + 21 * perHorLineGap;
                waveDataOffset = 30;
                fhrMax = 240;
                fhrMin = 30;
                yZoom = (upWaveHeight - canvasTopBegin) / ((float) (240 - 30));
                fetusMoveY = canvasTopBegin + 15 * perHorLineGap + 2;
                safeRectStartY = canvasTopBegin + Math.round((240 - safeMax) / 10 * perHorLineGap);
                safeRectHeight = Math.round((safeMax - safeMin) / 10 * perHorLineGap);

                break;
            case 2:
                if (pageSpeed == 1) {
                    solidLineSkip = 2;
                } else {
                    solidLineSkip = 4;
                }
                perVerLineGap = perMinuteWidth / solidLineSkip;
                perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin) / 43);
                upWaveHeight = canvasTopBegin + 32 * perHorLineGap;
                waveDataOffset = 50;
                fhrMax = 210;
                fhrMin = 50;
                yZoom = (upWaveHeight - canvasTopBegin) / ((float) (210 - 50));
                fetusMoveY = canvasTopBegin + 24 * perHorLineGap + 2;
                // Layout 2 has 5 units per row, hence the factor 2: safeMax 160 puts the band's
                // top (210-160)/10*2 = 10 rows down.
                safeRectStartY = canvasTopBegin + Math.round((210 - safeMax) / 10 * perHorLineGap * 2);
                safeRectHeight = Math.round((safeMax - safeMin) / 10 * perHorLineGap * 2);

                break;
        }
        // A one-row gap separates the bands; the lower band is always 10 rows tall, matching the 0
        // to 100 scale printed by drawBoard.
        this.downWaveBeginY = upWaveHeight + perHorLineGap;
        downWaveEndY = downWaveBeginY + 10 * perHorLineGap;
        // toco_zero_pic must be a decodable resource set through setEventPic before the surface
        // changes, because its height is read here.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), toco_zero_pic);
        // Places that icon so its bottom sits 5 px above the lower band's bottom line.
        tocoZeroY = ((int) downWaveEndY) - bmp.getHeight() - 5;
    }

    /**
     * Top edge used for every toco_zero_pic icon, fixed by initAllConfig.
     */
    private int tocoZeroY;

    /**
     * Colour setters only store values; they take effect at the next surfaceChanged, when
     * initePaint rebuilds the paints.
     */
    public void setGridColor(int mLineColor, int doshColor, int safeRectColor, int textColor) {
        this.mLineColor = mLineColor;
        this.doshColor = doshColor;
        this.safeRectColor = safeRectColor;
        this.textColor = textColor;
    }

    /**
     * Colours for the four traces and the drawDataLength box; like setGridColor, read only by
     * initePaint.
     */
    public void setWaveColor(int Fhr1Color, int Fhr2Color, int UAColor, int AFMColor, int timeFillColor, int timeTextColor) {
        this.Fhr1Color = Fhr1Color;
        this.Fhr2Color = Fhr2Color;
        this.UAColor = UAColor;
        this.AFMColor = AFMColor;
        this.timeFillColor = timeFillColor;
        this.timeTextColor = timeTextColor;
    }

    /**
     * Icon ids read at draw time by the marker methods, so fetus_move_pic changes show on the next
     * repaint.
     */
    public void setEventPic(int toco_zero_pic, int fetus_move_pic, int alarm_event_pic) {
        this.toco_zero_pic = toco_zero_pic;
        this.fetus_move_pic = fetus_move_pic;
        this.alarm_event_pic = alarm_event_pic;
    }

    /**
     * Fhr2Move applies on the next repaint, but page layout and the safe band's position are
     * computed only by initAllConfig at the next surfaceChanged.
     */
    public void setDrawConfig(int safeMax, int safeMin, int Fhr2Move, int pageTypeSelect, int pageSpeed, int perPageMinite) {
        this.safeMax = safeMax;
        this.safeMin = safeMin;
        this.Fhr2Move = Fhr2Move;

        this.pageTypeSelect = pageTypeSelect;
        this.pageSpeed = pageSpeed;
        this.perPageMinite = perPageMinite;
    }

    /**
     * Text size for drawDataLength, picked up when initePaint builds timeLengthPaint.
     */
    public void setTextSize(int timeLengthSize) {
        this.timeLengthSize = timeLengthSize;
    }

    public void setStartTime(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getStartTime() {
        return startTimeStr;
    }

    /**
     * Repaints only the empty grid and labels, leaving lists and indices untouched; does nothing
     * before the first surfaceChanged has created mwaveBitmap.
     */
    public void ClearDrawZone() {
        if (mwaveBitmap != null) {
            Canvas canvas = new Canvas(mwaveBitmap);
            canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            drawHorizontalLine(canvas);
            drawVerticalLine(canvas);
            drawBoard(canvas);
            if (mSurfaceHolder != null) {
                // Locks on the holder, as DrawSubWave does, so the two posting paths never
                // interleave lockCanvas and unlockCanvasAndPost.
                synchronized (mSurfaceHolder) {
                    Canvas c = mSurfaceHolder.lockCanvas();
                    if (c != null) {
                        // The surface is transparent, so it is cleared first; drawing the bitmap
                        // alone would blend it over the previous frame.
                        c.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        c.drawBitmap(mwaveBitmap, 0, 0, BitmapPaint);
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    /**
     * Anchors vertical lines to absolute time. With xZoom 2, perVerLineGap 20 and pageStartIndex
     * 15 the window starts 30 px into the chart, 30 % 20 = 10, so the first line is at
     * canvasXBegin + 10 and counter starts at (30-10)/20 + 1 = 2, that line's index since sample
     * 0.
     */
    private void drawVerticalLine(Canvas canvas) {
        int counter = 0;
        float startLineX;
        if ((pageStartIndex * xZoom % perVerLineGap) == 0) {
            startLineX = canvasXBegin + 0;
        } else {
            startLineX = canvasXBegin + perVerLineGap - (pageStartIndex * xZoom % perVerLineGap);
        }
        counter = (startLineX == canvasXBegin) ? Math.round((pageStartIndex * xZoom - (pageStartIndex * xZoom % perVerLineGap)) / perVerLineGap) : Math.round((pageStartIndex * xZoom - (pageStartIndex * xZoom % perVerLineGap)) / perVerLineGap + 1);
        for (float X = startLineX; X <= backgroundWidth - canvasXBegin; X += perVerLineGap) {

            // With solidLineSkip lines per minute, each whole minute gets a solid line and every
            // second minute also gets its minute count as a label.
            if ((counter % solidLineSkip) == 0) {
                canvas.drawLine(X, canvasTopBegin, X, upWaveHeight - 1, StrokPaint);
                canvas.drawLine(X, downWaveBeginY, X, downWaveEndY - 1, StrokPaint);
                if (counter % (solidLineSkip * 2) == 0)
                    drawTime(canvas, counter / solidLineSkip, X, this.backgroundHeight - (fontHeight / 2));
            } else {
                canvas.drawLine(X, canvasTopBegin, X, upWaveHeight - 1, DashPaint);
                canvas.drawLine(X, downWaveBeginY, X, downWaveEndY - 1, DashPaint);
            }
            counter++;
        }
    }

    /**
     * Builds one Path, one sample per xZoom pixels. The first sample is placed whatever its value;
     * after that a sample within fhrMin to fhrMax and not equal to waveValidaData is joined to the
     * previous point unless that one was invalid or the jump exceeds 32 units, which starts a new
     * segment. A list shorter than endIndex+1 returns before anything is drawn.
     */
    private void AutoDrawFhr(Canvas canvas, boolean isFhr1, int startIndex, int endIndex) {
        if ((!isFhr1) && (Fhr2List.isEmpty()))
            return;
        float startX = canvasXBegin;
        float startY = 0;
        Path path = new Path();
        List<Integer> curList = Fhr1List;
        int wave2Offset = 0;
        if (!isFhr1) {
            curList = Fhr2List;
            wave2Offset = Fhr2Move;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            if (curList.size() <= i) {
                return;
            }
            int XY = curList.get(i);
            if (i == startIndex) {
                startX = canvasXBegin;
                // Maps value to y with waveDataOffset at upWaveHeight; in layout 1 with yZoom 2.3
                // and upWaveHeight 501, 160 lands at 501 - 130*2.3 = 202, the safe band's top
                // edge.
                startY = upWaveHeight - (XY - waveDataOffset + wave2Offset) * yZoom;
                path.moveTo(startX, startY);
            } else {
                int previousXY = curList.get(i - 1);
                if (XY != waveValidaData && XY <= fhrMax && XY >= fhrMin) {
                    // E.g. 140 then 200: the 60-unit jump is over 32, so 200 starts a fresh
                    // segment instead of a steep line.
                    if (((XY <= fhrMax && XY >= fhrMin) && (previousXY == waveValidaData || previousXY > fhrMax || previousXY < fhrMin)) || (Math.abs(XY - previousXY) > 32)) {
                        startY = upWaveHeight - (XY - waveDataOffset + wave2Offset) * yZoom;
                        path.moveTo(startX, startY);
                    } else {
                        startY = upWaveHeight - (XY - waveDataOffset + wave2Offset) * yZoom;
                        path.lineTo(startX, startY);
                    }
                } else {
                    // Only moves the pen; the next valid sample sees an invalid predecessor and
                    // starts a new segment, leaving a gap.
                    path.moveTo(startX, startY);
                }
            }
            startX += xZoom;
        }
        if (isFhr1) {
            canvas.drawPath(path, Fhr1Paint);
        } else {
            canvas.drawPath(path, Fhr2Paint);
        }
    }

    /**
     * Plots 0 to 100 over the 10-row lower band, 100 at its top and 0 at its bottom; with 23 px
     * rows yZoom1 is 2.3, so 40 sits 138 px below downWaveBeginY. There is no jump limit, and a
     * list shorter than the window likewise skips drawing.
     */
    private void AutoDrawUA(Canvas canvas, int startIndex, int endIndex) {
        float startX = canvasXBegin;
        float startY = 0;
        Path path = new Path();
        float yZoom1 = (downWaveEndY - downWaveBeginY) / 100;
        for (int i = startIndex; i <= endIndex; i++) {
            if (UaList.size() <= i) {
                return;
            }
            int XY = UaList.get(i);
            if (i == startIndex) {
                startX = canvasXBegin;
                startY = downWaveBeginY + yZoom1 * (100 - XY);
                path.moveTo(startX, startY);
            } else {
                int previousXY = UaList.get(i - 1);
                if (XY != waveValidaData && XY <= 100 && XY >= 0) {
                    if (((previousXY == waveValidaData || previousXY > 100 || previousXY < 0) && (XY <= 100 && XY >= 0))) {
                        startY = downWaveBeginY + (yZoom1 * (100 - XY));
                        path.moveTo(startX, startY);
                    } else {
                        startY = downWaveBeginY + (yZoom1 * (100 - XY));
                        path.lineTo(startX, startY);
                    }
                } else {
                    path.moveTo(startX, startY);
                }
            }
            startX += xZoom;
        }
        canvas.drawPath(path, UAPaint);
    }

    /**
     * Squeezes 0 to 100 into the lower band's first row: 0 on its bottom edge, 100 at
     * downWaveBeginY; with a 23 px row, 50 sits 11.5 px above the row's bottom. Segment rules
     * match AutoDrawUA.
     */
    private void AutoDrawAfm(Canvas canvas, int startIndex, int endIndex) {
        if (AfmList.isEmpty())
            return;
        float startX = canvasXBegin;
        float startY = 0;
        Path path = new Path();
        float hOffest = this.perHorLineGap;
        float yZoom1 = ((float) this.perHorLineGap) / 100;
        for (int i = startIndex; i <= endIndex; i++) {
            if (AfmList.size() <= i) {
                return;
            }
            int XY = AfmList.get(i);
            if (i == startIndex) {
                startX = canvasXBegin;
                startY = downWaveBeginY + hOffest - XY * yZoom1;
                path.moveTo(startX, startY);
            } else {
                int previousXY = AfmList.get(i - 1);
                if (XY != waveValidaData && XY <= 100 && XY >= 0) {
                    if (((previousXY == waveValidaData || previousXY > 100 || previousXY < 0) && (XY <= 100 && XY >= 0))) {
                        startY = downWaveBeginY + hOffest - XY * yZoom1;
                        path.moveTo(startX, startY);
                    } else {
                        startY = downWaveBeginY + hOffest - (XY * yZoom1);
                        path.lineTo(startX, startY);
                    }
                } else {
                    path.moveTo(startX, startY);
                }
            }
            startX += xZoom;
        }
        canvas.drawPath(path, AFMPaint);
    }

    /**
     * Draws fetus_move_pic at each stored index in the half-open range startIndex to endIndex, at
     * x = (index - startIndex) * xZoom, so a mark on endIndex is not shown; the bitmap is decoded
     * again for every icon.
     */
    private void AutoDrawFetusMove(Canvas canvas, int startIndex, int endIndex) {
        float startX = 0;
        int FetusMoveIndex = 0;
        if (fetusMoveList.size() > 0) {
            for (int i = 0; i < fetusMoveList.size(); i++) {
                if (fetusMoveList.size() < i) {
                    return;
                }
                FetusMoveIndex = fetusMoveList.get(i);
                if (!((FetusMoveIndex < startIndex) || (FetusMoveIndex >= endIndex))) {
                    startX = (FetusMoveIndex - startIndex) * xZoom;
                    if (startX >= 0) {
                        Bitmap iconTmp = BitmapFactory.decodeResource(getResources(), fetus_move_pic);
                        canvas.drawBitmap(iconTmp, startX, fetusMoveY, BitmapPaint);
                    }
                }
            }
        }
    }

    /**
     * Same placement rules as AutoDrawFetusMove, using toco_zero_pic on the tocoZeroY row.
     */
    private void AutoDrawTocoZero(Canvas canvas, int startIndex, int endIndex) {
        float startX = 0;
        int tocoZeroIndex = 0;
        if (tocoZeroList.size() > 0) {
            for (int i = 0; i < tocoZeroList.size(); i++) {
                if (tocoZeroList.size() < i) {
                    return;
                }
                tocoZeroIndex = tocoZeroList.get(i);
                if (!((tocoZeroIndex < startIndex) || (tocoZeroIndex >= endIndex))) {
                    startX = (tocoZeroIndex - startIndex) * xZoom;
                    if (startX >= 0) {
                        Bitmap iconTmp = BitmapFactory.decodeResource(getResources(), toco_zero_pic);
                        canvas.drawBitmap(iconTmp, startX, tocoZeroY, BitmapPaint);
                    }
                }
            }
        }
    }

    /**
     * Turns a horizontal drag into a page shift, armed only once a full page of samples exists.
     * Moving the finger left gives a positive step toward later samples: with xZoom 2, 30 px left
     * is round(30/2) = 15 samples. The redraw is posted with the window canWaveMove has just
     * stored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = 0;
        int y = 0;
        int moveGap = 0;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (GetWaveLength() >= perPageData) {//计时不到一页时，不支持拖动
                    started = true;
                    x = (int) e.getRawX();
                    y = (int) e.getRawY();
                    remainloc = new Point(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                started = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (started) {
                    x = (int) e.getRawX();
                    y = (int) e.getRawY();
                    moveGap = Math.round((remainloc.x - x) / xZoom);
                    if (canWaveMove(moveGap)) {
                        Message msg = drawViewHandler.obtainMessage(0, pageStartIndex, drawPos);
                        drawViewHandler.sendMessage(msg);
                        remainloc = new Point(x, y);
                    }
                }
                break;
        }
        // Consumes every touch event so the rest of the drag sequence keeps arriving.
        return true;
    }

    /**
     * Empties all buffers, resets the window to sample 0 and shows the bare grid.
     */
    public void ResetWaveRun() {
        ResetConfig();
        ClearDrawZone();
    }

    private void ResetConfig() {
        drawPos = 0;
        pageStartIndex = 0;
        ResetBuffer();
    }

    /**
     * Requests a repaint on the handler's thread through WaveDrawControl; callers append samples
     * first, then call this.
     */
    public void reFreshView() {
        if (drawViewHandler != null) {
            drawViewHandler.sendEmptyMessage(1);
        }
    }

    private void ResetBuffer() {
        Fhr1List.clear();
        Fhr2List.clear();
        UaList.clear();
        AfmList.clear();
        fetusMoveList.clear();
        tocoZeroList.clear();
    }

    /**
     * Append only, with no redraw; the lists are read by the same index, so they line up only if
     * each gets one value per sample.
     */
    public void InputFhr1Data(int iFhr1Data) {
        Fhr1List.add(iFhr1Data);
    }

    public void InputFhr2Data(int iFhr2Data) {
        Fhr2List.add(iFhr2Data);
    }

    public void InputUaData(int UaData) {
        UaList.add(UaData);
    }

    public void InputAfmData(int AfmData) {
        AfmList.add(AfmData);
    }

    /**
     * Auto-scroll: when the page end equals the newest index the page jumps 60 samples, otherwise
     * it is extended. With perPageData 300 from start 0, sample index 300 triggers MoveWave(60),
     * drawing 60 to 300; later samples extend that page until index 360 matches 60 + 300 again.
     */
    public void WaveDrawControl() {
        if ((pageStartIndex + perPageData) == (GetWaveLength() - 1))
            moveRunWave();
        else
            DrawWaveBegin();
    }

    private void moveRunWave() {
        MoveWave(60);
    }

    /**
     * Shifts the window by Moviestep samples, clamping the start at 0 and the end at the newest
     * index, then repaints.
     */
    private void MoveWave(int Moviestep) {
        int startMove = pageStartIndex + Moviestep;
        if (startMove < 0)
            startMove = 0;
        int endMove = startMove + perPageData;
        int waveLength = this.GetWaveLength() - 1;
        if (endMove > waveLength)
            endMove = waveLength;
        DrawSubWave(startMove, endMove);
    }

    /**
     * Extends the page up to drawPos, which DrawSubWave left one past the last drawn sample; it is
     * clamped to the newest index so the range never passes the list end.
     */
    private void DrawWaveBegin() {
        int lastDrawIndex = pageStartIndex + perPageData;
        if (lastDrawIndex >= drawPos) {
            int waveLength = this.GetWaveLength() - 1;
            if (waveLength >= 0) {
                if (drawPos > waveLength) {
                    drawPos = waveLength;
                }
                DrawSubWave(pageStartIndex, drawPos);
            }
        } else {
            DrawSubWave(pageStartIndex, drawPos);
        }
    }

    /**
     * Checks and, if allowed, commits a drag step, writing pageStartIndex and drawPos. A backward
     * step on the first page, or a forward one whose end reaches length + 10, is refused. E.g.
     * length 400, page 300, start 90: step 20 gives end 410 and is refused; 15 gives start 105,
     * end 405, drawPos clamped to 398.
     */
    private boolean canWaveMove(int Moviestep) {
        if ((pageStartIndex == 0) && (Moviestep <= 0))
            return false;
        int startMove, endMove;
        int waveLength = this.GetWaveLength();
        startMove = pageStartIndex + Moviestep;
        if (startMove < 0)
            startMove = 0;
        endMove = startMove + perPageData;
        if ((endMove >= (waveLength + 10)) && Moviestep >= 0)
            return false;
        pageStartIndex = startMove;
        if (endMove >= (waveLength - 2))
            endMove = waveLength - 2;
        drawPos = endMove;
        return true;
    }

    /**
     * Length of Fhr1List, the timeline every window and marker index is counted in.
     */
    public int GetWaveLength() {
        return Fhr1List.size();
    }

    /**
     * Shows the last page ending at the newest sample: 450 samples with 300 per page draws 150 to
     * 449; an empty list gives 0 to -1, which draws only the grid.
     */
    private void redrawWave() {
        int StartMove = this.GetWaveLength();
        int Offset = StartMove - perPageData;
        StartMove = Offset < 0 ? 0 : Offset;
        int EndMove = GetWaveLength() - 1;
        DrawSubWave(StartMove, EndMove);
    }

    /**
     * When endIndex is within Fhr1List this clears mwaveBitmap, draws grid, labels, markers and
     * then the traces over them, and copies the result to the surface; otherwise nothing changes,
     * pageStartIndex included.
     */
    private void DrawSubWave(int startIndex, int endIndex) {
        if (endIndex < Fhr1List.size()) {
            Canvas canvas = new Canvas(mwaveBitmap);
            // Set before drawVerticalLine, which phases the vertical lines from it.
            pageStartIndex = startIndex;
            canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            drawHorizontalLine(canvas);
            drawVerticalLine(canvas);
            drawBoard(canvas);
            if (endIndex >= 0) {
                AutoDrawFetusMove(canvas, startIndex, endIndex);
                AutoDrawTocoZero(canvas, startIndex, endIndex);
                AutoDrawFhr(canvas, true, startIndex, endIndex);
                AutoDrawFhr(canvas, false, startIndex, endIndex);
                AutoDrawUA(canvas, startIndex, endIndex);
                AutoDrawAfm(canvas, startIndex, endIndex);
                // One past the last drawn sample, which DrawWaveBegin uses as the next end index.
                drawPos = endIndex + 1;
            } else
                drawPos = 0;
            if (mSurfaceHolder != null) {
                synchronized (mSurfaceHolder) {
                    Canvas c = mSurfaceHolder.lockCanvas();
                    if (c != null) {
                        c.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        c.drawBitmap(mwaveBitmap, 0, 0, BitmapPaint);
                        mSurfaceHolder.unlockCanvasAndPost(c);  // 更新屏幕显示内容
                    }
                }
            }
        }
    }

    /**
     * Prints scale labels in a column at two thirds of the width, each on a white box that hides
     * the grid lines behind it. Rows repeat initAllConfig's layouts: upper band top and bottom, a
     * spacer row, then the lower band's top, middle and bottom for 100, 50 and 0.
     */
    private void drawBoard(Canvas canvas) {
        // Defaults equal layout 1 and are used when pageTypeSelect matches none of the branches.
        int valueHeight = canvasTopBegin + perHorLineGap * 21;
        int fmDivY = canvasTopBegin + perHorLineGap * 22;
        int divYTmp = canvasTopBegin + perHorLineGap * 27;
        int zeroHeight = canvasTopBegin + perHorLineGap * 32;

        if (this.pageTypeSelect == 0) {
            valueHeight = canvasTopBegin + perHorLineGap * 15;
            fmDivY = canvasTopBegin + perHorLineGap * 16;
            divYTmp = canvasTopBegin + perHorLineGap * 21;
            zeroHeight = canvasTopBegin + perHorLineGap * 26;
        } else if (this.pageTypeSelect == 1) {
            valueHeight = canvasTopBegin + perHorLineGap * 21;
            fmDivY = canvasTopBegin + perHorLineGap * 22;
            divYTmp = canvasTopBegin + perHorLineGap * 27;
            zeroHeight = canvasTopBegin + perHorLineGap * 32;
        } else if (this.pageTypeSelect == 2) {
            valueHeight = canvasTopBegin + perHorLineGap * 32;
            fmDivY = canvasTopBegin + perHorLineGap * 33;
            divYTmp = canvasTopBegin + perHorLineGap * 38;
            zeroHeight = canvasTopBegin + perHorLineGap * 43;
        }

        // Widths of one, two and three digits centre labels of that length; fhrMin is centred as
        // two digits.
        int FontWidth0 = getStringRect(textPaint, "0").width();
        int FontHeight0 = getStringRect(textPaint, "0").height();
        int FontWidth50 = getStringRect(textPaint, "00").width();
        int FontWidth100 = getStringRect(textPaint, "000").width();

        canvas.drawRect(backgroundWidth / 3 * 2 - FontWidth100 / 2 - 2, (float) (canvasTopBegin - FontHeight0 / 2), backgroundWidth / 3 * 2 + FontWidth100 / 2 + 4, (canvasTopBegin + FontHeight0 / 2), textFillPaint);
        canvas.drawText(String.valueOf(fhrMax), backgroundWidth / 3 * 2 - FontWidth100 / 2, (canvasTopBegin + FontHeight0 / 2), textPaint);

        canvas.drawRect(backgroundWidth / 3 * 2 - FontWidth50 / 2 - 2, (float) (valueHeight - FontHeight0 / 2), backgroundWidth / 3 * 2 + FontWidth50 / 2 + 4, (valueHeight + FontHeight0 / 2), textFillPaint);
        canvas.drawText(String.valueOf(fhrMin), backgroundWidth / 3 * 2 - FontWidth50 / 2, (valueHeight + FontHeight0 / 2), textPaint);

        canvas.drawRect(backgroundWidth / 3 * 2 - FontWidth100 / 2 - 2,
                safeRectStartY - FontHeight0 / 2,
                backgroundWidth / 3 * 2 + FontWidth100 / 2 + 4,
                safeRectStartY + FontHeight0 / 2,
                textFillPaint);
        canvas.drawText(String.valueOf(safeMax), backgroundWidth / 3 * 2 - FontWidth100 / 2, safeRectStartY + FontHeight0 / 2, textPaint);

        canvas.drawRect(backgroundWidth / 3 * 2 - FontWidth100 / 2 - 2, safeRectStartY + safeRectHeight - FontHeight0 / 2, backgroundWidth / 3 * 2 + FontWidth100 / 2 + 4, safeRectStartY + safeRectHeight + FontHeight0 / 2, textFillPaint);
        canvas.drawText(String.valueOf(safeMin), backgroundWidth / 3 * 2 - FontWidth100 / 2, safeRectStartY + safeRectHeight + FontHeight0 / 2, textPaint);

        canvas.drawRect(backgroundWidth / 3 * 2 - FontWidth100 / 2 - 2, (float) (fmDivY - FontHeight0 / 2), backgroundWidth / 3 * 2 + FontWidth100 / 2 + 4, (fmDivY + FontHeight0 / 2), textFillPaint);
        canvas.drawText("100", backgroundWidth / 3 * 2 - FontWidth100 / 2, (fmDivY + FontHeight0 / 2), textPaint);

        canvas.drawRect(backgroundWidth / 3 * 2 - FontWidth50 / 2 - 2, (float) (divYTmp - FontHeight0 / 2), backgroundWidth / 3 * 2 + FontWidth50 / 2 + 4, (divYTmp + FontHeight0 / 2), textFillPaint);
        canvas.drawText("50", backgroundWidth / 3 * 2 - FontWidth50 / 2, (divYTmp + FontHeight0 / 2), textPaint);

        canvas.drawRect(backgroundWidth / 3 * 2 - FontWidth0 / 2 - 2, (float) (zeroHeight - FontHeight0 / 2), backgroundWidth / 3 * 2 + FontWidth0 / 2 + 4, (zeroHeight + FontHeight0 / 2), textFillPaint);
        canvas.drawText("0", backgroundWidth / 3 * 2 - FontWidth0 / 2, (zeroHeight + FontHeight0 / 2), textPaint);
    }

    /**
     * Draws the border around both bands, fills the safe band, then the rows. In layouts 0 and 1
     * every third upper row (30 units) and every second lower row is solid; layout 2 uses dashed
     * rows with a solid last upper row and solid first and last lower rows.
     */
    private void drawHorizontalLine(Canvas canvas) {
        canvas.drawLine(canvasXBegin, canvasTopBegin, backgroundWidth, canvasTopBegin, StrokPaint);
        canvas.drawLine(backgroundWidth, canvasTopBegin, backgroundWidth, downWaveEndY, StrokPaint);
        canvas.drawLine(canvasXBegin, downWaveEndY, backgroundWidth, downWaveEndY, StrokPaint);
        canvas.drawLine(canvasXBegin, canvasTopBegin, canvasXBegin, downWaveEndY, StrokPaint);

        canvas.drawRect(
                canvasXBegin + 1,
                safeRectStartY,
                backgroundWidth - 2,
                safeRectStartY + safeRectHeight,
                safeRectPaint);

        // 胎心区域：每3条线一条实线
        int lineCounter = 0;
        for (int i = canvasTopBegin; i <= upWaveHeight + 1; i += perHorLineGap) {
            if (this.pageTypeSelect == 2) {
                // Only the row within one step of the band's bottom is solid here; the top edge is
                // still solid from the border drawn above.
                if (i + perHorLineGap > upWaveHeight + 1) {
                    canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, StrokPaint);
                } else {
                    canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, DashPaint);
                }
            } else {
                if (lineCounter % 3 == 0) {
                    canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, StrokPaint);
                } else {
                    canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, DashPaint);
                }
            }
            lineCounter++;
        }

        // 宫缩区域：每2条线一条实线
        lineCounter = 0;
        for (int i = (int) downWaveBeginY; i <= downWaveEndY + 1; i += perHorLineGap) {
            if (this.pageTypeSelect == 2) {
                if (lineCounter == 0) {
                    canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, StrokPaint);
                } else {
                    if (i + perHorLineGap > downWaveEndY + 1) {
                        canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, StrokPaint);
                    } else {
                        canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, DashPaint);
                    }
                }
            } else {
                if (lineCounter % 2 == 0) {
                    canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, StrokPaint);
                } else {
                    canvas.drawLine(canvasXBegin, i, backgroundWidth - canvasXBegin, i, DashPaint);
                }
            }
            lineCounter++;
        }
    }

    /**
     * Records the newest sample's index, so call it after that sample is appended; with no samples
     * it stores -1, which lies before every window and is never drawn.
     */
    public void GetFetusMove() {
        fetusMoveList.add(GetWaveLength() - 1);
    }

    public int getFetusMoveSize() {
        return fetusMoveList.size();
    }

    /**
     * Same rule as GetFetusMove, for toco_zero_pic markers.
     */
    public void GetTocoZero() {
        tocoZeroList.add(GetWaveLength() - 1);
    }

    /**
     * Formats the sample count as mm:ss at 60 samples per minute, e.g. 125 gives 02:05, in a
     * rounded box at the grid's top right sized from 88:88 so its width does not change with the
     * digits.
     */
    private void drawDataLength(Canvas canvas) {
        int minutes, seconds;
        minutes = Fhr1List.size() / 60;
        seconds = Fhr1List.size() % 60;
        DecimalFormat df = new DecimalFormat("00");
        String str = "00:00";

        if (isTimeLengthDraw) {
            str = String.format("%s:%s", df.format(minutes), df.format(seconds));
        }
        Rect timeRect = getStringRect(timeLengthPaint, "88:88");
        int left = (int) backgroundWidth - timeRect.width() - 10;
        int right = (int) backgroundWidth;
        RectF rect = new RectF(left, canvasTopBegin, right, canvasTopBegin + timeRect.height() + 8);
        canvas.drawRoundRect(rect, 5, 5, timeLengthFillPaint);
        canvas.drawText(str, backgroundWidth - timeRect.width() - 5, canvasTopBegin + timeRect.height() + 4, timeLengthPaint);
    }

    public void setTimeDraw(boolean isTimeLengthDraw) {
        this.isTimeLengthDraw = isTimeLengthDraw;
    }

    public boolean isTimeDraw() {
        return isTimeLengthDraw;
    }

    /**
     * Holds the view weakly so queued messages do not keep a discarded view alive; a message
     * arriving after it is collected is dropped. what 0 repaints the window arg1 to arg2, what 1
     * runs WaveDrawControl.
     */
    private static class DrawViewHandler extends Handler {
        private WeakReference<TaltaVelRealtimeDrawView> lcDrawWeakReference;

        public DrawViewHandler(TaltaVelRealtimeDrawView taltaVelRealtimeDrawView) {
            lcDrawWeakReference = new WeakReference<>(taltaVelRealtimeDrawView);
        }

        @Override
        public void handleMessage(Message msg) {
            TaltaVelRealtimeDrawView realtimeDrawView = lcDrawWeakReference.get();
            if (realtimeDrawView != null) {
                switch (msg.what) {
                    case 0:
                        realtimeDrawView.DrawSubWave(msg.arg1, msg.arg2);
                        break;
                    case 1:
                        realtimeDrawView.WaveDrawControl();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
