/*
 * Runs a fetal heart monitoring screen that binds to a BLE or SPP Bluetooth service, shows the
 * live heart rate, contraction and battery readings, and can record a session and save it to the
 * local database. Service callbacks are turned into messages for MsgHandler, which runs on the
 * main thread and stores the latest values. While a session runs, DataThread's timer posts a
 * refresh every 250 ms, and each refresh adds one sample to the listener and the chart. Stopping
 * runs StopMonitorAndSave, which ends the recording and then writes the samples as comma-separated
 * strings. closeAndCleanAll stops ticks, unbinds the service and drops the sample list.
 */
package taltavel.doppler;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.taltavel.lmtpdecorder.Listener;
import com.taltavel.lmtpdecorder.TimeData;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.evvetra.system.app.activity.R;
import android.os.AsyncTask;
import com.evvetra.system.common.DateUtils;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.my.exphosp.ExpMonitorHistoryAct;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.rxtool.tools.RxAnimationTool;
import com.evvetra.system.utils.log.MLog;

import edan.common.utility.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;
import taltavel.service.BLEBluetoothService;
import taltavel.service.BluetoothBaseService;
import taltavel.service.SPPBluetoothService;
import taltavel.view.FhrView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls must come in this order: onCreate binds the service, the start button begins listening and
 * recording, and the stop button or back key leads to either a save or a discard through
 * showEndDialog.
 */
public class TaltaVelActivity extends HDBaseActivity {


    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; every button handler checks
     * it for null before sending commands.
     */
    private BluetoothBaseService mBluetoothBaseService = null; // 蓝牙设备服务

    @BindView(R.id.ib_taltavel_TOCOzero)
    ImageButton ibTaltavelTOCOzero;
    @BindView(R.id.btn_taltavel_takeFM)
    ImageButton btnTaltavelTakeFM;
    @BindView(R.id.btn_taltavel_startMONI)
    Button btnTaltavelStartMONI;
    @BindView(R.id.btn_taltavel_stopMONI)
    ImageButton btnTaltavelStopMONI;
    @BindView(R.id.tv_taltavel_FHR)
    TextView tvTaltavelFHR;
    @BindView(R.id.tv_taltavel_TOCO)
    TextView tvTaltavelTOCO;
    @BindView(R.id.tv_taltavel_timelenght)
    TextView tvTaltavelTimelenght;
    @BindView(R.id.tv_taltavel_date)
    TextView tvTaltavelDate;
    @BindView(R.id.tv_taltavel_FM)
    TextView tvTaltavelFM;
    @BindView(R.id.iv_taltavel_prompt_pos)
    ImageView ivTaltavelPromptPos;
    @BindView(R.id.tv_taltavel_prompt_stage)
    TextView tvTaltavelPromptStage;
    @BindView(R.id.ll_prompt)
    LinearLayout llPrompt;
    @BindView(R.id.fl_stop_fm_button)
    FrameLayout flStopFmButton;
    @BindView(R.id.iv_battery_state)
    ImageView iv_battery_state;

    protected BluetoothDevice mBtDevice; // 蓝牙设备
    FhrView mFhrView;
    TimeData timeData;
    private String pregnantInfo;
    protected String createTime;
    protected String endTime;
    protected String pregnantName;
    protected String pregnantAge;
    protected String pregnantDate;
    protected String recordFileName;
    protected DataThread dataThread;
    /**
     * Passed to FhrView in onCreate, so the chart and this activity share one list;
     * closeAndCleanAll clears it and sets it to null.
     */
    protected LinkedList<TimeData> dataList = new LinkedList<>();//用来保存供波形绘制的各个点的AD值
    private int devPower = -1;//电量
    private int lastDevPower = -1;//记录上一个电量
    /**
     * Flag byte rebuilt from each FhrData packet in dispData and stored with every recorded sample
     * in showMonitorData.
     */
    private byte status1 = 0;
    private float monitorTimeLength;
    public boolean serveiceBindFlag = false;
    private boolean isListen = false;
    /**
     * Kept as a string and compared with "true" ignoring case; it picks the service class to bind,
     * the binder cast, and the toco reset command format.
     */
    private String isBle = null;
    private Handler postHandler;//延时的handler
    /**
     * True from a disconnect until the service reports connected again; while true, DataThread
     * posts no refresh ticks.
     */
    private boolean isReConnection = false;
    /**
     * Set only when startMonitor finds the service reading data; it decides whether refreshes
     * record samples and whether back asks before leaving.
     */
    private boolean isStartRecord = false;//是否已经开始记录监护数据
    private int heartRate;
    private int tocoWave;
    private int afmWave;
    private MaterialDialog mddialog;//监护结束之后点击“监护结束”按钮之后的弹框
    private long fm_lastTime;//上次点击胎动的时间
    /**
     * Minimum gap between manual fetal movement marks, 15 s; fm_lastTime starts at 0, so the first
     * press always passes.
     */
    private int fmIntervalTime = 15 * 1000;//连续胎动点击的间隔时间

    private Button btn_DialogAddIllnessOk;
    private Button btn_DialogAddIllnessCancel;
    private EditText et_DialogAddIllnessDes;


    private MsgHandler handler;//消息接收处理的Handler
    private static final String TAG = "TaltaVelActivity";
    private StopMonitorAndSave stopTask;

    /**
     * Once set by closeAndCleanAll it is never cleared, so later disconnects start no reconnect
     * and timer ticks stop posting refreshes.
     */
    private boolean isCloseAllAndFinish;//用于判断是否手动点击了返回或者显示提示框时进行finish设置，
    // 不扫描、不连接、不刷新UI,避免连接提示与连接成功的提示叠加！
    private MaterialDialog reConnectMD;//重连提示
    private int reConnectTime = 60 * 1000;//重连的时间长度 1分钟
    /**
     * Runs for 60 s with 10 s ticks that do nothing; if a reconnect has not reported success by
     * the end, it hides the dialog and shows the failure toast.
     */
    private CountDownTimer countReConnect = new CountDownTimer(reConnectTime, 10 * 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            if (reConnectMD != null && reConnectMD.isShowing()) {
                reConnectMD.dismiss();
            }
            notiConnectFailDialog();
        }
    }; // 重连倒计时

    protected boolean isExpHosp = false;//是否是专家随访
    protected String expHospId = "";//如果是专家随访，专家的id


    //服务连接回调
    private ServiceConnection mSCon = new ServiceConnection() {
        // The binder is cast by the same isBle value used when binding, so both must name the same
        // service class. The device and callback are set before start so the first status and data
        // reach this activity.
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            if (isBle.equalsIgnoreCase("true")) {
                mBluetoothBaseService = ((BLEBluetoothService.BluetoothBinder) binder).getService();
            } else {
                mBluetoothBaseService = ((SPPBluetoothService.BluetoothBinder) binder).getService();
            }

            mBluetoothBaseService.setBluetoothDevice(mBtDevice);// 设置要连接的蓝牙设备
            mBluetoothBaseService.setCallback(mCallback);// 设置消息回传的接口
            mBluetoothBaseService.start();// 启动服务
        }
        public void onServiceDisconnected(ComponentName className) {
            mBluetoothBaseService = null;
        }
    };
    /**
     * Each callback copies its values into a Bundle and sends it to handler, which was created on
     * the main thread in onCreate, so all view updates happen there no matter which thread the
     * service calls from.
     */
    BluetoothBaseService.ServiceCallback mCallback = new BluetoothBaseService.ServiceCallback() {
        @Override
        public void dispInfor(String infor) {
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            b.clear();
            b.putString("infor", infor); // 信息
            msg.setData(b);
            msg.what = MsgHandler.MSG_SERVICE_INFOR;
            handler.sendMessage(msg);
        }

        @Override
        public void dispServiceStatus(int status) {
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            b.clear();
            b.putInt("status", status);
            msg.setData(b);
            msg.what = MsgHandler.MSG_SERVICE_STATUS;
            handler.sendMessage(msg);
        }

        // Packs four flags into status1: fhrSignal in bits 0–1, afmFlag in bit 2, fmFlag in bit 3,
        // tocoFlag in bit 4. For example, fhrSignal 2, afmFlag 1, fmFlag 0 and tocoFlag 1 give
        // 0x02 + 0x04 + 0 + 0x10 = 0x16. status1 is written here but read on the main thread when
        // a sample is recorded.
        @Override
        public void dispData(FhrData datas) {

            // 设置waveflag字节
            status1 = (byte) (  (datas.fhrSignal & 0x03)
                    + ((datas.afmFlag << 2) & 0x04)
                    + ((datas.fmFlag << 3) & 0x08)
                    + ((datas.tocoFlag << 4) & 0x10)
            );

            Message msg = Message.obtain();
            Bundle b = new Bundle();
            b.clear();
            b.putInt("fhr1", datas.fhr1);
            b.putInt("toco", datas.toco);
            b.putInt("afm", datas.afm);
            b.putInt("fhrSignal", datas.fhrSignal);
            b.putInt("devicePower", datas.devicePower);
            b.putInt("isHaveFhr1", datas.isHaveFhr1);
            b.putInt("isHaveToco", datas.isHaveToco);
            b.putInt("isHaveAfm", datas.isHaveAfm);
            msg.setData(b);
            msg.what =MsgHandler. MSG_SERVICE_DATA;
            handler.sendMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole monitoring session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mFhrView = (FhrView) findViewById(R.id.fhrview);

        // Must be created before binding, because service callbacks post to it as soon as the
        // connection is made.
        handler = new MsgHandler(this);//发消息，处理消息的
        initBlueData();
        mFhrView.setDataList(dataList);
        tvTaltavelDate.setText(DateUtils.getStringDateShort());
        pregnantInfo = getIntent().getStringExtra("pregnantInfo");
        try {
            // A missing key or bad JSON is only logged, so name, age or gestation date may stay
            // null; the date check below then skips the stage prompt.
            JSONObject pregInfoJson = new JSONObject(pregnantInfo);
            pregnantDate = pregInfoJson.getString("GESTATION_DATE");//孕周
            pregnantName = pregInfoJson.getString("GRVAIDA_NAME");//孕妇姓名
            pregnantAge = pregInfoJson.getString("GRVAIDA_AGE");//孕妇年龄
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(pregnantDate)) {
            // When the week count for the gestation date is 28 or more, the position image and
            // stage text switch to the late-pregnancy version; otherwise the layout defaults stay.
            int weeksPastDelivery = StringUtils.getWeekBetweennumbernew(pregnantDate, "");
            if (weeksPastDelivery >= 28) {
                ivTaltavelPromptPos.setImageResource(com.taltavel.R.drawable.pregnant_mid);
                tvTaltavelPromptStage.setText("孕晚期\n（28周以后）");
            }
        }
        postHandler = new Handler();
        bindBlueService();
    }


    /**
     * 刷新监护时长显示
     */
    protected void countTime() {
        // Shows the elapsed time text kept by the listener of the running DataThread; it is called
        // on every REFRESH tick.
        if (tvTaltavelTimelenght != null) tvTaltavelTimelenght.setText(dataThread.listener.timing);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /***
     * 获取传递过来的蓝牙数据
     */
    private void initBlueData() {
        // Both the device and the BLE flag come from the launching intent; bindBlueService reads
        // isBle right after this.
        mBtDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        isBle = getIntent().getStringExtra("android.bluetooth.device.extra.BLEMARK");
    }

    /**
     * 绑定服务
     */
    private void bindBlueService() {
        Class serviceclass;
        if (isBle.equalsIgnoreCase("true")) {
            serviceclass = BLEBluetoothService.class;
        } else {
            serviceclass = SPPBluetoothService.class;
        }
        Intent mService = new Intent(TaltaVelActivity.this, serviceclass);
        // BIND_AUTO_CREATE creates the service if needed; the device is set and the service
        // started later, in onServiceConnected.
        bindService(mService, mSCon, BIND_AUTO_CREATE);

        serveiceBindFlag = true;
    }

    /**
     * 解绑服务 取消蓝牙连接
     */
    private void unbindBluerService() {
        // Stops the sample timer before unbinding. The flag guard and the caught
        // IllegalArgumentException let this run more than once, from closeAndCleanAll and again
        // from onStop.
        stopListen();
        try {
            if (serveiceBindFlag) unbindService(mSCon);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (mBluetoothBaseService != null) {
            mBluetoothBaseService.cancel();
            mBluetoothBaseService = null;
        }
        serveiceBindFlag = false;
    }


    /**
     * 开始重连蓝牙功能
     */
    private void StartReConnectBT() {
        // Runs on each "disconnected" status; does nothing once the screen is closing.
        if (isCloseAllAndFinish || isDestroyed() || isFinishing()) return;
        isReConnection = true;
        // The countdown starts when the dialog appears, not on each failed retry that follows.
        if (reConnectMD == null || !reConnectMD.isShowing()) countReConnect.start();
        reConnectDialog();
        if (mBluetoothBaseService == null) {
            Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
        }
        // Retries the connection after 200 ms on the same service object; further disconnect
        // statuses call this again until a connect status or the countdown ends.
        postHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothBaseService != null) mBluetoothBaseService.start();
            }
        }, 200);
    }

    /**
     * 关闭重连蓝牙的提示窗口
     */
    private void disCountDownAndDialog() {
        // Called only for a connect status that arrives while isReConnection is true, so a first
        // connection shows no toast.
        showToast("连接成功！");
        isReConnection = false;
        countReConnect.cancel();
        if (reConnectMD != null && reConnectMD.isShowing()) {
            reConnectMD.dismiss();
        }
    }

    @OnClick({R.id.ib_taltavel_TOCOzero, R.id.ll_taltavel_TOCOzero,
            R.id.btn_taltavel_startMONI, R.id.btn_taltavel_stopMONI, R.id.btn_taltavel_takeFM})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_taltavel_TOCOzero://宫缩归0与胎动打点均为手动按钮点击
            case R.id.ib_taltavel_TOCOzero://宫缩归零
                // Resets contraction to zero: the chart gets a reset mark, then BLE sends the
                // 9-byte frame from tocoReset(1) and SPP passes the level directly.
                if (mBluetoothBaseService == null) {
                    Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                    return;
                }

                mFhrView.addTocoReset();

                if (isBle.equalsIgnoreCase("true")) {
                    byte[] message = tocoReset(1);
                    mBluetoothBaseService.setTocoResetBLE(message);
                } else {
                    mBluetoothBaseService.setTocoResetSpp(1);
                }
                break;

            case R.id.btn_taltavel_startMONI://开始监护
                startMonitor();
                break;

            case R.id.btn_taltavel_stopMONI://停止按钮
                showEndDialog();
                break;

            case R.id.btn_taltavel_takeFM://胎动
                // Example: a press at 10 s after the last accepted one shows the 15 s toast and
                // does not count; a press at 15 s or later adds a beat, marks the chart, signals
                // the service and restarts the interval.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - fm_lastTime) >= fmIntervalTime) {
                    if (mBluetoothBaseService == null) {
                        Toast.makeText(TaltaVelActivity.this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Uses the listener of the current dataThread, which is created by
                    // startMonitor.
                    dataThread.listener.beatTimes += 1;
                    mFhrView.addSelfBeat();
                    mBluetoothBaseService.setFM();
                    tvTaltavelFM.setText(String.valueOf(dataThread.listener.beatTimes));
                    fm_lastTime = System.currentTimeMillis();
                } else {
                    showToast(String.format("每%s秒才能进行一次胎动点击", fmIntervalTime / 1000));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 开始监护
     */
    private void startMonitor() {
        if (mBluetoothBaseService == null) {
            Toast.makeText(TaltaVelActivity.this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
            return;
        }
        // The date string names the recording file and also fills the save dialog's text field;
        // createTime marks the record's start.
        recordFileName = DateUtils.getStringDate();
        createTime = DateUtils.getNowDateString();
        // Listening and the monitoring layout start even when no data is arriving; only recording,
        // and so sample collection, depends on the reading check below.
        startListen();
        setMonitorStateView(true);
        //判断是否获得胎心信号反馈，再开始录音与监护
        if (mBluetoothBaseService.getReadingStatus()) {
            // Any recording still running is finished before a new one starts with the new file
            // name.
            if (mBluetoothBaseService.getRecordStatus()) {//防止在录音或录音文件未保存之前，又启动了录音，造成底层中断，只显示已录音的长度，有波形
                mBluetoothBaseService.recordFinished();//结束录音
            }
            mBluetoothBaseService.recordStart(recordFileName);//开始录音，附带参数：文件名字
            isStartRecord = true;
        } else {
            Toast.makeText(TaltaVelActivity.this, "未获取到胎心数据，可能未连接胎心设备，请重试。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始保存监护信息以及状态
     */
    private void stopAndSaveMonitorData() {
        // Clearing the flag and stopping the listener first means no more samples are added while
        // the recording is closed.
        isStartRecord = false;
        stopListen();
        setMonitorStateView(false);
        //结束录音
        if (mBluetoothBaseService == null) {
            Toast.makeText(TaltaVelActivity.this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
            return;
        }

        //如果还在获取音频信号，则需要停止录音
        if (mBluetoothBaseService.getReadingStatus()) {//如果还在获取音频信号
            //判断是否在录音
            if (mBluetoothBaseService.getRecordStatus()) {
                //是则结束录音
                mBluetoothBaseService.recordFinished();
                // endTime is set only when a recording was running; otherwise it stays as it was
                // and is saved as is.
                endTime = DateUtils.getNowDateString();
            } else {
                //否则就不结束录音
                showToast("数据接收已停止，没有数据记录");
            }
        } else {//音频信号不存在，则不需要再录音了
            Toast.makeText(TaltaVelActivity.this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置监护界面的状态及显示
     *
     * @param isMONI
     */
    private void setMonitorStateView(boolean isMONI) {
        if (isMONI) {
            //开始监护
            btnTaltavelStartMONI.setVisibility(View.GONE);
            flStopFmButton.setVisibility(View.VISIBLE);
            // Shows the positioning prompt scaled in from zero to half size when monitoring
            // starts.
            RxAnimationTool.zoomIn(llPrompt, 0, 0.5f);//缩放显示
        } else {
            //未监护
            btnTaltavelStartMONI.setVisibility(View.VISIBLE);
            flStopFmButton.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_taltavel_monitor_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home://左上角返回键
            {
                // While recording, the home button asks through showEndDialog and the event is
                // consumed; otherwise everything is cleaned up and the event goes on to the base
                // class.
                if (isStartRecord) {
                    showEndDialog();
                    return true;
                } else {
                    closeAndCleanAll();//解绑服务，停止监听，删除录音文件，清空数据
                }
            }
            break;


            case R.id.action_moni_history:
                if (isExpHosp) {
                    startActivity(new Intent(TaltaVelActivity.this, ExpMonitorHistoryAct.class));
                } else {
                    Intent tmpIntent = new Intent(TaltaVelActivity.this, MonitorRecordAct.class);
                    // page_select 2 is passed to the record screen; the same value is used after a
                    // successful save.
                    tmpIntent.putExtra("page_select", 2);
                    startActivity(tmpIntent);
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 切换蓝牙连接方式
     */
    private void showBTModeSwitch() {

        // The positive button only flips isBle; the service already bound stays as it is, while
        // later toco resets and bindings use the new value.
        new MaterialDialog.Builder(TaltaVelActivity.this)
                .title("切换蓝牙连接方式")
                .content(BTLinkModeText())
                .positiveText("切换")
                .onPositive((dialog1, action) -> {
                    if (isBle.equalsIgnoreCase("true")) {
                        isBle = "false";
                    } else {
                        isBle = "true";
                    }

                })
                .negativeText("取消")
                .show();

    }

    private String BTLinkModeText() {
        if (isBle.equalsIgnoreCase("true")) {
            return "如果连接出现问题，或监护数据、声音不正常，可尝试切换成另一种连接模式。\n当前蓝牙连接模式为BLE，您要切换为SPP模式吗？";
        } else {
            return "如果连接出现问题，或监护数据、声音不正常，可尝试切换成另一种连接模式。\n当前蓝牙连接模式为SPP，您要切换为BLE模式吗？";
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the home button: while recording, leaving must go through the end dialog.
        if (isStartRecord) {//如果已经开始记录监护信息
            showEndDialog();
        } else {
            closeAndCleanAll();//解绑服务，停止监听，删除录音文件，清空数据
            super.onBackPressed();
        }
    }

    /**
     * 显示正在重连蓝牙的提示框
     */
    private void reConnectDialog() {
        try {
            // The dialog is built once and shown again on later reconnects; cancel finishes the
            // activity. Errors while showing it are only logged.
            if (reConnectMD == null) {
                reConnectMD = new MaterialDialog.Builder(
                        TaltaVelActivity.this)
                        .title("正在连接蓝牙")
                        .content("正在连接蓝牙，请稍等...")
                        .progress(true, 0).canceledOnTouchOutside(false)
                        .progressIndeterminateStyle(false)
                        .negativeText("取消").onNegative((dialog, which) -> {
                            finish();
                        }).show();
            } else {
                reConnectMD.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 生成宫缩归零指令
     * 0x55 0xAA:协议头
     * 0x0A:长度
     * 0xFF:固定值
     * icouter:归零档位，0-3，超出范围按0处理
     * 0x01:宫缩归零标识
     * 0xFF 0xFF:固定值
     * 最后一个字节为校验和
     */
    public static byte[] tocoReset(int icouter) {
        // Builds the 9-byte frame laid out in the comment above; for example tocoReset(5) falls
        // outside 0–3 and sends level 0.
        byte[] SendData = new byte[9];

        int level;

        if (icouter > 3 || icouter < 0) {
            level = 0;
        } else {
            level = icouter;
        }

        SendData[0] = (byte) 0x55;
        SendData[1] = (byte) 0xAA;
        SendData[2] = (byte) 0x0A;
        SendData[3] = (byte) 0xFF;
        SendData[4] = (byte) level;
        SendData[5] = (byte) 0x01;
        SendData[6] = (byte) 0xFF;
        SendData[7] = (byte) 0xFF;
        //校验和
        SendData[8] = make_sum(SendData);
        return SendData;
    }

    /**
     * 计算传送数据的校验和，用来给数据校验
     *
     * @param data
     * @return
     */
    private static byte make_sum(byte[] data) {
        // Adds data[3] through data[data.length - 2], which is 5 bytes for a 9-byte frame, keeping
        // the low 8 bits after each step. Because of the mask, Java's signed bytes give the same
        // result as unsigned ones. For tocoReset(1), 0xFF + 0x01 + 0x01 + 0xFF + 0xFF = 767, and
        // 767 mod 256 = 0xFF.
        int s = 0;
        int len = data.length - 4;
        for (int i = 0; i < len; i++) {
            s = (s + data[i + 3]) & 0xff;
        }

        s = (byte) (s & 0xff);
        return (byte) s;
    }


    public void clearInfo() {
        tvTaltavelFM.setText("---");
        tvTaltavelFHR.setText("---");
        tvTaltavelTOCO.setText("---");
    }

    /**
     * 开始执行监听的过程
     */
    private void startListen() {
        // The isListen guard keeps a second start from creating a second timer; each start makes a
        // new DataThread with a new Listener, so counts and samples begin again.
        if (!isListen) {
            isListen = true;
            dataThread = new DataThread();
            dataThread.start();
        }
    }

    /**
     * 停止监听
     */
    private void stopListen() {
        if (isListen) {
            isListen = false;

            // stopSelf cancels the timer and calls listener.save(), so the listener's data stays
            // readable for saveToDatabase afterwards.
            if (dataThread != null)
                dataThread.stopSelf();
        }
    }

    /**
     * 显示监护结束Dialog
     */
    private void showEndDialog() {
        // secTime comes from the running listener. Under 60 s the session can only be discarded;
        // after confirming, cleanup runs at once and finish follows 200 ms later.
        if (dataThread.listener.secTime < 60) {//如果监护不到60s，数据不保存，直接结束
            new MaterialDialog.Builder(this)
                    .title("要结束监护吗？")
                    .content("监护时间小于1分钟，数据将不会保存，要结束胎心监护吗？")
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.Cancel)
                    .onPositive((dialog1, action) -> {
                        closeAndCleanAll();
                        postHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                    })
                    .show();

        } else {
            if (mddialog == null) {
                // The save dialog is built on first use and shown again on later presses. OK
                // starts the background save; cancel only hides the dialog and monitoring goes on.
                mddialog = new MaterialDialog.Builder(this).title("要结束监护并保存数据吗？").canceledOnTouchOutside(false)
                        .customView(R.layout.dialog_layout_taltavel_moni_save, false).show();
                View customView = mddialog.getCustomView();
                et_DialogAddIllnessDes = (EditText) customView.findViewById(R.id.et_dialog_add_illness_des);
                et_DialogAddIllnessDes.setText(recordFileName);
                btn_DialogAddIllnessOk = (Button) customView.findViewById(R.id.btn_dialog_add_illness_ok);
                btn_DialogAddIllnessOk.setOnClickListener(view -> {
                    endMonitorAndSave();
                    mddialog.dismiss();
                });
                btn_DialogAddIllnessCancel = (Button) customView.findViewById(R.id.btn_dialog_add_illness_cancel);
                btn_DialogAddIllnessCancel.setOnClickListener(view -> {
                    mddialog.dismiss();
                });
            } else {
                mddialog.show();
            }
        }

    }

    /**
     * 结束并保存监护数据到数据库
     */
    protected void endMonitorAndSave() {
        //结束并保存监护数据到数据库
        if (stopTask == null) {
            // stopTask is never reset, so each activity saves at most once; later presses only
            // show the "saving" toast.
            stopTask = new StopMonitorAndSave();
            stopTask.execute();
        } else {
            showToast("正在保存数据，请稍等");
        }
    }

    class StopMonitorAndSave extends AsyncTask<String, Integer, Boolean> {
        /**
         * Runs on the main thread before the background work, so recording and sampling are
         * stopped and endTime is set before saveToDatabase reads them.
         */
        protected void onPreExecute() {
            btnTaltavelStartMONI.setEnabled(false);
            showToast("正在保存数据");
            stopAndSaveMonitorData();
        }

        @Override
        protected Boolean doInBackground(String... values) {
            return saveToDatabase();
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // On success it opens the matching history screen, then cleans up and finishes; on
            // failure it only finishes, without cleaning up here, and onStop cleans up later
            // because the activity is finishing.
            if (isSuccess) {
                if (isExpHosp) {
                    Intent tmpIntent = new Intent(TaltaVelActivity.this, ExpMonitorHistoryAct.class);
                    startActivity(tmpIntent);
                } else {
                    Intent tmpIntent = new Intent(TaltaVelActivity.this, MonitorRecordAct.class);
                    tmpIntent.putExtra("page_select", 2);
                    startActivity(tmpIntent);
                }
                closeAndCleanAll();
                finish();
            } else {
                showToast("数据保存错误，您的可用空间可能不足");
                finish();
            }
        }
    }

    /**
     * 保存到数据库
     *
     * @return
     */
    protected boolean saveToDatabase() {

        FHRRecordEntity tmpEntity = new FHRRecordEntity();
        tmpEntity.setCREATE_TIME(createTime);
        tmpEntity.setEndtime(endTime);
        tmpEntity.setFileName(recordFileName);


        StringBuilder tmpHR = new StringBuilder();
        StringBuilder tmpAFM = new StringBuilder();
        StringBuilder tmpTOCO = new StringBuilder();
        StringBuilder tmpHandFM = new StringBuilder();

        // With one sample per 250 ms tick, fewer than 100 samples (about 25 s) is treated as
        // invalid and nothing is inserted.
        int size = dataThread.listener.dataList.size();


        if (size < 100) {
            showToast("数据无效");
            return false;
        }

        // Builds four parallel comma-separated lists of the same length, one value per sample; for
        // 3 samples the heart list looks like "140,142,141" with no trailing comma, and manual
        // marks become 1 or 0.
        for (int i = 0; i < size; i++) {
            tmpHR.append(dataThread.listener.dataList.get(i).heartRate);
            if (i < size - 1) tmpHR.append(",");
            tmpAFM.append(dataThread.listener.dataList.get(i).afmWave);
            if (i < size - 1) tmpAFM.append(",");
            tmpTOCO.append(dataThread.listener.dataList.get(i).tocoWave);
            if (i < size - 1) tmpTOCO.append(",");

            tmpHandFM.append(dataThread.listener.dataList.get(i).beatZd == 1 ? "1" : "0");
            if (i < size - 1) tmpHandFM.append(",");
        }

        tmpEntity.setMONI_AFM(tmpAFM.toString());
        tmpEntity.setMONI_INFO(tmpHR.toString());
        tmpEntity.setMONI_UA(tmpTOCO.toString());
        tmpEntity.setHandFM(tmpHandFM.toString());

        tmpEntity.setFactoryNo("01");
        tmpEntity.setMonicount(String.valueOf(dataThread.listener.beatTimes));
        tmpEntity.setIsUpLoad(1);
        tmpEntity.setMemberId(getMemberId());
        // Four samples per second, so the length is in seconds; for example 1200 samples give
        // "300".
        tmpEntity.setLOGNTIME(String.valueOf(size / 4));
        tmpEntity.setTRUENAME(pregnantName);
        tmpEntity.setGESTATION_DATE(pregnantDate);
        tmpEntity.setMEMBER_AGE(pregnantAge);

        if (isExpHosp) {
            tmpEntity.setIsExpHosp(1);
            // For follow-up sessions the Bluetooth device name is stored in the consult field and
            // the expert id in the doctor field.
            tmpEntity.setCONSULT_INFO(mBtDevice.getName());//将蓝牙信息写入到咨询的日志信息中
            tmpEntity.setDOC_NAME(expHospId);//获取专家随访时，保存专家的id
        } else {
            tmpEntity.setIsExpHosp(0);
        }


        // The return value of the DAO insert decides whether onPostExecute treats the save as
        // successful.
        return new FHRRecordDaoUtil(TaltaVelActivity.this).insertFHRRecordEntity(tmpEntity);

    }


    public boolean isExpHosp() {
        return isExpHosp;
    }

    public void setExpHosp(boolean expHosp) {
        isExpHosp = expHosp;
    }

    /**
     * 删除语音录音文件
     */
    private void delRecordFile() {
        // Acts only while the service is still recording; both the .mp3 and the .wav file for
        // recordFileName are removed and permission errors are ignored. After a normal stop the
        // recording is already finished, so nothing is deleted.
        if (mBluetoothBaseService != null && mBluetoothBaseService.getRecordStatus()) {//获取底层状态
            mBluetoothBaseService.recordFinished();//结束录音
            File mp3RecordFile = new File(FileUtils.getRecordFileDir(), recordFileName + ".mp3");
            File wavRecordFile = new File(FileUtils.getRecordFileDir(), recordFileName + ".wav");
            try {
                if (mp3RecordFile.exists()) mp3RecordFile.delete();
                if (wavRecordFile.exists()) wavRecordFile.delete();
            } catch (SecurityException e) {
            }
        }
    }


    /**
     * 解绑服务，停止监听，如果录音文件存在则删除，清空数据
     */
    private void closeAndCleanAll() {
        // Set first so timer ticks and reconnect attempts stop, then all pending handler messages
        // are dropped before the service is released.
        isCloseAllAndFinish = true;
        handler.removeCallbacksAndMessages(null);
        delRecordFile();
        unbindBluerService();
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLog.i("TaltaVelActivity", "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLog.i("TaltaVelActivity", "onStop()");
        // Cleans up when leaving by paths that skipped closeAndCleanAll; the guards in each step
        // let it run again without harm.
        if (isFinishing()) {
            closeAndCleanAll();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the reconnect countdown so its onFinish cannot show a toast after the activity
        // is gone.
        countReConnect.cancel();
        super.onDestroy();
    }

    /**
     * run only schedules the timer and returns; the ticks run on the Timer's own thread and only
     * post REFRESH messages, so all sample work happens on the main thread.
     */
    public class DataThread extends Thread {
        public Listener listener = new Listener();
        Timer timer = new Timer();
        TimeData timeData;

        public void run() {
            // First tick at once, then every 250 ms, which gives the 4-samples-per-second rate
            // used when saving.
            timer.schedule(timerTask, 0, 250);
        }

        TimerTask timerTask = new TimerTask() {
            public void run() {
                if (!isReConnection && !isCloseAllAndFinish) {
                    // Ticks are not posted while reconnecting or after closeAndCleanAll, so no
                    // samples are recorded during a dropout.
                    handler.sendEmptyMessage(MsgHandler.REFRESH);//回到UI线程中刷新显示
                }
            }
        };

        public void stopSelf() {
            timerTask.cancel();
            timer.cancel();
            // Removes REFRESH messages already queued so no sample is added after the stop.
            handler.removeMessages(MsgHandler.REFRESH);
            listener.save();
        }
    }

    /**
     * Returns the duration in milliseconds from a prepared MediaPlayer, or 0 if the file cannot be
     * opened or prepared; the player is always released.
     */
    protected long getmp3Length(File file) {
        MediaPlayer player = new MediaPlayer();
        long len = 0;
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            len = player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            player.release();
        }
        return len;
    }

    /**
     * Reads the duration metadata in milliseconds instead of preparing playback; a missing or
     * unparsable value leaves 0.
     */
    protected long getmp3Length2(File file) {
        android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
        long len = 0;
        try {
            mmr.setDataSource(file.getAbsolutePath());
            String duration = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            len = Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return len;
    }

    /**
     * 重连失败之后的提示信息
     */
    private void notiConnectFailDialog() {
        showToast("设备重连失败，请检查手机蓝牙是否正常打开，设备电量是否正常，或重启设备之后再试");

    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it reachable; the
     * four codes match the callback methods and DataThread ticks.
     */
    private static class MsgHandler extends Handler {
        static final int MSG_SERVICE_INFOR = 1;
        static final int MSG_SERVICE_STATUS = 2;
        static final int MSG_SERVICE_DATA = 3;
        static final int REFRESH = 4;

        private WeakReference<TaltaVelActivity> mActivity;

        public MsgHandler(TaltaVelActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TaltaVelActivity theActivity = mActivity.get();
            switch (msg.what) {
                case MSG_SERVICE_INFOR:
                    theActivity.showServiceInfor(msg.getData().getString("infor"));
                    break;
                case MSG_SERVICE_STATUS:
                    theActivity.msgServiceStatus(msg);
                    break;
                case MSG_SERVICE_DATA:
                    theActivity.msgServiceData(msg);
                    break;
                case REFRESH:
                    // Each tick refreshes the time text and then records and shows the latest
                    // stored readings.
                    theActivity.countTime();
                    theActivity.showMonitorData();
                    break;
            }
        }
    }

    /**
     * 显示服务传递过来的信息
     *
     * @param msg
     */
    public void showServiceInfor(String msg) {

    }


    /**
     * Status 0 ends a running reconnect and status 1 starts one; other values, including the -1
     * default, are ignored.
     */
    private void msgServiceStatus(Message msg) {
        int status = msg.getData().getInt("status", -1);
        switch (status) {
            case 0://已连接
                if (isReConnection) disCountDownAndDialog();
                break;
            case 1://蓝牙断开连接
                StartReConnectBT();
                break;
        }
    }

    /**
     * 执行数据改变时的服务方法
     * @param msg
     */
    private void msgServiceData(Message msg) {
        // Only stores the newest values; between ticks later packets overwrite earlier ones, so a
        // recorded sample is the last packet before its tick. When not recording, the display is
        // refreshed right away because no ticks are running.
        heartRate = msg.getData().getInt("fhr1");
        tocoWave = msg.getData().getInt("toco");
        afmWave = msg.getData().getInt("afm");
        devPower = msg.getData().getInt("devicePower");
        if (!isStartRecord) {
            showMonitorData();
        }
    }

    /**
     * 显示监护状态的数据改变
     */
    private void showMonitorData() {
        if (isStartRecord) {
            //记录监护时的状态数据
            timeData = new TimeData(heartRate, tocoWave, afmWave, status1, 0, 0);
            dataThread.listener.addBeat(timeData);
            mFhrView.addBeat(timeData);
        }
        // Heart rates outside 50–240 and contraction values outside 0–100 are shown as dashes, but
        // they are still recorded unchanged.
        if (heartRate >= 50 && heartRate <= 240) {
            if (tvTaltavelFHR != null) tvTaltavelFHR.setText("" + heartRate);
        } else {
            if (tvTaltavelFHR != null) tvTaltavelFHR.setText("---");
        }
        if (tocoWave <= 100 && tocoWave >= 0) {
            if (tvTaltavelTOCO != null) tvTaltavelTOCO.setText("" + tocoWave);
        } else {
            if (tvTaltavelTOCO != null) tvTaltavelTOCO.setText("---");
        }
        //电量显示
        //0电量最低 1电量较低 2电量中等 3电量较高 4电量满
        if (devPower != lastDevPower) {
            if (iv_battery_state != null) {
                iv_battery_state.setVisibility(View.VISIBLE);
                switch (devPower) {
                    case 0:
                        showToast("电量即将用完，请及时充电！");
                        this.iv_battery_state.setImageResource(R.drawable.battery0);
                        break;
                    case 1:
                        showToast("胎心设备仅剩最后一格电量，请注意监护时间！");
                        this.iv_battery_state.setImageResource(R.drawable.battery1);
                        break;
                    case 2:
                        this.iv_battery_state.setImageResource(R.drawable.battery2);
                        break;
                    case 3:
                        this.iv_battery_state.setImageResource(R.drawable.battery3);
                        break;
                    case 4:
                        this.iv_battery_state.setImageResource(R.drawable.battery4);
                        break;
                }
            }
            lastDevPower = devPower;
        }
    }


}
