/*
 * Hosts the live fetal monitor chart with its parameter panel, battery icon and patient labels,
 * and turns observer notifications into screen updates. update() may be called off the UI thread:
 * it wraps the first argument in a message to a handler bound to the constructing thread's looper.
 * That handler either refreshes only the text readouts or, when drawing is on and the shared
 * data's parameter size is a multiple of four, also feeds the chart, the elapsed time and the
 * battery icon. startDrawView() enables drawing and resets the shared data, and detaching drops
 * any queued messages.
 */
package com.taltavel.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltavel.R;
import com.taltavel.data.LCFetalMonitorData;
import com.taltavel.data.LKObserver;
import com.taltavel.lmtpdecorder.TimeData;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实时心率图绘图容器
 */

public class LCDrawView extends LinearLayout implements LKObserver {
    private static final String TAG = LCDrawView.class.getSimpleName();

    ImageView iv_battery_state;
    TextView tv_deviceNo, tv_fhrviewTitle;
    /**
     * Last battery level handled; -1 means none yet, so any first reading from 0 to 4 updates the
     * icon.
     */
    private int lastDevPower = -1;
    /**
     * Handler bound to the looper of the thread that built this view; update() posts to it so
     * widgets are only touched on that thread.
     */
    private FreshViewHandler wkFreshViewHandler;
    TaltaVelRealtimeDrawView mRealtimeDrawView;

    ImageView ivTaltavelPromptPos;
    TextView tvTaltavelPromptStage;
    LinearLayout llPrompt;

    LCParameterView lcParameterView;


    public LCDrawView(Context context) {
        this(context, null);
    }

    public LCDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LCDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children must be inflated and attached to this layout before initView() looks them up;
        // the handler is created last, so update() needs a fully built view.
        LayoutInflater.from(context).inflate(R.layout.layout_lk_moni_view, this, true);

        initView();

        wkFreshViewHandler = new FreshViewHandler(this);
    }

    private void initView(){
        mRealtimeDrawView = findViewById(R.id.fhrview);

        ivTaltavelPromptPos = findViewById(R.id.iv_taltavel_prompt_pos);
        tvTaltavelPromptStage = findViewById(R.id.tv_taltavel_prompt_stage);
        llPrompt = findViewById(R.id.ll_prompt);
        iv_battery_state = findViewById(R.id.iv_battery_state);
        tv_deviceNo = findViewById(R.id.tv_deviceNo);
        tv_fhrviewTitle = findViewById(R.id.tv_fhrviewTitle);
        lcParameterView = findViewById(R.id.lc_parameter_view);

        // Needs lcParameterView from the lookup above, because the zero button lives inside that
        // panel.
        intitTocoZeroClick();

        initRealtimeDrawView();
    }

    /**
     * 宫缩归零按钮，接口回调
     */
    private OnTocoZeroClickListener onTocoZeroClickListener;

    public void setOnTocoZeroClickListener(OnTocoZeroClickListener onTocoZeroClickListener) {
        this.onTocoZeroClickListener = onTocoZeroClickListener;
    }

    /**
     * The listener is read at click time, so it may be set or replaced after construction; with
     * none set the click does nothing. The button only forwards the click and does not itself zero
     * the chart.
     */
    public void intitTocoZeroClick(){
        lcParameterView.getIbTaltavelTOCOzero().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTocoZeroClickListener != null) {
                    onTocoZeroClickListener.onTocoZeroclick(v);
                }
            }
        });
    }

    //归零按钮点击接口
    public interface OnTocoZeroClickListener {
        void onTocoZeroclick(View v);
    }

    /**
     * Runs once from the constructor to push colours, event icons, grid layout and text size into
     * the chart. The start time set here is a formatted clock string; startDrawView() later
     * replaces it with the shared data's start time.
     */
    private void initRealtimeDrawView() {
        //主网格颜色
        int thickColor = getResources().getColor(R.color.thickColor);
        //副网格颜色
        int thinkColor = getResources().getColor(R.color.thinkColor);
        //安全区域网格颜色
        int safeColor = getResources().getColor(R.color.safeColor);
        //文字颜色
        int textColor = getResources().getColor(R.color.textColor);
        mRealtimeDrawView.setGridColor(thickColor, thinkColor, safeColor, textColor);

        //胎心率颜色
        int fhr1Color = getResources().getColor(R.color.fhr1Color);
        //第二路胎心
        int fhr2Color = getResources().getColor(R.color.fhr2Color);
        //宫缩颜色
        int tocoColor = getResources().getColor(R.color.tocoColor);
        //胎动颜色
        int afmColor = getResources().getColor(R.color.afmColor);
        //胎动点下时间线颜色
        int timeFillColor = getResources().getColor(R.color.timeFillColor);
        //背景颜色
        int backgroundColor = getResources().getColor(R.color.white);
        mRealtimeDrawView.setWaveColor(fhr1Color, fhr2Color, tocoColor, afmColor, timeFillColor, backgroundColor);

        /**
         * 设置相应图标
         */
        int tocoZeroBmpId = R.mipmap.toco_zero_btn;
        int afmBmpId = R.mipmap.fetus_move;
        int tocoEventId = R.mipmap.alarm_event;
        mRealtimeDrawView.setEventPic(tocoZeroBmpId, afmBmpId, tocoEventId);
        //绘图参数
        int yLines = 160;//总行数
        int colsEachLine = 110;//纵坐标粗线与细线数
        //粗浅与细线数的分配...
        //   |    |    |    |    |    |
        //   |||||||||||||||||||||||||
        int thickLines = 20;//粗线数
        int thinkLines = 1;//细线数
        int redThinkLines = 3;//红色粗线数
        int startPoints = 5;//启动前显示几格黄线
        mRealtimeDrawView.setDrawConfig(yLines, colsEachLine, thickLines, thinkLines,
                redThinkLines, startPoints);
        //初始化开始时间
        mRealtimeDrawView.setStartTime(GetCurrentTimeStr());

        //从资源文件中读入文字大小
        int treadSubTitleSize = getResources().getDimensionPixelSize(R.dimen.subTitleSize);
        mRealtimeDrawView.setTextSize(treadSubTitleSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued readings so no message runs against a detached view.
        if (wkFreshViewHandler != null) wkFreshViewHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void update(Object... data) {
        // Expects at least one argument whose first element is a TimeData or null; any other type
        // fails with a cast error in handleMessage. Messages start as FHR_SHOW, which refreshes
        // text only.
        Message message = wkFreshViewHandler.obtainMessage(FreshViewHandler.FHR_SHOW, data[0]);

        // The message becomes UPDATA only while drawing is on and the shared parameter size is a
        // multiple of four, e.g. 8 but not 9. UPDATA also feeds the chart, the elapsed time and
        // the battery icon.
        if (isTimeDraw() && LCFetalMonitorData.getInstance().getParameterSize() % 4 == 0) {
            message.what = FreshViewHandler.UPDATA;
        }

        wkFreshViewHandler.sendMessage(message);
    }

    // 更新时间
    private void updateTimeStr() {
        // A total length of 500 gives 125, which formatTime turns into "02:05".
        int time = LCFetalMonitorData.getInstance().getAllDataLength() / 4;
        lcParameterView.updateTime(formatTime(time));
    }

    // 出现新的心率、宫缩后，重置文本内容
    private void updateFhrView(TimeData data) {
        String strFhr = "---";
        String strToco = "---";

        if (data != null) {
            int fhr = data.heartRate;
            int toco = data.tocoWave;
            // Out-of-range readings show "---": a heart rate of 45 or 260, or a contraction value
            // of -1 or 101. A null sample shows "---" for both.
            strFhr = fhr >= 50 && fhr <= 240 ? String.valueOf(fhr) : "---";
            strToco = toco <= 100 && toco >=0 ? String.valueOf(toco) : "---";
        }

        if (lcParameterView != null) {
            lcParameterView.updateFhr(strFhr);
            lcParameterView.updataToco(strToco);
        }
    }

    //更新电量
    private void updateBatteryState(int devPower) {
        // Repeated levels are skipped, so each warning toast appears once per change. Levels
        // outside 0 to 4 only make the icon visible, yet they are still stored.
        if (devPower != lastDevPower) {
            if (iv_battery_state != null) {
                iv_battery_state.setVisibility(VISIBLE);
                switch (devPower) {
                    case 4:
                        iv_battery_state.setImageResource(R.drawable.battery4);
                        break;
                    case 3:
                        iv_battery_state.setImageResource(R.drawable.battery3);
                        break;
                    case 2:
                        iv_battery_state.setImageResource(R.drawable.battery2);
                        break;
                    case 1:
                        Toast.makeText(getContext(), "胎心设备仅剩最后一格电量，请注意监护时间！", Toast.LENGTH_LONG).show();
                        iv_battery_state.setImageResource(R.drawable.battery1);
                        break;
                    case 0:
                        Toast.makeText(getContext(), "电量即将用完，请及时充电！", Toast.LENGTH_LONG).show();
                        iv_battery_state.setImageResource(R.drawable.battery0);
                        break;
                }
            }
            lastDevPower = devPower;
        }
    }

    // 更新波形图
    private void updateWaveData(TimeData data) {
        // Requires non-null data; heart rate and contraction are both appended before a single
        // redraw.
        mRealtimeDrawView.InputFhr1Data(data.heartRate);
        mRealtimeDrawView.InputUaData(data.tocoWave);
        mRealtimeDrawView.reFreshView();
    }

    //宫缩归零
    public void setTocoToZero() {
        mRealtimeDrawView.GetTocoZero();
    }

    // 点击胎动
    public void setFetusMove() {
        mRealtimeDrawView.GetFetusMove();

        // The count is read back from the chart after the mark is added, so the panel shows the
        // new total.
        int fmCount = getFetusMoveCount();
        lcParameterView.setTvFMData(String.valueOf(fmCount));
    }

    //拿到点击胎动的个数
    public int getFetusMoveCount() {
        return mRealtimeDrawView.getFetusMoveSize();
    }

    /**
     * 开始绘图
     */
    public void startDrawView() {
        // Drawing is enabled and the shared data reset with a fresh start time before the prompt
        // shrinks to nothing at its bottom center while lifting by half a pixel.
        mRealtimeDrawView.setVisibility(VISIBLE);
        setTimeDraw(true);
        reSetView();
        zoomIn(llPrompt, 0, 0.5f);
    }

    private void reSetView() {
        ResetTrcBuffer();
        mRealtimeDrawView.ResetWaveRun();
    }

    private void ResetTrcBuffer() {
        // Clears the shared data and re-initialises its time before reading the start time handed
        // to the chart.
        LCFetalMonitorData.getInstance().reset();
        LCFetalMonitorData.getInstance().initTime();
        mRealtimeDrawView.setStartTime(LCFetalMonitorData.getInstance().setStartTime().getTime());
    }

    /**
     * Delegates to the chart's flag, which update() checks on every call.
     */
    public boolean isTimeDraw() {
        return mRealtimeDrawView.isTimeDraw();
    }

    public void setTimeDraw(boolean isTimeDraw) {
        mRealtimeDrawView.setTimeDraw(isTimeDraw);
    }

    /**
     * Holds the view weakly so queued messages don't keep it alive; once it has been collected,
     * messages are ignored.
     */
    private static class FreshViewHandler extends Handler {
        public static final int FHR_SHOW = 1;
        public static final int UPDATA = 2;

        private final WeakReference<LCDrawView> lcDrawViewWeakReference;

        public FreshViewHandler(LCDrawView lcDrawView) {
            this.lcDrawViewWeakReference = new WeakReference<>(lcDrawView);
        }

        @Override
        public void handleMessage(Message msg) {
            LCDrawView lcDrawView = lcDrawViewWeakReference.get();
            TimeData data = (TimeData) msg.obj;
            if (lcDrawView == null) return;
            switch (msg.what) {
                case FHR_SHOW:
                    lcDrawView.updateFhrView(data);
                    break;
                // UPDATA dereferences the sample, so it must not be null; status2 is passed on as
                // the battery level.
                case UPDATA:
                    lcDrawView.updateWaveData(data);
                    lcDrawView.updateTimeStr();
                    lcDrawView.updateFhrView(data);
                    lcDrawView.updateBatteryState(data.status2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置设备SN
     */
    public void setDeviceInfo(String deviceSn) {
        tv_deviceNo.setText(deviceSn);
    }

    /**
     * 设置孕妇信息
     */
    public void setPatientInfo(String idCode, String name, int gestationWeekCount) {

        tv_fhrviewTitle.setText(name);
        lcParameterView.setTvTaltavelDate(idCode);
        // The ID code goes into the panel's date field. Below 28 weeks the prompt keeps whatever
        // the layout shows; at 28 or more, e.g. 30, it switches to the later-stage image and text.
        if (gestationWeekCount >= 28) {
            ivTaltavelPromptPos.setImageResource(R.drawable.pregnant_later);
            tvTaltavelPromptStage.setText("孕晚期\n（28周以后）");
        }
    }

    /**
     * Scales the view from 1 to dist around its bottom center while moving it up by layoutDist
     * pixels. The two play() calls chain all three animators to start together over 300 ms. Pivots
     * use the current size, so a view not yet laid out pivots at its top-left corner.
     */
    public static void zoomIn(final View view, float dist, float layoutDist) {
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet mAnimatorSet = new AnimatorSet();

        float mVisualDist = dist;
        ObjectAnimator mAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, mVisualDist);
        ObjectAnimator mAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, mVisualDist);
        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -layoutDist);
        mAnimatorSet.play(mAnimatorTranslateY).with(mAnimatorScaleX);
        mAnimatorSet.play(mAnimatorScaleX).with(mAnimatorScaleY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
    }

    private String GetCurrentTimeStr() {
        // SimpleDateFormat prints the full year for any year pattern other than two letters, so
        // "yyy" yields the whole year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /**
     * Splits relTime into fen = relTime / 60 and min = relTime % 60, each padded to two digits:
     * 125 gives "02:05", and 6000 gives "100:00" with no wrap.
     */
    public static String formatTime(int relTime) {
        int time = relTime;
        int fen = time / 60;
        int min = time % 60;
        String sfen, smin;
        if (fen < 10) sfen = "0" + fen;
        else sfen = Integer.toString(fen);

        if (min < 10) smin = ":0" + min;
        else smin = ":" + min;
        return sfen + smin;
    }

}
