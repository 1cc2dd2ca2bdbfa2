/*
 * Draws a scrollable, pinch-zoomable trace of TimeData samples: heartRate on an upper grid
 * spanning 50 to 210, tocoWave on a lower grid spanning 0 to 100, plus movement and reset icons.
 * setDatas stores the samples and requests a layout. onLayout derives the pixel geometry from the
 * view size: sample width wide, column width stepWidth, and the grid tops and scales. onDraw
 * combines that geometry with getScrollX to draw the columns near the viewport and the whole
 * trace. dispatchTouchEvent shares mode, last, wide, stepWidth and lineWidth: pinches halve or
 * double the scale, drags move the scroll offset, and each drag is turned into a media position of
 * 250 per sample.
 */
package com.taltavel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.taltavel.R;
import com.taltavel.lmtpdecorder.TimeData;
import com.taltavel.view.utils.DensityUtil;

import java.math.BigDecimal;

/**
 * Custom View with no children; all drawing happens in onDraw, and all scrolling goes through
 * scrollTo, so content is drawn in unscrolled coordinates.
 */
public class FhrReplayView30S extends View {
	/** 不做任何操作 */
	private static final int NONE = 0;
	/** 缩放状态 */
	private static final int ZOOM = 1;
	/** 中间状态 */
	private static final int ZOOM_FINISH = 2;

	/** 滚动状态 */
	private static final int SCROLL = 3;
	/** 一格的高度 */
	private float oneHeight;
	/** 一格的宽度 */
	private int oneWidth;
	/** 一共多少格--用于缩放时多少个格子中按比例计算间的 */
	private int wNum;
	/** 一小格的时间 */
	private int stepNum = 2;

	/** 左侧起始偏移格数 */
	private float START_X_NUM;
	/** 高度基线值 */
	private final float hNum = 17;

	/** 一共多少点 */
	private int maxSize;
	/**
	 * Samples per oneWidth cell: 60 / 2 * 4 = 120, so onLayout makes wide roughly oneWidth / 120
	 * pixels.
	 */
	private int oneVCellSize;
	/** 左边每个格子的间距 */
	private float stepWidth;
	/** 滚动距离 */
	private int lineWidth;
	/** 断层值30 */
	private final int breakValue = 30;
	/** 胎心率高值 */
	private final int fhrMax = 210;
	/** 胎心率低值 */
	private final int fhrMin = 50;
	/** 宫缩高值 */
	private final int tocoMax = 100;
	/** 宫缩低值 */
	private final int tocoMin = 0;
	/** 一个点的宽度 */
	private float wide = 2;
	/**
	 * Kept for resource lookups in initBitmap and for dip conversion in initData.
	 */
	private Context context;
	// 适配屏幕
	private int screenHeight;
	private int screenWidth;
	private float fhrTop;
	private float tocoTop;
	private float fhrBottom;
	/**
	 * Pixels per heart-rate unit; with a 760 px height this is (488 - 18) / 160 = 2.9375.
	 */
	private float fhrVer;// 胎心纵向比例值
	private float tocoVer;// 宫缩纵向比例值
	private float tocoBottom;
	// 画笔设置
	private Paint mBoldPaint;// 粗线
	private Paint mThinPaint;// 细线
	private Paint mFhr1Paint;// 真实胎心笔
	private Paint mVerticalLine; // 竖线
	// 数据加载
	private TimeData[] datas;
	// 图片定义
	private Bitmap beatZdbmp;// 胎动符号
	private Bitmap tocoResetBmp;// 宫缩点击
	// 绘制安全区域
	private Paint areaPaint;
	// 绘制时间文字
	private Paint timePaint;
	// 屏幕宽度像素
	private int widthPixels;
	/**
	 * When set, drags seek this player directly instead of calling mNotifyListener.
	 */
	private MediaPlayer mediaPlayer;// 音频播放
	// 两点之间距离
	private float oldDist = 1f;
	/**
	 * Gesture state machine: NONE, ZOOM, ZOOM_FINISH or SCROLL; reset to NONE on every
	 * ACTION_DOWN.
	 */
	private int mode = NONE;
	/**
	 * X of the last touch used for scrolling; the next drag step is measured from it.
	 */
	int last;// 上一次的位置移动
	private notifyScrolledListener mNotifyListener;// 回调刷新音频位置的接口
	/**
	 * Forces onLayout to recompute geometry even when the size is unchanged, so lineWidth follows
	 * a new data length.
	 */
	private boolean reloadData = false;
	private boolean isToastMin;
	private boolean isToastMax;

	// 初始化数据
	private void initData() {
		// 一小格的宽度
		oneWidth = DensityUtil.dip2px(45, context);
		// 一小格多少点
		oneVCellSize = 60 / stepNum * 4;
		// 周围边距
		START_X_NUM = stepNum;
	}

	/**
	 * Delegates to the three-argument constructor, which already runs initData and initBitmap; the
	 * calls here run them again.
	 */
	public FhrReplayView30S(Context context) {
		this(context, null, 0);
		this.context = context;
		initData();
		initBitmap();
	}

	public FhrReplayView30S(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initData();
		initBitmap();
	}

	public FhrReplayView30S(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initData();
		initBitmap();
	}

	/**
	 * Builds every Paint and decodes both icon bitmaps; onDraw relies on all of them being
	 * non-null.
	 */
	private void initBitmap() {
		// 设置绘图工具的笔宽
		float lineHight = context.getResources().getDimension(
				R.dimen.line_hight);

		// 粗线
		mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBoldPaint
				.setColor(context.getResources().getColor(R.color.thickColor));
		mBoldPaint.setStrokeWidth(1.5f);// 设置线的宽度

		// 细线
		mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThinPaint
				.setColor(context.getResources().getColor(R.color.thinkColor));
		mThinPaint.setStrokeWidth(1f);// 设置线的宽度

		// 真实胎心笔
		mFhr1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFhr1Paint.setColor(context.getResources().getColor(R.color.black));// 黑色笔
		mFhr1Paint.setStrokeWidth(lineHight);// 设置线的宽度

		// 竖线
		mVerticalLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		mVerticalLine.setColor(context.getResources().getColor(
				R.color.lightskyblue));
		mVerticalLine.setStrokeWidth(2f);// 设置线的宽度

		// 加载胎动符号
		beatZdbmp = BitmapFactory.decodeResource(getResources(),
				R.mipmap.fetus_move);
		tocoResetBmp = BitmapFactory.decodeResource(getResources(),
				R.mipmap.toco_zero_btn);
		// 安全区域底色
		areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		areaPaint.setColor(context.getResources().getColor(R.color.safeColor));
		// 手机分辨率大小
		widthPixels = getResources().getDisplayMetrics().widthPixels;
		// 时间文字
		timePaint = new Paint();
		// The text size depends only on the physical pixel width, so a 720 px wide screen gets 18
		// and a 1080 px one gets 28.
		if (widthPixels < 800) {// 小于800，字体设置为18号字
			timePaint.setTextSize(18);
		} else {// 大于等于800，字体设置为28号字
			timePaint.setTextSize(28);
		}
		timePaint.setColor(Color.GRAY);
		timePaint.setTextAlign(Paint.Align.CENTER);
		timePaint.setStrokeWidth(2f);
	}

	// 加载数据datas
	public void setDatas(TimeData[] datas) {
		// Setting this makes the next onLayout recompute lineWidth from the new array length.
		reloadData = true;
		// A null array becomes one all-zero sample, so onDraw always finds an array; with one
		// sample the drawing loop has no pairs to draw.
		if (datas == null) {
			// 测试数据0值
			TimeData[] testData = new TimeData[1];
			testData[0] = new TimeData();
			testData[0].heartRate = 0;
			testData[0].tocoWave = 0;
			testData[0].afmWave = 0;
			testData[0].status1 = 0;
			testData[0].status2 = 0;
			testData[0].beatZd = 0;
			this.datas = testData;
		} else {
			this.datas = datas;
		}

		invalidate();
		super.requestLayout();
	}

	// 使用父布局给定的尺寸
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the parent's sizes as given, whatever the spec mode, so the view needs a bounded
		// size from its parent.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	// 根据视图尺寸计算坐标参数
	@Override
	protected void onLayout(boolean changed, int left, int top, int r, int bottom) {
		super.onLayout(changed, left, top, r, bottom);
		// Runs on size changes and after setDatas; the proportions below are fractions of a
		// 760-unit reference height.
		if (changed || reloadData) {
			// 屏幕参数
			screenWidth = r - left;
			// The divisions below use int arithmetic before the float assignment, so a height of
			// 1000 gives fhrTop = 18000 / 760 = 23, not 23.68.
			screenHeight = bottom - top;
			// 获取总个数
			wNum = screenWidth / oneWidth;
			// 设置多宽
			stepWidth = stepNum * oneWidth;
			// 设置多少小格
			maxSize = wNum * oneVCellSize;
			// 胎心率高位
			fhrTop = screenHeight * 18 / 760;
			// 胎心率低位
			fhrBottom = screenHeight * 488 / 760;
			// fhrMax maps to fhrTop and fhrMin to fhrBottom; see fhrToValue.
			fhrVer = (fhrBottom - fhrTop) / (fhrMax - fhrMin);// 胎心纵向比例值
			// 宫缩高位
			tocoTop = screenHeight * 530 / 760;
			tocoBottom = screenHeight * 743 / 760;
			tocoVer = (tocoBottom - tocoTop) / (tocoMax - tocoMin);// 宫缩纵向比例值

			oneHeight = screenHeight / hNum;
			// Example: width 1080 with oneWidth 135 gives wNum 8, maxSize 960, wide 1.125 px per
			// sample and stepWidth 270.
			wide = screenWidth * 1.0f / maxSize;
			// lineWidth is the x of the last sample and the furthest scroll allowed. It is
			// recomputed whenever wide changes.
			if (datas != null)
				lineWidth = (int) ((datas.length - 1) * wide);
		}

	}

	/**
	 * Draws the safe band for 110 to 160, the grid, the axis labels, the fixed marker line and
	 * then the sample trace, in that order.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制安全区域
		canvas.drawRect(0, // 屏幕最左侧
				fhrToValue(160), // 按照定义的fhr坐标转变成实际的坐标
				screenWidth * 50, // 屏幕最右侧
				fhrToValue(110), // 按照定义的fhr坐标转变成实际的坐标
				areaPaint);
		// 获取X坐标的起始坐标
		int startPosition = getScrollX();
		// 格子开始数值
		int startNum = (int) (startPosition / stepWidth);
		// 格子大小
		int marginNum = (int) (screenWidth / stepWidth) + 2;
		// 绘制时间坐标
		int smallPartTime = screenWidth / 3;
		// Grid columns are drawn only from marginNum columns before the visible start to marginNum
		// after it, clamped at column 0.
		int start = startNum - marginNum;
		if (start < 0) {
			start = 0;
		}
		for (int i = start; i < (startNum + marginNum); i++) {
			// The label for column i shows i - 1 and sits at x = stepWidth * i, so column 0 gets
			// no label.
			if (i > 0) {
				// 绘制时间刻度
				canvas.drawText(
						String.valueOf(i - 1) + "'",
						stepWidth * i,
						(tocoToValue(tocoMax - 2) + fhrToValue(fhrMin - 8)) / 2,
						timePaint);
			}

			// 绘制粗竖线
			canvas.drawLine(stepWidth + stepWidth * i,
					fhrToValue(fhrMax),
					stepWidth + stepWidth * i,
					fhrToValue(fhrMin), mBoldPaint);
			// 绘制细竖线,一像素时可增加一细线
			canvas.drawLine(oneWidth * 1 + stepWidth * i,
					fhrToValue(fhrMax),
					oneWidth * 1 + stepWidth * i,
					fhrToValue(fhrMin), mThinPaint);
			// 绘制粗竖线
			canvas.drawLine(stepWidth * 1 + stepWidth * i,
					tocoToValue(tocoMax),
					stepWidth + stepWidth * i,
					tocoToValue(tocoMin), mBoldPaint);
			// 绘制细竖线,一像素时可增加一细线
			canvas.drawLine(oneWidth * 1 + stepWidth * i,
					tocoToValue(tocoMax),
					oneWidth * 1 + stepWidth * i,
					tocoToValue(tocoMin), mThinPaint);

			// 绘制横线粗线
			canvas.drawLine(0, fhrToValue(fhrMin), 2 * stepWidth + stepWidth
					* i, fhrToValue(fhrMin), mBoldPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 10), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 10), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 20), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 20), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 30), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 30), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 40), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 40), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 50), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 50), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 60), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 60), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 70), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 70), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 80), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 80), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 90), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 90), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 100), 2 * stepWidth
					+ stepWidth * i, fhrToValue(fhrMin + 100), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 110), stepWidth * 2
					+ stepWidth * i, fhrToValue(fhrMin + 110), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 120), stepWidth * 2
					+ stepWidth * i, fhrToValue(fhrMin + 120), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 130), stepWidth * 2
					+ stepWidth * i, fhrToValue(fhrMin + 130), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 140), stepWidth * 2
					+ stepWidth * i, fhrToValue(fhrMin + 140), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, fhrToValue(fhrMin + 150), stepWidth * 2
					+ stepWidth * i, fhrToValue(fhrMin + 150), mThinPaint);
			// 绘制横线粗线
			canvas.drawLine(0, fhrToValue(fhrMax), 2 * stepWidth + stepWidth
					* i, fhrToValue(fhrMax), mBoldPaint);

			// 绘制横线粗线
			canvas.drawLine(0, tocoToValue(tocoMin), stepWidth * 2 + stepWidth
					* i, tocoToValue(tocoMin), mBoldPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 10), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 10), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 20), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 20), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 30), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 30), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 40), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 40), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 50), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 50), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 60), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 60), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 70), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 70), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 80), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 80), mThinPaint);
			// 绘制横线细线
			canvas.drawLine(0, tocoToValue(tocoMin + 90), stepWidth * 2
					+ stepWidth * i, tocoToValue(tocoMin + 90), mThinPaint);
			// 绘制横线粗线
			canvas.drawLine(0, tocoToValue(tocoMax), stepWidth * 2 + stepWidth
					* i, tocoToValue(tocoMax), mBoldPaint);
		}
		// 绘制竖向刻度
		canvas.drawText("60", oneWidth / 2 + startPosition, fhrToValue(fhrMin
				+ (10 - 3)), timePaint);
		canvas.drawText("90", oneWidth / 2 + startPosition, fhrToValue(fhrMin
				+ (40 - 3)), timePaint);
		canvas.drawText("120", oneWidth / 2 + startPosition, fhrToValue(fhrMin
				+ (70 - 3)), timePaint);
		canvas.drawText("150", oneWidth / 2 + startPosition, fhrToValue(fhrMin
				+ (100 - 3)), timePaint);
		canvas.drawText("180", oneWidth / 2 + startPosition, fhrToValue(fhrMin
				+ (130 - 3)), timePaint);
		canvas.drawText("210", oneWidth / 2 + startPosition, fhrToValue(fhrMin
				+ (160 - 3)), timePaint);
		// Axis labels are offset by getScrollX so they stay at the left of the visible area while
		// the content scrolls; each is drawn a few units below its grid value.
		canvas.drawText("0", oneWidth / 2 + startPosition, tocoToValue(0 - 4),
				timePaint);
		canvas.drawText("20", oneWidth / 2 + startPosition, tocoToValue(0 + 16),
				timePaint);
		canvas.drawText("40", oneWidth / 2 + startPosition, tocoToValue(0 + 36),
				timePaint);
		canvas.drawText("60", oneWidth / 2 + startPosition, tocoToValue(0 + 56),
				timePaint);
		canvas.drawText("80", oneWidth / 2 + startPosition, tocoToValue(0 + 76),
				timePaint);
		canvas.drawText("100", oneWidth / 2 + startPosition,
				tocoToValue(0 + 96), timePaint);
		// 绘制竖线
		canvas.drawLine(startPosition + stepWidth,
				fhrToValue(fhrMax),
				startPosition + stepWidth,
				tocoToValue(tocoMin), mVerticalLine);

		// 绘制采样点连线
		if (datas != null) {// 如果已加载数据
			// Each step joins sample x - 1 to sample x; x starts at 1 so x - 1 is always valid.
			for (int x = 1, y = datas.length; x < y; x++) {
				// 胎心数据
				int fhr = datas[x - 1].heartRate;
				int fhr1 = datas[x].heartRate;
				// 宫缩数据
				int toco = datas[x - 1].tocoWave;
				int toco1 = datas[x].tocoWave;
				// 状态值
				int beatzd = datas[x].status1;
				// X轴设置，从左侧偏移处开始，每个x增大一个wide
				float linex = x * wide + oneWidth * START_X_NUM;
				float linex1 = (x - 1) * wide + oneWidth * START_X_NUM;
				// 坐标点
				float liney = fhrToValue(fhr);
				float liney1 = fhrToValue(fhr1);
				// 坐标点
				float tocoy = tocoToValue(toco);
				float tocoy1 = tocoToValue(toco1);
				// 胎心误差大于30则断连，不相连
				BigDecimal b1 = new BigDecimal(fhr - fhr1);
				BigDecimal b2 = b1.abs();
				// True when neighbours differ by at most 30: 140 to 170 is joined, 140 to 175 is
				// not.
				boolean breakdr = b2.intValue() <= breakValue;
				// 检测点只能在坐标范围内
				if (fhr >= fhrMin && fhr <= fhrMax && fhr1 >= fhrMin
						&& fhr1 <= fhrMax) {
					// 绘制线
					if (breakdr) {
						// Both endpoints lie within 50 to 210 here; a pair with either value
						// outside draws nothing for the heart-rate trace.
						canvas.drawLine(linex1, liney, linex, liney1, mFhr1Paint);
					} else {// 否则绘制点
						// On a jump larger than 30 only the newer sample is drawn, as a point.
						canvas.drawPoint(linex, liney1, mFhr1Paint);
					}
				}
				// 绘制线
				canvas.drawLine(linex1, tocoy, linex, tocoy1, mFhr1Paint);
				// 绘制图标
				if (datas[x].beatZd == 1) {
					// Icon's left edge sits half a sample before the sample x and its top on the
					// 50 grid line.
					canvas.drawBitmap(beatZdbmp, linex - wide / 2,
							fhrToValue(fhrMin), null);
				}

				// Checks the bit with value 16 in status1 of the newer sample.
				if ((beatzd & 16) != 0) {// &10000补零,比较&是否不等于0，
					// y is the value 10 on the heart-rate scale, below the 50 grid line.
					canvas.drawBitmap(tocoResetBmp, linex - wide / 2, fhrToValue(10) , null);
				}
			}
		}

	}

	// 根据坐标值，计算实际纵坐标fhr
	private float fhrToValue(int fhrValue) {
		// Linear map: with 760 px height, 160 gives 18 + 2.9375 * 50 = 164.875.
		return fhrTop + fhrVer * (fhrMax - fhrValue);// 实际值=坐标顶部+比例值*坐标值
	}

	// 根据坐标值，计算实际纵坐标toco
	private float tocoToValue(int tocoValue) {
		// Same map for the lower grid: tocoMax gives tocoTop and tocoMin gives tocoBottom.
		return tocoTop + tocoVer * (tocoMax - tocoValue);// 实际值=坐标顶部+比例值*坐标值
	}

	// 两点触摸
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ANDing getAction with getActionMasked leaves the masked action, so pointer-down and
		// pointer-up events match without their pointer index bits.
		switch (event.getAction() & event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:// 单点
			mode = NONE;
			last = (int) event.getX();
			break;

		// Zoom starts only if the two fingers begin more than 10 px apart.
		case MotionEvent.ACTION_POINTER_DOWN:// 多点（双点）
			oldDist = spacing(event);
			if (oldDist > 10f)
				mode = ZOOM;
			break;

		case MotionEvent.ACTION_MOVE:

			if (mode == ZOOM) {// 缩放
				isToastMin = false;
				isToastMax = false;
				float newDist = spacing(event);
				float c = newDist - oldDist;
				// The pinch must change by more than 33 px before one step is applied; oldDist is
				// then reset to the new spacing.
				if (Math.abs(c) > 33) {
					oldDist = newDist;
					if (c < 0) {// 缩放减小 缩放比率 0.5
						// Zoom out halves wide, floored at a quarter of the fitted width
						// screenWidth / maxSize.
						float a = wide / 2;
						wide = a;
						if (a < screenWidth * 1.0f / maxSize / 4.0f) {// 设置最小格子倍数
							wide = screenWidth * 1.0f / maxSize / 4.0f;
						}
						// stepWidth halves independently, floored at a twelfth of the screen; only
						// this floor sets the min toast.
						float b = stepWidth / 2;
						stepWidth = b;
						if (b < screenWidth / 12.0f) {// 设置最小格子宽度
							stepWidth = screenWidth / 12.0f;
							isToastMin = true;
						}
					} else {// 缩放增大 增长比率 2
						// Zoom in doubles wide, capped at the fitted width screenWidth / maxSize.
						float a = wide * 2;
						wide = a;
						if (a > screenWidth * 1.0f / maxSize) {// 设置最大格子倍数
							wide = screenWidth * 1.0f / maxSize;
							isToastMax = true;
						}
						// Scales stepWidth by the actual growth of wide: unclamped it doubles;
						// with wide 0.9 and a cap of 1.125, a is 1.8 and stepWidth grows by 2.25 /
						// 1.8 = 1.25.
						float b = stepWidth * wide * 2 / a;
						stepWidth = b;
						if (b > screenWidth / 3.0f) {// 设置最大格子宽度
							stepWidth = screenWidth / 3.0f;
							isToastMax = true;
						}
					}

					// 显示的倍数
					String str = "X"
							+ (int) (stepWidth * 12 / screenWidth);
					if (isToastMax) {
						str = getResources().getString(R.string.max);
					} else if (isToastMin) {
						str = getResources().getString(R.string.min);
					}
					final Toast toast = Toast.makeText(getContext(), str,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Leaving ZOOM means a pinch applies at most one step; later moves in the same
					// gesture go through the scroll check below.
					mode = ZOOM_FINISH;
					// Kept in step with the new wide so the scroll clamp still ends at the last
					// sample.
					if (datas != null)
						lineWidth = (int) ((datas.length - 1) * wide);
					invalidate();
				}
			} else {// 滑动
				// Compared with last, which is updated only while scrolling; a move of 10 px or
				// less from it sets NONE and is not applied.
				if (Math.abs(event.getX() - last) > 10) {// 滑动距离判定(消除误差)
					mode = SCROLL;
				} else {
					mode = NONE;
				}
			}
			// 移动与单点抬起都处理滚动
		case MotionEvent.ACTION_UP:
			// MOVE falls through to here, so scrolling is applied on each qualifying move and on
			// the final lift.
			if (mode == SCROLL) { // 处理滚动事件
				int newScrollX = getScrollX();
				int nowX = (int) event.getX();
				// Dragging left gives a positive gap and scrolls further into the data.
				int gap = last - nowX;
				last = nowX;
				newScrollX += gap;
				// The offset is clamped to 0 through lineWidth, the x of the last sample.
				if (newScrollX < 0)
					newScrollX = 0;
				if (newScrollX > lineWidth)
					newScrollX = lineWidth;
				if (newScrollX >= 0)
					setPostion(newScrollX);
			}
			break;

		// Only an active ZOOM is cleared; ZOOM_FINISH remains until the next ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == ZOOM) {
				mode = NONE;
			}
			break;
		}
		// Every event is consumed, so this view keeps the whole gesture once it receives the down
		// event.
		return true;
	}

	/**
	 * 根据view位移设置录音位移，每次缩放或滚动范围全部都为新的距离，需两个同步
	 * 
	 * @param newScrollX
	 */
	private void setPostion(int newScrollX) {
		// 1.绘制屏幕坐标
		scrollTo(newScrollX, 0);
		/**
		 * 2.根据当前的wide将滚动距离换算为音频位置
		 */
		int mediaPosition = (int) ((newScrollX * 250) / wide);
		// 有音频对象时直接定位，否则通知回调接口
		if (mediaPlayer != null) {
			// seekTo takes milliseconds, so each sample covers 250 ms: 270 px at wide 1.125 is 240
			// samples, which gives 60000.
			mediaPlayer.seekTo(mediaPosition);
		} else {
			if (mNotifyListener != null) {
				mNotifyListener.notifyScrolled(mediaPosition);
			}
		}
	}

	/**
	 * 定义刷新音频位置的接口
	 */
	public interface notifyScrolledListener {
		/**
		 * Receives the same position value that would have been passed to seekTo.
		 */
		void notifyScrolled(int length);
	}

	/**
	 * 搜索滚动条
	 * 
	 * @param time
	 */
	public void setTime(int time) {
		/**
		 * 根据当前的wide将音频位置换算为滚动距离
		 */
		scrollTo((int) (time * wide / 250.0f),
				0);
	}

	/**
	 * 
	 * 滚动结束
	 */
	public void scrollEnd() {
		// Jumps to the last sample without seeking the player or calling the listener.
		scrollTo(lineWidth, 0);
	}

	/**
	 * 设置回放(获取音频对象)
	 * 
	 * @param mediaPlayer
	 */
	public void setMediaPlay(MediaPlayer mediaPlayer) {
		// May be null; setPostion then falls back to the listener.
		this.mediaPlayer = mediaPlayer;
	}

	// 设置刷新音频位置的回调接口
	public void setNotifycrolledListener(
			notifyScrolledListener notifyScrolledListener) {
		// Used only while mediaPlayer is null.
		this.mNotifyListener = notifyScrolledListener;
	}

	/** 求两点之间的距离 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it is called only for multi-touch events.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
