/*
 * Shows the live fetal-monitor panel. It builds rows for the FHR1, FHR2, TOCO and AFM channels,
 * shows or hides them as probes connect or go away, and draws incoming samples on a
 * RealtimeDrawView. Frames arrive through update(), which the activity's data receive thread calls
 * while the view is attached, and UpdataParamValue applies them on the UI thread, where it also
 * counts out-of-range FHR runs and raises alarms. StartMonitor and StopMonitor bracket a
 * recording, and the stop path writes the samples held by FetalMonitorConfig and the
 * FetalAlarmConfig caches to the database and a save task. Audio-source switching and TOCO zeroing
 * reach the probes as command packets.
 */
package edan.fts6_preg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.ExpHospEntity;
import com.evvetra.system.my.exphosp.ExpHospEdanAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.Utils;
import com.evvetra.system.view.iosdialog.AlertDialog;

import edan.common.AppConfig;
import edan.common.FunHelper;
import edan.common.View.MyToast;
import edan.common.base.CustomerRelativeLayout;
import edan.common.bean.EventAlarmType;
import edan.common.bean.EventBean;
import edan.common.bean.EventType;
import edan.common.bean.FetalParameter;
import edan.common.bean.IDataSource;
import edan.common.cache.PregSetting;
import edan.common.message.EventBusMessage;
import edan.common.message.MessageEnum;
import edan.fts6_preg.config.FetalAlarmConfig;
import edan.fts6_preg.config.FetalMonitorConfig;
import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.ReceiveTask;
import edan.fts6_preg.net.protocol.fts6Probe.EProbeWlanSignal;
import edan.fts6_preg.net.protocol.fts6Probe.EUSProbeType;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;
import edan.fts6_preg.net.protocol.fts6Probe.FtsUs;
import edan.fts6_preg.service.AudioService;
import edan.fts6_preg.thread.SaveFileTask;
import edan.fts6_preg.wave.RealtimeDrawView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Custom layout that owns the monitor panel. Its drawing view, hand fetal-move count and recording
 * flag are static, so SetFetusMove and isDataStartStatus work without an instance but act on the
 * state left by the most recently built layout.
 */
public class FetalMZoneLayout extends CustomerRelativeLayout implements Observer, IEventBus {
    /**
     * Fetal moves marked by hand through SetFetusMove. The AFM row shows this count when the fetus
     * type is not automatic, and the constructor and ResetDataBuffer set it back to 0.
     */
    private static int handFetusCount = 0;
    /**
     * Sentinel for a missing reading. SetParamValue shows it as "--", the draw view receives it in
     * place of a value, and updateFhr1 and updataFhr2 skip the range check for it.
     */
    private static final int InvalidValue = 0xFF;
    /**
     * Level an AFM reading must reach for IsAddAFMBlockCount to treat it as inside a block: 60 or
     * more is above, 59 or less is below.
     */
    private static final int AFMThreshold = 60;
    /**
     * Hosting activity, cast from the context. It is used for alerts, toasts, preferences and the
     * database helper.
     */
    EdanMainActivity m_activity = null;

    private static RealtimeDrawView mRealtimeDrawView;
    private LinearLayout mParamsView;
    private LinearLayout m_FHR1Layout = null;
    private LinearLayout m_FHR2Layout = null;
    private LinearLayout m_TocoLayout = null;
    private LinearLayout m_AfmLayout = null;
    private View m_param_space1 = null;
    private View m_param_space2 = null;
    private View m_param_space3 = null;
    /**
     * AFM readings appended by GetAFMBlockCount(Integer) and rescanned from the start on each
     * call; ResetDataBuffer clears it.
     */
    private List<Integer> arrAfmList = new ArrayList<>();
    private AlertDialog noAuthorDialog;

    /**
     * Latest AFM block count, stored in the record's Monicount field by saveToDB.
     */
    private int afmiCount = 0;
    /**
     * Stays true from construction, start or stop until the first data frame that has a reading.
     * UpdataParamValue resets the trace buffer on that frame. While the flag is still true,
     * StopMonitor skips both the short-recording check and the file save.
     */
    boolean isFirst = false;

    /**
     * The context must be the main activity type, because it is cast to it here and in the attach
     * and detach hooks; any other context throws ClassCastException.
     */
    public FetalMZoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_activity = (EdanMainActivity) context;
        // Length limit for expert follow-up recordings, read from shared preferences with 1200
        // when unset. update() compares it with the stored sample count.
        expAutoSaveTimeLength = SPUtils.getInstance(m_activity).getInt("expAutoSaveLength", 1200);
        isFhr1Show = false;
        setId(R.id.fetal_monitor_fragment_layout);
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.preg_fetal_monitor_fragment_layout, this, true);
        pregSetting = AppConfig.getPregSetting();
        // Fetus type 0 makes the fourth row show the automatic AFM block count; any other type
        // shows the hand count from handFetusCount.
        isAutoFetus = AppConfig.getHistory().getFetusType() == 0;
        mParamsView = (LinearLayout) findViewById(R.id.params_view);
        m_FHR1Layout = (LinearLayout) findViewById(R.id.fhr1_param);
        m_FHR2Layout = (LinearLayout) findViewById(R.id.fhr2_param);
        m_TocoLayout = (LinearLayout) findViewById(R.id.toco_param);
        m_AfmLayout = (LinearLayout) findViewById(R.id.afm_param);
        promptDisplay = (TextView) findViewById(R.id.promptDisplay);
        m_param_space1 = findViewById(R.id.param_space1);
        m_param_space2 = findViewById(R.id.param_space2);
        m_param_space3 = findViewById(R.id.param_space3);
        // Button images go into the rows found above, so this must run after the findViewById
        // calls.
        init_fhr_audio();
        m_FHR1Layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                fhr1_audio_switch();
            }
        });

        m_FHR2Layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fhr2_audio_switch();
            }
        });

        // Zeroing TOCO in demo mode adds the zero mark and an AutoZero event at the current sample
        // index at once. With a real probe, a command is sent instead, and the same mark is added
        // only when onEventMainThread receives the success event.
        m_TocoLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pregSetting.getDemo()) {
                    mRealtimeDrawView.GetTocoZero();
                    int time = FetalMonitorConfig.getInstance()
                            .getParameterSize();
                    EventBean bean = new EventBean(EventType.AutoZero,
                            time, 0, 2, 4, "");
                    FetalAlarmConfig.getInstance().putZeroCache(bean);

                } else {
                    SetTocoBaseToZero();
                }
            }
        });
        // The image buttons forward to their row, so a tap on either one runs the same handler.
        m_FHR1Layout.findViewById(R.id.btn_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                m_FHR1Layout.performClick();

            }
        });
        m_FHR2Layout.findViewById(R.id.btn_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                m_FHR2Layout.performClick();

            }
        });
        SetParamBtnPic(m_TocoLayout, getResources().getDrawable(R.drawable.zero_bg));
        m_TocoLayout.findViewById(R.id.btn_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_TocoLayout.performClick();
            }
        });
        ((ImageView) m_AfmLayout.findViewById(R.id.btn_img)).setVisibility(INVISIBLE);
        SetParamText(m_FHR1Layout, context.getResources().getString(R.string.fhr1_name));
        SetParamText(m_FHR2Layout, context.getResources().getString(R.string.fhr2_name));
        SetParamText(m_TocoLayout, context.getResources().getString(R.string.toco_name));
        if (isAutoFetus) {
            SetParamText(m_AfmLayout, context.getResources().getString(R.string.afm_name));
        } else {
            SetParamText(m_AfmLayout, context.getResources().getString(R.string.afmhand_name));
        }
        SetParamValueColor(m_FHR1Layout, getResources().getColor(R.color.fhr1Color));
        SetParamValueColor(m_FHR2Layout, getResources().getColor(R.color.fhr2Color));
        SetParamValueColor(m_TocoLayout, getResources().getColor(R.color.tocoColor));
        SetParamValueColor(m_AfmLayout, getResources().getColor(R.color.afmColor));
        // Every row starts at InvalidValue, which SetParamValue shows as "--".
        SetParamValue(m_FHR1Layout, InvalidValue);
        SetParamValue(m_FHR2Layout, InvalidValue);
        SetParamValue(m_TocoLayout, InvalidValue);
        SetParamValue(m_AfmLayout, InvalidValue);

        handFetusCount = 0;
        ((ImageView) m_FHR1Layout.findViewById(R.id.wifi_signal_image)).setImageResource(R.mipmap.wifi3);
        ((ImageView) m_FHR1Layout.findViewById(R.id.us_signal_image)).setImageResource(R.mipmap.us0);
        ((ImageView) m_FHR2Layout.findViewById(R.id.wifi_signal_image)).setImageResource(R.mipmap.wifi3);
        ((ImageView) m_FHR2Layout.findViewById(R.id.us_signal_image)).setImageResource(R.mipmap.us0);
        ((ImageView) m_TocoLayout.findViewById(R.id.wifi_signal_image)).setImageResource(R.mipmap.wifi3);
        ((ImageView) m_TocoLayout.findViewById(R.id.us_signal_image)).setVisibility(INVISIBLE);
        ((ImageView) m_AfmLayout.findViewById(R.id.us_signal_image)).setVisibility(INVISIBLE);
        ((ImageView) m_AfmLayout.findViewById(R.id.wifi_signal_image)).setVisibility(INVISIBLE);
        // Demo mode shows every row whatever probes are present. Otherwise each channel row
        // follows the connection state reported by NetDeviceManager, and setParamsVisible then
        // arranges the spacers and the AFM row.
        if (pregSetting.getDemo()) {
            setDemoParams();
        } else {
            ((TextView) findViewById(R.id.demoText)).setVisibility(INVISIBLE);
            if (NetDeviceManager.getInstance().IsDeviceConnected(EDeviceType.US_1)) {
                m_FHR1Layout.setVisibility(VISIBLE);
            } else {
                m_FHR1Layout.setVisibility(GONE);
            }
            if (NetDeviceManager.getInstance().IsDeviceConnected(EDeviceType.US_2)) {
                m_FHR2Layout.setVisibility(VISIBLE);
            } else {
                m_FHR2Layout.setVisibility(GONE);
            }
            if (NetDeviceManager.getInstance().IsDeviceConnected(EDeviceType.TOCO)) {
                m_TocoLayout.setVisibility(VISIBLE);
            } else {
                m_TocoLayout.setVisibility(GONE);
            }
            // isFhr1Show must be set before setParamsVisible, which uses it to decide whether the
            // AFM row is shown.
            if(m_FHR1Layout.getVisibility() == VISIBLE)
            {
                isFhr1Show = true;
            }
            setParamsVisible();
        }
        // Tells event-bus listeners the initial state: whether any parameter row is showing.
        setHandMoveState();

        // Stored in a static field, so the static SetFetusMove draws on the view of the latest
        // layout. initWaveInfo needs it and so must come after.
        mRealtimeDrawView = (RealtimeDrawView) findViewById(R.id.realDrawView);

        initWaveInfo();
        // Makes the first data frame with a reading reset the trace buffer before anything is
        // drawn.
        isFirst = true;
    }

    /**
     * Posts an EventBusMessage whose hasProbe is true when the parameter panel is visible. It is
     * called at startup, in demo layout and whenever setParamsVisible flips the panel's
     * visibility.
     */
    private void setHandMoveState() {
        EventBusMessage message = new EventBusMessage();
        message.messageEnum = MessageEnum.Pregnamt_MainActivity_HasProbeConnect;
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasProbe", mParamsView.getVisibility() == VISIBLE);
        message.param = bundle;
        EventBus.getDefault().post(message);
    }

    /**
     * Passes colours, event icons and drawing limits to the wave view. safeMax and safeMin are the
     * same 160 and 110 bounds used for the alarm counts, and the FHR offset comes from the stored
     * history.
     */
    private void initWaveInfo() {
        int thickColor = getResources().getColor(R.color.thickColor);
        int thinColor = getResources().getColor(R.color.thinkColor);
        int gridColor = getResources().getColor(R.color.safeColor);
        int valueColor = getResources().getColor(R.color.textColor);
        mRealtimeDrawView.setGridColor(thickColor, thinColor, gridColor, valueColor);
        int fhr1Color = getResources().getColor(R.color.fhr1Color);
        int fhr2Color = getResources().getColor(R.color.fhr2Color);
        int tocoColor = getResources().getColor(R.color.tocoColor);
        int afmColor = getResources().getColor(R.color.afmColor);
        int timeValueColor = getResources().getColor(R.color.timeFillColor);
        int selectTimeColor = getResources().getColor(R.color.White);
        mRealtimeDrawView.setWaveColor(fhr1Color, fhr2Color, tocoColor,
                afmColor, timeValueColor, selectTimeColor);
        int tocoZeroId = R.mipmap.toco_zero_btn;
        int fmId = R.mipmap.fetus_move;
        int warnId = R.mipmap.alarm_event;
        mRealtimeDrawView.setEventPic(tocoZeroId, fmId, warnId);
        int fhrOffset = BaseDoctorAplication.getInstance().getHistory().getFetusOffset();
        int fhrThickDistance = 1;
        int tocoThickDistance = 3;
        int afmThickDistance = 5;
        mRealtimeDrawView.setDrawConfig(safeMax, safeMin, fhrOffset, fhrThickDistance, tocoThickDistance, afmThickDistance);
        mRealtimeDrawView.setStartTime(GetCurrentTimeStr());
        int textSize = getResources().getDimensionPixelSize(R.dimen.subTitleSize);
        mRealtimeDrawView.setTextSize(textSize);
    }

    /**
     * Demo layout forces every row and the params panel visible, hides the no-probe prompt, then
     * tells listeners a probe is present.
     */
    private void setDemoParams() {
        ((TextView) findViewById(R.id.demoText)).setVisibility(VISIBLE);
        promptDisplay.setVisibility(GONE);
        mParamsView.setVisibility(VISIBLE);
        m_FHR1Layout.setVisibility(VISIBLE);
        m_FHR2Layout.setVisibility(VISIBLE);
        m_TocoLayout.setVisibility(VISIBLE);
        m_AfmLayout.setVisibility(VISIBLE);
        setHandMoveState();
    }

    /**
     * Sets the two speaker icons from the stored audio switch: the playing channel gets the open
     * icon and the other gets the closed one. ALL_OFF, or any other value, closes both.
     */
    private void init_fhr_audio() {
        if (AppConfig.getPregSetting().getAudioSwitch() == PregSetting.EAudioSwitch.US1_PLAY) {
            Drawable fhr1_audio_open_drawable = getResources().getDrawable(R.mipmap.sound_open);
            SetParamBtnPic(m_FHR1Layout, fhr1_audio_open_drawable);
            Drawable fhr2_audio_close_drawable = getResources().getDrawable(R.mipmap.sound_close);
            SetParamBtnPic(m_FHR2Layout, fhr2_audio_close_drawable);
        } else if (AppConfig.getPregSetting().getAudioSwitch() == PregSetting.EAudioSwitch.US2_PLAY) {
            Drawable fhr2_audio_open_drawable = getResources().getDrawable(R.mipmap.sound_open);
            SetParamBtnPic(m_FHR2Layout, fhr2_audio_open_drawable);
            Drawable fhr1_audio_open_drawable = getResources().getDrawable(R.mipmap.sound_close);
            SetParamBtnPic(m_FHR1Layout, fhr1_audio_open_drawable);
        } else {
            Drawable fhr2_audio_close_drawable = getResources().getDrawable(R.mipmap.sound_close);
            Drawable fhr1_audio_open_drawable = fhr2_audio_close_drawable;
            SetParamBtnPic(m_FHR1Layout, fhr1_audio_open_drawable);
            SetParamBtnPic(m_FHR2Layout, fhr2_audio_close_drawable);
        }

    }

    /**
     * FHR1 speaker toggle driven by the audio switch in pregSetting. From US1_PLAY everything
     * turns off and the audio service closes. From US2_PLAY sound moves to probe 1: probe 2 is
     * told to stop first, and the audio service is not restarted. From ALL_OFF the audio service
     * starts and probe 1 is enabled. The new state is stored before any command is sent.
     */
    private void fhr1_audio_switch() {
        if (pregSetting.getAudioSwitch() == PregSetting.EAudioSwitch.US1_PLAY) {
            pregSetting.setAudioSwitch(PregSetting.EAudioSwitch.ALL_OFF);
            Drawable def_audio_close_drawable = getResources().getDrawable(R.mipmap.sound_close);
            SetParamBtnPic(m_FHR1Layout, def_audio_close_drawable);
            StartOrStopFHrHeartSound(EUSProbeType.US_1, false);
            AudioService.getInstance().CloseSound();
        } else if (pregSetting.getAudioSwitch() == PregSetting.EAudioSwitch.US2_PLAY) {
            pregSetting.setAudioSwitch(PregSetting.EAudioSwitch.US1_PLAY);
            Drawable fhr1_audio_open_drawable = getResources().getDrawable(R.mipmap.sound_open);
            SetParamBtnPic(m_FHR1Layout, fhr1_audio_open_drawable);
            Drawable fhr2_audio_close_drawable = getResources().getDrawable(R.mipmap.sound_close);
            SetParamBtnPic(m_FHR2Layout, fhr2_audio_close_drawable);
            StartOrStopFHrHeartSound(EUSProbeType.US_2, false);
            StartOrStopFHrHeartSound(EUSProbeType.US_1, true);
        } else if (pregSetting.getAudioSwitch() == PregSetting.EAudioSwitch.ALL_OFF) {
            pregSetting.setAudioSwitch(PregSetting.EAudioSwitch.US1_PLAY);
            Drawable fhr1_audio_open_drawable = getResources().getDrawable(R.mipmap.sound_open);
            SetParamBtnPic(m_FHR1Layout, fhr1_audio_open_drawable);
            AudioService.getInstance().initSound();
            AudioService.getInstance().play();
            StartOrStopFHrHeartSound(EUSProbeType.US_1, true);
        }

    }

    /**
     * Mirror of fhr1_audio_switch for FHR2. US2_PLAY goes to ALL_OFF, US1_PLAY hands sound to
     * probe 2, and ALL_OFF starts the audio service and enables probe 2.
     */
    private void fhr2_audio_switch() {
        if (pregSetting.getAudioSwitch() == PregSetting.EAudioSwitch.US2_PLAY) {
            pregSetting.setAudioSwitch(PregSetting.EAudioSwitch.ALL_OFF);
            Drawable fhr2_audio_close_drawable = getResources().getDrawable(R.mipmap.sound_close);
            SetParamBtnPic(m_FHR2Layout, fhr2_audio_close_drawable);
            StartOrStopFHrHeartSound(EUSProbeType.US_2, false);
            AudioService.getInstance().CloseSound();
        } else if (pregSetting.getAudioSwitch() == PregSetting.EAudioSwitch.US1_PLAY) {
            pregSetting.setAudioSwitch(PregSetting.EAudioSwitch.US2_PLAY);
            Drawable fhr2_audio_open_drawable = getResources().getDrawable(R.mipmap.sound_open);
            SetParamBtnPic(m_FHR2Layout, fhr2_audio_open_drawable);
            Drawable fhr1_audio_close_drawable = getResources().getDrawable(R.mipmap.sound_close);
            SetParamBtnPic(m_FHR1Layout, fhr1_audio_close_drawable);
            StartOrStopFHrHeartSound(EUSProbeType.US_1, false);
            StartOrStopFHrHeartSound(EUSProbeType.US_2, true);
        } else if (pregSetting.getAudioSwitch() == PregSetting.EAudioSwitch.ALL_OFF) {
            pregSetting.setAudioSwitch(PregSetting.EAudioSwitch.US2_PLAY);
            Drawable fhr2_audio_open_drawable = getResources().getDrawable(R.mipmap.sound_open);
            SetParamBtnPic(m_FHR2Layout, fhr2_audio_open_drawable);
            AudioService.getInstance().initSound();
            AudioService.getInstance().play();
            StartOrStopFHrHeartSound(EUSProbeType.US_2, true);
        }

    }

    /**
     * Turns off whichever probe is playing and closes the audio service; it does nothing when the
     * switch is already ALL_OFF.
     */
    public void closeAllSound() {
        if (pregSetting.getAudioSwitch() == PregSetting.EAudioSwitch.US1_PLAY) {
            pregSetting.setAudioSwitch(PregSetting.EAudioSwitch.ALL_OFF);
            Drawable def_audio_close_drawable = getResources().getDrawable(R.mipmap.sound_close);
            SetParamBtnPic(m_FHR1Layout, def_audio_close_drawable);
            StartOrStopFHrHeartSound(EUSProbeType.US_1, false);
            AudioService.getInstance().CloseSound();
        } else if (pregSetting.getAudioSwitch() == PregSetting.EAudioSwitch.US2_PLAY) {
            pregSetting.setAudioSwitch(PregSetting.EAudioSwitch.ALL_OFF);
            Drawable def_audio_close2_drawable = getResources().getDrawable(R.mipmap.sound_close);
            SetParamBtnPic(m_FHR2Layout, def_audio_close2_drawable);
            StartOrStopFHrHeartSound(EUSProbeType.US_2, false);
            AudioService.getInstance().CloseSound();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Registers as an observer of the activity's data receive thread so that update() receives
     * frames. onDetachedFromWindow removes the registration, so frames are delivered only while
     * the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((EdanMainActivity) getContext()).getDataReceiveThread().attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((EdanMainActivity) getContext()).getDataReceiveThread().detach(this);
    }

    /**
     * Handles probe events on the main thread. The TOCO success event adds the zero mark and an
     * AutoZero event at the current sample index, as the demo path of the TOCO click does. Adding
     * a probe shows its row; deleting it, losing its connection or an unauthorised MAC hides it.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PregSetEvent event) {
        if (event.getEventType() == PregSetEvent.EEventType.SET_TOCO_TOZERO_CMD_SUCCESS_EVENT) {
            mRealtimeDrawView.GetTocoZero();
            int time = FetalMonitorConfig.getInstance().getParameterSize();
            EventBean bean = new EventBean(EventType.AutoZero, time, 0, 2, 4, "");
            FetalAlarmConfig.getInstance().putZeroCache(bean);
        } else if (event.getEventType() == PregSetEvent.EEventType.ADD_PROBE_EVENT) {
            probeProcess(VISIBLE, event.getDeviceType());
        } else if (event.getEventType() == PregSetEvent.EEventType.DELETE_PROBE_EVENT) {
            probeProcess(GONE, event.getDeviceType());
        } else if (event.getEventType() == PregSetEvent.EEventType.PROBE_DISCONNECT_EVENT) {
            probeProcess(GONE, event.getDeviceType());
        } else if (event.getEventType() == PregSetEvent.EEventType.MAC_ADDRESS_NOT_AUTHOR) {
            // The unauthorised probe's row is hidden, and a long toast names the probe from the
            // event's object message, which is cast to String.
            FunHelper.PrintException("FetalMZoneLayout收到消息MAC地址未授权", "fts");
            probeProcess(GONE, event.getDeviceType());
            Toast.makeText(m_activity, "已阻止未授权探头：" + (String)event.getObjMsg() + "的连接。\n如有疑问，请联系客服000-00000", Toast.LENGTH_LONG).show();
        }
    }

    private void showNoAuthorMsg(String ObjMsg) {
        if (noAuthorDialog == null) {
            noAuthorDialog = new AlertDialog(m_activity)
                    .builder()
                    .setMsgClass(
                            "<font color='#FF0000'>" + "系统监测到探头设备" + ObjMsg + "跟您的账号不匹配,为不影响您的正常使用建议" +
                                    "关闭该台设备,如有疑问请联系客服000-00000000" + "</font>")
                    .setPositiveButton("联系客服", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + "000-00000000");
                            intent.setData(data);
                            m_activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
        } else {
            noAuthorDialog.setMsgClass(
                    "<font color='#FF0000'>" + "系统监测到探头设备" + ObjMsg + "跟您的账号不匹配,为不影响您的正常使用建议" +
                            "关闭该台设备,如有疑问请联系客服000-00000000" + "</font>");
            noAuthorDialog.show();
        }
    }

    /**
     * Shows or hides the row for one probe type and rearranges the panel only if a row's
     * visibility actually changed. Demo mode ignores probe events because all rows stay visible.
     * Device types other than US_1, US_2 and TOCO change nothing.
     */
    private void probeProcess(int visibility, EDeviceType deviceType) {
        if (pregSetting.getDemo()) {
            return;
        }
        boolean changed = false;
        switch (deviceType) {
            case US_1:
                if (m_FHR1Layout.getVisibility() != visibility) {
                    m_FHR1Layout.setVisibility(visibility);
                    isFhr1Show = true;
                    changed = true;
                }
                break;
            case US_2:
                if (m_FHR2Layout.getVisibility() != visibility) {
                    m_FHR2Layout.setVisibility(visibility);
                    changed = true;
                }
                break;
            case TOCO:
                if (m_TocoLayout.getVisibility() != visibility) {
                    m_TocoLayout.setVisibility(visibility);
                    changed = true;
                }
                break;
        }
        if (changed) {
            setParamsVisible();
        }
    }

    /**
     * Lays out the panel from the current row visibilities. The AFM row is hidden when FHR1 is not
     * showing and the fetus type is not 1. With no channel row, the prompt replaces the panel.
     * Otherwise one spacer is picked by which rows remain: FHR1 and TOCO without FHR2 shows
     * space1, FHR1 alone shows space2, and TOCO alone with AFM hidden shows space3. A combination
     * that matches no branch leaves the spacers as they were.
     */
    private void setParamsVisible() {
        int oldVisibility = mParamsView.getVisibility();
        if (!isFhr1Show && AppConfig.getHistory().getFetusType() != 1) {
            m_AfmLayout.setVisibility(GONE);
        } else {
            m_AfmLayout.setVisibility(VISIBLE);
        }
        if (m_FHR1Layout.getVisibility() == View.VISIBLE && m_FHR2Layout.getVisibility() == VISIBLE
                && m_TocoLayout.getVisibility() == VISIBLE) {
            promptDisplay.setVisibility(GONE);
            mParamsView.setVisibility(VISIBLE);
            m_param_space1.setVisibility(GONE);
            m_param_space2.setVisibility(GONE);
            m_param_space3.setVisibility(GONE);
        } else if ((m_FHR1Layout.getVisibility() == View.GONE) && (m_FHR2Layout.getVisibility() == GONE)
                && (m_TocoLayout.getVisibility() == GONE)) {
            promptDisplay.setVisibility(VISIBLE);
            mParamsView.setVisibility(GONE);
        } else if ((m_FHR1Layout.getVisibility() == View.GONE) && (m_FHR2Layout.getVisibility() == VISIBLE)
                && (m_TocoLayout.getVisibility() == VISIBLE) && (m_AfmLayout.getVisibility() == VISIBLE)
                || (m_FHR1Layout.getVisibility() == VISIBLE) && (m_FHR2Layout.getVisibility() == GONE)
                && (m_TocoLayout.getVisibility() == VISIBLE)
                || (m_FHR1Layout.getVisibility() == VISIBLE) && (m_FHR2Layout.getVisibility() == VISIBLE)
                && (m_TocoLayout.getVisibility() == GONE)) {
            promptDisplay.setVisibility(GONE);
            mParamsView.setVisibility(VISIBLE);
            m_param_space1.setVisibility(VISIBLE);
            m_param_space2.setVisibility(GONE);
            m_param_space3.setVisibility(GONE);
        } else if ((m_FHR1Layout.getVisibility() == View.VISIBLE) && (m_FHR2Layout.getVisibility() == GONE)
                && (m_TocoLayout.getVisibility() == GONE)
                || (m_FHR1Layout.getVisibility() == GONE) && (m_FHR2Layout.getVisibility() == VISIBLE)
                && (m_TocoLayout.getVisibility() == VISIBLE) && (m_AfmLayout.getVisibility() == GONE)
                || (m_FHR1Layout.getVisibility() == GONE) && (m_FHR2Layout.getVisibility() == VISIBLE)
                && (m_TocoLayout.getVisibility() == GONE) && (m_AfmLayout.getVisibility() == VISIBLE)
                || (m_FHR1Layout.getVisibility() == GONE) && (m_FHR2Layout.getVisibility() == GONE)
                && (m_TocoLayout.getVisibility() == VISIBLE) && (m_AfmLayout.getVisibility() == VISIBLE)) {
            promptDisplay.setVisibility(GONE);
            mParamsView.setVisibility(VISIBLE);
            m_param_space1.setVisibility(GONE);
            m_param_space2.setVisibility(VISIBLE);
            m_param_space3.setVisibility(GONE);
        } else if ((m_FHR1Layout.getVisibility() == View.GONE) && (m_FHR2Layout.getVisibility() == GONE)
                && (m_TocoLayout.getVisibility() == VISIBLE) && (m_AfmLayout.getVisibility() == GONE)) {
            promptDisplay.setVisibility(GONE);
            mParamsView.setVisibility(VISIBLE);
            m_param_space1.setVisibility(GONE);
            m_param_space2.setVisibility(GONE);
            m_param_space3.setVisibility(VISIBLE);
        }
        // Listeners hear about the panel only when its visibility changes, for example when the
        // last probe disconnects.
        int afterState = mParamsView.getVisibility();
        if (oldVisibility != afterState) {
            setHandMoveState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Normal FHR band: readings from 110 to 160 inclusive reset the alarm counts. initWaveInfo
     * also passes these bounds to the wave view.
     */
    private int safeMax = 160;
    private int safeMin = 110;
    /**
     * Set by StartMonitor and read by update() for the length limit and by StopMonitor when
     * saving.
     */
    private boolean isExpHosp;
    private boolean isFhr1Show = false;
    /**
     * Start time in milliseconds, taken by ResetTrcBuffer and passed to SaveFileTask.
     */
    private long starttimecount;

    /**
     * Formats startTimeText in StartMonitor; saveToDB and GetCurrentTimeStr build their own
     * formatters.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Starts a recording, unless the no-probe prompt is showing; in that case only a toast
     * appears.
     */
    public void StartMonitor(boolean isExpHosp) {
        this.isExpHosp = isExpHosp;
        if (promptDisplay.getVisibility() == VISIBLE) {
            MyToast.showToast(R.string.CannotStart, Toast.LENGTH_SHORT);
        } else {
            mRealtimeDrawView.setTimeDraw(true);
            // Static flag read by isDataStartStatus. When the limit is reached, update() uses it
            // to choose between stopping a recording and discarding samples.
            m_bStartStatus = true;
            // Setting isFirst again makes the first frame with a reading clear the recording's
            // buffers once more.
            isFirst = true;
            isFhr1Show = m_FHR1Layout.getVisibility() == VISIBLE ? true : false;
            if (pregSetting.getDemo()) {
                setDemoParams();
            } else {
                // startTicks feeds the one-minute check in StopMonitor.
                Date curDate = new Date(System.currentTimeMillis());
                startTimeText = formatter.format(curDate);
                startTicks = System.currentTimeMillis();
                setParamsVisible();
            }
            FunHelper.PrintException("do start", "FxMonitor");
            // The AFM row shows 0 at start instead of "--".
            SetParamValue(m_AfmLayout, 0);
            ResetTrcBuffer();
            ResetDataBuffer();
            setWaveBtn(true);
            // A LoginEvent at time 0 marks the start of the new recording in the alarm config that
            // ResetTrcBuffer has just reinitialised.
            EventBean bean = new EventBean(EventType.LoginEvent, 0, 0, 0, 0, "");
            FetalAlarmConfig.getInstance().putNewMonitorCache(bean);
        }

    }

    long startTicks;
    String startTimeText;

    /**
     * Ends a recording. Once a frame has arrived (isFirst false), a stop less than 60 seconds
     * after startTicks is refused with a toast: a stop after 45 s returns at once and saves
     * nothing. Otherwise the panel is rearranged, the record goes to the database outside demo
     * mode, and the save task runs when data arrived and saving is allowed.
     */
    public void StopMonitor() {
        if (((System.currentTimeMillis() - startTicks) / 1000) < 60 && !isFirst) {
            MyToast.showToast(R.string.TrcSaveAlert, Toast.LENGTH_SHORT);
            return;
        }
        isFhr1Show = m_FHR1Layout.getVisibility() == VISIBLE ? true : false;
        if (pregSetting.getDemo()) {
            setDemoParams();
        } else {
            setParamsVisible();
            FunHelper.PrintException("size:" + FetalMonitorConfig.getInstance().getParameters().size(), "StartMonitor()");
            // A record is written here even if no sample arrived.
            saveToDB(isExpHosp);
        }
        if (!isFirst) {
            // The user's demo-save flag is checked first. Without it, demo recordings are refused
            // with a toast and real ones are saved.
            if (AppConfig.getUserInfo().isDemoSave()) {
                startSaveTask();
            } else if (pregSetting.getDemo()) {
                MyToast.showToast(R.string.DemoCannotSave, Toast.LENGTH_SHORT);
            } else {
                startSaveTask();
            }
        }
        // Timing and the recording flag are cleared before ResetDataBuffer. isFirst is set again
        // so the next frame with a reading resets the trace buffer.
        mRealtimeDrawView.setStartTime(GetCurrentTimeStr());
        mRealtimeDrawView.setTimeDraw(false);
        m_bStartStatus = false;
        isFirst = true;
        ResetDataBuffer();
        setWaveBtn(false);
    }

    /**
     * Builds one record from the current recording. Each channel becomes a comma-separated list
     * with missing values written as "0": FHR1 readings 140, null, 142 give "140,0,142". Hand
     * moves and warnings become lists of their relate times. Expert follow-ups also store the
     * device MAC and the hospital id.
     */
    private void saveToDB(boolean isExpHosp) {
        StringBuilder sbfhr1 = new StringBuilder();
        StringBuilder sbfhr2 = new StringBuilder();
        StringBuilder sbToco = new StringBuilder();
        StringBuilder sbAfmOrAfmhand = new StringBuilder();
        StringBuilder sbWarm = new StringBuilder();
        StringBuilder sbHandMove = new StringBuilder();

        for (int i = 0; i < FetalMonitorConfig.getInstance().getParameters().size(); i++) {
            FetalParameter fp = FetalMonitorConfig.getInstance().getParameters().get(i);
            // The first entry is recognised by the FHR1 builder being empty. A missing value is
            // written as "0", so the builder is empty only before the first sample.
            if (sbfhr1.toString().equals("")) {
                sbfhr1.append(fp.getFHR1() == null ? "0":fp.getFHR1());
                sbfhr2.append(fp.getFHR2() == null ? "0":fp.getFHR2());
                sbToco.append(fp.getTOCO() == null ? "0":fp.getTOCO());
                sbAfmOrAfmhand.append(fp.getAFM() == null ? "0":fp.getAFM());
            } else {
                sbfhr1.append(",");
                sbfhr1.append(fp.getFHR1() == null ? "0":fp.getFHR1());
                sbfhr2.append(",");
                sbfhr2.append(fp.getFHR2() == null ? "0":fp.getFHR2());
                sbToco.append(",");
                sbToco.append(fp.getTOCO() == null ? "0":fp.getTOCO());
                sbAfmOrAfmhand.append(",");
                sbAfmOrAfmhand.append(fp.getAFM() == null ? "0":fp.getAFM());
            }
        }
        // Relate times are joined with commas and no trailing comma: three moves at 12, 40 and 95
        // give "12,40,95".
        for (int i = 0; i < FetalAlarmConfig.getInstance().getMoveCahe().size(); i++) {
            sbHandMove.append(FetalAlarmConfig.getInstance().getMoveCahe().get(i).getRelateTime());
            if (i < FetalAlarmConfig.getInstance().getMoveCahe().size() - 1) {
                sbHandMove.append(",");
            }
        }
        for (int i = 0; i < FetalAlarmConfig.getInstance().getWarnCahe().size(); i++) {
            sbWarm.append(FetalAlarmConfig.getInstance().getWarnCahe().get(i).getRelateTime());
            if (i < FetalAlarmConfig.getInstance().getWarnCahe().size() - 1) {
                sbWarm.append(",");
            }
        }


        //保存到数据库
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());

        FHRRecordEntity fhrEntity = new FHRRecordEntity();

        fhrEntity.setMONI_INFO(sbfhr1.toString());
        fhrEntity.setMONI_INFO2(sbfhr2.toString());
        fhrEntity.setMONI_UA(sbToco.toString());
        fhrEntity.setMONI_AFM(sbAfmOrAfmhand.toString());

        fhrEntity.setHandFM(sbHandMove.toString());
        fhrEntity.setWARN_DATA(sbWarm.toString());
        fhrEntity.setMonicount(String.valueOf(afmiCount));
        fhrEntity.setMemberId(SPUtils.getInstance(m_activity).get("MEMBER_ID", ""));
        // The record's create time is the draw view's start time and its end time is now. LOGNTIME
        // is the wave length reported by the draw view.
        fhrEntity.setCREATE_TIME(mRealtimeDrawView.getStartTime());
        fhrEntity.setEndtime(formatter.format(curDate));
        fhrEntity.setLOGNTIME(String.valueOf(mRealtimeDrawView.GetWaveLength()));
        fhrEntity.setIsUpLoad(1);
        fhrEntity.setFactoryNo("00");
        // For expert follow-ups, the device MAC goes into CONSULT_INFO and the hospital id into
        // DOC_NAME; getExpHospId may return null here.
        if (isExpHosp) {
            fhrEntity.setIsExpHosp(1);
            fhrEntity.setCONSULT_INFO(getWorkDeviceMac());
            fhrEntity.setDOC_NAME(getExpHospId());
        } else {
            fhrEntity.setIsExpHosp(0);
        }
        FHRRecordDaoUtil mFHRRecordDaoUtil = new FHRRecordDaoUtil(m_activity);
        mFHRRecordDaoUtil.insertFHRRecordEntity(fhrEntity);
        MyToast.showToast("记录保存成功！", Toast.LENGTH_SHORT);
    }

    /**
     * Hex string of the MAC that NetDeviceManager returns for the first ultrasound probe or
     * device.
     */
    private String getWorkDeviceMac() {
        return Utils.bytesToHexString(NetDeviceManager.getInstance().getFirstUsOrDeviceMACAdress());
    }

    /**
     * Returns the hospital id only when the activity is the follow-up type checked here and holds
     * a non-null ExpHospEntity; in every other case it returns null.
     */
    private String getExpHospId() {
        if (m_activity instanceof ExpHospEdanAct) {
            ExpHospEntity expHospEntity = ((ExpHospEdanAct)m_activity).getExpHospEntity();
            if (expHospEntity != null) {
                return String.valueOf(expHospEntity.getHOSP_ID());
            }
        }
        return null;
    }

    /**
     * Clears the per-recording counters: hand and AFM counts, the AFM list, the wave run, both FHR
     * alert runs, and the activity's alert. Trace samples and event caches are left to
     * ResetTrcBuffer.
     */
    private void ResetDataBuffer() {
        handFetusCount = 0;
        arrAfmList.clear();
        afmiCount = 0;
        mRealtimeDrawView.ResetWaveRun();
        isFhr1Alert = false;
        fhr1Count = 0;
        isFhr2Alert = false;
        fhr2Count = 0;
        lastIsFhr1Alert = false;
        m_activity.stopAlert();
    }

    /**
     * Counts consecutive zero TOCO readings; see updateToco.
     */
    private int tocoCount = 0;

    /**
     * Posts the recording state so listeners can switch the start and stop buttons.
     */
    private void setWaveBtn(boolean isStart) {
        EventBusMessage message = new EventBusMessage();
        message.messageEnum = MessageEnum.Pregnant_MainActivity_BtnState;
        Bundle bundle = new Bundle();
        bundle.putBoolean("state", isStart);
        message.param = bundle;
        EventBus.getDefault().post(message);
    }

    /**
     * Clears the stored samples and event caches, restarts the config's time base and gives the
     * draw view the new start time. starttimecount is the start later handed to SaveFileTask.
     */
    private void ResetTrcBuffer() {
        FetalMonitorConfig.getInstance().reset();
        FetalAlarmConfig.getInstance().init();
        FetalMonitorConfig.getInstance().initTime();
        mRealtimeDrawView
                .setStartTime(FetalMonitorConfig.getInstance().setStartTime().getTime());
        starttimecount = System.currentTimeMillis();
    }

    private String GetCurrentTimeStr() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Marks a hand-felt fetal move at the current sample index. A FetalMove event goes into the
     * move cache, handFetusCount rises for the AFM row, and the static draw view gets a mark. A
     * layout must have been built first, or mRealtimeDrawView is null.
     */
    public static void SetFetusMove() throws InterruptedException {
        int time = FetalMonitorConfig.getInstance().getParameterSize();
        EventBean bean = new EventBean(EventType.FetalMove, time, 0, 3, 3, "");
        FetalAlarmConfig.getInstance().putMoveCache(bean);
        handFetusCount++;
        mRealtimeDrawView.GetFetusMove();
    }

    /**
     * Runs the file save on its own thread, starting from starttimecount.
     */
    private void startSaveTask() {
        SaveFileTask mSaveTask = new SaveFileTask(starttimecount, false, "", 0);
        mSaveTask.start();
    }

    private static boolean m_bStartStatus = false;
    /**
     * Loaded from AppConfig in the constructor. It holds demo mode and the audio switch that the
     * speaker toggles update.
     */
    private PregSetting pregSetting;
    private boolean isAutoFetus;

    /**
     * True between a StartMonitor that gets past the prompt check and the next StopMonitor that
     * passes its checks.
     */
    public static boolean isDataStartStatus() {
        return m_bStartStatus;
    }

    private void SetParamText(LinearLayout layout, String name) {
        TextView nametxt = ((TextView) layout.findViewById(R.id.param_text));
        nametxt.setText(name);
    }

    private void SetParamBtnPic(LinearLayout layout, Drawable btnpic_drawable) {
        ImageView btnpic_ImageView = ((ImageView) layout.findViewById(R.id.btn_img));
        btnpic_ImageView.setImageDrawable(btnpic_drawable);
    }

    /**
     * InvalidValue (255) shows "--", -1 shows an empty field, and any other number is shown as is,
     * so 142 shows "142".
     */
    private void SetParamValue(LinearLayout layout, int value) {
        TextView valuetxt = (TextView) layout.findViewById(R.id.param_value);
        if (value == InvalidValue) {
            valuetxt.setText("--");
        } else if (value == -1) {
            valuetxt.setText("");
        } else {
            valuetxt.setText(Integer.valueOf(value).toString());
        }
    }

    private void SetParamValueColor(LinearLayout layout, int color) {
        TextView valuetxt = (TextView) layout
                .findViewById(R.id.param_value);
        valuetxt.setTextColor(color);
    }

    /**
     * Maps the probe's wireless level to the wifi0 to wifi3 icons; a value outside these four
     * leaves the icon unchanged.
     */
    private void SetProbeWlanStatus(LinearLayout layout, EProbeWlanSignal status) {
        ImageView probeWlanImageView = (ImageView) layout.findViewById(R.id.wifi_signal_image);
        if (status == EProbeWlanSignal.UnKnown) {
            probeWlanImageView.setImageResource(R.mipmap.wifi0);
        } else if (status == EProbeWlanSignal.Wlan_one) {
            probeWlanImageView.setImageResource(R.mipmap.wifi1);
        } else if (status == EProbeWlanSignal.Wlan_two) {
            probeWlanImageView.setImageResource(R.mipmap.wifi2);
        } else if (status == EProbeWlanSignal.Wlan_three) {
            probeWlanImageView.setImageResource(R.mipmap.wifi3);
        }
    }

    /**
     * UnKnown and Us_Poor both show us0, Us_Better shows us1 and Us_good shows us2; any other
     * value leaves the icon unchanged.
     */
    private void SetUsSignalStatus(LinearLayout layout, FtsUs.EUsSignal status) {
        ImageView usSignalImageView = (ImageView) layout.findViewById(R.id.us_signal_image);
        if (status == FtsUs.EUsSignal.UnKnown) {
            usSignalImageView.setImageResource(R.mipmap.us0);
        } else if (status == FtsUs.EUsSignal.Us_Poor) {
            usSignalImageView.setImageResource(R.mipmap.us0);
        } else if (status == FtsUs.EUsSignal.Us_Better) {
            usSignalImageView.setImageResource(R.mipmap.us1);
        } else if (status == FtsUs.EUsSignal.Us_good) {
            usSignalImageView.setImageResource(R.mipmap.us2);
        }
    }

    private TextView promptDisplay;
    /**
     * Length limit for expert follow-ups, compared with the stored sample count in update().
     */
    private int expAutoSaveTimeLength;

    /**
     * Records whether the previous out-of-range reading on each channel was low. A jump from low
     * to high, or a low reading while the flag is clear, restarts that channel's count at 0.
     */
    private boolean isLastFhr1Low = false;
    private int fhr1Count = 0;
    private boolean isLastFhr2Low = false;
    private int fhr2Count = 0;

    /**
     * Applies one data frame on the UI thread. Signal icons are updated only with real probes.
     * While isFirst is set, a frame with all four readings missing is skipped. The first frame
     * with any reading resets the trace buffer and clears isFirst. Each channel is then shown,
     * drawn and checked, and finally the draw view's handler receives message 1.
     */
    public void UpdataParamValue(IDataSource fetalparam) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!pregSetting.getDemo()) {
                    SetUsSignalStatus(m_FHR1Layout, fetalparam.getUsSignal(IDataSource.EProbeType.ProbeUS1));
                    SetUsSignalStatus(m_FHR2Layout, fetalparam.getUsSignal(IDataSource.EProbeType.ProbeUS2));
                    SetProbeWlanStatus(m_FHR1Layout, fetalparam.getProbeWlanSignal(IDataSource.EProbeType.ProbeUS1));
                    SetProbeWlanStatus(m_FHR2Layout, fetalparam.getProbeWlanSignal(IDataSource.EProbeType.ProbeUS2));
                    SetProbeWlanStatus(m_TocoLayout, fetalparam.getProbeWlanSignal(IDataSource.EProbeType.ProbeTOCO));
                }
                Integer fhr1 = fetalparam.getUS1ProbeParameter();
                Integer FHR2 = fetalparam.getUS2ProbeParameter();
                Integer TOCO = fetalparam.getTOCOProbeParameter();
                Integer AFM = fetalparam.getAFMProbeParameter();
                if (!(isFirst && fhr1 == null && FHR2 == null && TOCO == null && AFM == null)) {
                    if (isFirst) {
                        ResetTrcBuffer();
                    }
                    isFirst = false;
                    int fhr1Value = updateFhr1(fetalparam.getUS1ProbeParameter());
                    int fhr2Value = updataFhr2(fetalparam.getUS2ProbeParameter());
                    updateToco(fetalparam.getTOCOProbeParameter());
                    updataAfm(fetalparam.getAFMProbeParameter());
                    // A channel's alert flag ends once its count is back to 0, which happens after
                    // an in-range, missing or direction-changing reading.
                    if (isFhr1Alert && fhr1Count == 0) {
                        isFhr1Alert = false;
                    }
                    if (isFhr2Alert && fhr2Count == 0) {
                        isFhr2Alert = false;
                    }
                    // When neither channel is alerting, the activity's alert is stopped. Otherwise
                    // any count above 10 calls alertShowJudge, and it is called again on each such
                    // frame while the run lasts.
                    if (!isFhr1Alert && !isFhr2Alert && m_activity.isOccureAlert) {
                        m_activity.stopAlert();
                    } else if ((fhr1Count > 10) || (fhr2Count > 10)) {
                        alertShowJudge(fhr1Value, fhr2Value);
                    }
                    mRealtimeDrawView.mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Shows and draws the FHR1 reading and returns it, using InvalidValue when the reading is
     * missing. fhr1Count counts out-of-range readings in one direction, and an in-range or missing
     * reading sets it to 0. With isLastFhr1Low false, a reading of 100 sets the count to 0 and
     * marks low; each further 100 adds one, so after eleven more the count is 11 and exceeds 10.
     * From an in-range start, readings of 170 add one each, so the eleventh makes 11.
     */
    private int updateFhr1(Integer fhr1) {
        int fhr1Value = InvalidValue;
        if (fhr1 != null) {
            fhr1Value = fhr1;
        }
        SetParamValue(m_FHR1Layout, fhr1Value);
        mRealtimeDrawView.InputFhr1Data(fhr1Value);
        if (fhr1Value != InvalidValue) {
            if ((fhr1Value <= safeMax) && (fhr1Value >= safeMin)) {
                fhr1Count = 0;
            } else if (((fhr1Value > safeMax) && isLastFhr1Low)) {
                // A high reading right after a low one restarts the run at 0.
                fhr1Count = 0;
                isLastFhr1Low = false;
            } else if ((fhr1Value < safeMin)
                    && !isLastFhr1Low) {
                // A low reading while the low flag is clear starts a low run at 0.
                fhr1Count = 0;
                isLastFhr1Low = true;
            } else {
                // A reading in the same direction as before, or a high reading not preceded by a
                // low one, makes the run grow.
                fhr1Count++;
                isLastFhr1Low = (fhr1Value < safeMin) ? true : false;
            }

        } else {
            fhr1Count = 0;
        }
        return fhr1Value;
    }

    /**
     * Same rules as updateFhr1, applied to FHR2 with fhr2Count and isLastFhr2Low.
     */
    private int updataFhr2(Integer fhr2) {
        int fhr2Value = InvalidValue;
        if (fhr2 != null) {
            fhr2Value = fhr2;
        }
        SetParamValue(m_FHR2Layout, fhr2Value);
        mRealtimeDrawView.InputFhr2Data(fhr2Value);
        if (fhr2Value != InvalidValue) {
            if ((fhr2Value <= safeMax) && (fhr2Value >= safeMin)) {
                fhr2Count = 0;
            } else if (((fhr2Value > safeMax) && isLastFhr2Low)) {
                fhr2Count = 0;
                isLastFhr2Low = false;
            } else if ((fhr2Value < safeMin)
                    && !isLastFhr2Low) {
                fhr2Count = 0;
                isLastFhr2Low = true;
            } else {
                fhr2Count++;
                isLastFhr2Low = (fhr2Value < safeMin) ? true : false;
            }

        } else {
            fhr2Count = 0;
        }
        return fhr2Value;
    }

    /**
     * Shows and draws the TOCO reading. Any non-zero or missing reading restarts the zero count.
     * Thirty zero readings in a row send a zero command to the probe and start the count again
     * from 0.
     */
    private void updateToco(Integer toco) {
        int tocoValue = InvalidValue;
        if (toco != null) {
            tocoValue = toco;
        }
        SetParamValue(m_TocoLayout, tocoValue);
        mRealtimeDrawView.InputUaData(tocoValue);
        if (toco != null && toco == 0) {
            tocoCount++;
        } else {
            tocoCount = 0;
        }
        if (tocoCount == 30) {
            tocoCount = 0;
            SetTocoBaseToZero();
        }
    }

    /**
     * Draws the AFM reading and updates the fourth row. In automatic mode the row shows the block
     * count from GetAFMBlockCount, or "0" when the reading is missing or no block has ended. In
     * hand mode it shows handFetusCount. A missing reading leaves afmiCount unchanged.
     */
    private void updataAfm(Integer afm) {
        int afmValue = InvalidValue;
        int tempCout = 0;
        if (afm != null) {
            afmValue = afm;
            tempCout = GetAFMBlockCount(afm);
            afmiCount = GetAFMBlockCount(afm);
        }
        mRealtimeDrawView.InputAfmData(afmValue);
        if (isAutoFetus) {
            TextView valuetxt = (TextView) m_AfmLayout.findViewById(R.id.param_value);
            if (tempCout <= 0) {
                valuetxt.setText("0");
            } else {
                valuetxt.setText(String.valueOf(tempCout));
            }
        } else {
            SetParamValue(m_AfmLayout, handFetusCount);
        }
    }

    /**
     * Observer callback for each frame. When the stored sample count reaches the limit, a running
     * recording is stopped on the UI thread; otherwise the buffers are cleared so that samples do
     * not pile up while no recording runs. The frame itself is applied in both cases.
     */
    @Override
    public void update(Object... params) {
        // An expert follow-up stops at its own saved length, any other recording at 3600 samples.
        int maxSamples = isExpHosp ? expAutoSaveTimeLength : 3600;
        if (FetalMonitorConfig.getInstance().getParameters().size() >= maxSamples) {
            if (FetalMZoneLayout.isDataStartStatus()) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again inside the posted task, because a task queued
                        // for an earlier frame may already have stopped the recording.
                        if (FetalMZoneLayout.isDataStartStatus()) {
                            StopMonitor();
                        }
                    }
                });
            } else {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResetTrcBuffer();
                        ResetDataBuffer();
                    }
                });
            }
        }
        // The frame is expected as an IDataSource in the first argument.
        UpdataParamValue((IDataSource) params[0]);
    }


    /**
     * Whether each FHR channel is in an alarm run. alertShowJudge sets these flags, and
     * UpdataParamValue clears them once the count returns to 0.
     */
    private boolean isFhr1Alert = false;
    private boolean isFhr2Alert = false;
    /**
     * Which channel alertShowJudge reported last; it decides which channel is checked first next
     * time.
     */
    private boolean lastIsFhr1Alert = false;

    /**
     * Picks which channel to report. After an FHR1 alarm FHR2 is checked first, otherwise FHR1 is
     * checked first, so two channels that are both out of range take turns. isNewAlarm is true only
     * when a channel's alert flag goes from false to true. The alert sound, wave mark and alarm
     * event therefore fire once per run.
     */
    private void alertShowJudge(int FHR1_Value, int FHR2_Value) {
        boolean isNewAlarm = false;
        String alarmType = "";
        // The handler message has what 2 and arg1 1. Its obj is set to the warning text of the
        // channel chosen below.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;

        // With FHR1 reported last and both counts at 12, FHR2 is chosen, its flag is set and
        // lastIsFhr1Alert is cleared. On the next frame FHR1 is checked first, but its flag is
        // already set, so that report is not a new alarm.
        if (lastIsFhr1Alert) {
            if (fhr2Count > 10) {
                isNewAlarm = true;
                if (!isFhr2Alert) {
                    isNewAlarm = true;
                    isFhr2Alert = true;
                } else {
                    isNewAlarm = false;
                }
                if (FHR2_Value > safeMax) {
                    lastIsFhr1Alert = false;
                    msg.obj = getResources().getString(
                            R.string.warn_fhr2_beyond_max);
                    alarmType = EventAlarmType.FHR2_HIGH;
                } else if (FHR2_Value < safeMin) {
                    lastIsFhr1Alert = false;
                    msg.obj = getResources().getString(R.string.warn_fhr2_under_min);
                    alarmType = EventAlarmType.FHR2_LOW;
                }
            } else if (fhr1Count > 10) {
                if (!isFhr1Alert) {
                    isNewAlarm = true;
                    isFhr1Alert = true;
                } else {
                    isNewAlarm = false;
                }
                if (FHR1_Value > safeMax) {
                    lastIsFhr1Alert = true;
                    msg.obj = getResources().getString(
                            R.string.warn_fhr1_beyond_max);
                    alarmType = EventAlarmType.FHR1_HIGH;
                } else if (FHR1_Value < safeMin) {
                    lastIsFhr1Alert = true;
                    msg.obj = getResources().getString(R.string.warn_fhr1_under_min);
                    alarmType = EventAlarmType.FHR1_LOW;
                }
            }
        } else {
            if (fhr1Count > 10) {
                if (!isFhr1Alert) {
                    isNewAlarm = true;
                    isFhr1Alert = true;
                } else {
                    isNewAlarm = false;
                }
                if (FHR1_Value > safeMax) {
                    lastIsFhr1Alert = true;
                    msg.obj = getResources().getString(
                            R.string.warn_fhr1_beyond_max);
                    alarmType = EventAlarmType.FHR1_HIGH;
                } else if (FHR1_Value < safeMin) {
                    lastIsFhr1Alert = true;
                    msg.obj = getResources().getString(R.string.warn_fhr1_under_min);
                    alarmType = EventAlarmType.FHR1_LOW;
                }
            } else if (fhr2Count > 10) {
                if (!isFhr2Alert) {
                    isNewAlarm = true;
                    isFhr2Alert = true;
                } else {
                    isNewAlarm = false;
                }
                if (FHR2_Value > safeMax) {
                    lastIsFhr1Alert = false;
                    msg.obj = getResources().getString(
                            R.string.warn_fhr2_beyond_max);
                    alarmType = EventAlarmType.FHR2_HIGH;
                } else if (FHR2_Value < safeMin) {
                    lastIsFhr1Alert = false;
                    msg.obj = getResources().getString(R.string.warn_fhr2_under_min);
                    alarmType = EventAlarmType.FHR2_LOW;
                }
            }
        }
        // For a new alarm, the activity's alert starts, the wave gets an alarm mark, and a
        // PhsyAlarm event carrying the alarm type is stored at the current sample index.
        if (isNewAlarm) {
            m_activity.startAlert();
            mRealtimeDrawView.GetFhrAlert();
            int time = FetalMonitorConfig.getInstance().getParameterSize();
            EventBean bean = new EventBean(EventType.PhsyAlarm, time, 0, 1, 3, alarmType);
            FetalAlarmConfig.getInstance().putAlarmCache(bean);
        }
        // The message goes to the activity's main handler on every call, so the warning text is
        // sent again for each frame while the run lasts.
        m_activity.getMainHandler().sendMessage(msg);
    }

    /**
     * Builds a TOCO zero packet with a fresh command id and sends it through the TOCO probe's
     * receive task; with no TOCO task, nothing is sent. onEventMainThread adds the zero mark when
     * the success event arrives.
     */
    private void SetTocoBaseToZero() {
        short Cmd = FtsControl.MakeCmdID();
        byte[] aPacket = FtsControl.MakeTocoToZeroPacket((short) 1,
                (byte) 1, Cmd);
        ReceiveTask mReceiveTask = (ReceiveTask) NetDeviceManager
                .getInstance().getTaskListener(EDeviceType.TOCO);
        if (mReceiveTask != null) {
            mReceiveTask.sendPackage(aPacket, EDeviceType.TOCO, FtsControl.SET_TOCO_TO_ZERO_CMD,
                    Cmd);
        }
    }

    /**
     * Sends an audio enable (1) or disable (0) packet with a fresh command id to one ultrasound
     * probe through its receive task. Nothing is sent for a probe without a task, or for a type
     * other than US_1 or US_2.
     */
    private void StartOrStopFHrHeartSound(EUSProbeType usType, Boolean status) {
        int linkstate = 0;
        if (status) {
            linkstate = 1;
        }
        short Cmd = FtsControl.MakeCmdID();
        byte[] aPacket = FtsControl.MakeFhrAudioEnablePacket(
                (short) 1, (byte) linkstate, Cmd);
        ReceiveTask usReceiveTask = null;
        if (usType == EUSProbeType.US_1) {
            usReceiveTask = (ReceiveTask) NetDeviceManager.getInstance()
                    .getTaskListener(EDeviceType.US_1);
            if (usReceiveTask != null) {
                usReceiveTask.sendPackage(aPacket, EDeviceType.US_1,
                        FtsControl.SET_FHR_AUDIO_ENABLE_CMD, Cmd);
            }
        } else if (usType == EUSProbeType.US_2) {
            usReceiveTask = (ReceiveTask) NetDeviceManager.getInstance()
                    .getTaskListener(EDeviceType.US_2);
            if (usReceiveTask != null) {
                usReceiveTask.sendPackage(aPacket, EDeviceType.US_2,
                        FtsControl.SET_FHR_AUDIO_ENABLE_CMD, Cmd);
            }
        }
    }

    /**
     * Subscriber required by IEventBus; it ignores every message.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerMessageMainThread(EventBusMessage message) {

    }

    /**
     * Appends one reading to arrAfmList and recounts blocks over the whole list.
     */
    private int GetAFMBlockCount(Integer iNum) {
        arrAfmList.add(iNum);
        return GetAFMBlockCount(arrAfmList);
    }

    /**
     * Counts the readings for which IsAddAFMBlockCount reports the end of a block.
     */
    private int GetAFMBlockCount(List<Integer> list) {
        int nAFMBlockCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (IsAddAFMBlockCount(list.get(i), i, AFMThreshold)) {
                nAFMBlockCount++;
            }
        }
        return nAFMBlockCount;
    }

    /**
     * -1 表示初始状态；0 表示低于阈值；1 表示大于等于阈值，此状态下记录从哪一次开始进入该状态
     */
    private int iAfmBlockFlag = -1;
    /**
     * Previous reading seen by IsAddAFMBlockCount. A block that ends right after an InvalidValue
     * reading is not counted.
     */
    private int iOldAfmValue = 1;
    /**
     * Index where the current block started. It is taken only on a rise from state 0.
     */
    private int iLastAfmIndex = 0;
    /**
     * True until a block's start index is recorded; it is set back when the block ends.
     */
    boolean bFirstAfmBlock = true;

    /**
     * Block detector: state 0 means below the threshold and 1 means at or above it. A block counts
     * when a reading falls below the threshold, the previous reading was not InvalidValue, and at
     * least one index has passed since the block start. With threshold 60 and readings 30, 70, 80,
     * 40 at indexes 0 to 3: 30 gives state 0, 70 at index 1 gives state 1 with start 1, 80 keeps
     * state 1, and 40 at index 3 ends the block with 3 − 1 = 2, so it counts.
     */
    private boolean IsAddAFMBlockCount(int iNowAfmVal, int iIndex, int iThreshold) {
        boolean bflag = false;
        switch (iAfmBlockFlag) {
            // The first reading only sets the state. No block start is recorded, even if that
            // reading is already above the threshold.
            case -1:
                if (iNowAfmVal >= iThreshold) {
                    iAfmBlockFlag = 1;
                } else {
                    iAfmBlockFlag = 0;
                }
                break;
            case 0:
                if (iNowAfmVal >= iThreshold) {
                    iAfmBlockFlag = 1;
                    if (bFirstAfmBlock) {
                        iLastAfmIndex = iIndex;
                        bFirstAfmBlock = false;
                    }
                }
                break;
            case 1:
                if (iNowAfmVal < iThreshold) {
                    bFirstAfmBlock = true;
                    if (iOldAfmValue != InvalidValue) {
                        if (iIndex - iLastAfmIndex < 1) {
                            bflag = false;
                        } else {
                            bflag = true;
                        }
                        iAfmBlockFlag = 0;
                    } else {
                        iAfmBlockFlag = 0;
                    }
                }
                break;
            default:
                break;
        }
        // Stored after every reading, including one that ends a block.
        iOldAfmValue = iNowAfmVal;
        return bflag;
    }
}
