/*
 * Draws a live fetal-monitoring chart on a SurfaceView: FHR1 and FHR2 traces on an upper grid, UA
 * and AFM traces on a lower grid, plus event icons, scale labels and an elapsed-time box. Callers
 * append one value per sample through the Input methods, mark events with the Get methods, and
 * post Handler message 1 so WaveDrawControl either extends the current page or jumps it forward a
 * minute. Every redraw goes through DrawSubWave, which paints the grid, labels and traces for an
 * index range into an offscreen bitmap and then copies that bitmap onto the locked surface. The
 * colour, config and picture setters only store values; surfaceChanged turns them into paints and
 * geometry, so they must be called before the surface is sized. Dragging the chart sideways shifts
 * pageStartIndex and redraws through Handler message 0.
 */
package edan.fts6_preg.wave;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RealtimeDrawView extends SurfaceView implements SurfaceHolder.Callback {
    private Paint StrokPaint = null; //创建画笔
    private Paint DashPaint = null; //虚线画笔
    private Paint textPaint = null; //底部文字
    private Paint textFillPaint = null; //底部文字背景
    private Paint Fhr1Paint = null;//胎心1画笔
    private Paint Fhr2Paint = null;//胎心2画笔
    private Paint UAPaint = null;//宫缩画笔
    private Paint AFMPaint = null;//胎动画笔
    private Paint BitmapPaint = null;//图片画笔
    private Paint timeLengthPaint = null;   //计时字体画笔
    private Paint timeLengthFillPaint = null;   //计时字体背景
    private Paint safeRectPaint = null; //安全区背景

    /**
     * Pixel width of one vertical grid cell: one minute of width divided by solidLineSkip, so with
     * 6 cells per minute each cell covers 10 samples.
     */
    private float perVerLineGap;  //每隔一格像素值
    private int perPageMinute = 5;  //曲线每屏所占的分钟

    /**
     * Pixels per sample horizontally; each sample moves the trace right by xZoom. For a 1198-pixel
     * frame and 5 minutes per page it is 1198 / 5 / 60, about 3.99.
     */
    private float xZoom;//X轴显示区域的缩放系数
    /**
     * Pixels per FHR unit: the height of the upper grid divided by fhrMax - fhrMin.
     */
    private float yZoom;//Y轴显示区域的缩放系数
    /**
     * True only between an ACTION_DOWN that found at least a full page of data and the next
     * ACTION_UP; ACTION_MOVE ignores drags otherwise.
     */
    private boolean started = false; //启动画线

    private int mLineColor;
    private int doshColor; //虚线颜色
    private int safeRectColor;//安全区域颜色

    private int Fhr1Color;//FHR1画笔颜色
    private int Fhr2Color; //FHR2画笔颜色
    private int UAColor; //UA画笔颜色
    private int AFMColor; //AFM画笔颜色
    private int textColor;//底部文字颜色

    private int timeFillColor;   //计时字体背景
    private int timeTextColor;  //计时字体颜色
    private int timeLengthSize;   //计时字体大小

    private float downWaveBeginY; //下部分坐标原点

    private float backgroundWidth;
    private int backgroundHeight;

    private SurfaceHolder mSurfaceHolder = null;  //声明一个Holder

    private int safeMax = 160;  //安全区最大值
    private int safeMin = 110;  //安全区最小值
    /**
     * Samples equal to this value are treated as missing: the traces lift the pen there and leave
     * a gap.
     */
    private int waveValidaData = 0xff;//波形无效值
    private int fhrMax;  //胎心输出最大值
    private int fhrMin;  //胎心输出最小值
    /**
     * FHR value that maps onto the bottom line of the upper grid (upWaveHeight); in every layout
     * it equals fhrMin.
     */
    private int waveDataOffset;  //胎心波形绘制偏移值
    /**
     * Number of vertical cells per minute; every solidLineSkip-th vertical line is solid and marks
     * a minute boundary.
     */
    private int solidLineSkip;  //每几行画一根实线

    /**
     * Added to each FHR2 value before scaling, so the default -20 draws FHR2 twenty units below an
     * equal FHR1 value.
     */
    private int Fhr2Move = -20;//FHR2曲线偏移

    /**
     * The size of Fhr1List alone is the wave length used for paging, the timer and event indexes;
     * the other traces are read at the same indexes.
     */
    public List<Integer> Fhr1List = new ArrayList<Integer>();//波形集合
    public List<Integer> Fhr2List = new ArrayList<Integer>();
    public List<Integer> UaList = new ArrayList<Integer>();
    public List<Integer> AfmList = new ArrayList<Integer>();
    /**
     * Each entry is a sample index recorded by GetFetusMove; it is turned into an x position only
     * when drawn.
     */
    private List<Integer> fetusMoveList = new ArrayList<>();    //胎动报警波形X水平坐标集合（距离X0偏移）
    private List<Integer> fhrAlertList = new ArrayList<>();     //胎心报警波形X水平坐标集合（距离X0偏移）
    private List<Integer> tocoZeroList = new ArrayList<>();     //零点报警波形X水平坐标集合（距离X0偏移）
    /**
     * fetusMoveY starts at the grid top and initAllConfig moves it down per layout; fhrAlertY
     * stays at the top; tocoZeroY is derived from the toco picture height.
     */
    private int fetusMoveY, fhrAlertY, tocoZeroY;    //事件报警的水平坐标Y （上下偏移）
    private int toco_zero_pic, fetus_move_pic, alarm_event_pic; //事件报警的图形资源

    /**
     * Y of the bottom line of the upper grid, measured from the view top, so it already includes
     * canvasTopBegin.
     */
    private float upWaveHeight;//上部分绘制高度
    private float canvasXBegin;//绘制开始坐标
    private int canvasTopBegin; //画布顶部距离
    private float thickLineWidth = 1.0f;  //平滑线宽
    private float waveLineWidth = 1.5f;  //波形线宽
    /**
     * Height in pixels of one grid row, shared by the upper and lower grids; being an integer,
     * leftover height stays unused below the grid.
     */
    private int perHorLineGap;  //每一行像素值

    /**
     * After DrawSubWave this is one past the last drawn index; canWaveMove instead sets it to the
     * last index to show on the dragged page.
     */
    private int drawPos;  //当前绘制的数据索引
    private int pageStartIndex;  //当前页面首位数据索引
    /**
     * Samples that fill one page width, perPageMinute * 60, e.g. 300 for 5 minutes.
     */
    private int perPageData; //单页数据
    /**
     * Layout 0, 1 or 2, choosing row counts and FHR range in initAllConfig and label rows in
     * drawBoard; any other value skips the layout step in initAllConfig.
     */
    private int pageTypeSelect = 1;    //曲线显示方式
    /**
     * Speed 1 gives 2 vertical cells per minute, 2 gives 4 and any other value 6; layout 2 uses 4
     * for every value other than 1.
     */
    private int pageSpeed = 3; //曲线走速
    private float safeRectHeight;  //安全区矩形高度
    private float safeRectStartY; //安全区上坐标
    private float downWaveEndY;   //下部分坐标终点
    /**
     * Shown instead of a number as the minute-0 label.
     */
    private String startTimeStr = "";   //开始时间
    /**
     * Raw screen position of the last drag point that moved the page; drag distances are measured
     * from it.
     */
    private Point remainloc; //一个用来测量移动距离的位置变量
    private int fontHeight; //字符高度

    /**
     * Offscreen frame rebuilt by DrawSubWave and ClearDrawZone and copied whole to the surface;
     * created in surfaceChanged at the view's size.
     */
    private Bitmap mwaveBitmap = null;//画布的缓冲位图
    /**
     * When false the elapsed-time box shows 00:00 instead of the sample count as minutes and
     * seconds.
     */
    private boolean isTimeLengthDraw = false;
    /**
     * 控件事件消息处理
     */
    public Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the view, so
        // both messages are handled there.
        @Override
        public void handleMessage(Message msg) {
            // Message 0 redraws the range prepared by canWaveMove during a drag; message 1
            // advances the live display through WaveDrawControl.
            switch (msg.what) {
                case 0:
                    DrawSubWave(pageStartIndex, drawPos);
                    break;
                case 1:
                    WaveDrawControl();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public RealtimeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceHolder = getHolder();
        if (mSurfaceHolder != null) {
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);//设置背景透明
        }
        // With a translucent format and the surface placed above the window, pixels cleared with
        // PorterDuff CLEAR show whatever lies behind the view.
        setZOrderOnTop(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Subtracting two line widths keeps the right frame line inside the view; the height
        // leaves 2 pixels spare at the bottom.
        backgroundWidth = getWidth() - thickLineWidth * 2;
        backgroundHeight = getHeight() - 2;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Paints and geometry are rebuilt on every size change in this order: paints first because
        // initAllConfig needs fontHeight, then the layout, then a redraw of the newest page.
        backgroundWidth = getWidth() - thickLineWidth * 2;
        backgroundHeight = getHeight() - 2;
        // A new bitmap for each size change; the earlier frame is dropped and rebuilt by
        // redrawWave.
        mwaveBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        initePaint();
        initAllConfig();
        redrawWave();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Draws a minute label under a vertical line: minute 0 shows startTimeStr, any later minute
     * shows the number with an apostrophe, so 4 gives 4'.
     */
    private void drawTime(Canvas canvas, float pageCount, float coordinate_x, float coordinate_y) {
        int pageCnt = (int) pageCount;
        String str = "";
        if (pageCnt == 0) {
            str = startTimeStr;
        } else {
            str = Integer.toString(pageCnt);
            str += "'";
        }
        canvas.drawText(str, coordinate_x, coordinate_y, textPaint);
    }

    /**
     * 初始化画笔
     */
    private void initePaint() {
        // Measured for the 25-pixel text size that textPaint uses below; initAllConfig uses it to
        // reserve the label band and the top margin.
        fontHeight = getFontHeight(25);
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
        textPaint.setTextSize(25);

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
     * Returns the pixel height from the font top to its descent, rounded up plus one, for text of
     * the given size.
     */
    private int getFontHeight(float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 1;
    }

    /**
     * 初始化绘图参数
     */
    private void initAllConfig() {
        // Derives all grid geometry from the view size and the stored config; pageStartIndex is
        // reset to 0 here, so redrawWave must run afterwards to show the newest data.
        float lineFrameWidth = this.backgroundWidth;    //边框宽度
        float pageWidth = lineFrameWidth / this.perPageMinute;  //每分钟横向宽度
        canvasXBegin = 2;
        // Half a text line plus one pixel above the grid, so labels centred on the top line are
        // not cut off.
        canvasTopBegin = (fontHeight / 2) + 1;
        // Each page minute holds 60 samples, so xZoom is pixels per sample.
        xZoom = pageWidth / 60;    //x轴缩放因子
        pageStartIndex = 0;
        perPageData = perPageMinute * 60;
        fetusMoveY = canvasTopBegin + 2;
        fhrAlertY = canvasTopBegin + 2;

        // Layout 1 example: with backgroundHeight 698, fontHeight 30 and canvasTopBegin 16,
        // perHorLineGap is 652 / 32 = 20, upWaveHeight is 20 * 21 + 16 = 436 and yZoom is 420 /
        // 210 = 2, so FHR 240 lands on the top line and 30 on the bottom line.
        switch (pageTypeSelect) {
            case 0:
                if (pageSpeed == 1) {
                    solidLineSkip = 2;
                } else if (pageSpeed == 2) {
                    solidLineSkip = 4;
                } else {
                    solidLineSkip = 6;
                }
                perVerLineGap = pageWidth / solidLineSkip; //每一格像素值
                // The division is done on ints before Math.round, so the row height is truncated;
                // the 26 rows are 15 upper rows, one gap row and 10 lower rows.
                perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin) / 26);    //每一格横向像素值
                // 15 rows for the 150-unit range 60..210, which is 10 units per row.
                upWaveHeight = perHorLineGap * 15 + canvasTopBegin;//上部份绘制线高度
                waveDataOffset = 60;
                fhrMax = 210;
                fhrMin = 60;
                yZoom = (upWaveHeight - canvasTopBegin) / (fhrMax - fhrMin);
                fetusMoveY = perHorLineGap * 9 + canvasTopBegin + 2;    //胎动图片显示高度
                // Both terms use integer division, so a safe limit that is not a multiple of 10
                // snaps to a row; safeMax 165 under fhrMax 210 gives 4 rows, placing the edge at
                // 170.
                safeRectStartY = (canvasTopBegin + Math.round((fhrMax - safeMax) / 10) * perHorLineGap);
                safeRectHeight = Math.round((safeMax - safeMin) / 10) * perHorLineGap;
                break;
            case 1:
                if (pageSpeed == 1) {
                    solidLineSkip = 2;
                } else if (pageSpeed == 2) {
                    solidLineSkip = 4;
                } else {
                    solidLineSkip = 6;
                }
                perVerLineGap = pageWidth / solidLineSkip; //每一格像素值
                // 32 rows: 21 for FHR 30..240 at 10 units per row, one gap row and 10 lower rows.
                perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin) / 32);//每一格横向像素值
                upWaveHeight = perHorLineGap * 21 + canvasTopBegin;//上部份绘制线高度
                waveDataOffset = 30;
                fhrMax = 240;
                fhrMin = 30;
                yZoom = (upWaveHeight - canvasTopBegin) / (fhrMax - fhrMin);
                fetusMoveY = perHorLineGap * 15 + canvasTopBegin + 2;    //胎动图片显示高度
                // With the layout-1 example and the default band 110..160, the start is 16 + 8 *
                // 20 = 176 and the height 5 * 20 = 100, matching the trace y of 160 (436 - 130 *
                // 2) and of 110 (436 - 80 * 2).
                safeRectStartY = (canvasTopBegin + Math.round((fhrMax - safeMax) / 10) * perHorLineGap);
                safeRectHeight = Math.round((safeMax - safeMin) / 10) * perHorLineGap;
                break;
            case 2:
                if (pageSpeed == 1) {
                    solidLineSkip = 2;
                } else {
                    solidLineSkip = 4;
                }
                perVerLineGap = pageWidth / solidLineSkip; //每一格像素值
                // 43 rows: 32 for FHR 50..210, so each row is 5 units, which is why the safe band
                // below uses twice the row count.
                perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin) / 43);    //每一格横向像素值
                upWaveHeight = perHorLineGap * 32 + canvasTopBegin;//上部份绘制线高度
                waveDataOffset = 50;
                fhrMax = 210;
                fhrMin = 50;
                yZoom = (upWaveHeight - canvasTopBegin) / (fhrMax - fhrMin);
                fetusMoveY = perHorLineGap * 24 + canvasTopBegin + 2;    //胎动图片显示高度
                safeRectStartY = (canvasTopBegin + Math.round((fhrMax - safeMax) / 10) * perHorLineGap * 2);
                safeRectHeight = Math.round((safeMax - safeMin) / 10) * perHorLineGap * 2;
                break;
            default:
                break;
        }
        // The lower grid starts one empty row below the upper grid and spans 10 rows for values
        // 0..100.
        downWaveBeginY = (upWaveHeight + perHorLineGap);
        downWaveEndY = downWaveBeginY + perHorLineGap * 10;

        // Needs setEventPic to have supplied a decodable picture before the surface is sized; the
        // toco icon's bottom sits 5 pixels above the bottom frame line.
        Bitmap toco = BitmapFactory.decodeResource(getResources(), toco_zero_pic);
        tocoZeroY = (int) downWaveEndY - toco.getHeight() - 5;
    }

    /**
     * 网格初始化配置
     */
    public void setGridColor(int bgColor, int dashColor, int solidColor, int textColor) {
        // Stored only; initePaint reads these on the next surfaceChanged.
        this.mLineColor = bgColor;
        this.doshColor = dashColor;
        this.safeRectColor = solidColor;
        this.textColor = textColor;
    }

    public void setWaveColor(int FhrColor1, int FhrColor2, int UAColor, int AFMColor, int timeFillColor, int timeTextColor) {
        // Stored only; the wave and timer paints pick them up on the next surfaceChanged.
        this.Fhr1Color = FhrColor1;
        this.Fhr2Color = FhrColor2;
        this.UAColor = UAColor;
        this.AFMColor = AFMColor;
        this.timeFillColor = timeFillColor;
        this.timeTextColor = timeTextColor;
    }

    /**
     * 向波形界面传递各报警图片的资源ID
     */
    public void setEventPic(int toco_zero_pic, int fetus_move_pic, int alarm_event_pic) {
        // Pictures are decoded from these IDs at every draw of an event icon, and the toco picture
        // also in initAllConfig.
        this.toco_zero_pic = toco_zero_pic;
        this.fetus_move_pic = fetus_move_pic;
        this.alarm_event_pic = alarm_event_pic;
    }

    public void setDrawConfig(int safeMax, int safeMin, int fhr2Move, int pageType, int pagerSpeed, int pageMinute) {
        // Stored only; initAllConfig applies them on the next surfaceChanged, which also resets
        // the page to show the newest data.
        this.safeMax = safeMax;
        this.safeMin = safeMin;
        this.Fhr2Move = fhr2Move;
        this.pageTypeSelect = pageType;
        this.pageSpeed = pagerSpeed;
        this.perPageMinute = pageMinute;
    }

    public void setTextSize(int testSize) {
        // Used as the elapsed-time text size when the paints are built.
        this.timeLengthSize = testSize;
    }

    public void setStartTime(String startStr) {
        this.startTimeStr = startStr;
    }

    public String getStartTime() {
        return startTimeStr;
    }

    /**
     * 清空
     */
    public void ClearDrawZone() {
        // Does nothing before surfaceChanged has created the bitmap; it paints an empty grid with
        // labels and timer but leaves the buffers and indexes alone.
        if (mwaveBitmap != null) {
            Canvas mwaveCanvas = new Canvas(mwaveBitmap);
            mwaveCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            drawHorizontalLine(mwaveCanvas);
            drawVerticalLine(mwaveCanvas);
            drawBoard(mwaveCanvas);
            drawDataLength(mwaveCanvas);
            if (mSurfaceHolder != null) {
                // Locking on the holder keeps this copy and DrawSubWave's copy apart; when
                // lockCanvas returns null the frame stays only in the bitmap.
                synchronized (mSurfaceHolder) {
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(mwaveBitmap, 0, 0, BitmapPaint);
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    /**
     * 绘制X轴坐标
     */
    private void drawVerticalLine(Canvas canvas) {
        int i;
        float start_x_pos;
        // Pixel distance of the page start from sample 0; grid lines sit at whole multiples of
        // perVerLineGap from that origin, so they scroll with the data.
        float startBeginIndex = pageStartIndex * xZoom;
        int mTimeLength = 0;  //每条虚线的时间
        float mCount = startBeginIndex - startBeginIndex % perVerLineGap;
        float mScale = (mCount / perVerLineGap);

        if (startBeginIndex % perVerLineGap == 0) {
            start_x_pos = canvasXBegin + 0;
        } else {
            start_x_pos = canvasXBegin + (perVerLineGap - startBeginIndex % perVerLineGap);
        }
        if (start_x_pos == canvasXBegin) {
            i = Math.round(mScale);
        } else {
            i = Math.round(mScale + 1f);
        }
        while (start_x_pos <= backgroundWidth - canvasXBegin) {
            // Every solidLineSkip-th line is a minute boundary and drawn solid; every second
            // minute also gets a label whose minute number is i / solidLineSkip.
            if (i % solidLineSkip == 0) {
                canvas.drawLine(start_x_pos, canvasTopBegin, start_x_pos, upWaveHeight - 1, StrokPaint);
                canvas.drawLine(start_x_pos, downWaveBeginY, start_x_pos, downWaveEndY - 1, StrokPaint);
                if ((i % (solidLineSkip * 2)) == 0) {
                    mTimeLength = i / solidLineSkip;
                    // The label's baseline is half a text line above the bottom of the view.
                    drawTime(canvas, mTimeLength, start_x_pos, (backgroundHeight - fontHeight / 2));
                }
            } else {
                canvas.drawLine(start_x_pos, canvasTopBegin, start_x_pos, upWaveHeight - 1, DashPaint);
                canvas.drawLine(start_x_pos, downWaveBeginY, start_x_pos, downWaveEndY - 1, DashPaint);
            }
            i++;
            start_x_pos += perVerLineGap;
        }
    }

    /**
     * 绘制胎心波形
     */
    private void AutoDrawFhr(Canvas mWaveCanvas, boolean isFhr1, int start_pos, int stop_pos) {
        // Builds one Path over samples start_pos..stop_pos, moving x by xZoom per sample from
        // canvasXBegin. The pen is lifted at a missing or out-of-range sample, at the first valid
        // sample after one, and where consecutive values differ by more than 32, so such jumps
        // show as gaps instead of steep lines.
        int compWave1 = 0;
        int compWave2 = 0;
        float lastX = canvasXBegin;
        Path mPath = new Path();
        float lastY = 0;
        List<Integer> fhrDataList = Fhr1List;
        int moveData = 0;
        if (isFhr1 == false) {
            moveData = Fhr2Move;
            fhrDataList = Fhr2List;
        }
        for (int i = start_pos; i <= stop_pos; i++) {
            if (fhrDataList.size() <= i) {
                return;
            }
            compWave1 = fhrDataList.get(i);
            if (i == start_pos) {
                lastX = canvasXBegin;
                // Layout-1 example (upWaveHeight 436, offset 30, yZoom 2): FHR1 140 maps to 436 -
                // 110 * 2 = 216, while FHR2 140 with Fhr2Move -20 maps to 436 - 90 * 2 = 256.
                lastY = upWaveHeight - (compWave1 - waveDataOffset + moveData) * yZoom;
                mPath.moveTo(lastX, lastY);
                lastX += xZoom;
            } else {
                compWave2 = fhrDataList.get(i - 1);
                if (compWave1 == waveValidaData) { //丢点不画
                    // lastY is kept, so the pen only advances one step without drawing.
                    mPath.moveTo(lastX, lastY);
                    lastX += xZoom;
                } else if (compWave1 > fhrMax || compWave1 < fhrMin) {
                    mPath.moveTo(lastX, lastY);
                    lastX += xZoom;
                } else {
                    // Reached only for an in-range value; since the missing value lies above
                    // fhrMax in every layout, this starts a new segment whenever the previous
                    // value is missing, out of range, or more than 32 away.
                    if ((compWave1 <= fhrMax && compWave1 >= fhrMin) && (compWave2 == waveValidaData)
                            || compWave2 > fhrMax || compWave2 < fhrMin
                            || Math.abs(compWave1 - compWave2) > 32) {
                        lastY = upWaveHeight - (compWave1 - waveDataOffset + moveData) * yZoom;
                        mPath.moveTo(lastX, lastY);
                        lastX += xZoom;
                    } else {
                        lastY = upWaveHeight - (compWave1 - waveDataOffset + moveData) * yZoom;
                        mPath.lineTo(lastX, lastY);
                        lastX += xZoom;
                    }
                }
            }
        }
        if (isFhr1 == false) {
            mWaveCanvas.drawPath(mPath, Fhr2Paint);
        } else {
            mWaveCanvas.drawPath(mPath, Fhr1Paint);
        }
    }

    /**
     * 绘制宫缩
     */
    private void AutoDrawUA(Canvas mWaveCanvas, int start_pos, int stop_pos) {
        // Same pen-lifting walk as the FHR traces for values 0..100 over the 10-row lower grid:
        // 100 maps to downWaveBeginY and 0 to downWaveEndY, with no limit on jumps between
        // samples.
        int compWave1 = 0;
        int compWave2 = 0;
        float lastX = canvasXBegin;
        Path mPath = new Path();
        float lastY = 0;
        List<Integer> fhrDataList = UaList;
        // Pixels per UA unit; with 20-pixel rows the lower grid is 200 pixels tall, so each unit
        // is 2 pixels.
        float mLineGap = (downWaveEndY - downWaveBeginY) / 100;
        for (int i = start_pos; i <= stop_pos; i++) {
            if (fhrDataList.size() <= i) {
                return;
            }
            compWave1 = fhrDataList.get(i);
            if (i == start_pos) {
                lastX = canvasXBegin;
                lastY = downWaveBeginY + (100 - (compWave1)) * mLineGap;
                mPath.moveTo(lastX, lastY);
                lastX += xZoom;
            } else {
                compWave2 = fhrDataList.get(i - 1);
                if (compWave1 == waveValidaData) {
                    mPath.moveTo(lastX, lastY);
                    lastX += xZoom;
                } else if (compWave1 > 100 || compWave1 < 0) {
                    mPath.moveTo(lastX, lastY);
                    lastX += xZoom;
                } else {
                    if (((compWave2 == waveValidaData || compWave2 > 100 || compWave2 < 0)
                            && (compWave1 >= 0 && compWave1 <= 100))) {
                        lastY = downWaveBeginY + (100 - compWave1) * mLineGap;
                        mPath.moveTo(lastX, lastY);
                        lastX += xZoom;
                    } else {
                        lastY = downWaveBeginY + (100 - compWave1) * mLineGap;
                        mPath.lineTo(lastX, lastY);
                        lastX += xZoom;
                    }
                }
            }
        }
        mWaveCanvas.drawPath(mPath, UAPaint);
    }

    private void AutoDrawAfm(Canvas mWaveCanvas, int start_pos, int stop_pos) {
        int compWave1 = 0;
        int compWave2 = 0;
        float lastX = canvasXBegin;
        Path mPath = new Path();
        float lastY = 0;
        List<Integer> fhrDataList = AfmList;
        // AFM values 0..100 fill only the first row of the lower grid: 0 sits one row below
        // downWaveBeginY and 100 on it; with 20-pixel rows each unit is 0.2 pixels.
        float mLineGap = perHorLineGap / 100f;
        for (int i = start_pos; i <= stop_pos; i++) {
            if (fhrDataList.size() <= i) {
                return;
            }
            compWave1 = fhrDataList.get(i);
            if (i == start_pos) {
                lastX = canvasXBegin;
                lastY = downWaveBeginY + perHorLineGap - compWave1 * mLineGap;
                mPath.moveTo(lastX, lastY);
                lastX += xZoom;
            } else {
                compWave2 = fhrDataList.get(i - 1);
                if (compWave1 == waveValidaData) { //丢点不画
                    mPath.moveTo(lastX, lastY);
                    lastX += xZoom;
                } else if (compWave1 > 100 || compWave1 < 0) {
                    mPath.moveTo(lastX, lastY);
                    lastX += xZoom;
                } else {
                    if ((compWave2 == waveValidaData || compWave2 > 100 || compWave2 < 0)
                            && (compWave1 >= 0 && compWave1 <= 100)) {
                        lastY = downWaveBeginY + perHorLineGap - compWave1 * mLineGap;
                        mPath.moveTo(lastX, lastY);
                        lastX += xZoom;
                    } else {
                        lastY = downWaveBeginY + perHorLineGap - compWave1 * mLineGap;
                        mPath.lineTo(lastX, lastY);
                        lastX += xZoom;
                    }
                }
            }
        }
        mWaveCanvas.drawPath(mPath, AFMPaint);
    }

    /**
     * 绘制胎动报警
     */
    private void AutoDrawFetusMove(Canvas mWaveCanvas, int start_pos, int stop_pos) {
        // Draws the icon for each recorded index in [start_pos, stop_pos), placed (index -
        // start_pos) * xZoom pixels from the left; an index of -1, recorded on an empty buffer,
        // never falls in range.
        int compWave1 = 0;
        if (fetusMoveList.size() > 0) {
            for (int i = 0; i < fetusMoveList.size(); i++) {
                if (fetusMoveList.size() < i) {
                    return;
                }
                compWave1 = fetusMoveList.get(i);
                if (compWave1 >= start_pos && compWave1 < stop_pos) {
                    float x = (compWave1 - start_pos) * xZoom;
                    if (x >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), fetus_move_pic);
                        mWaveCanvas.drawBitmap(bitmap, x, fetusMoveY, BitmapPaint);
                    }
                }
            }
        }
    }

    /**
     * 绘制胎心报警
     */
    private void AutoDrawFhrAlert(Canvas mWaveCanvas, int start_pos, int stop_pos) {
        // Same placement as the fetal-movement icons, drawn with the alarm picture at the grid
        // top.
        int compWave1 = 0;
        if (fhrAlertList.size() > 0) {
            for (int i = 0; i < fhrAlertList.size(); i++) {
                if (fhrAlertList.size() < i) {
                    return;
                }
                compWave1 = fhrAlertList.get(i);
                if (compWave1 >= start_pos && compWave1 < stop_pos) {
                    float x = (compWave1 - start_pos) * xZoom;
                    if (x >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), alarm_event_pic);
                        mWaveCanvas.drawBitmap(bitmap, x, fhrAlertY, BitmapPaint);
                    }
                }
            }
        }
    }

    /**
     * 绘制零点报警
     */
    private void AutoDrawTocoZero(Canvas mWaveCanvas, int start_pos, int stop_pos) {
        // Same placement as the fetal-movement icons, drawn near the bottom of the lower grid.
        int compWave1 = 0;
        if (tocoZeroList.size() > 0) {
            for (int i = 0; i < tocoZeroList.size(); i++) {
                if (tocoZeroList.size() < i) {
                    return;
                }
                compWave1 = tocoZeroList.get(i);
                if (compWave1 >= start_pos && compWave1 < stop_pos) {
                    float x = (compWave1 - start_pos) * xZoom;
                    if (x >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), toco_zero_pic);
                        mWaveCanvas.drawBitmap(bitmap, x, tocoZeroY, BitmapPaint);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event. Dragging is armed only once at least one page of data exists,
        // so a partial first page cannot be scrolled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (GetWaveLength() >= perPageData) {
                    started = true;
                    int mRawX = (int) event.getRawX();
                    int mRawY = (int) event.getRawY();
                    remainloc = new Point(mRawX, mRawY);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                if (started == true) {
                    int mRawX = (int) event.getRawX();
                    int mRawY = (int) event.getRawY();
                    // Moving the finger left gives a positive delta and shows later samples; a
                    // 40-pixel drag at xZoom 4 is 10 samples.
                    int transformT = remainloc.x - mRawX;
                    int CompPos = Math.round(transformT / xZoom);
                    if (canWaveMove(CompPos) == true) {
                        mHandler.sendEmptyMessage(0);
                        // The anchor is reset only after an accepted move, so a refused drag keeps
                        // measuring from the old point.
                        remainloc = new Point(mRawX, mRawY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                started = false;
                break;
            default:
                break;
        }
        return true;
    }

    public void ResetWaveRun() {
        // Indexes and buffers are cleared first so the empty grid drawn next starts from sample 0.
        ResetConfig();
        ClearDrawZone();
    }

    /**
     * 重置绘制位置并清空数据缓冲区
     */
    private void ResetConfig() {
        drawPos = 0;
        pageStartIndex = 0;
        ResetBuffer();
    }

    private void ResetBuffer() {
        // Event lists are cleared together with the traces because they hold indexes into them.
        Fhr1List.clear();
        Fhr2List.clear();
        UaList.clear();
        AfmList.clear();
        fetusMoveList.clear();
        fhrAlertList.clear();
        tocoZeroList.clear();
    }

    /**
     * 向本地数据缓冲区写胎心1数据
     */
    public void InputFhr1Data(int inputData) {
        // One call per sample; GetWaveLength counts only this list, so FHR1 must be fed for every
        // sample for paging and the timer to advance.
        Fhr1List.add(inputData);
    }

    /**
     * 向本地数据缓冲区写胎心2数据
     */
    public void InputFhr2Data(int inputData) {
        Fhr2List.add(inputData);
    }

    /**
     * 向本地数据缓冲区写宫缩数据
     */
    public void InputUaData(int inputData) {
        UaList.add(inputData);
    }

    /**
     * 向本地数据缓冲区写胎动数据
     */
    public void InputAfmData(int inputData) {
        AfmList.add(inputData);
    }

    /**
     * 数据缓冲区大于1页绘制模式
     */
    public void WaveDrawControl() {
        // Scrolls when the page ends on or before the last sample. Otherwise it extends the
        // current page.
        if (((pageStartIndex + perPageData) <= (GetWaveLength() - 1))) {
            // Jumps the page 60 samples, one minute of width, instead of scrolling one sample at a
            // time. Example: 300 samples per page, start 0 and 301 samples give a page of 60..300.
            moveRunWave();
        } else {
            DrawWaveBegin();
        }
    }

    /**
     * 向后移动
     */
    private void moveRunWave() {
        // 60 samples is one minute at the 60-per-minute scale set in initAllConfig.
        int steps = 60;
        MoveWave(steps);
    }

    /**
     * 移动波形
     */
    private void MoveWave(int delta) {
        int wave_len = GetWaveLength();
        // The start clamps at 0 and the stop at the newest index, so the page may hold fewer than
        // perPageData samples.
        int draw_begin = delta + pageStartIndex;
        if (draw_begin < 0) {
            draw_begin = 0;
        }
        int draw_stop = draw_begin + perPageData;
        if (draw_stop > wave_len - 1) {
            draw_stop = wave_len - 1;
        }
        DrawSubWave(draw_begin, draw_stop);
    }

    /**
     * 从当前页首位数据至绘制位置进行绘制
     */
    private void DrawWaveBegin() {
        // drawPos is one past the last drawn index, so each call draws the page through that next
        // index and DrawSubWave moves drawPos on by one: after 0..5 it draws 0..6. With no newer
        // sample, drawPos is clamped to the newest index and that range is redrawn.
        int start_pos = pageStartIndex;
        int stop_pos = perPageData + start_pos;
        int tempDrawPos = this.drawPos;
        if (stop_pos >= tempDrawPos) {
            int wave_len = GetWaveLength();
            if (wave_len > 0) {
                if (drawPos > wave_len - 1) {
                    drawPos = wave_len - 1;
                }
                DrawSubWave(pageStartIndex, drawPos);
            }
        } else {
            // When drawPos lies past the page end the range is drawn up to it; DrawSubWave draws
            // nothing if that index is not yet buffered.
            DrawSubWave(start_pos, tempDrawPos);
        }
    }

    /**
     * Checks a drag of delta samples and, if accepted, stores the new page start and the last
     * index to draw for message 0. Example: 400 samples, 300 per page, start 100: delta 15 would
     * end at 415, past 400 + 10, and is refused; delta 5 ends at 405, sets start 105 and drawPos
     * 398.
     */
    private boolean canWaveMove(int delta) {
        if (pageStartIndex == 0 && delta <= 0) {
            return false;
        }
        int wave_len = GetWaveLength();
        int draw_begin = pageStartIndex + delta;
        if (draw_begin < 0) {
            draw_begin = 0;
        }
        int draw_stop = draw_begin + perPageData;
        if (draw_stop >= (wave_len + 10) && delta >= 0) {
            return false;
        }
        pageStartIndex = draw_begin;
        if (draw_stop >= (wave_len - 2)) {
            draw_stop = (wave_len - 2);
        }
        drawPos = draw_stop;
        return true;
    }

    /**
     * 获得当前缓冲区内的实际波形长度
     **/
    public int GetWaveLength() {
        // Only the FHR1 count is used; the other lists are not consulted.
        return Fhr1List.size();
    }

    /**
     * 重新绘制
     */
    private void redrawWave() {
        // Shows the newest page: the last perPageData samples, or all of them if fewer. Example:
        // 450 samples and 300 per page draw 150..449; an empty buffer gives end -1, which draws
        // only the grid and resets drawPos to 0.
        int wave_len = GetWaveLength();
        int draw_begin = wave_len - perPageData;
        if (draw_begin < 0)
            draw_begin = 0;
        int draw_stop = wave_len - 1;
        DrawSubWave(draw_begin, draw_stop);
    }

    private void DrawSubWave(int begin_pos, int end_pos) {
        // Draws nothing when end_pos is not yet in Fhr1List, and relies on mwaveBitmap from
        // surfaceChanged. pageStartIndex is set before the grid because drawVerticalLine aligns
        // its lines to it; event icons go down before the traces, so the traces lie on top.
        List<Integer> fhrList1 = Fhr1List;
        if (end_pos < fhrList1.size()) {
            Canvas mWaveCanvas = new Canvas(mwaveBitmap);
            this.pageStartIndex = begin_pos;
            mWaveCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

            drawHorizontalLine(mWaveCanvas);
            drawVerticalLine(mWaveCanvas);
            drawBoard(mWaveCanvas);
            drawDataLength(mWaveCanvas);

            if (end_pos >= 0) { //数据缓冲区正常时
                AutoDrawFetusMove(mWaveCanvas, begin_pos, end_pos);
                AutoDrawFhrAlert(mWaveCanvas, begin_pos, end_pos);
                AutoDrawTocoZero(mWaveCanvas, begin_pos, end_pos);
                AutoDrawFhr(mWaveCanvas, true, begin_pos, end_pos);
                AutoDrawFhr(mWaveCanvas, false, begin_pos, end_pos);
                AutoDrawUA(mWaveCanvas, begin_pos, end_pos);
                AutoDrawAfm(mWaveCanvas, begin_pos, end_pos);
                // drawPos now points one past the last drawn sample, which DrawWaveBegin uses to
                // extend the page.
                this.drawPos = end_pos + 1;
            } else {
                this.drawPos = 0;
            }
            if (mSurfaceHolder != null) {
                synchronized (mSurfaceHolder) {
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(mwaveBitmap, 0, 0, BitmapPaint);
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    /**
     * 绘制刻度数值
     */
    private void drawBoard(Canvas canvas) {
        // Labels fhrMax, fhrMin, the safe limits and the lower scale 100, 50 and 0, each centred
        // at two thirds of the frame width on a white box. The lower labels sit one row below the
        // FHR bottom, then 5 and 10 rows further, matching downWaveBeginY through downWaveEndY.
        int fhr1MinY = perHorLineGap * 21 + canvasTopBegin;
        int safeRectTopY = perHorLineGap * 22 + canvasTopBegin;
        int safeRectMiddleY = perHorLineGap * 27 + canvasTopBegin;
        int safeRectBottomY = perHorLineGap * 32 + canvasTopBegin;
        if (pageTypeSelect == 0) {
            fhr1MinY = perHorLineGap * 15 + canvasTopBegin;
            safeRectTopY = perHorLineGap * 16 + canvasTopBegin;
            safeRectMiddleY = perHorLineGap * 21 + canvasTopBegin;
            safeRectBottomY = perHorLineGap * 26 + canvasTopBegin;
        } else if (pageTypeSelect == 1) {
            fhr1MinY = perHorLineGap * 21 + canvasTopBegin;
            safeRectTopY = perHorLineGap * 22 + canvasTopBegin;
            safeRectMiddleY = perHorLineGap * 27 + canvasTopBegin;
            safeRectBottomY = perHorLineGap * 32 + canvasTopBegin;
        } else if (pageTypeSelect == 2) {
            fhr1MinY = perHorLineGap * 32 + canvasTopBegin;
            safeRectTopY = perHorLineGap * 33 + canvasTopBegin;
            safeRectMiddleY = perHorLineGap * 38 + canvasTopBegin;
            safeRectBottomY = perHorLineGap * 43 + canvasTopBegin;
        }
        // Widths of one, two and three digits centre labels of that many digits; the three-digit
        // width also serves fhrMax and both safe limits.
        int toTextWidth = getStringRect(textPaint, "0").width();
        int toTextHeight = getStringRect(textPaint, "0").height();
        int toTextWidth2 = getStringRect(textPaint, "00").width();
        int toTextWidth3 = getStringRect(textPaint, "000").width();

        canvas.drawRect(backgroundWidth / 3 * 2 - toTextWidth3 / 2 - 2, canvasTopBegin - toTextHeight / 2, backgroundWidth / 3 * 2 + toTextWidth3 / 2 + 4, canvasTopBegin + toTextHeight / 2, textFillPaint);
        canvas.drawText(String.valueOf(fhrMax), backgroundWidth / 3 * 2 - toTextWidth3 / 2, canvasTopBegin + toTextHeight / 2, textPaint);
        canvas.drawRect(backgroundWidth / 3 * 2 - toTextWidth2 / 2 - 2, fhr1MinY - toTextHeight / 2, backgroundWidth / 3 * 2 + toTextWidth2 / 2 + 4, fhr1MinY + toTextHeight / 2, textFillPaint);
        canvas.drawText(String.valueOf(fhrMin), backgroundWidth / 3 * 2 - toTextWidth2 / 2, fhr1MinY + toTextHeight / 2, textPaint);
        canvas.drawRect(backgroundWidth / 3 * 2 - toTextWidth3 / 2 - 2, safeRectStartY - toTextHeight / 2, backgroundWidth / 3 * 2 + toTextWidth3 / 2 + 4, safeRectStartY + toTextHeight / 2, textFillPaint);
        canvas.drawText(String.valueOf(safeMax), backgroundWidth / 3 * 2 - toTextWidth3 / 2, safeRectStartY + toTextHeight / 2, textPaint);
        canvas.drawRect(backgroundWidth / 3 * 2 - toTextWidth3 / 2 - 2, safeRectStartY + safeRectHeight - toTextHeight / 2, backgroundWidth / 3 * 2 + toTextWidth3 / 2 + 4, safeRectStartY + safeRectHeight + toTextHeight / 2, textFillPaint);
        canvas.drawText(String.valueOf(safeMin), backgroundWidth / 3 * 2 - toTextWidth3 / 2, safeRectStartY + safeRectHeight + toTextHeight / 2, textPaint);

        canvas.drawRect(backgroundWidth / 3 * 2 - toTextWidth3 / 2 - 2, safeRectTopY - toTextHeight / 2, backgroundWidth / 3 * 2 + toTextWidth3 / 2 + 4, safeRectTopY + toTextHeight / 2, textFillPaint);
        canvas.drawText("100", backgroundWidth / 3 * 2 - toTextWidth3 / 2, safeRectTopY + toTextHeight / 2, textPaint);
        canvas.drawRect(backgroundWidth / 3 * 2 - toTextWidth2 / 2 - 2, safeRectMiddleY - toTextHeight / 2, backgroundWidth / 3 * 2 + toTextWidth2 / 2 + 4, safeRectMiddleY + toTextHeight / 2, textFillPaint);
        canvas.drawText("50", backgroundWidth / 3 * 2 - toTextWidth2 / 2, safeRectMiddleY + toTextHeight / 2, textPaint);
        canvas.drawRect(backgroundWidth / 3 * 2 - toTextWidth / 2 - 2, safeRectBottomY - toTextHeight / 2, backgroundWidth / 3 * 2 + toTextWidth / 2 + 4, safeRectBottomY + toTextHeight / 2, textFillPaint);
        canvas.drawText("0", backgroundWidth / 3 * 2 - toTextWidth / 2, safeRectBottomY + toTextHeight / 2, textPaint);
    }

    /**
     * Returns the bounds of the text as the given paint would draw it, used here only for width
     * and height.
     */
    private Rect getStringRect(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect;
    }

    /**
     * 绘制Y轴坐标
     */
    private void drawHorizontalLine(Canvas canvas) {
        // Draws the frame, fills the safe band, then rows every perHorLineGap down the upper grid
        // and from downWaveBeginY down the lower one; the band is filled first so row lines stay
        // visible over it.
        int ii = 0;
        //最顶处开始画一根线
        canvas.drawLine(canvasXBegin, canvasTopBegin, backgroundWidth, canvasTopBegin, StrokPaint);
        canvas.drawLine(backgroundWidth, canvasTopBegin, backgroundWidth, downWaveEndY, StrokPaint);
        canvas.drawLine(canvasXBegin, downWaveEndY, backgroundWidth, downWaveEndY, StrokPaint);
        canvas.drawLine(canvasXBegin, canvasTopBegin, canvasXBegin, downWaveEndY, StrokPaint);
        canvas.drawRect(canvasXBegin + 1, safeRectStartY, backgroundWidth - 2, safeRectStartY + safeRectHeight, safeRectPaint);

        for (int j = canvasTopBegin; j <= upWaveHeight + 1; j += perHorLineGap) {
            if (pageTypeSelect == 2) {
                if (j + perHorLineGap > upWaveHeight + 1) {//胎心曲线下限(>=50)加粗
                    canvas.drawLine(canvasXBegin, j, backgroundWidth - canvasXBegin, j, StrokPaint);
                } else {
                    canvas.drawLine(canvasXBegin, j, backgroundWidth - canvasXBegin, j, DashPaint);
                }
                ii++;
            } else {
                // In layouts 0 and 1 every third upper row is solid, i.e. every 30 units at 10
                // units per row.
                if ((ii % 3) == 0) {
                    canvas.drawLine(canvasXBegin, j, backgroundWidth - canvasXBegin, j, StrokPaint);
                } else {
                    canvas.drawLine(canvasXBegin, j, backgroundWidth - canvasXBegin, j, DashPaint);
                }
            }
            ii++;
        }

        ii = 0;
        for (int j = (int) downWaveBeginY; j <= downWaveEndY + 1; j += perHorLineGap) {
            if (pageTypeSelect == 2) {
                // Layout 2 draws only the first and last lower rows solid.
                if (ii == 0 || (j + perHorLineGap > downWaveEndY + 1)) {
                    canvas.drawLine(canvasXBegin, j, backgroundWidth - canvasXBegin, j, StrokPaint);
                } else {
                    canvas.drawLine(canvasXBegin, j, backgroundWidth - canvasXBegin, j, DashPaint);
                }
            } else {
                // Solid every second row, i.e. every 20 UA units.
                if ((ii % 2) == 0) {
                    canvas.drawLine(canvasXBegin, j, backgroundWidth - canvasXBegin, j, StrokPaint);
                } else {
                    canvas.drawLine(canvasXBegin, j, backgroundWidth - canvasXBegin, j, DashPaint);
                }
            }
            ii++;
        }
    }

    public void GetFetusMove() {
        // Records the newest sample index, so call it after that sample's FHR1 value is added; on
        // an empty buffer it records -1, which is never drawn.
        fetusMoveList.add(GetWaveLength() - 1);
    }

    public void GetFhrAlert() {
        // Same indexing as GetFetusMove; shown with the alarm picture.
        fhrAlertList.add(GetWaveLength() - 1);
    }

    public void GetTocoZero() {
        // Same indexing as GetFetusMove; shown with the toco picture near the bottom of the lower
        // grid.
        tocoZeroList.add(GetWaveLength() - 1);
    }

    /**
     * 绘制当前采集时长
     */
    private void drawDataLength(Canvas mWaveCanvas) {
        String lengthStr = "";
        // Treats each FHR1 sample as one second: 125 samples show 02:05.
        int min = Fhr1List.size() / 60;
        int seconds = Fhr1List.size() % 60;
        DecimalFormat df = new DecimalFormat("00");
        if (isTimeLengthDraw) {
            lengthStr = String.format("%s:%s", df.format(min), df.format(seconds));
        } else {
            lengthStr = "00:00";
        }
        // The box is sized for 88:88 whatever the text, so it keeps one size as the digits change.
        Rect fillRect = getStringRect(timeLengthPaint, "88:88");
        mWaveCanvas.drawRoundRect(new RectF((int) backgroundWidth - fillRect.width() - 10, canvasTopBegin, (int) backgroundWidth, canvasTopBegin + fillRect.height() + 8), 5, 5, timeLengthFillPaint);
        mWaveCanvas.drawText(lengthStr, backgroundWidth - fillRect.width() - 5, canvasTopBegin + fillRect.height() + 4, timeLengthPaint);
    }

    public void setTimeDraw(boolean draw) {
        // Takes effect on the next redraw; nothing is redrawn here.
        this.isTimeLengthDraw = draw;
    }

}
