/*
 * Runs the main fetal-monitoring screen. It starts the probe TCP/UDP/handshake services and a data
 * receive thread, then picks Wi-Fi router or hotspot mode for the probe and saves that choice to
 * History. It floats two overlay windows above the screen: a wave start/stop button and a manual
 * fetal-movement button. Both windows share one mutable WindowManager.LayoutParams. EventBus
 * messages and lifecycle and focus callbacks show, hide, move or restyle those overlays. A
 * background thread posts to a Handler every second to blink the alert icon on the main thread
 * until the alert flag is cleared.
 */
package com.evvetra.system.app.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.edan.zaki.sdone.utils.AudioProcess;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.utils.SystemBarTintManager;
import com.evvetra.system.utils.log.MLog;

import java.lang.reflect.Method;

import edan.common.AppConfig;
import edan.common.FunHelper;
import edan.common.View.MyToast;
import edan.common.base.CustomerActivity;
import edan.common.cache.History;
import edan.common.cache.UserInfo;
import edan.common.message.EventBusMessage;
import edan.fts6_preg.activity.MainUIFragmentManager;
import edan.fts6_preg.activity.MainUIFragmentManager.EFragmentType;
import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.ReceiveTask;
import edan.fts6_preg.net.WifiAdmin;
import edan.fts6_preg.net.WifiApAdmin;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;
import edan.fts6_preg.service.AudioService;
import edan.fts6_preg.service.ServiceManager;
import edan.fts6_preg.thread.DataReceiveThread;
import edan.fts6_preg.view.FetalMZoneLayout;
import edan.fts6_preg.view.FloatView;
import edan.fts6_preg.view.ProbeInitFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EdanMainActivity extends CustomerActivity implements View.OnClickListener {

    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * Intent extra key read in onCreate. When true, the record entry is hidden and
     * CheckAndInitProbeNetWork goes straight to the probe setup fragment instead of checking the
     * network.
     */
    public static final String SET_UI_KEY = "isSetUI";

    private int screenWidth;

    private int screenHeight;

    private TextView titleText;

    public TextView fetal_recode_tv;

    public ImageButton return_btn;

    private WifiApAdmin mWifiApAdmin;

    /**
     * Set true in onCreate and onResume and false in onPause, so getMainActivityState reports
     * whether the activity is in the foreground.
     */
    private boolean isActivity;

    /**
     * Cached result of the last getFetusMode call. It is refreshed from History each time that
     * method runs.
     */
    public boolean isHandFetus;

    private boolean isSetUI;

    protected MainUIFragmentManager mainUIFragmentManager;

    private DataReceiveThread mDataReceiveThread=null;

    private ImageButton alertImage;

    private long mLastBackTime = 0;

    public boolean isOccureAlert = false;  //是否超过阈值了

    /**
     * Current blink phase of the alert icon. AlertShowThread flips it on each pass, and
     * RemoveAlertThread resets it to false.
     */
    private boolean isAlertShow = false;

    private AlertShowThread mAlertShowThread; //提示图标闪烁线程

    private WindowManager windowManager = null;

    /**
     * A single params object reused for both overlay windows. addWaveBtn, createView and
     * SetWaveBtnPic each rewrite gravity, type, size and sometimes x/y before adding or updating a
     * view, so any new caller must set every field it relies on.
     */
    private WindowManager.LayoutParams windowManagerParams = null;

    private FloatView floatView = null;

    /* 探头模式的发送波形开关按钮 */
    protected Button floatWaveBtn = null;

    protected boolean isWaveStart = false;

    /**
     * Set from the HasProbeConnect bus message. onClick only treats a press on the manual
     * fetal-movement overlay as a movement while this is true.
     */
    protected boolean hasProbeConnect = false;

    private int floatViewId;        /* 手动胎动按钮的ID。 */

    private int floatWaveBtnId;     /* 探头模式发送波形开关按钮的ID。 */



    /* 手动胎动超过15秒就发送，否则弹出Toast提示。*/

    private long lastHandFMtime=0;

    /**
     * Minimum gap in milliseconds between two sent manual movements. Because lastHandFMtime starts
     * at 0, the first click always passes; a second click 10 s later gives 10000 < 15000 and only
     * shows the toast.
     */
    private final int HAND_FM_TIME=15000;

    /* 停止按钮距顶部的距离。*/

    protected int wavePauseBtnposiY;

    /**
     * Created once on the first rejected click and reused, so quick repeated clicks re-show one
     * toast instead of creating a new one each time.
     */
    private Toast toast=null;

    /**
     * EventBus delivers these on the main thread, so the view and window updates below run on the
     * UI thread. Unknown message types are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerMessageMainThread(EventBusMessage busMessage) {
        switch (busMessage.messageEnum) {
            case Pregnant_MainActivity_UploadCloud:
                boolean isSuccess = busMessage.param.getBoolean("result");
                if(isSuccess) {
                    Toast.makeText(getApplicationContext(), R.string.MainActivity_SuccessUpload,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.MainActivity_FailUpload,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case Pregnant_MainActivity_BtnState:
                Bundle pair = busMessage.param;
                SetWaveBtnPic(pair.getBoolean("state"));
                break;

            // Read later by onClick to decide whether overlay clicks count as fetal movements.
            case Pregnamt_MainActivity_HasProbeConnect:
                pair = busMessage.param;
                hasProbeConnect = pair.getBoolean("hasProbe");
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: the layout must be set before findViewById, the screen size and
     * windowManagerParams must exist before addWaveBtn and createView use them, and the fragment
     * manager must be initialised before CheckAndInitProbeNetWork reads the current fragment view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置沉浸式状态栏
        setTranslucentGravidaStatus(true);

        setContentView(R.layout.preg_activity_main);

        /* Get the bundle extra information. */
        Bundle b = this.getIntent().getExtras();
        // Without extras isSetUI keeps its default false, so the normal monitoring flow runs.
        if (b != null) {
            isSetUI = b.getBoolean(SET_UI_KEY, false);
        }


        // Keeps the display on for as long as this window is visible, so a running monitoring
        // session is not interrupted by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioProcess.getInstance().FHRAudioInitFromJNI();
        alertImage = (ImageButton)findViewById(R.id.alert_pic);
        setAlertPic(View.INVISIBLE);

        ServiceManager sm = ServiceManager.getServiceManager();
        sm.init(EdanMainActivity.this);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        isActivity=true;

        titleText = (TextView)findViewById(R.id.page_title);

        return_btn = (ImageButton)findViewById(R.id.return_btn);
        return_btn.setOnClickListener(EdanMainActivity.this);


        fetal_recode_tv = (TextView)findViewById(R.id.fetal_recode_tv);
        // In setup mode the record entry is hidden and gets no listener; otherwise a click opens
        // the record list through onClick.
        if (isSetUI)
            fetal_recode_tv.setVisibility(View.INVISIBLE);
        else
            fetal_recode_tv.setOnClickListener(EdanMainActivity.this);




        mWifiApAdmin = new WifiApAdmin(this);
        // initFragment loads the default fragment, which CheckAndInitProbeNetWork later casts to
        // FetalMZoneLayout.
        mainUIFragmentManager = new MainUIFragmentManager(this);
        mainUIFragmentManager.initFragment(); // 设置默认界面
        windowManager=(WindowManager)getSystemService(WINDOW_SERVICE);
        // The TYPE_TOAST set just below is overwritten by addWaveBtn according to the SDK level
        // before any view is added.
        windowManagerParams = new WindowManager.LayoutParams();
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST; /* 类型设置为Toast。 */
        windowManagerParams.format = PixelFormat.RGBA_8888;               /* 图片格式设置为RGBA_8888。 */
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    /* 特征设置为，Window不会获得焦点，只会获得触摸事件。 */
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        /* 启动探头的TCP、UDP和握手服务。 */
        ServiceManager.getServiceManager().startService(ServiceManager.EServiceType.TCP_PROBE);
        ServiceManager.getServiceManager().startService(ServiceManager.EServiceType.UDP_PROBE);
        ServiceManager.getServiceManager().startService(ServiceManager.EServiceType.UDP_HANDSHAKE);

        // addWaveBtn must run before createView: createView overwrites the shared params' gravity
        // and position after the wave button has already been added with its centred layout.
        addWaveBtn();

        createView();

        // Y offset used only when SetWaveBtnPic(true) moves the wave button into its top-left stop
        // position.
        wavePauseBtnposiY=getResources().getDimensionPixelSize(R.dimen.stop_btn_paddingtop);

        CheckAndInitProbeNetWork();

        /* Start the data receive thread for FTS6. */
        startDrawThread();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only the manual-movement overlay is restored here; the wave button becomes visible again
     * through onWindowFocusChanged.
     */
    @Override
    protected void onResume() {
        FunHelper.PrintException("onResume called.", "fts");
        super.onResume();
        isActivity=true;

        if (mainUIFragmentManager.getCurrentType() == EFragmentType.FTS_MOTHER_UI) {
            if (getFetusMode()) {
                SetMoveFetusBtn();
            }
        }
    }

    /**
     * The overlays are separate windows added through WindowManager, so they are hidden by hand
     * when the monitoring fragment leaves the foreground.
     */
    @Override
    protected void onPause() {
        isActivity=false;
        if (mainUIFragmentManager.getCurrentType() == EFragmentType.FTS_MOTHER_UI) {
            HidenWaveBtn();
            if(getFetusMode())
                HidenMoveFetusBtn();
        }
        super.onPause();

        FunHelper.PrintException("onPause called.", "fts");
    }

    /**
     * Silences the monitoring fragment's sound when the activity is no longer visible. The cast
     * assumes that fragment type's view is a FetalMZoneLayout.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mainUIFragmentManager.getCurrentType() == EFragmentType.FTS_MOTHER_UI) {
            FetalMZoneLayout fmzl = (FetalMZoneLayout) mainUIFragmentManager.getCurFragmentView();
            fmzl.closeAllSound();
        }

        FunHelper.PrintException("onStop called.", "fts");
    }

    /**
     * Teardown order: remove both overlay windows, send disconnects and drop the devices, close
     * sound and the hotspot, then stop the services and the receive thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (floatWaveBtn != null) {
            windowManager.removeView(floatWaveBtn);
        }
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        // Runs before closeServiceThread, so the disconnect packets are sent before the probe
        // services are stopped.
        deleteAllDevices();
        AudioService.getInstance().CloseSound();

        mWifiApAdmin.closeWifiAp();

        closeServiceThread();

        FunHelper.PrintException("onDestory called.", "fts");

    }

    /**
     * Sends a disconnect packet only to devices that report working normally, then clears the
     * whole device list, including devices that got no packet.
     */
    private void deleteAllDevices() {
        /* 删除所有设备之前，通知探头设备断开连接。 */
        for (int i = 0; i < NetDeviceManager.getInstance().getDeviceNum(); i++) {
            if (NetDeviceManager.getInstance().IsDeviceWorkNormally(i)) {
                EDeviceType type = NetDeviceManager.getInstance().getDeviceType(i);
                short command = FtsControl.MakeCmdID();
                // Each packet gets a fresh command ID from MakeCmdID, and the same ID is passed to
                // sendPackage with the packet.
                byte[] data = FtsControl.MakeProbeDisconnectApPacket((short) 1, command);

                ReceiveTask rt = (ReceiveTask) NetDeviceManager.getInstance().getTaskListener(type);
                FunHelper.PrintException("发送断开连接命令 = " + type.getName() + ",task = " + rt, "Fts");
                // Devices without a registered task for their type are skipped silently but are
                // still removed below.
                if (rt != null) {
                    rt.sendPackage(data, type, (short) 0x0473, command);
                }

            }
        }
        // Clears every device after the loop, whatever the send results were.
        NetDeviceManager.getInstance().DeleteAllDevice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Focus changes, such as a dialog opening over the activity, show or hide the overlays, but
     * only while the monitoring fragment is current. The movement button is touched only in manual
     * mode.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mainUIFragmentManager.getCurrentType() == EFragmentType.FTS_MOTHER_UI) {
            if (hasFocus) {
                VisibleWaveBtn();
                if(getFetusMode())
                    SetMoveFetusBtn();
            } else {
                HidenWaveBtn();
                if(getFetusMode())
                    HidenMoveFetusBtn();
            }
        }
    }

    /**
     * Reflects isActivity, so it is false between onPause and the next onResume.
     */
    public boolean getMainActivityState(){
        return isActivity;
    }

    public boolean getisSetUI(){
        return isSetUI;
    }

    /**
     * Adds the wave start/stop overlay centred at start-button size. Window types are chosen by
     * SDK level: TYPE_APPLICATION_OVERLAY from O, TYPE_PHONE from N_MR1, and TYPE_TOAST before
     * that.
     */
    private void addWaveBtn() {
        floatWaveBtn = new Button(getApplicationContext());
        // 设置波形开关按钮的ID。
        floatWaveBtnId = floatWaveBtn.getId();
        floatWaveBtn.setOnClickListener(this);
        floatWaveBtn.setBackgroundResource(R.drawable.start_btn_bg);
        windowManagerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL; /* 居中显示。 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        windowManagerParams.width = getResources().getDimensionPixelSize(R.dimen.start_btn_size);
        windowManagerParams.height = getResources().getDimensionPixelSize(R.dimen.start_btn_size);

        // After adding, gravity is narrowed to CENTER_VERTICAL on the shared params; createView
        // overwrites it again right away.
        windowManager.addView(floatWaveBtn, windowManagerParams);

        /* 这是为了适应探头模式波形区域使用的。 */
        windowManagerParams.gravity = Gravity.CENTER_VERTICAL;
    }

    /**
     * Adds the manual fetal-movement overlay near the bottom right, then shows it only when
     * History's fetus type selects manual mode.
     */
    private void createView() {
        floatView = new FloatView(EdanMainActivity.this);

        // 设置移动手动胎动按钮的ID。
        floatViewId = floatView.getId();
        floatView.setOnClickListener(this);
        floatView.setBackgroundResource(R.drawable.btn_iv_heartbeat);
        windowManagerParams.gravity = Gravity.LEFT|Gravity.TOP;
        // x is measured from the left edge. For a 1080-pixel-wide screen and a view width of 0
        // this gives 1080 - 0 - 50 = 1030.
        windowManagerParams.x = screenWidth-floatView.getWidth()/2-50;
        windowManagerParams.y = screenHeight-getResources().getDimensionPixelSize(R.dimen.fetus_paddingBottom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT; /* 参照WrapContent宽度设定的属性。 */
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;/* 参照WrapContent高度设定的属性。 */

        windowManager.addView(floatView, windowManagerParams);

        // The overlay is always added, and visibility alone carries the manual-mode setting.
        if(getFetusMode()) {
            SetMoveFetusBtn();
        }else {
            HidenMoveFetusBtn();
        }
    }


    public MainUIFragmentManager getMainUIFragmentManager() {
        return mainUIFragmentManager;
    }

    /**
     * Returns true only when History's fetus type equals 1, and stores the result in isHandFetus
     * as a side effect.
     */
    public boolean getFetusMode() {
        isHandFetus = AppConfig.getHistory().getFetusType() == 1;
        return isHandFetus;
    }

    public void SetMoveFetusBtn() {
        MLog.i("fts", "显示手动胎动按钮");
        if(floatView != null) {
            floatView.setVisibility(View.VISIBLE);// 显示手动胎动移动按钮
        }
    }

    public void HidenMoveFetusBtn() {
        MLog.i("fts", "隐藏手动胎动按钮");
        if(floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /* 设置波形开关按钮可见。 */
    public void VisibleWaveBtn() {
        MLog.i("fts", "显示波形开关");
        floatWaveBtn.setVisibility(View.VISIBLE);
    }

    /* 隐藏波形开关按钮。 */
    public void HidenWaveBtn() {
        MLog.i("fts", "隐藏波形开关");
        floatWaveBtn.setVisibility(View.GONE);
    }

    /* 设置波形开关的图片。 */
    public void SetWaveBtnPic(boolean start){
        // isWaveStart is what onClick reads to choose between StartMonitor and StopMonitor, so it
        // must follow the state reported by the BtnState bus message.
        this.isWaveStart = start;
        windowManager=(WindowManager)getSystemService(WINDOW_SERVICE);
        if (start) {
            floatWaveBtn.setBackgroundResource(R.drawable.stop_btn_bg);
            windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            windowManagerParams.width = getResources().getDimensionPixelSize(R.dimen.stop_btn_size);
            windowManagerParams.height = getResources().getDimensionPixelSize(R.dimen.stop_btn_size);
            // Running state: the button becomes a stop-sized button at x=15 and
            // y=wavePauseBtnposiY, measured from the top-left.
            windowManagerParams.x = 15;
            windowManagerParams.y = wavePauseBtnposiY;
            windowManager.updateViewLayout(floatWaveBtn, windowManagerParams);
        } else {
            floatWaveBtn.setBackgroundResource(R.drawable.start_btn_bg);
            windowManagerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL; /* 居中显示。 */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            windowManagerParams.width = getResources().getDimensionPixelSize(R.dimen.start_btn_size);
            windowManagerParams.height = getResources().getDimensionPixelSize(R.dimen.start_btn_size);
            // Stopped state: the button goes back to start size, centred, with the offsets cleared
            // so centring is not shifted.
            windowManagerParams.x = 0;
            windowManagerParams.y = 0;
            windowManager.updateViewLayout(floatWaveBtn, windowManagerParams);
        }
    }

    /**
     * 检查探头网络环境，并确定连接类型
     */
    public void CheckAndInitProbeNetWork() {
        // Decision tree for the probe link. Setup mode opens probe setup directly. With Wi-Fi on
        // and no SSID, hotspot mode is used and the hotspot is created. With Wi-Fi connected,
        // router mode is used and a changed SSID opens probe setup. With Wi-Fi off, hotspot mode
        // is used and the running hotspot's name is checked, or a hotspot is created.
        WifiAdmin wifiAdmin = new WifiAdmin(EdanMainActivity.this);
        WifiApAdmin wifiApAdmin = new WifiApAdmin(this);
        UserInfo userInfo = AppConfig.getUserInfo();
        String strDefaultID = userInfo.getProbeDefaultSSID();
        String strDefaultPwd = userInfo.getProbeDefaultPwd();

        History history = AppConfig.getHistory();
        // On first use, the default SSID and password from UserInfo become the saved hotspot
        // credentials.
        if (history.getProbeHotpotSSID().isEmpty()) { /* 如果之前未曾设置过热点名，则使用默认的。 */
            history.setProbeHotpotSSID(strDefaultID);
            history.setProbeHotpotPwd(strDefaultPwd);
        }

        // The current view is detached before the setup fragment replaces it. The cast requires
        // the default fragment view to be a FetalMZoneLayout.
        if (isSetUI){
            FunHelper.PrintException("探头设置，直接进入设置界面", "fts");
            ((FetalMZoneLayout) getMainUIFragmentManager().getCurFragmentView()).onDetachedFrom();
            HidenMoveFetusBtn();
            HidenWaveBtn();
            // loadFragment with -1; afterwards the current view is cast to ProbeInitFragment and
            // told that FTS_MOTHER_UI is the fragment it came from.
            getMainUIFragmentManager().loadFragment(EFragmentType.PROBE_INIT_UI, -1);
            ((ProbeInitFragment) getMainUIFragmentManager().getCurFragmentView()).setLastFragment(EFragmentType.FTS_MOTHER_UI);
        } else if (wifiAdmin.isWifiEnabled()) {

            /* 先看有没有连接wifi,如果没有连接网络，则默认为连接热点
             * 如果连接了Wifi，则去查看是否连接到指定的SSID，
             * 没有连接就跳转到设置界面，否则什么都不做。*/

            String wifiSSID = wifiAdmin.getSSID();
            MLog.i("fts", "WIFI名：" + wifiSSID);
            // An SSID that is empty after trimming is treated as no network, and the probe is
            // reached through the phone's own hotspot.
            if (TextUtils.isEmpty(wifiSSID.trim())) {   //如果没有连接到网络
                FunHelper.PrintException("wifi开着,没有连接到任何网络上,OK", "fts");
                //默认使用热点连接探头
                history.setConnectType(History.ENetConnectionType.AP_HOTSPOT);
                // If the hotspot cannot be created, the overlays are hidden so they do not sit
                // over the dialog that sends the user to tethering settings.
                boolean bRet = wifiApAdmin.createApNew(history.getProbeHotpotSSID(), history.getProbeHotpotPwd(), true);
                if (!bRet) {
                    //进入热点设置
                    HidenMoveFetusBtn();
                    HidenWaveBtn();
                    openAPSet();

                }
            } else { /*如果连接网络了*/

                history.setConnectType(History.ENetConnectionType.WIFI_ROUTER);
                // Any difference from the saved probe Wi-Fi SSID, including a different case,
                // sends the user to probe setup.
                if (wifiSSID.compareTo(history.getProbeWifiSSID()) != 0) {
                    FunHelper.PrintException("wifi开着,连接的网络跟之前保存的ssid不一致,OK", "fts");
                    ((FetalMZoneLayout) getMainUIFragmentManager().getCurFragmentView()).onDetachedFrom();
                    HidenMoveFetusBtn();
                    HidenWaveBtn();
                    getMainUIFragmentManager().loadFragment(EFragmentType.PROBE_INIT_UI, -1);
                    ((ProbeInitFragment) getMainUIFragmentManager().getCurFragmentView()).setLastFragment(EFragmentType.FTS_MOTHER_UI);
                } else {
                    FunHelper.PrintException("wifi开着,连接的网络跟之前保存的ssid一样,OK", "fts");
                   /* 什么也不用做 */
                }
            }
        } else { /* 如果wifi没有开。*/
            history.setConnectType(History.ENetConnectionType.AP_HOTSPOT);
            if (wifiApAdmin.isWifiApEnabled()) { /* 如果热点开着。 */
                FunHelper.PrintException("wifi关着,热点已打开,热点名也正确,OK", "fts");
                String strApSSID = wifiApAdmin.getWifiApSSID();
                // When the running hotspot's name cannot be read, only a log line is written and
                // no dialog is shown.
                if (StringUtils.isEmptyNULL(strApSSID)) {
                    FunHelper.PrintException("wifi关着,热点已打开,热点名称未知,OK", "fts");
                } else if (!history.getProbeHotpotSSID().equals(strApSSID)) { /* 与本地保存的热点名称比较。 */
                    FunHelper.PrintException("wifi关着,热点已打开,热点名称和不正确,OK", "fts");
                    String strAlertText = String.format("您设置的热点名称不正确，当前热点名称为：%s，正确的热点名称为：%s，密码为：%s，请正确设置热点名称和密码。",
                            strApSSID, history.getProbeHotpotSSID(), history.getProbeHotpotPwd());
                    openApSetHint(strAlertText);
                }

            } else { /* wifi和热点都没有打开。 */
                FunHelper.PrintException("wifi关着,热点未打开,OK", "fts");
                // Same fallback as the Wi-Fi branch: try to start the hotspot with the saved
                // credentials, and on failure hide the overlays and open the settings prompt.
                boolean bRet = wifiApAdmin.createApNew(history.getProbeHotpotSSID(), history.getProbeHotpotPwd(), true);
                if (!bRet) {
                    //进入热点设置
                    FunHelper.PrintException("wifi关着,热点未打开，自动打开热点失败", "fts");
                    HidenMoveFetusBtn();
                    HidenWaveBtn();
                    openAPSet();
                }
            }
        }
        // Saves History on every path, including the connect type chosen above and any default
        // credentials copied in.
        AppConfig.saveHistory();
    }

    /**
     * Dialog that cannot be dismissed by touching outside it. Its positive button opens the
     * tethering screen.
     */
    private void openAPSet() {
        new MaterialDialog.Builder(this)
                .title("开启热点")
                .content(R.string.opApPromptText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    // Opens the tethering settings screen by its explicit component. If that
                    // activity is missing or not allowed, the general settings screen opens
                    // instead.
                    try {
                        //开启热点设置界面
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = new ComponentName("com.android.settings",
                                "com.android.settings.Settings$TetherSettingsActivity");
                        intent.setComponent(cn);
                        startActivity(intent);
                    } catch (ActivityNotFoundException | SecurityException e) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                })
                .show();
    }

    /**
     * Same settings jump as openAPSet, with caller-supplied text that states the current and
     * expected hotspot names and the password.
     */
    private void openApSetHint(String text) {
        new MaterialDialog.Builder(this)
                .title("热点名称不正确")
                .content(text)
                .positiveText("去设置")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    try {
                        //开启热点设置界面
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = new ComponentName("com.android.settings",
                                "com.android.settings.Settings$TetherSettingsActivity");
                        intent.setComponent(cn);
                        startActivity(intent);
                    } catch (ActivityNotFoundException | SecurityException e) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                })
                .show();
    }


    /**
     * Explicit shutdown. Services and sound are closed only if the receive thread still exists, so
     * a second call after the thread was cleared just closes the hotspot and finishes.
     */
    public void exit(){

        mWifiApAdmin.closeWifiApNew();
        if (mDataReceiveThread != null) {
            stoptDrawThread();
            closeServiceThread();
            AudioService.getInstance().CloseSound();
        }

        // The alert thread is stopped only if one was ever created; RemoveAlertThread would fail
        // on a null reference.
        if (mAlertShowThread!=null) {
            RemoveAlertThread();
        }
        finish();
    }

    /**
     * Stops the three services started in onCreate and then the receive thread. Calling it twice
     * is harmless for the thread because stoptDrawThread checks for null.
     */
    private void closeServiceThread() {
        ServiceManager.getServiceManager().stopServie(ServiceManager.EServiceType.TCP_PROBE);
        ServiceManager.getServiceManager().stopServie(ServiceManager.EServiceType.UDP_PROBE);
        ServiceManager.getServiceManager().stopServie(ServiceManager.EServiceType.UDP_HANDSHAKE);

        stoptDrawThread();
    }

    public Handler getMainHandler(){
        return mainHandler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Returns true while monitoring data is running and shows a "monitoring" toast as a side
     * effect, so callers use it both as a guard and as the user message.
     */
    public boolean GetMonitorStatus(){
        if(FetalMZoneLayout.isDataStartStatus()){
            MyToast.showToast(R.string.MainActivity_MonitoringNow, 0);
            return true;
        }
        return false;
    }

    public void setReturnBtnVisible(){
        return_btn.setEnabled(true);
        return_btn.setVisibility(View.VISIBLE);
    }

    public void setReturnBtnHiden(){
        return_btn.setEnabled(false);
        return_btn.setVisibility(View.INVISIBLE);
    }

    /**
     * Because of short-circuit evaluation, pressing the button of the fragment already shown does
     * nothing and shows no toast. Switching is refused with a toast only while monitoring is
     * running.
     */
    public void MonitorBtnCallback(View v){
        if(mainUIFragmentManager.getCurrentType() != EFragmentType.FTS_MOTHER_UI && !GetMonitorStatus())
            mainUIFragmentManager.loadFragment(EFragmentType.FTS_MOTHER_UI, -1);
    }

    public void RecordBtnCallback(View v){
        if(mainUIFragmentManager.getCurrentType() != EFragmentType.RECORD_UI && !GetMonitorStatus())
            mainUIFragmentManager.loadFragment(EFragmentType.RECORD_UI, 0);
    }

    public void SetupBtnCallback(View v){
        if(mainUIFragmentManager.getCurrentType() != EFragmentType.SETUP_UI && !GetMonitorStatus())
            mainUIFragmentManager.loadFragment(EFragmentType.SETUP_UI, -1);
    }

    public void bottomBtnVisible(){
    }

    public void bottomBtnGone(){
    }

    public void setBottonBtnColorDefault(){
        Drawable drawableFetalZone = getResources().getDrawable(R.mipmap.monitor_unpressed);
        if(drawableFetalZone!=null){
            drawableFetalZone.setBounds(0, 0, drawableFetalZone.getMinimumWidth(), drawableFetalZone.getMinimumHeight());
        }
        Drawable  drawableRecord  = getResources().getDrawable(R.mipmap.record_unpressed);
        if(drawableRecord!=null){
            drawableRecord.setBounds(0, 0, drawableRecord.getMinimumWidth(), drawableRecord.getMinimumHeight());
        }
        Drawable  drawableSetup     = getResources().getDrawable(R.mipmap.setup_unpressed);
        if(drawableSetup!=null){
            drawableSetup.setBounds(0, 0, drawableSetup.getMinimumWidth(), drawableSetup.getMinimumHeight());
        }
    }

    /**
     * 开启绘制线程
     */
    private void startDrawThread(){

        /* Init and start the new receive data sequence. */
        mDataReceiveThread = new DataReceiveThread();
        // A new thread is created on each call; stoptDrawThread closes it and clears the field, so
        // getDataReceiveThread returns null after shutdown.
        mDataReceiveThread.setUpdated(true);
        mDataReceiveThread.start();

    }

    /**
     * 关闭绘制线程
     */
    private void stoptDrawThread(){
        // Null check keeps repeated stops from exit, onDestroy and closeServiceThread harmless.
        if (mDataReceiveThread != null ) {
            mDataReceiveThread.close();
            mDataReceiveThread = null;
        }
    }

    public DataReceiveThread getDataReceiveThread() {
        return mDataReceiveThread;
    }

    /**
     * State 0 makes the title white and 1 uses the alarm colour; any other state keeps the current
     * colour and only changes the text.
     */
    public void setTitleText(int state,int resourceID){
        if(state == 0){
            titleText.setTextColor(getResources().getColor(R.color.White));

        } else if (state == 1){
            titleText.setTextColor(getResources().getColor(R.color.alarm_bg));
        }
        titleText.setText(resourceID);

    }

    public void setTitleText(int state,String strLeadName){
        if(state == 0){
            titleText.setTextColor(getResources().getColor(R.color.White));

        } else if (state == 1){
            titleText.setTextColor(getResources().getColor(R.color.alarm_bg));
        }
        titleText.setText(strLeadName);
    }

    public void setAlertPic(int state){
        alertImage.setVisibility(state);
    }

    /**
     * Sets the flag before starting the thread, because the thread's loop runs only while
     * isOccureAlert is true.
     */
    public void startAlert(){
        isOccureAlert = true;
        StartAlertThread();
    }

    //恢复标题并隐藏报警图标
    public void stopAlert(){
        // Only acts during an alert. It clears the flag so the blink loop ends within about one
        // sleep, and asks the handler to restore the title in white and hide the icon.
        if (isOccureAlert){
            isOccureAlert = false;

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 0;
            msg.obj = getResources().getString(R.string.MainActivity_FetusMonitor);
            alertShowHandler.sendMessage(msg);
        }
    }

    /**
     * Clears both flags and interrupts the sleep, so the loop wakes, sees the flag false and
     * exits. It must not be called before any alert thread exists.
     */
    public void RemoveAlertThread(){
        isOccureAlert = false;
        isAlertShow = false;
        mAlertShowThread.interrupt();
    }
    /**
     * Ends the blink loop and hides the icon at once, without changing the title.
     */
    public void stopAlertPicShow(){
        isOccureAlert = false;
        setAlertPic(View.INVISIBLE);
    }

    /**
     * At most one live blink thread: a new one is started only if none exists or the previous one
     * has finished.
     */
    public void StartAlertThread(){
        if (mAlertShowThread!=null&&mAlertShowThread.isAlive()){

        } else {
            mAlertShowThread = new AlertShowThread();
            mAlertShowThread.start();
        }
    }

    /**
     * Handlers created as field initialisers bind to the Looper of the thread building the
     * activity, so messages run on the UI thread. Only what == 2 is handled here: arg1 is the
     * colour state and obj the title string.
     */
    public Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                int state = msg.arg1;
                String strTitle = (String) msg.obj;
                setTitleText(state, strTitle);
            }
        }
    };

    /**
     * Blink loop. It toggles the phase, posts it to alertShowHandler, then sleeps one second, so
     * the icon is visible for one second and hidden for the next.
     */
    private class AlertShowThread extends Thread{

        public AlertShowThread() {
            super();
        }

        @Override
        public void run() {
            super.run();
            // The flag is read only once per pass, so the thread may post one more toggle after
            // the alert is cleared.
            while (isOccureAlert) {
                isAlertShow = !isAlertShow;
                int state = 0;
                if (isAlertShow){
                    state = 1;
                }
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = state;
                alertShowHandler.sendMessage(msg);
                try {
                    // An interrupt is only logged; the loop condition, not the exception, decides
                    // whether the thread ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    FunHelper.PrintException(e,
                            "MainActivity");
                }
            }
        }
    };

    /**
     * what 0 shows the alert icon for arg1 == 1 and hides it for arg1 == 0. what 1 restores the
     * title and hides the icon.
     */
    public Handler alertShowHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    if (msg.arg1 == 1){
                        setAlertPic(View.VISIBLE);
                    } else if (msg.arg1 == 0){
                        setAlertPic(View.INVISIBLE);
                    }
                    break;
                // Sent by stopAlert with arg1 0, so the title goes back to white.
                case 1:
                    int state = msg.arg1;
                    String strTitle = (String) msg.obj;
                    setTitleText(state, strTitle);
                    setAlertPic(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * 监测中屏蔽返回键和菜单键，并提示用户
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While monitoring is running, Back and Menu are consumed with a toast. Otherwise Back
        // finishes the activity and still reaches the default handling.
        int action = event.getKeyCode();
        switch (action) {
            case KeyEvent.KEYCODE_BACK:
                if(FetalMZoneLayout.isDataStartStatus()){ //监测中，按了返回键
                    Toast.makeText(getApplicationContext(), R.string.MainActivity_MonitoringNow,
                            Toast.LENGTH_SHORT).show();

                    return true;
                }
                finish();
                break;
            case KeyEvent.KEYCODE_MENU:
                if(FetalMZoneLayout.isDataStartStatus()){
                    Toast.makeText(getApplicationContext(), R.string.MainActivity_MonitoringNow,
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Overlay clicks are checked first by identity. The manual-movement overlay counts only while
     * a probe is connected; otherwise its click falls through to the later branches, where it
     * matches no id.
     */
    @Override
    public void onClick(View v) {
        mainUIFragmentManager.getCurFragmentView();

        if (v == floatView && hasProbeConnect) {
            try {
                // 适用于发送手动胎动的信息。
                long nowtime = System.currentTimeMillis();
                // Sends a movement only when at least HAND_FM_TIME has passed since the last one
                // sent. Rejected clicks do not reset the timer.
                if (nowtime - lastHandFMtime >= HAND_FM_TIME) {
                    lastHandFMtime = nowtime;
                    FetalMZoneLayout.SetFetusMove();
                } else {
                    if (toast == null){
                        toast = Toast.makeText(this,   String.format("每%s秒才能进行一次胎动点击", HAND_FM_TIME/1000), Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (v == floatWaveBtn) {
            /* 适用于发送波形的开关状态管理。 */
            FetalMZoneLayout fetalZone = (FetalMZoneLayout)mainUIFragmentManager.getCurFragmentView();
            if (fetalZone != null) {
                // isWaveStart, set by SetWaveBtnPic, decides whether the click starts or stops
                // probe monitoring.
                if (!isWaveStart) {
                    /* 探头波形开关打开。 */
                    fetalZone.StartMonitor(false);
                } else {
                    /* 探头波形开关关闭。 */
                    fetalZone.StopMonitor();
                }
            }
        } else if (FetalMZoneLayout.isDataStartStatus()) {
            // While monitoring, the return and record controls are refused with a toast instead of
            // leaving the screen.
            Toast.makeText(getApplicationContext(), R.string.MainActivity_MonitoringNow,
                    Toast.LENGTH_SHORT).show();
        } else {
            switch(v.getId()){

                case R.id.return_btn:
                    finish();
                    break;

                case R.id.fetal_recode_tv:
                    // Opens the record list with page_select set to 2.
                    Intent intent = new Intent(EdanMainActivity.this, MonitorRecordAct.class);
                    intent.putExtra("page_select", 2);
                    startActivity(intent);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * From KitKat, sets or clears the translucent status bar flag as requested, then always tints
     * the status bar with the title background, even when called with false.
     */
    public void setTranslucentGravidaStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.bg_title);//通知栏所需颜色
    }


    /**
     * Below KitKat no check is made and true is returned. From KitKat the answer comes from
     * checkOp with the fixed op code.
     */
    public static boolean checkFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOp(context, 24);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> clazz = AppOpsManager.class;
                // The three-argument checkOp is looked up by reflection, taking an op code, a uid
                // and a package name.
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // The result is compared as text parsed back to an int, so only an exact
                // MODE_ALLOWED counts as permitted.
                return AppOpsManager.MODE_ALLOWED == Integer.parseInt(String.valueOf(
                        method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName())));
            } catch (Exception e) {
                // Any reflection or parsing failure is reported as not permitted.
                return false;
            }
        }
        return false;
    }

}
