/*
 * Draws a scrollable fetal-monitor style chart with an upper band for one or two heart-rate traces
 * and a shaded safe range. A lower band holds contraction and movement traces, and the chart also
 * shows event icons and a minute scale. Callers fill the public lists and set colours, icons and
 * mode through the setters, and each size change builds the paints and layout through initePaint
 * and initAllConfig. onDraw then renders the sample window [pageStartIndex, pageEndIndex) from
 * those lists with the shared scales xZoom and yZoom, and horizontal drags call canWaveMove to
 * shift that window. The setters take effect only at the next size change or explicit
 * initAllConfig call, which is also the only place the data length is re-read.
 */
package edan.common.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.log.MLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordWaveView extends View {
	private static final String TAG = "RecordWaveView";

	// 画笔图片等
	private Canvas mCanvas = null;
	private Paint BitmapPaint = null;
	/**
	 * Selects perPageMinite and the grid density in initAllConfig; values other than 1, 2 and 3
	 * keep whatever perPageMinite already holds.
	 */
	private int pageSpeed = 3; //定义页面每小格水平宽度 1->10分钟/页   2->8分钟/页  3->5分钟/页
	/**
	 * Y of the top border; initAllConfig replaces it with half the label font height plus one, so
	 * the top scale label centred on the border stays inside the view.
	 */
	private int canvasTopBegin = 30;
	private float canvasXBegin = 0;
	
	private Paint StrokPaint;
	private Paint DashPaint;
	private Paint safeRectPaint;
	private Paint textFillPaint;
	private Paint textPaint;
	
	private Paint Fhr1Paint;
	private Paint Fhr2Paint;
	private Paint UAPaint;
	private Paint AFMPaint;
	
	private Paint timeLengthPaint;
	private Paint timeLengthFillPaint;
	private int timeFillColor;
	private int timeTextColor;

	private float thickLineWidth = 1;
	private float waveLineWidth = 1.5F;

	private int mLineColor;
	private int doshColor;
	private int safeRectColor;
	private int textColor;
	private int Fhr1Color;
	private int Fhr2Color;
	private int UAColor;
	private int AFMColor;

	private int backgroundHeight;
	private float backgroundWidth;

	private int fhrAlertY;
	private int tocoZeroY;
	private int fetusMoveY;

	/**
	 * Drawable resource ids from setEventPic, decoded each time an icon is needed.
	 */
	private int alarm_event_pic;
	private int toco_zero_pic;
	private int fetus_move_pic;
	private int fontHeight;
	private float perPageMinite = 5; //每页分钟数


	private int pageDataCount; // 每页能容纳的波形数据点
	private int pageStartIndex; // 本页显示的数据在缓存中的起始位置
	private int pageEndIndex; // 本页显示的数据在缓存中的结束位置
	private int bufferWavelength; // 接收到的数据总量

	private int perHorLineGap; // FHR每小格高度
	private float upWaveHeight; // FHR每通道高度
	private int solidLineSkip; // 竖线密度步长
	private float perVerLineGap; // 每根竖线间隔

	private int fhrMax; // FHR最大值
	private int fhrMin; // FHR最小值

	/**
	 * Horizontal pixels per sample: page width divided by minutes per page and by 60 samples per
	 * minute.
	 */
	private float xZoom;
	/**
	 * Vertical pixels per heart-rate unit in the upper band; the lower band traces compute their
	 * own local scale.
	 */
	private float yZoom;
	/**
	 * Heart-rate value drawn at the bottom of the upper band; it equals fhrMin in every mode.
	 */
	private int waveDataOffset; // FHR基线偏移量

	private float downWaveBeginY; // 下排波开始Y值
	private float downWaveEndY; // 下排波结束Y值

	private float safeRectStartY;
	private float safeRectHeight;

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP so move events only scroll after a press seen by
	 * this view.
	 */
	private boolean started = false;

	/**
	 * The trace lists are read by index from pageStartIndex to pageEndIndex - 1, so each non-empty
	 * list must hold at least as many samples as the length GetWaveLength takes from the first
	 * non-empty one.
	 */
	public List<Integer> fhr1List = new ArrayList<Integer>(); //目前胎心1的所有数据
	public List<Integer> fhr2List = new ArrayList<Integer>(); //目前胎心2的所有数据
	public List<Integer> uaList = new ArrayList<Integer>(); //目前宫缩的所有数据
	public List<Integer> afmList = new ArrayList<Integer>(); //目前胎动的所有数据
	/**
	 * The three event lists hold sample indices rather than values; a marker is drawn only when
	 * its index lies in the visible window.
	 */
	public List<Integer> moveEventList = new ArrayList<Integer>(); //目前胎动事件的所有数据
	public List<Integer> zeroEventList = new ArrayList<Integer>(); //目前宫缩事件的所有数据
	public List<Integer> fhrEventList = new ArrayList<Integer>(); //目前胎心事件的所有数据
	/**
	 * Text shown in the boxed label at the top right by drawDataLength.
	 */
	public String fhrtime = "";

	/**
	 * Raw screen point of the last drag position that produced a scroll; moves too small to shift
	 * a whole sample leave it unchanged, so small moves add up.
	 */
	private Point remainloc; //触屏事件中记录的上一次触屏点

	/**
	 * Added to each second-channel value before scaling; in mode 0, at one grid row per 10 units,
	 * the default -20 draws that trace two rows lower.
	 */
	private int Fhr2Move = -20; //页面第二排胎心位置

	private int waveValidaData = 255; //无效数据值

	private int safeMax = 160; // 安全区间最大值
	private int safeMin = 110; // 安全区间最小值

	/**
	 * Layout mode read by initAllConfig, drawHorizontalLine and drawScaleData; values other than
	 * 0, 1 and 2 leave the mode-specific layout fields unset.
	 */
	private int pageTypeSelect;

	/**
	 * A field initializer runs after the View constructor has stored the context, so getResources
	 * is available here.
	 */
	private int timeLengthSize = getResources().getDimensionPixelSize(
			R.dimen.subTitleSize);

	private String startTimeStr = ""; 
	
	private Bitmap mwaveBitmap = null;
	
	/*
	 * 构造方法 Context context 上下文对象 AttributeSet set 对应于xml界面，用于操作xml界面元素属性
	 */
	public RecordWaveView(Context context, AttributeSet set) {
		super(context, set);
	}

	/*
	 * 实例化画笔 Paint实例化 画笔的属性
	 */
	private void initePaint() {
		// The 25 matches the text size given to textPaint below, so fontHeight is the height of
		// the scale and time labels.
		fontHeight = getFontHeight((float)25);

		StrokPaint = new Paint(); // 边框及实线
		StrokPaint.setStyle(Paint.Style.STROKE); // 描边
		StrokPaint.setStrokeWidth(thickLineWidth); // 画笔粗细。
		StrokPaint.setAntiAlias(true); // 抗锯齿
		StrokPaint.setColor(mLineColor); // 描边颜色


		DashPaint = new Paint(); // 分隔线
		DashPaint.setStyle(Paint.Style.STROKE); // 描边
		DashPaint.setStrokeWidth(1f); // 画笔粗细。
		DashPaint.setAntiAlias(true); // 抗锯齿
		DashPaint.setColor(doshColor); // 描边颜色


		safeRectPaint = new Paint(); // 安全区间框
		safeRectPaint.setColor(safeRectColor); // 填充颜色

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStrokeWidth(thickLineWidth);
		textPaint.setAntiAlias(true); // 抗锯齿
		textPaint.setColor(textColor); // 文字颜色
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setFakeBoldText(false);
		textPaint.setTextSize(25); // 字体大小

		textFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textFillPaint.setColor(Color.WHITE);
		textFillPaint.setStyle(Paint.Style.FILL); 

		
		Fhr1Paint = new Paint(); // 胎心通道1
		Fhr1Paint.setStyle(Paint.Style.STROKE); // 描边
		Fhr1Paint.setStrokeWidth(waveLineWidth); // 画笔粗细。
		Fhr1Paint.setAntiAlias(true); // 抗锯齿
		Fhr1Paint.setColor(Fhr1Color); // 描边颜色

		Fhr2Paint = new Paint(); // 胎心通道2
		Fhr2Paint.setStyle(Paint.Style.STROKE); // 描边
		Fhr2Paint.setStrokeWidth(waveLineWidth); // 画笔粗细。
		Fhr2Paint.setAntiAlias(true); // 抗锯齿
		Fhr2Paint.setColor(Fhr2Color); // 描边颜色

		UAPaint = new Paint(); // 宫缩
		UAPaint.setStyle(Paint.Style.STROKE); // 描边
		UAPaint.setStrokeWidth(waveLineWidth); // 画笔粗细。
		UAPaint.setAntiAlias(true); // 抗锯齿
		UAPaint.setColor(UAColor); // 描边颜色	

		
		AFMPaint = new Paint(); // 胎动
		AFMPaint.setStyle(Paint.Style.STROKE); // 描边
		AFMPaint.setStrokeWidth(waveLineWidth); // 画笔粗细。
		AFMPaint.setAntiAlias(true); // 抗锯齿
		AFMPaint.setColor(AFMColor); // 描边颜色	

		
		BitmapPaint = new Paint(); // 事件图片
		BitmapPaint.setStrokeWidth(1f); // 画笔粗细。
		BitmapPaint.setStyle(Paint.Style.STROKE); // 描边

		timeLengthPaint = new Paint();
		timeLengthPaint.setStrokeWidth(thickLineWidth); // 画笔粗细。
		timeLengthPaint.setAntiAlias(true); // 抗锯齿
		timeLengthPaint.setColor(timeTextColor); // 文字颜色
		timeLengthPaint.setTypeface(Typeface.DEFAULT);
		timeLengthPaint.setFakeBoldText(false);
		timeLengthPaint.setTextSize(timeLengthSize); // 字体大小
		
		timeLengthFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeLengthFillPaint.setColor(timeFillColor);
		timeLengthFillPaint.setStyle(Paint.Style.FILL); 

	}

	/**
	 * Measures from the font's top to its descent, rounded up, plus one pixel of margin; a fresh
	 * Paint makes the result depend only on the size.
	 */
	private int getFontHeight(float fontSize) 
	{
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 1;
	}
	
	/*
	 * 当WaveView尺寸发生变化之后（第一次创建组件也会调用，这个形式与onCreate类似） 进行相关初始化
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Paints read the colour fields only here, so colour setters must run before a size change
		// to be seen.
		initePaint();
		
		// Two stroke widths are kept back so the right border line stays inside the view.
		backgroundWidth = this.getWidth() - thickLineWidth * 2;
		backgroundHeight = this.getHeight() - 2;
		// Layout depends on the measured size, so it is recomputed on every size change.
		initAllConfig();
	}

	// 重要方法initAllConfig()，初始化所有配置
	public void initAllConfig() {
		
		MLog.i(TAG, "initAllConfig()");
		
		// pageSpeed overrides the minutes per page given to setDrawConfig when it is 1, 2 or 3.
		if (pageSpeed == 1) {
			perPageMinite = 10;
		}
		else if (pageSpeed == 2) {
			perPageMinite = 8;
		}
		else if (pageSpeed == 3) {
			perPageMinite = 5;
		}

		// 每分钟点数和每页分钟数确定x方向缩放比例
		xZoom = (backgroundWidth / perPageMinite) / 60;
		canvasXBegin = 0;
		canvasTopBegin = fontHeight / 2 + 1;

		// 加载页面的时候，当前第一个节点为0，最后一个节点为一定数量的点数
		pageDataCount = Math.round(backgroundWidth / xZoom);// 每刷新页面时一页含有的数据点
		pageStartIndex = 0;
		// The window starts at sample 0 and ends at the data length or one page, whichever is
		// smaller; data added later is not counted until initAllConfig runs again.
		bufferWavelength = GetWaveLength(); // 波形长度
		pageEndIndex = bufferWavelength > pageDataCount ? pageDataCount
				: bufferWavelength;

		fetusMoveY = canvasTopBegin + 2;
		fhrAlertY = canvasTopBegin + 2;

		switch (pageTypeSelect) {
		case 0: // 默认走纸模式
			if (pageSpeed == 1) {
				solidLineSkip = 2; //每分钟竖线数
			} else if (pageSpeed == 2) {
				solidLineSkip = 4;
			} else {
				solidLineSkip = 6;
			}

			// With 5 minutes per page and 6 lines per minute on a 1200 px page, lines fall 40 px
			// apart, one every 10 samples.
			perVerLineGap = (backgroundWidth / perPageMinite) / solidLineSkip; // 每条竖线的间隔

			// Integer division splits the space between the top border and the time labels into 26
			// rows: 15 for the rate band, 1 gap and 10 for the lower band; any remainder stays
			// unused.
			this.perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin)/26);
			upWaveHeight = this.canvasTopBegin + this.perHorLineGap * 15; // 上排波的高度

			waveDataOffset = 60;
			// 15 rows cover 150 units, so each row is 10 units; 210 maps to canvasTopBegin and 60
			// to upWaveHeight.
			yZoom = (upWaveHeight - canvasTopBegin) / 150;

			fhrMax = 210;
			fhrMin = 60;


			fetusMoveY = canvasTopBegin + this.perHorLineGap * 12 + 2;

			// The safe band top is the row of safeMax: with the defaults (210 - 160) / 10 = 5 rows
			// down and (160 - 110) / 10 = 5 rows tall. Integer division snaps other limits, e.g.
			// 165 gives 4 rows.
			safeRectStartY = canvasTopBegin
					+ Math.round((210 - this.safeMax) / 10 * this.perHorLineGap);
			safeRectHeight = Math
					.round((safeMax - safeMin) / 10 * perHorLineGap);
			break;
		case 1: // OS模式
			if (pageSpeed == 1) {
				solidLineSkip = 2;
			} else if (pageSpeed == 2) {
				solidLineSkip = 4;
			} else {
				solidLineSkip = 6;
			}

			perVerLineGap = (backgroundWidth / perPageMinite) / solidLineSkip; // 每条竖线的间隔

			// 32 rows: 21 for the rate band at 10 units per row, from 240 down to 30, then 1 gap
			// and 10 for the lower band.
			this.perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin)/32);
			upWaveHeight = this.canvasTopBegin + this.perHorLineGap * 21; // 上排波的高度

			waveDataOffset = 30;
			yZoom = (upWaveHeight - canvasTopBegin) / 210;

			fhrMax = 240;
			fhrMin = 30;

			fetusMoveY = canvasTopBegin + this.perHorLineGap * 15 + 2;

			safeRectStartY = canvasTopBegin
					+ Math.round((240 - this.safeMax) / 10 * this.perHorLineGap);
			safeRectHeight = Math
					.round((safeMax - safeMin) / 10 * perHorLineGap);
			break;
		case 2: // 双胎心模式
			if (pageSpeed == 1) {
				solidLineSkip = 2;
			} else if (pageSpeed == 2) {
				solidLineSkip = 4;
			} else {
				solidLineSkip = 4;
			}
			perVerLineGap = (backgroundWidth / perPageMinite) / solidLineSkip; // 每条竖线的间隔

			// 43 rows: 32 for the rate band, 1 gap and 10 for the lower band; 32 rows over 160
			// units makes each row 5 units, which is why the safe band offsets below are doubled.
			this.perHorLineGap = Math.round((backgroundHeight - fontHeight - canvasTopBegin)/43);

			upWaveHeight = this.canvasTopBegin + this.perHorLineGap * 32; // 上排波的高度

			waveDataOffset = 50;
			yZoom = (upWaveHeight - canvasTopBegin) / 160;

			fhrMax = 210;
			fhrMin = 50;

			fetusMoveY = canvasTopBegin + this.perHorLineGap * 24 + 2;

			safeRectStartY = canvasTopBegin
					+ Math.round((210 - this.safeMax) / 10 * this.perHorLineGap
							* 2);
			safeRectHeight = Math
					.round((safeMax - safeMin) / 10 * perHorLineGap * 2);
			break;

		default:
			break;
		}

		// The lower band starts one row below the rate band and spans 10 rows, giving 10
		// contraction units per row.
		downWaveBeginY = upWaveHeight + this.perHorLineGap;
		downWaveEndY = downWaveBeginY + this.perHorLineGap * 10;

		// Decoded only for its height, which places contraction-zero icons 5 px above the bottom
		// border; setEventPic must have supplied a valid id first.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				toco_zero_pic);
		tocoZeroY = (int) downWaveEndY - bmp.getHeight() - 5;

	}

	// View的刷新方法，某种条件下会被调用 底层实现也是调用onDraw方法
	@Override
	public void invalidate() {
		super.invalidate();

	}

	/*
	 * 绘制波形图 Canvas canvas 画布Canvas类，用于绘制的空间，为所有的元素提供存储。保存有像素点作为元素。
	 * 
	 * Canvas绘图使用Paint object用于定义颜色、样式、字体等等
	 */
	@Override
	public void onDraw(Canvas canvas) {
		this.mCanvas = canvas;


		// 画边框和安全区间框
		drawBoard();

		// 画水平线
		drawHorizontalLine();

		// 画竖直线（包含刻度）刻度数据根据模式不同会有所变化
		drawVerticalLine();

		// Grid layers come first so traces and icons paint over them; each trace and marker pass
		// is skipped when its list is empty.
		if (fhr1List.size() > 0) {
			drawFhrWave(true);
		}

		if (fhr2List.size() > 0) {
			drawFhrWave(false);
		}

		if (uaList.size() > 0) {
			drawUaWave();
		}

		if (afmList.size() > 0) {
			drawAfmWave();
		}

		if (moveEventList.size() > 0) {
			drawFetusMove();
		}

		if (zeroEventList.size() > 0) {
			AutoDrawTocoZero();
		}

		if (fhrEventList.size() > 0) {
			AutoDrawFhrAlert();
		}

		
	    // Drawn last so its box covers anything beneath it at the top right.
	    drawDataLength();
		
	}

	/**
	 * Colours are stored in fields only; they reach the paints at the next initePaint.
	 */
	public void setGridColor(int lineColor ,int dashColor,int safeRectColor,int textColor ) {
			mLineColor = lineColor;
			doshColor = dashColor;
			this.safeRectColor = safeRectColor;
			this.textColor = textColor;	
	}

	public void setWaveColor(int Fhr1Color ,
			int Fhr2Color ,
			int UAColor ,
			int AFMColor, int timeFillColor, int timeTextColor) {
		this.Fhr1Color = Fhr1Color;
		this.Fhr2Color = Fhr2Color;
		this.UAColor = UAColor;
		this.AFMColor = AFMColor;
		this.timeFillColor = timeFillColor;
		this.timeTextColor = timeTextColor;
	}
	
	/**
	 * Takes drawable resource ids; initAllConfig decodes the toco-zero one, so this must be set
	 * before the first layout.
	 */
	public void setEventPic(int tocoZero_pic,int fetusMove_pic,int alarmEvent_pic) {
		this.toco_zero_pic = tocoZero_pic;
		this.fetus_move_pic = fetusMove_pic;
		this.alarm_event_pic = alarmEvent_pic;
	}

	/**
	 * Stores values for the next initAllConfig; inputIntminuetperpage is used only when pageSpeed
	 * is not 1, 2 or 3, and nothing here triggers a redraw.
	 */
	public void setDrawConfig(int inputSafeMax,int inputSafeMin,int inputFhr2Move, int inputPageTypeSelect, int pageSpeed, int inputIntminuetperpage) {
		this.safeMax = inputSafeMax;
		this.safeMin = inputSafeMin;
		this.Fhr2Move = inputFhr2Move;
		this.pageTypeSelect = inputPageTypeSelect;
		this.pageSpeed = pageSpeed;
		this.perPageMinite = inputIntminuetperpage;
	}
	
	/**
	 * Shown by drawTime as the label of minute 0.
	 */
	public void setStartTime(String startTime) {
		startTimeStr = startTime;
	}
	
	// 画布作图方法
	private void drawBoard() {
		// 画边框
		mCanvas.drawLine(canvasXBegin, canvasTopBegin, backgroundWidth,
				canvasTopBegin, StrokPaint);
		mCanvas.drawLine(backgroundWidth, canvasTopBegin, backgroundWidth,
				downWaveEndY, StrokPaint);
		mCanvas.drawLine(canvasXBegin, downWaveEndY, backgroundWidth,
				downWaveEndY, StrokPaint);
		mCanvas.drawLine(canvasXBegin, canvasTopBegin, canvasXBegin,
				downWaveEndY, StrokPaint);

		// Inset one pixel left and two right so the filled band does not cover the border strokes.
		mCanvas.drawRect(canvasXBegin + 1, safeRectStartY, backgroundWidth - 2,
				safeRectStartY + safeRectHeight, safeRectPaint);
	}

	// 画水平线
	private void drawHorizontalLine() {
		int k = 0;
		int j = 0;
		// The +1 lets float steps still reach the row at upWaveHeight. In modes 0 and 1 every
		// third row is solid (every 30 units at 10 per row); in mode 2 only the bottom row is
		// solid.
		for (float i = canvasTopBegin; i <= upWaveHeight + 1; i += this.perHorLineGap) {

			if (pageTypeSelect == 2) {

				if (i + this.perHorLineGap > upWaveHeight + 1) {
					mCanvas.drawLine(canvasXBegin, i, backgroundWidth
							- canvasXBegin, i, StrokPaint);
				} else {
					mCanvas.drawLine(canvasXBegin, i, backgroundWidth
							- canvasXBegin, i, DashPaint);
				}
				j++;
			} else {
				if (j % 3 == 0) {
					mCanvas.drawLine(canvasXBegin, i, backgroundWidth
							- canvasXBegin, i, StrokPaint);
				} else {
					mCanvas.drawLine(canvasXBegin, i, backgroundWidth
							- canvasXBegin, i, DashPaint);
				}
			}
			j++;
		}

		// Lower band rows alternate solid and dashed from its top, a solid line every 20
		// contraction units; the bottom row is left to drawBoard's border.
		for (int i = (int) downWaveBeginY; i < downWaveEndY - 1; i += this.perHorLineGap) {

			if (k % 2 == 0) {
				mCanvas.drawLine(canvasXBegin, i, backgroundWidth
						- canvasXBegin, i, StrokPaint);
			} else {
				mCanvas.drawLine(canvasXBegin, i, backgroundWidth
						- canvasXBegin, i, DashPaint);
			}
			k++;
		}
	}

	// 画垂直线
	private void drawVerticalLine() {

        // Index of the last grid line at or left of the window start, counted from sample 0 so
        // lines scroll with the data. Example with xZoom 4, 40 px spacing and pageStartIndex 25:
        // the start is 100 px in, 100 % 40 = 20, so firstLineIndex = (100 - 20) / 40 = 2.
        float firstLineIndex = (this.pageStartIndex * this.xZoom - this.pageStartIndex * this.xZoom % this.perVerLineGap)/this.perVerLineGap;
        
		float lineNumRemain = 0;

		// 首根竖线相对左边界的偏移
		if (this.pageStartIndex * this.xZoom % this.perVerLineGap == 0) {
			lineNumRemain = 0;
		} else {
			lineNumRemain = this.perVerLineGap - this.pageStartIndex
					* this.xZoom % this.perVerLineGap;
		}

		float firstLineX = this.canvasXBegin + lineNumRemain;

		int lineIndex = 0;
		if (firstLineX == this.canvasXBegin) {
			lineIndex = Math.round(firstLineIndex);
		} else {
			lineIndex = Math.round(firstLineIndex + 1);
		}


        for (float i = firstLineX; i <= backgroundWidth-canvasXBegin; i+=this.perVerLineGap,lineIndex++) {  
            //每分钟画实线，每隔一根实线标注一次时间
       	if(lineIndex%solidLineSkip==0){
       		mCanvas.drawLine(i, canvasTopBegin, i, upWaveHeight-1, StrokPaint);
       		mCanvas.drawLine(i, downWaveBeginY, i, downWaveEndY-1, StrokPaint);
	            if(lineIndex%(solidLineSkip*2)==0){
	            	// The baseline sits half a font height above the view's bottom, in the space
	            	// initAllConfig keeps free below the grid.
	            	drawTime(mCanvas,lineIndex/solidLineSkip,i,backgroundHeight -fontHeight/2);
	            }
        	}
       	else
       	{
	            mCanvas.drawLine(i, canvasTopBegin, i, upWaveHeight - 1 , DashPaint);
	            mCanvas.drawLine(i, downWaveBeginY, i, downWaveEndY - 1 , DashPaint);
       		
       	}
   		
        }
        
        drawScaleData();

	}

	/**
	 * Writes the axis numbers at two thirds of the page width, each over a white box so grid lines
	 * do not cross the digits. Rows follow initAllConfig's layout: in mode 0 the rate minimum sits
	 * at row 15 and contraction 100, 50 and 0 at rows 16, 21 and 26.
	 */
	private void drawScaleData() {
		int textFhrMinY;
		int textUaMaxY;
		int textUaMinY;
		int textUa0Y;

		// These defaults equal the mode 1 rows and remain for any mode other than 0, 1 or 2.
		textFhrMinY = canvasTopBegin + this.perHorLineGap * 21;
		textUaMaxY = canvasTopBegin + this.perHorLineGap * 22;
		textUaMinY = canvasTopBegin + this.perHorLineGap * 27;
		textUa0Y = canvasTopBegin + this.perHorLineGap * 32;

		if (pageTypeSelect == 0) {
			textFhrMinY = canvasTopBegin + this.perHorLineGap * 15;
			textUaMaxY = canvasTopBegin + this.perHorLineGap * 16;
			textUaMinY = canvasTopBegin + this.perHorLineGap * 21;
			textUa0Y = canvasTopBegin + this.perHorLineGap * 26;
		} else if (pageTypeSelect == 1) {
			textFhrMinY = canvasTopBegin + this.perHorLineGap * 21;
			textUaMaxY = canvasTopBegin + this.perHorLineGap * 22;
			textUaMinY = canvasTopBegin + this.perHorLineGap * 27;
			textUa0Y = canvasTopBegin + this.perHorLineGap * 32;
		} else if (pageTypeSelect == 2) {
			textFhrMinY = canvasTopBegin + this.perHorLineGap * 32;
			textUaMaxY = canvasTopBegin + this.perHorLineGap * 33;
			textUaMinY = canvasTopBegin + this.perHorLineGap * 38;
			textUa0Y = canvasTopBegin + this.perHorLineGap * 43;
		}
		// Box widths come from one, two and three digit strings; the fhrMin box uses the two-digit
		// width.
		int textHeight = getStringRect(textPaint, "0").height();
		int textFhrWidth1 = getStringRect(textPaint, "0").width();
		int textFhrWidth2 = getStringRect(textPaint, "00").width();
		int textFhrWidth3 = getStringRect(textPaint, "000").width();

		mCanvas.drawRect(backgroundWidth / 3f * 2 - textFhrWidth3 / 2 - 2,
				canvasTopBegin - textHeight / 2, backgroundWidth / 3f * 2
						+ textFhrWidth3 / 2 + 4, canvasTopBegin + textHeight / 2,
				textFillPaint);
		// The baseline is half a text height below the row, so the digits appear centred on the
		// line.
		mCanvas.drawText(String.valueOf(this.fhrMax), backgroundWidth / 3f * 2
				- textFhrWidth3 / 2, canvasTopBegin + textHeight / 2, textPaint);

		mCanvas.drawRect(backgroundWidth / 3f * 2 - textFhrWidth2 / 2 - 2,
				textFhrMinY - textHeight / 2, backgroundWidth / 3f * 2
						+ textFhrWidth2 / 2 + 4, textFhrMinY + textHeight / 2,
				textFillPaint);
		mCanvas.drawText(String.valueOf(this.fhrMin), backgroundWidth / 3f * 2
				- textFhrWidth2 / 2, textFhrMinY + textHeight / 2, textPaint);

		mCanvas.drawRect(backgroundWidth / 3f * 2 - textFhrWidth3 / 2 - 2,
				safeRectStartY - textHeight / 2, backgroundWidth / 3f * 2
						+ textFhrWidth3 / 2 + 4, safeRectStartY + textHeight / 2,
				textFillPaint);
		mCanvas.drawText(String.valueOf(this.safeMax), backgroundWidth / 3f * 2
				- textFhrWidth3 / 2, safeRectStartY + textHeight / 2, textPaint); 

		mCanvas.drawRect(backgroundWidth / 3f * 2 - textFhrWidth3 / 2 - 2,
				safeRectStartY + safeRectHeight - textHeight / 2,
				backgroundWidth / 3f * 2 + textFhrWidth3 / 2 + 4,
				safeRectStartY + safeRectHeight + textHeight / 2, textFillPaint);
		mCanvas.drawText(String.valueOf(this.safeMin), backgroundWidth / 3f * 2
				- textFhrWidth3 / 2, safeRectStartY + safeRectHeight
				+ textHeight / 2, textPaint); 

		mCanvas.drawRect(backgroundWidth / 3f * 2 - textFhrWidth3 / 2 - 2,
				textUaMaxY - textHeight / 2, backgroundWidth / 3f * 2
						+ textFhrWidth3 / 2 + 4, textUaMaxY + textHeight / 2,
				textFillPaint);
		mCanvas.drawText("100", backgroundWidth / 3f * 2 - textFhrWidth3 / 2,
				textUaMaxY + textHeight / 2, textPaint);

		mCanvas.drawRect(backgroundWidth / 3f * 2 - textFhrWidth2 / 2 - 2,
				textUaMinY - textHeight / 2, backgroundWidth / 3f * 2
						+ textFhrWidth2 / 2 + 4, textUaMinY + textHeight / 2,
				textFillPaint);
		mCanvas.drawText("50", backgroundWidth / 3f * 2 - textFhrWidth2 / 2,
				textUaMinY + textHeight / 2, textPaint);

		mCanvas.drawRect(backgroundWidth / 3f * 2 - textFhrWidth1 / 2 - 2,
				textUa0Y - textHeight / 2, backgroundWidth / 3f * 2
						+ textFhrWidth1 / 2 + 4, textUa0Y + textHeight / 2,
				textFillPaint);
		mCanvas.drawText("0", backgroundWidth / 3f * 2 - textFhrWidth1 / 2,
				textUa0Y + textHeight / 2, textPaint);

	}

	/**
	 * Returns the tight bounds of the text at the paint's size, used for box sizes and label
	 * placement.
	 */
	private Rect getStringRect(Paint paint, String sString) {
		Rect rect = new Rect();
		paint.getTextBounds(sString, 0, sString.length(), rect);
		return rect;

	}

	/**
	 * Minute 0 shows the start time text; later minutes show the number with an apostrophe, e.g.
	 * 4'.
	 */
	private void drawTime(Canvas canvas,float minite ,float x,float y)
	{
		int miniteInt = (int)minite;
		
		String msg;
		if (miniteInt == 0)
		{
			msg = startTimeStr;
		}
		else
		{
			msg = Integer.toString(miniteInt)+"'";
		}
	    canvas.drawText(msg, x, y, textPaint);
	}
	
	

	// 触屏事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point loc;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			started = true;
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			loc = new Point(x, y);
			remainloc = loc;
			break;
		case MotionEvent.ACTION_MOVE: // 移动

			if (!started) {
				break;
			}
			int x1 = (int) event.getRawX();
			int y1 = (int) event.getRawY();
			// Raw screen x keeps the distance independent of the view's position. Dragging 40 px
			// left with xZoom 4 gives 40 / 4 = 10, moving the window 10 samples later; dragging
			// right gives a negative offset.
			int offset = Math.round((remainloc.x - x1) / xZoom);

			// The stored point advances only after a scroll, so motion under half a sample rounds
			// to 0 and accumulates until it counts.
			if (offset != 0 && canWaveMove(offset)) { // 请求重绘
				this.postInvalidate();
				loc = new Point(x1, y1);
				remainloc = loc;
			}
			break;
		case MotionEvent.ACTION_UP: // 抬起
			started = false;
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	// 按偏移量移动显示区间，返回是否需要重绘
	public boolean canWaveMove(int offset) {

		if (this.pageStartIndex == 0) {
			if (offset <= 0) {
				return false;
			}
		}
		if (this.pageStartIndex + offset < 0) {
			this.pageStartIndex = 0;
		} else {
			this.pageStartIndex += offset;
		}
		if (pageStartIndex + pageDataCount > bufferWavelength) {
			pageEndIndex = bufferWavelength;
			// With data shorter than a page the window starts at 0 and ends at the data length.
			if ((bufferWavelength - pageDataCount) > 0) {
				pageStartIndex = bufferWavelength - pageDataCount;
			} else {
				pageStartIndex = 0;
			}
		} else {
			pageEndIndex = pageStartIndex + pageDataCount;
		}
		return true;
	}

	// 内部方法
	private int GetWaveLength() {
		int waveLen = 0;
		if (fhr1List.size() > 0) {
			waveLen = fhr1List.size();
			return waveLen;
		}

		if (fhr2List.size() > 0) {
			waveLen = fhr2List.size();
			return waveLen;
		}

		if (uaList.size() > 0) {
			waveLen = uaList.size();
			return waveLen;
		}

		if (afmList.size() > 0) {
			waveLen = afmList.size();
			return waveLen;
		}

		return waveLen;
	}

	/**
	 * Builds one Path over the visible window, advancing xZoom per sample; moveTo starts a new
	 * segment so gaps appear instead of lines through bad data.
	 */
	private void drawFhrWave(boolean isMain) {
		float lastLinePos = 0;
		float X = 0;
		Path linePath = new Path();
		List<Integer> drawList;
		int drawOffset;
		
		if (isMain) {
			drawList = this.fhr1List;
			drawOffset = 0;
		} else {
			drawList = this.fhr2List;
			drawOffset = Fhr2Move;
			
		}
		for (int i = pageStartIndex; i < pageEndIndex; i++) {
			int data = (int) drawList.get(i);
			if (i == pageStartIndex) {
				X = canvasXBegin;
				// Y = upWaveHeight - (value - waveDataOffset + drawOffset) * yZoom; in mode 0 with
				// 10 px rows, 140 lands 80 px above upWaveHeight. The first sample always starts
				// the path, whatever its value.
				lastLinePos = upWaveHeight - (data
						 - waveDataOffset +  drawOffset) * yZoom;
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
				continue;
			}
			int lastData = (int) drawList.get(i - 1);
			// The invalid marker or a value outside fhrMin to fhrMax is skipped: the pen moves to
			// the last valid height while X stays in step.
			if (data == waveValidaData || data > fhrMax || data < fhrMin) {
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
			} else if ((data <= fhrMax && data >= fhrMin)
					&& (lastData == waveValidaData || lastData > fhrMax || lastData < fhrMin) 
					|| Math.abs(data - lastData) > 32) {

				// Reached after invalid data or on a jump of more than 32 from the previous value,
				// e.g. 140 to 180; a fresh segment avoids drawing a steep connecting line.
				lastLinePos = upWaveHeight - (data - waveDataOffset + drawOffset) * yZoom;
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
			} else {
				lastLinePos = upWaveHeight - (data - waveDataOffset + drawOffset) * yZoom;
				linePath.lineTo(X, lastLinePos);
				X += xZoom;
			}
		}
		
		if (isMain) {
			mCanvas.drawPath(linePath, Fhr1Paint);
			
		}
		else
		{
			mCanvas.drawPath(linePath, Fhr2Paint);
		}

	}

	/**
	 * Movement trace uses only the first row of the lower band: a local scale of one row per 100
	 * units puts 100 at downWaveBeginY and 0 one row lower. Invalid or out-of-range values break
	 * the path as in drawFhrWave, without the jump check.
	 */
	private void drawAfmWave() {
		float X = canvasXBegin;
		float lastLinePos = 0;
		Path linePath = new Path();
		int drawOffset = perHorLineGap;
		float yZoom = (float) perHorLineGap / 100;
		
		for (int i = pageStartIndex; i < pageEndIndex; i++) {
			int data = (int) afmList.get(i);
			
			if (i == pageStartIndex) {
				X = canvasXBegin;
				lastLinePos = downWaveBeginY + drawOffset - data * yZoom;
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
				continue;
			}
			int lastData = (int) afmList.get(i - 1);
			if (data == waveValidaData || data > 100 || data < 0) {
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
			} else if ((data <= 100 && data >= 0)
					&& (lastData == waveValidaData || lastData > 100 || lastData < 0)) {
				lastLinePos = downWaveBeginY + drawOffset - data * yZoom;
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
			} else {

				lastLinePos = downWaveBeginY + drawOffset - data * yZoom;
				linePath.lineTo(X, lastLinePos);
				X += xZoom;
			}
		}

		mCanvas.drawPath(linePath, AFMPaint);
	}

	/**
	 * Contraction values 0 to 100 span the whole lower band, 100 at downWaveBeginY and 0 at
	 * downWaveEndY; with 10 px rows each unit is 1 px.
	 */
	private void drawUaWave() {
		float lastLinePos = 0;
		float X = 0;
		Path linePath = new Path();
		float yZoom = (downWaveEndY - downWaveBeginY) / 100;
		
		
		for (int i = pageStartIndex; i < pageEndIndex; i++) {
			int data = (int) uaList.get(i);

			if (i == pageStartIndex) {
				X = canvasXBegin;
				lastLinePos = downWaveBeginY + (100 - data) * yZoom;
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
				continue;
			}
			int lastData = (int) uaList.get(i - 1);

			if (data == waveValidaData || data > 100 || data < 0) {
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
			} else if ((data <= 100 && data >= 0)
					&& (lastData == waveValidaData || lastData > 100 || lastData < 0)) {
				lastLinePos = downWaveBeginY + (100 - data) * yZoom;
				linePath.moveTo(X, lastLinePos);
				X += xZoom;
			} else {

				lastLinePos = downWaveBeginY + (100 - data) * yZoom;
				linePath.lineTo(X, lastLinePos);
				X += xZoom;
			}
		}

		mCanvas.drawPath(linePath,  UAPaint);

	}

	/**
	 * Each event index inside the window draws the movement icon at (index - pageStartIndex) *
	 * xZoom, e.g. index 130 with start 100 and xZoom 4 at x = 120; the bitmap is decoded once per
	 * visible marker on every draw.
	 */
	private void drawFetusMove() {
		for (int i = 0; i < this.moveEventList.size(); i++) {
			int position = (int) moveEventList.get(i);

			if (position < pageStartIndex || position >= pageEndIndex) {
				continue;
			}
			float moveMarkX = (position - pageStartIndex) * xZoom;

			if (moveMarkX < 0) {
				continue;
			}
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					fetus_move_pic);
			mCanvas.drawBitmap(bmp, moveMarkX, fetusMoveY, BitmapPaint);
		}

	}

	/**
	 * Same placement as drawFetusMove, using the toco-zero icon at tocoZeroY near the bottom of
	 * the lower band.
	 */
	private void AutoDrawTocoZero() {

		if (zeroEventList.size() > 0) {
			for (int i = 0; i < this.zeroEventList.size(); i++) {
				int position = zeroEventList.get(i);

				if (position < pageStartIndex || position >= pageEndIndex) {
					continue;
				}
				float moveMarkX = (position - pageStartIndex) * xZoom;

				if (moveMarkX < 0) {
					continue;
				}

				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						toco_zero_pic);
				mCanvas.drawBitmap(bmp, moveMarkX, tocoZeroY, BitmapPaint);
			}
		}

	}

	/**
	 * Same placement again, using the alarm icon at fhrAlertY, two pixels below the top border.
	 */
	private void AutoDrawFhrAlert() {
		if (fhrEventList.size() > 0) {
			for (int i = 0; i < this.fhrEventList.size(); i++) {
				int position = (int) fhrEventList.get(i);

				if (position < pageStartIndex || position >= pageEndIndex) {
					continue;
				}
				float moveMarkX = (position - pageStartIndex) * xZoom;

				if (moveMarkX < 0) {
					continue;
				}

				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						alarm_event_pic);
				mCanvas.drawBitmap(bmp, moveMarkX, fhrAlertY, BitmapPaint);
			}
		}
	}
	
    /**
     * Draws a filled rounded box at the top right sized to fhrtime's bounds plus 10 px wide and 8
     * px tall, then the text with 5 px on each side and its baseline 4 px above the box bottom.
     */
    private void drawDataLength() {
    	 int dataMinute = fhr1List.size() / 60;    
    	 int dataSecond = fhr1List.size() % 60;    
    	 DecimalFormat fnum = new DecimalFormat("00");    
    	 String str  = String.format("%s:%s", fnum.format(dataMinute),fnum.format(dataSecond));    

    	 Rect rect = getStringRect(timeLengthPaint,fhrtime);
    	 
         RectF rectF = new RectF(   
         		  (int)backgroundWidth - rect.width() - 10, canvasTopBegin,    
         				 (int)backgroundWidth,canvasTopBegin+ rect.height()+8);  
         
         mCanvas.drawRoundRect(rectF, 5, 5, timeLengthFillPaint); 
      
         mCanvas.drawText(fhrtime, backgroundWidth - rect.width() - 5,
        		 canvasTopBegin + rect.height() + 4,
				timeLengthPaint);		

    }


}
