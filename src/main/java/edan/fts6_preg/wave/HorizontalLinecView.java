/*
 * Lays out a two-band chart grid whose sizes depend on the view size, a page type and a paper
 * speed, and draws its outer frame and a filled safe band. The constructor builds the paints and
 * the top offset. onSizeChanged computes the drawable width and height, rebuilds the paints from
 * the colour fields, and derives every pixel scale through initAllConfig. onDraw then draws only
 * from those cached fields. The setters only store values, so their effect appears at the next
 * onSizeChanged.
 */
package edan.fts6_preg.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalLinecView extends View {	
	private int mLineColor;     //实线颜色
	private int doshColor;		//虚线颜色
	private int textColor;		//字体的颜色
	/**
	 * Selects one of the three layouts (0, 1, 2) in initAllConfig; any other value leaves the
	 * vertical geometry fields at their previous or default values.
	 */
	private int pageTypeSelect = 1;
	/**
	 * Values 1 and 2 give 2 and 4 vertical subdivisions per minute, and any other value gives 6;
	 * layout 2 only tells 1 apart from the rest and uses 4 otherwise.
	 */
	private int pageSpeed = 3;
	private Paint StrokPaint;
	private Paint DashPaint;
	private Paint safeRectPaint;
	private Paint textPaint;
	private float thickLineWidth=1.0f;
	private float thinLineWidth=1.0f;

	private int canvasTopBegin = 0;
    private float canvasXBegin    = 0;
	    
	private float backgroundWidth;
	private int backgroundHeight;
	    
	private int perHorLineGap;		//水平每条线之间的距离
	//----Data----	
	private static float perMiniteData = 60;
	private float perMinitepixel = 90f;
    /**
     * Only used to cap pageEndIndex at the number of points one page holds.
     */
    public int bufferWavelength;		//所有的病历的数组长度	
    public float perPageMinite = 20.0f;
    
    public boolean started = false;
    private int fhrMin;				//纵坐标最小值
    private int fhrMax;				//纵坐标最大值
    
	private float safeRectHeight;
	private float safeRectStartY;
	private int safeRectColor;
	private int scaleDataMax;		//宫缩纵坐标最大值
	private int scaleDataSkip;		//宫缩纵坐标刻度之间的跨度
	private float perVerLineGap;
	    
    private float xZoom;     //x方向放大倍数：每个数据点占的像素
    private float yZoom;     //y方向放大倍数      心率放大的倍数
    
	    
	//---画线相关---
	private float upWaveHeight;			//上半部的心率纵坐标高度
	private float downWaveBeginY;		//下半部的心率图背景起始位置
	private float downWaveEndY;			//下半部的心率图背景终止位置
	    
    private int fontHeight;				//字体高度
    private int fontSize = 25;	
    private Canvas mCanvas;
    private int pageStartIndex;
    private int pageEndIndex;
    private int pageDataCount;
    private int solidLineSkip;		//两条实线之间的skip
    
	/*------------------正常参数--------------------*/
	private int safeMax = 160;			//正常参数上限
	private int safeMin = 110;			//正常参数下限
	
	
	
	/*------------------构造函数--------------------*/
	public HorizontalLinecView(Context context, AttributeSet paramAttributeSet)
	{
		super(context, paramAttributeSet);
		initePaint();
		initeWaveConfig();
	}   
	/**
	 * Colours are read at call time, so setGridColor reaches the paints only when this runs again
	 * from onSizeChanged; before that every colour field is 0, which is fully transparent.
	 */
	private void initePaint(){
		fontHeight = getFontHeight(fontSize);
		//StrokPaint
		StrokPaint = new Paint();	
		StrokPaint.setStyle(Paint.Style.STROKE);
		StrokPaint.setStrokeWidth(thickLineWidth);
        StrokPaint.setAntiAlias(true);
        StrokPaint.setColor(mLineColor);
		//DashPaint
		DashPaint = new Paint();	
		DashPaint.setStyle(Paint.Style.STROKE);
		DashPaint.setStrokeWidth(thinLineWidth);
        DashPaint.setAntiAlias(true);
        DashPaint.setColor(doshColor);
        // Dash pattern of 5 px on, 10 px off, 15 px on and 20 px off, starting at phase 0.
        DashPaint.setPathEffect(new DashPathEffect (new float[]{5, 10, 15, 20}, 0 )); 
        //safeRectPaint
        safeRectPaint = new Paint();
        safeRectPaint.setColor(safeRectColor);
        //textPaint
        textPaint = new Paint();  
        textPaint.setStrokeWidth(thickLineWidth);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.DEFAULT);  
        textPaint.setFakeBoldText(false); 
        textPaint.setTextSize(fontSize);
	}
	private void  initeWaveConfig(){
		canvasXBegin = 2f;
		// Places the top border half a text height plus one pixel below the view's top edge.
		canvasTopBegin = fontHeight/2+1;
        pageStartIndex = 0;		
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		//绘制区域全局配置
		backgroundWidth = getWidth() - thickLineWidth*2;
		backgroundHeight = getHeight()-2;
		//绘制类基本配置		
		initePaint();
		//页面布局相关配置 
		initAllConfig(); 
	}
	
    private void initAllConfig(){
		// Example: backgroundWidth 1000 and 20 minutes per page give 50 px per minute, xZoom 50/60
		// ≈ 0.833, and pageDataCount round(1000/0.833) = 1200 points, which is 20 minutes at 60
		// points each.
		perMinitepixel = backgroundWidth/perPageMinite;		//每分钟占的像素
		xZoom = perMinitepixel / perMiniteData;             //x方向放大倍数             
		pageDataCount = Math.round(backgroundWidth/xZoom);	//每屏的数据个数
		pageEndIndex = (bufferWavelength > pageDataCount ? pageDataCount
				: bufferWavelength);						//每屏的最后一个数据的索引
		switch (pageTypeSelect) {
		case 0:
			//根据不同走纸速度设置相关参数
            if(pageSpeed==1) solidLineSkip = 2;
            else if(pageSpeed==2) solidLineSkip = 4;
            else solidLineSkip = 6;   
            perVerLineGap = perMinitepixel/solidLineSkip;
            // Integer division splits the usable height into 26 gaps, and the upper band takes 15
            // of them; a usable height of 520 gives 20 px gaps and an upper band 300 px tall.
            perHorLineGap = Math.round(((backgroundHeight-fontHeight-canvasTopBegin) / 26));
			upWaveHeight = perHorLineGap * 15 + canvasTopBegin;
			fhrMax = 210;
			fhrMin = 60;
			yZoom = ((upWaveHeight - canvasTopBegin) / (fhrMax - fhrMin));
			// Each horizontal gap stands for 10 units, and the integer division truncates; with
			// 240 and the default safe band 110–160 in layout 1, the start is 80/10 = 8 gaps down
			// and the height is 50/10 = 5 gaps, while an upper bound of 155 still gives 8 gaps.
			safeRectStartY=canvasTopBegin+Math.round((fhrMax-safeMax)/10*perHorLineGap);
			safeRectHeight=Math.round((safeMax-safeMin)/10*perHorLineGap);
			break;
		case 1:
            if(pageSpeed==1) solidLineSkip = 2;
            else if(pageSpeed==2) solidLineSkip = 4;
            else solidLineSkip = 6;     
            perVerLineGap = perMinitepixel/solidLineSkip;
            perHorLineGap = Math.round(((backgroundHeight-fontHeight-canvasTopBegin) / 32));
			upWaveHeight = perHorLineGap * 21 + canvasTopBegin;
			fhrMax = 240;
			fhrMin = 30;
			yZoom = ((upWaveHeight - canvasTopBegin) / (fhrMax - fhrMin));
			safeRectStartY=canvasTopBegin+Math.round((fhrMax-safeMax)/10*perHorLineGap);
			safeRectHeight=Math.round((safeMax-safeMin)/10*perHorLineGap);
			break;
		case 2:
			if(pageSpeed==1) solidLineSkip = 2;
            else solidLineSkip = 4;			
			perVerLineGap = perMinitepixel/solidLineSkip;
			int wavesHeight = backgroundHeight - fontHeight-canvasTopBegin;
            // Here 10 units span two gaps, which is why both safe-band terms below multiply by 2.
            perHorLineGap = Math.round(wavesHeight / 43); //一共43条线
			upWaveHeight = (perHorLineGap*32) + canvasTopBegin;
			fhrMax = 210;
			fhrMin = 50;
			yZoom = ((upWaveHeight - canvasTopBegin) / (fhrMax - fhrMin));
			safeRectStartY=canvasTopBegin+Math.round((fhrMax-safeMax)/10*perHorLineGap*2);
			safeRectHeight=Math.round((safeMax-safeMin)/10*perHorLineGap*2);
			break;
		default:
			break;
		}
		// The lower band starts one gap below the upper band and is always 10 gaps tall, and its
		// bottom is also the frame's bottom edge.
		downWaveBeginY = upWaveHeight + perHorLineGap;
		downWaveEndY = downWaveBeginY + perHorLineGap *10;
    }
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// The canvas is kept in a field so drawBoard can use it, and it is only valid during this
		// call.
		mCanvas = canvas;
		// 画边框
		drawBoard();
	}
	/******************Set函数*****************************************/
		//设置网格的颜色
	public void setGridColor(int mainLineColor,int minorLineColor,int safeRectColor,int gridTextColor){
		this.mLineColor = mainLineColor;
		this.doshColor = minorLineColor;
		this.safeRectColor = safeRectColor;
		this.textColor = gridTextColor;
	}
	//设置绘制参数
	public void setDrawConfig(int fhrMax, int fhrMin,int pageTypeSelect_,int pageSpeed_,int perPageMinite_){
		this.safeMax = fhrMax;
		this.safeMin = fhrMin;
		this.pageTypeSelect = pageTypeSelect_;
		this.pageSpeed = pageSpeed_;
		this.perPageMinite = perPageMinite_;
	}	
	/******************** 公共方法*******************************************/
	    //得到字高度
    private int getFontHeight(float fontSize)   
    {
        Paint paint = new Paint();  
        paint.setTextSize(fontSize);  
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from the font's top to its descent, rounded up and padded by one pixel.
        return  (int)Math.ceil(fm.descent - fm.top) + 1;  
    }
    /**
	 * 画边框
	 */
	private void drawBoard()
	{	 
	    mCanvas.drawLine(canvasXBegin, canvasTopBegin, backgroundWidth, canvasTopBegin, StrokPaint);
	    mCanvas.drawLine(backgroundWidth, canvasTopBegin, backgroundWidth, downWaveEndY, StrokPaint);
	    mCanvas.drawLine(canvasXBegin, downWaveEndY, backgroundWidth, downWaveEndY, StrokPaint);
		mCanvas.drawLine(canvasXBegin, canvasTopBegin, canvasXBegin, downWaveEndY , StrokPaint);
		// The band is inset a pixel or two from the side strokes so it does not paint over them.
		mCanvas.drawRect(canvasXBegin+1, safeRectStartY, backgroundWidth-2, safeRectStartY+safeRectHeight,safeRectPaint);
	}
	
	// 画水平线
	private void drawHorizontalLine(){
		int count = 0;
		// The +1 tolerance keeps the last line even when float steps overshoot slightly. In layout
		// 2 only the final line is solid; elsewhere every third line counted from the top is
		// solid.
		for ( float y = canvasTopBegin; y <= upWaveHeight+1; y += perHorLineGap){
			if(pageTypeSelect==2) {
				if(y+perHorLineGap > upWaveHeight+1)
					mCanvas.drawLine(canvasXBegin, y, backgroundWidth-canvasXBegin, y, StrokPaint);
				else
				   mCanvas.drawLine(canvasXBegin, y, backgroundWidth-canvasXBegin, y, DashPaint);
				count++;
			}
			else{				
			    if(count % 3 ==0 )
			        mCanvas.drawLine(canvasXBegin, y, backgroundWidth-canvasXBegin, y, StrokPaint);
			    else
			        mCanvas.drawLine(canvasXBegin, y, backgroundWidth-canvasXBegin, y, DashPaint);
			}
			count++;
		}
		count = 0;
		// Lower band: in layout 2 the first and last lines are solid; elsewhere every other line
		// is solid.
		for ( int y = (int) downWaveBeginY; y < downWaveEndY-1; y += perHorLineGap){
			if(pageTypeSelect==2) {
				if((count==0)||(y+perHorLineGap > downWaveEndY+1))
					mCanvas.drawLine(canvasXBegin, y, backgroundWidth-canvasXBegin, y, StrokPaint);
				else
				    mCanvas.drawLine(canvasXBegin, y, backgroundWidth-canvasXBegin, y, DashPaint);
			}
			else{
			    if(count % 2 ==0 )
				    mCanvas.drawLine(canvasXBegin, y, backgroundWidth-canvasXBegin, y, StrokPaint);
			    else
				    mCanvas.drawLine(canvasXBegin, y, backgroundWidth-canvasXBegin, y, DashPaint);
			}
			count++;
		}	
	}

}
