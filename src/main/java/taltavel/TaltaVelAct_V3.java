/*
 * Runs one fetal-monitoring session with a Bluetooth probe: it checks location permission and
 * location services, makes sure Bluetooth is on, scans and connects through the LCBTManagerEx
 * singleton, then streams probe data into LCDrawView through an LCDataUpTimer. Starting a session
 * makes the manager record audio, makes LCFetalMonitorData save a ".fhr" file next to it, and
 * inserts a database row that each save tick updates. Ending either keeps everything and opens a
 * history screen, or deletes the row and files and finishes. The row id in fhrSqlId and the base
 * path in filePath are shared by the start, tick, save and discard paths, so startMonitor must run
 * before any of them.
 */
package taltavel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.taltavel.ble.LCBTManagerEx;
import com.taltavel.data.LCDataUpTimer;
import com.taltavel.data.LCFetalMonitorData;
import com.taltavel.view.LCDrawView;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.DateUtils;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.my.exphosp.ExpMonitorHistoryAct;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;

import edan.common.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import taltavel.entity.FHRRecordEntity;
import taltavel.entity.PregnantEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/**
 * LuckCome胎心监护界面：扫描并连接蓝牙探头，绘制监护曲线，保存监护记录
 */
public class TaltaVelAct_V3 extends HDBaseWhiteActivity implements LCBTManagerEx.OnLCBlueToothListener, LCDrawView.OnTocoZeroClickListener {

    private static final String TAG = "TaltaVelAct_V3";

    //region 静态标志符

    private static final int REQUEST_CODE_OPEN_GPS = 1;// 位置服务
    /**
     * Request code for the runtime location permission; onRequestPermissionsResult handles only
     * this code.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;// 权限
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;//蓝牙

    /**
     * Discoverability time in seconds that turnOnBluetooth asks for. The discoverable request
     * reports acceptance with this value as its result code.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;

    /**
     * Extra keys read in onCreate. US_DEVICE_ID holds comma-separated probe ids, PREGNANT_INFO a
     * serializable PregnantEntity, and IS_FORCE_CHECK an int flag.
     */
    public static final String US_DEVICE_ID = "USDeviceIds";
    public static final String PREGNANT_INFO = "pregnantInfo";
    public static final String IS_FORCE_CHECK = "isForceCheck";
    //endregion

    @BindView(R.id.btn_taltavel_startMONI)
    Button btnTaltavelStartMONI;
    @BindView(R.id.fl_stop_fm_button)
    FrameLayout flStopFmButton;
    @BindView(R.id.btn_taltavel_takeFM)
    ImageButton btnTaltavelTakeFM;
    @BindView(R.id.btn_taltavel_stopMONI)
    ImageButton btnTaltavelStopMONI;
    @BindView(R.id.lc_drawview)
    LCDrawView lcDrawview;

    private LCDataUpTimer lcDataUpThread;//读取数据的线程

    private int lastDevPower = -1;//设备电量
    /**
     * Starts at 0, so the first fetal-movement tap always passes the interval check, because the
     * current time minus 0 is far above 10000.
     */
    private long fm_lastTime;//上次胎动点击时间

    /**
     * Minimum gap in milliseconds between two accepted fetal-movement taps, compared against
     * System.currentTimeMillis differences.
     */
    private int fmIntervalTime = 10000;

    /**
     * The save dialog is built once and then reused; showEndDialog rebinds its buttons on every
     * call.
     */
    private MaterialDialog mddialog;

    /**
     * Base path of the session without an extension, set in startMonitor. The audio recorder gets
     * its folder and name, and the data file gets this path plus ".fhr".
     */
    private String filePath;
    private Handler postHandler;
    private boolean isActiveDisConnected = true;

    private ProgressDialog progressDialog;
    /**
     * Raw comma-separated id list from the intent, split only when a targeted scan is used.
     */
    private String usDeviceIds;
    private int isForceCheck = 1;//默认为强制

    /**
     * Number of data points after which LCFetalMonitorData raises onAutoSaveTimeUp in
     * expert-hospital mode, taken as the stored length times 4.
     */
    private int autoSaveDataSize;
    private FHRRecordDaoUtil fhrRecordDaoUtil;
    private FHRRecordEntity fhrInsertEntity;
    /**
     * Database id of this session's row, or -1 until insertMoni succeeds. Deleting and updating
     * the row both check it first.
     */
    private long fhrSqlId = -1;

    private PregnantEntity pregnantInfo;
    protected boolean isExpHosp = false;
    private String expHospId;


    //region 创建释放

    @Override
    protected int getContentViewId() {
        return R.layout.activity_luck_come_v3;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the screen on for the whole activity so the device does not sleep during a long
        // recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle intentData = getIntent().getExtras();
        if (intentData != null) {
            pregnantInfo = (PregnantEntity) intentData.getSerializable(PREGNANT_INFO);
            isForceCheck = intentData.getInt(IS_FORCE_CHECK, 1);
            usDeviceIds = intentData.getString(US_DEVICE_ID, "");
        }
        // The activity refuses to start without the pregnant entity, because the title, the chart
        // header and every database row read from it.
        if (pregnantInfo == null) {
            throw new RuntimeException("\u5fc5\u987b\u4f20\u5165\u5b55\u5987\u4fe1\u606f");
        }
        int expLength = SPUtils.getInstance(this).getInt("expAutoSaveLength", 1200);
        // With the default stored length of 1200, this gives 4800 points. That is the same
        // four-points-per-unit scale that insertMoni and updateMoni undo when they divide by 4 for
        // LOGNTIME.
        this.autoSaveDataSize = expLength * 4;


        // Created before anything can call delayedFinish, which posts through this handler.
        postHandler = new Handler();
        initView();
        // The listener has to be registered before checkPermissions. When the permission is
        // already granted, scanning can start at once, and scan callbacks must reach this
        // activity.
        initLCBleManager();
        checkPermissions();

        fhrRecordDaoUtil = new FHRRecordDaoUtil(this);
    }

    private void initView() {
        //Toco点击监听器
        lcDrawview.setOnTocoZeroClickListener(this);

        //设置标题名
        setToolbarTitle(String.format("\u80ce\u5fc3\u76d1\u62a4\uff1a%s", pregnantInfo.getGRVAIDA_NAME()));
        // The age and gestational week and day line is drawn only when a gestation date exists.
        // The week is also passed separately to the chart.
        if (!TextUtils.isEmpty(pregnantInfo.getGESTATION_DATE())) {
            int week = StringUtils.getWeekBetweennumbernew(pregnantInfo.getGESTATION_DATE(), "");
            int day = StringUtils.getDatenumbernew(pregnantInfo.getGESTATION_DATE(), "");
            //更新
            lcDrawview.setPatientInfo(DateUtils.getStringDateShort(), String.format(Locale.SIMPLIFIED_CHINESE, "\u25cf%s\u5c81 \u5b55%d\u5468+%d\u5929", pregnantInfo.getGRVAIDA_AGE(), week, day), week);
        }
    }

    // 宫缩归零的回调
    @Override
    public void onTocoZeroclick(View v) {
        // The reset command only goes out while a probe is connected. The chart itself is zeroed
        // later, in onWriteSuccess, once the write has been acknowledged.
        if (LCBTManagerEx.getInstance().isProbeConnected()) {
            LCBTManagerEx.getInstance().setTocoResetBLE();
            Toast.makeText(this, "\u5bab\u7f29\u5f52\u96f6\u547d\u4ee4\u5df2\u53d1\u9001", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "\u672a\u8fde\u63a5\u5230\u8bbe\u5907\uff0c\u8bf7\u7b49\u5f85\u8bbe\u5907\u8fde\u63a5", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a session is being drawn, the toolbar home button opens the end dialog and the
        // event is consumed. Otherwise the manager is released and the default handling continues.
        if (item.getItemId() == android.R.id.home) {
            if (lcDrawview.isTimeDraw()) {
                showEndDialog();
                return true;
            } else {
                LCBTManagerEx.getInstance().releaseAll(3);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Mirrors the home-button rule, so an active session can't be left without going through
        // the end dialog.
        if (lcDrawview.isTimeDraw()) {
            showEndDialog();
        } else {
            LCBTManagerEx.getInstance().releaseAll(4);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleans up only when the activity is really finishing, not on a plain pause, so a session
        // survives the activity being covered for a while.
        if (isFinishing()) {
            stoptReadDataThread();
            //结束线程，不删除
            LCBTManagerEx.getInstance().releaseAll(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //endregion

    //region 权限获取与检测

    private void initLCBleManager() {
        LCBTManagerEx.getInstance().init(getApplication());
        LCBTManagerEx.getInstance().setOnLCBlueToothListener(this);
    }

    /**
     * Android 是6.0或以上版本进行Scan操作要求动态获得相关权限
     */
    private void checkPermissions() {
        final String[] requestPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // Granted permissions go on at once through onPermissionGranted, and only the missing ones
        // are requested. Each path therefore reaches scanning exactly once per granted permission.
        List<String> Missingpermissions = new ArrayList<>();

        for (int i = 0; i < requestPermissions.length; i++) {
            String permission = requestPermissions[i];
            int checkPermission = ContextCompat.checkSelfPermission(this, permission);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                Missingpermissions.add(permission);
            }
        }
        // Android 6.0 以上是动态申请权限
        if (!Missingpermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, Missingpermissions.toArray(new String[Missingpermissions.size()]), REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    // 请求权限回调
    @Override
    final public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_LOCATION:
                // Every permission granted in the result goes through the same onPermissionGranted
                // path as one that was already granted at startup.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
        }

    }

    // 权限检测回调
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // From Android 6.0 on, BLE scans need location services switched on. When they are
                // off, the user either leaves the activity with Cancel or opens the system
                // location settings, and onActivityResult checks again on return.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !checkGPSIsOpen()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.notifyTitle)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.Cancel,
                                    (dialog, which) -> finish())
                            .setPositiveButton(com.hyphenate.helpdesk.R.string.setting,
                                    (dialog, which) -> {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    //检测蓝牙打开，打开即搜索设备
                    startSacnBleDevice();
                }
                break;
        }
    }

    /**
     * 检查GPS是否打开
     *
     * @return boolean
     */
    private boolean checkGPSIsOpen() {
        // A missing LocationManager counts as location off, so scanning does not start.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开蓝牙
     */
    private void turnOnBluetooth() {
        // The action is replaced on the next line, so the intent sent is the discoverable request.
        // That request also asks the user to turn Bluetooth on when it is off.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_DURATION);
        try {
            // Devices without a handler for this intent fall through to a toast instead of
            // crashing.
            startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("\u81ea\u52a8\u6253\u5f00\u84dd\u7259\u5931\u8d25\uff0c\u8bf7\u624b\u52a8\u6253\u5f00\u84dd\u7259\u8bbe\u5907");
        }
    }

    /**
     * 查询蓝牙是否已经打开，并且开始搜索设备
     */
    private void startSacnBleDevice() {
        if (LCBTManagerEx.getInstance().isBlueEnable()) {
            //1、如果列表非空并且是强制检测，则按指定ID搜索
            //2、否则按默认规则进行筛选
            if (!TextUtils.isEmpty(usDeviceIds) && 1 == isForceCheck) {
                LCBTManagerEx.getInstance().startScanWithDeviceId(usDeviceIds.split(","));
            } else {
                LCBTManagerEx.getInstance().startScanUseDefaultRule();
            }
        } else {
            // When Bluetooth is off, the scan waits for onActivityResult after turnOnBluetooth
            // instead of starting now.
            Toast.makeText(this, getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
            turnOnBluetooth();
        }
    }

    private String[] getDeviceArrayOfList() {
        String deviceId = SPUtils.getInstance(this).getString("bindUsDeviceId", "");
        return deviceId.split(",");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_OPEN_GPS:
                // Checks location again after the user returns from settings, because the result
                // code of that screen says nothing about the provider state.
                if (checkGPSIsOpen()) {
                    startSacnBleDevice();
                } else {
                    showToast("\u5b9a\u4f4d\u672a\u6253\u5f00\uff0c\u65e0\u6cd5\u641c\u7d22\u548c\u8fde\u63a5\u84dd\u7259\uff01");
                }
                break;

            case REQUEST_CODE_BLUETOOTH_ON:
                MLog.i(TAG, "Activity.RESULT=" + resultCode);
                switch (resultCode) {
                    // 点击确定按钮
                    case Activity.RESULT_OK:
                        startSacnBleDevice();
                        break;

                    // 点击取消按钮或点击返回键
                    case Activity.RESULT_CANCELED:
                        showToast("\u672a\u5f00\u542f\u84dd\u7259\uff0c\u65e0\u6cd5\u8fde\u63a5\u8bbe\u5907\uff0c\u8bf7\u6253\u5f00\u84dd\u7259\u8fde\u63a5");
                        break;
                    // A discoverable request that is accepted returns the duration (250) as its
                    // result code, not RESULT_OK, so this branch also retries the scan.
                    default:
                        startSacnBleDevice();
                        break;
                }
                break;
            default:
                break;
        }
    }

    //endregion

    //region 点击事件

    @OnClick({R.id.btn_taltavel_startMONI, R.id.btn_taltavel_takeFM, R.id.btn_taltavel_stopMONI})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_taltavel_startMONI:
                // The start button works only once the probe is connected and its decoding has
                // started; otherwise the tap does nothing.
                if (LCBTManagerEx.getInstance().isProbeConnected() && LCBTManagerEx.getInstance().isDecodeStarted()) {
                    startMonitor();
                }
                break;

            //胎动
            case R.id.btn_taltavel_takeFM:
                //限制点击间隔
                if ((System.currentTimeMillis() - fm_lastTime) > fmIntervalTime) {
                    if (LCBTManagerEx.getInstance().isProbeConnected()) {
                        setFMAndView();
                        fm_lastTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(this, "\u672a\u8fde\u63a5\u5230\u8bbe\u5907\uff0c\u8bf7\u7b49\u5f85\u8bbe\u5907\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showToast("\u6bcf10\u79d2\u624d\u80fd\u8fdb\u884c\u4e00\u6b21\u80ce\u52a8\u70b9\u51fb");
                }
                break;

            case R.id.btn_taltavel_stopMONI:
                showEndDialog();
                break;
        }
    }

    /**
     * Sends the fetal-movement mark to the probe and also draws it on the chart. The chart's count
     * is what gets written to the database.
     */
    private void setFMAndView() {
        LCBTManagerEx.getInstance().setFM();
        lcDrawview.setFetusMove();
    }

    //endregion

    //region 监护功能及其效果


    /**
     * 开始监护
     */
    private void startMonitor() {
        // The order matters here. filePath must be set before insertMoni takes the file name from
        // it, and the data file has to be started before insertMoni reads the start time from
        // LCFetalMonitorData.
        setMonitorStateView(true);

        //设置绘图监听
        lcDrawview.startDrawView();

        //开始音频录制(使用指定的路径)
        File appDir = FileUtils.getRecordFileDir();    //音频存放路径

        String recFileName = DateUtils.getStringDate();     //设置录音文件名为时间

        File savePath = new File(appDir, recFileName);
        filePath = savePath.getAbsolutePath();

        // Only expert-hospital sessions get a size limit; -1 means the data is never auto-saved by
        // size.
        if (isExpHosp()) {
            LCFetalMonitorData.getInstance().setAutosaveDataLenth(autoSaveDataSize);
        } else {
            LCFetalMonitorData.getInstance().setAutosaveDataLenth(-1);//普通存储不自动保存文件
        }

        //启动录制，开线程定时保存,开线程定时插入数据库
        LCBTManagerEx.getInstance().startRecord(appDir, recFileName);
        LCFetalMonitorData.getInstance().startSaveFile(getFhrName(filePath));

        insertMoni();

        // Each tick refreshes the database row with the current length and movement count, so a
        // row exists even if the app stops before a normal save.
        LCFetalMonitorData.getInstance().setOnTickSaveData(new LCFetalMonitorData.OnTickSaveData() {
            @Override
            public void onTickSave() {
                //更新数据
                updateMoni();
            }

            @Override
            public void onAutoSaveTimeUp() {
                //时间到 进行自动保存
                //结束监护，并且保存
                runOnUiThread(() -> endMonitorAndSave(filePath));
            }
        });
    }

    /**
     * 获取胎心监护文件名
     *
     * @return 文件路径加上 .fhr 后缀
     */
    private String getFhrName(String filePath) {
        // For example, "/dir/rec" becomes "/dir/rec.fhr"; the audio recording uses the same base
        // name.
        return filePath + ".fhr";
    }


    /**
     * Swaps the start button for the frame that holds the stop and fetal-movement buttons, or
     * swaps them back.
     */
    private void setMonitorStateView(boolean isMonitor) {
        if (isMonitor) {
            btnTaltavelStartMONI.setVisibility(View.GONE);
            flStopFmButton.setVisibility(View.VISIBLE);
        } else {
            btnTaltavelStartMONI.setVisibility(View.VISIBLE);
            flStopFmButton.setVisibility(View.GONE);
        }
    }


    //endregion

    //region 停止监护保存


    private void showEndDialog() {
        boolean isProbeConnected = LCBTManagerEx.getInstance().isProbeConnected();
        // Below 240 data points (60 units after the divide-by-4 used for LOGNTIME), the session is
        // offered only as discard or continue, never as save.
        if (LCFetalMonitorData.getInstance().getAllDataLength() < 240) {
            String title = isProbeConnected ? "\u8981\u7ed3\u675f\u76d1\u62a4\u5417\uff1f" : "\u63a2\u5934\u8fde\u63a5\u4e2d\u65ad\uff01";
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content("\u76d1\u62a4\u65f6\u95f4\u5c0f\u4e8e1\u5206\u949f\uff0c\u6570\u636e\u5c06\u4e0d\u4f1a\u4fdd\u5b58\uff0c\u7ed3\u675f\u80ce\u5fc3\u76d1\u62a4\uff1f")
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.Cancel)
                    .onPositive((dialog, which) -> {
                        closeAndCleanAll();
                        delayedFinish();
                    })
                    .onNegative((dialog, which) -> {
                        // When the probe is disconnected, Cancel also discards and finishes, so
                        // the user can't keep waiting on a session that has no connection.
                        if (!isProbeConnected) {
                            closeAndCleanAll();
                            delayedFinish();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            String title = isProbeConnected ? "\u8981\u7ed3\u675f\u76d1\u62a4\u5e76\u4fdd\u5b58\u6570\u636e\u5417\uff1f" : "\u63a2\u5934\u8fde\u63a5\u4e2d\u65ad,\u8bf7\u4fdd\u5b58\u6570\u636e\uff01";
            // Built on the first call and reused afterwards; only the title is refreshed when it
            // is shown again.
            if (mddialog == null) {
                mddialog = new MaterialDialog.Builder(this)
                        .title(title)
                        .canceledOnTouchOutside(false)
                        .customView(R.layout.dialog_layout_taltavel_moni_save, false)
                        .show();
            } else {
                mddialog.setTitle(title);
                mddialog.show();
            }

            //进行输入数据保存
            View customView = mddialog.getCustomView();

            EditText etContent = (EditText) customView.findViewById(R.id.et_dialog_add_illness_des);
            Button btOk = (Button) customView.findViewById(R.id.btn_dialog_add_illness_ok);

            if (TextUtils.isEmpty(filePath)) {
                etContent.setText("\u97f3\u9891\u6587\u4ef6\u51fa\u9519,\u65e0\u6cd5\u4fdd\u5b58\u97f3\u9891");
            } else {
                // Shows only the last path segment, for example "/dir/rec" becomes "rec". An empty
                // filePath puts a fixed message there instead.
                etContent.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
            }

            // Listeners are set again on every call so that they capture this call's connection
            // state and the current filePath.
            btOk.setOnClickListener(view -> {
                mddialog.dismiss();
                endMonitorAndSave(filePath);
            });
            Button btCancel = (Button) customView.findViewById(R.id.btn_dialog_add_illness_cancel);
            if (!isProbeConnected) {
                btCancel.setText("\u4e0d\u4fdd\u5b58!");
            } else {
                btCancel.setText("\u53d6\u6d88");
            }
            // If the probe is connected, Cancel only closes the dialog and monitoring goes on; if
            // it is disconnected, the button discards the session and finishes.
            btCancel.setOnClickListener(v -> {
                if (!isProbeConnected) {
                    mddialog.dismiss();
                    closeAndCleanAll();
                    delayedFinish();
                } else {
                    mddialog.dismiss();
                }
            });
        }
    }

    private void delayedFinish() {
        // The 200 ms delay gives the cleanup in closeAndCleanAll a moment before the activity
        // finishes and onPause releases the manager.
        postHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    /*
     * 停止监护，删除数据
     */
    private void closeAndCleanAll() {
        try {
            // The row is deleted only if insertMoni stored an id. The executor shutdown and the
            // manager release still run when there is no row.
            if (fhrSqlId != -1) {
                //删除数据库记录
                fhrRecordDaoUtil.deleteFHRRecordEntity(fhrSqlId);
            }
            //结束线程，删除文件
            LCFetalMonitorData.getInstance().shutdownExec(() -> MLog.d(TAG, "\u5220\u9664\u6570\u636e\u9000\u51fa\uff0c\u7ebf\u7a0b\u6c60\u5173\u95ed\u56de\u8c03\uff01"));
            LCBTManagerEx.getInstance().releaseAllAndDelWavFile(2);

        } catch (Exception e) {
            // Any failure during cleanup is logged and then ignored, so the caller still goes on
            // to finish the activity.
            e.printStackTrace();
        }
    }

    /**
     * 已开始绘制时停止监护并保存文件
     */
    protected void endMonitorAndSave(String filePath) {
        // Saving needs an active drawing session; tapping save before monitoring started only
        // shows a toast.
        if (lcDrawview != null && lcDrawview.isTimeDraw()) {
            StopMoniAndSave();
        } else {
            showToast("\u672a\u5f00\u59cb\u5f55\u5236\uff0c\u4e0d\u80fd\u4fdd\u5b58");
        }
    }

    private void showProgress(String title, String message) {
        // A dialog can't be shown on a destroyed activity; late scan or connect callbacks would
        // otherwise hit one.
        if (isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message);
            progressDialog.setCanceledOnTouchOutside(true);
        } else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private void hiddenProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //endregion

    //region 开始和结束读数据的方法

    private void startReadDataThread() {
        // One timer is created per connection and kept until stoptReadDataThread. Later calls only
        // switch drawing back on, which resumes the chart after onDisConnected paused it.
        if (null == lcDataUpThread) {
            lcDataUpThread = new LCDataUpTimer();
            lcDataUpThread.attach(lcDrawview);
            lcDataUpThread.start();
        }
        lcDataUpThread.setMbStartDraw(true);
    }

    private void stoptReadDataThread() {
        // Detaches and closes the timer, then clears the field so the next notify callback builds
        // a new one.
        if (lcDataUpThread != null) {
            lcDataUpThread.detach(lcDrawview);
            lcDataUpThread.close();
            lcDataUpThread = null;
        }
    }

    //endregion

    //region 接口回调

    @Override
    public void onScanStarted() {
        // The start button stays disabled from scan start until the connection succeeds or fails.
        showProgress("\u6b63\u5728\u626b\u63cf", "\u6b63\u5728\u641c\u7d22\u8bbe\u5907\uff0c\u8bf7\u7a0d\u5019...");
        btnTaltavelStartMONI.setText("\u6b63\u5728\u641c\u7d22\u8bbe\u5907");
        btnTaltavelStartMONI.setEnabled(false);
    }

    @Override
    public void onScanSuccess() {
        hiddenProgress();
    }

    @Override
    public void onStartConnect() {
        showProgress("\u6b63\u5728\u8fde\u63a5", "\u6b63\u5728\u8fde\u63a5\u8bbe\u5907\uff0c\u8bf7\u7a0d\u5019...");
        btnTaltavelStartMONI.setText("\u6b63\u5728\u8fde\u63a5\u8bbe\u5907");
        btnTaltavelStartMONI.setEnabled(false);
    }

    @Override
    public void onConnectFail() {
        showToast("\u8fde\u63a5\u8bbe\u5907\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5\u8bbe\u5907\u6216\u7ed3\u675f\u76d1\u62a4");
        hiddenProgress();
        // If a session is already being drawn when the connection fails, the end dialog opens so
        // the data can be saved or discarded; otherwise the button is enabled again for a retry.
        if (lcDrawview != null && lcDrawview.isTimeDraw()) {
            showEndDialog();
        } else {
            btnTaltavelStartMONI.setText("\u8bbe\u5907\u8fde\u63a5\u5931\u8d25");
            btnTaltavelStartMONI.setEnabled(true);
        }
    }

    @Override
    public void onConnectSuccess() {
        btnTaltavelStartMONI.setEnabled(true);
        btnTaltavelStartMONI.setText("\u5f00\u59cb\u76d1\u62a4");
        // The connected device's name is shown on the chart.
        lcDrawview.setDeviceInfo(String.format("\u25cf %s", LCBTManagerEx.getInstance().getBleDevice().getName()));
        hiddenProgress();
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected) {
        this.isActiveDisConnected = isActiveDisConnected;
        // Drawing is paused but the timer stays attached, so a new notify callback resumes the
        // same chart.
        if (lcDataUpThread != null) {
            lcDataUpThread.setMbStartDraw(false);
        }
    }

    @Override
    public void onNotifySuccess() {
        // Data is read only once probe notifications are set up; the start button also checks the
        // decoding state before a session can start.
        startReadDataThread();
    }

    @Override
    public void onWriteSuccess() {
        // The write acknowledgement after a toco reset zeroes the chart, but only while a session
        // is being drawn.
        if (lcDrawview.isTimeDraw()) {
            lcDrawview.setTocoToZero();
        }
    }

    @Override
    public void onWriteFailure() {

    }

    //endregion

    //region 停止并保存

    private void StopMoniAndSave() {

        // Drawing stops and reading ends first, so no new points arrive while the files are being
        // closed.
        lcDrawview.setTimeDraw(false);
        stoptReadDataThread();//停止读取数据

        //禁用开始监护按钮
        btnTaltavelStartMONI.setEnabled(false);

        //保存音频(结束录制)
        LCBTManagerEx.getInstance().releaseAll(5);
        //保存文件
        LCFetalMonitorData.getInstance().stopSavefile(() -> {
            MLog.d(TAG, "\u7ebf\u7a0b\u6c60\u5173\u95ed\u56de\u8c03\uff01");
            updateMoni();
            //实现完成后的跳转
            Intent intent;
            if (isExpHosp()) {
                intent = new Intent(this, ExpMonitorHistoryAct.class);
            } else {
                intent = new Intent(this, MonitorRecordAct.class);
                // For the normal record screen, 2 is passed as the page to select.
                intent.putExtra("page_select", 2);
            }
            startActivity(intent);
            finish();
        });

    }
    //endregion

    //region 会诊等增加的功能

    public boolean isExpHosp() {
        return isExpHosp;
    }

    public void setExpHosp(boolean expHosp) {
        isExpHosp = expHosp;
    }

    protected String getExpHospId() {
        return expHospId;
    }

    protected void setExpHospId(String expHospId) {
        this.expHospId = expHospId;
    }

    /**
     * Adds the session row when monitoring starts, with LOGNTIME as the data length divided by 4
     * (for example 480 points gives "120"), and keeps the returned id in fhrSqlId for later
     * updates or deletion. Expert-hospital sessions also store the device name and the
     * expert-hospital id.
     */
    protected void insertMoni() {
        fhrInsertEntity = new FHRRecordEntity();
        fhrInsertEntity.setCREATE_TIME(LCFetalMonitorData.getInstance().getStartTime().getTime());//监护开始时间
        fhrInsertEntity.setEndtime(DateUtils.getNowDateString());//监护结束时间
        fhrInsertEntity.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));//文件名
        int length = LCFetalMonitorData.getInstance().getAllDataLength();
        fhrInsertEntity.setFactoryNo("01");//设备厂家编号
        fhrInsertEntity.setMonicount(String.valueOf(lcDrawview.getFetusMoveCount()));//胎动次数
        fhrInsertEntity.setIsUpLoad(1);
        fhrInsertEntity.setMemberId(getMemberId());//记录胎心操作人
        fhrInsertEntity.setLOGNTIME(String.valueOf(length / 4));//胎心监护时间(监护长度)

        fhrInsertEntity.setTRUENAME(pregnantInfo.getGRVAIDA_NAME());         //GRVAIDA_NAME
        fhrInsertEntity.setGESTATION_DATE(pregnantInfo.getGESTATION_DATE());//GESTATION_DATE
        fhrInsertEntity.setMEMBER_AGE(pregnantInfo.getGRVAIDA_AGE());//GRVAIDA_AGE
        if (isExpHosp()) {
            fhrInsertEntity.setIsExpHosp(1);
            fhrInsertEntity.setCONSULT_INFO(LCBTManagerEx.getInstance().getBleDevice().getName());//设备号
            fhrInsertEntity.setDOC_NAME(getExpHospId());//会诊单号
        } else {
            fhrInsertEntity.setIsExpHosp(0);
        }
        fhrSqlId = fhrRecordDaoUtil.insertFHRRecordEntityReId(fhrInsertEntity);
    }


    /**
     * Called on every save tick and once more on final save. It sets the stored id so the existing
     * row is updated instead of a new one being added, and refreshes the end time, movement count
     * and LOGNTIME. If no row was inserted, it shows a toast and writes nothing.
     */
    private void updateMoni() {
        try {
            if (fhrInsertEntity != null && fhrSqlId != -1) {
                fhrInsertEntity.setId(fhrSqlId);
                fhrInsertEntity.setEndtime(DateUtils.getNowDateString());
                int length = LCFetalMonitorData.getInstance().getAllDataLength();
                fhrInsertEntity.setMonicount(String.valueOf(lcDrawview.getFetusMoveCount()));//胎动次数
                fhrInsertEntity.setLOGNTIME(String.valueOf(length / 4));//更新长度
                fhrRecordDaoUtil.updateFHRRecordEntity(fhrInsertEntity);
            } else {
                showToast("\u66f4\u65b0\u6570\u636e\u5931\u8d25");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion
}
