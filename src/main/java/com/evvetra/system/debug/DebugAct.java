/*
 * A developer screen that switches the API base address, toggles request debug output, generates a
 * random test record into the local database, and opens other activities and a signature dialog.
 * onCreate looks up most widgets itself and registers this activity as their click or check
 * listener, while the factory spinner is filled by DebugAct_ViewBinding. The record path runs from
 * onClick to saveToDatabase, which calls four random series builders and inserts the result. The
 * Wi-Fi methods call the Wi-Fi and hotspot helpers directly.
 */
package com.evvetra.system.debug;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.evvetra.system.HomeFragment;
import com.evvetra.system.app.activity.FragContentActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.ReceivingAddrInsetActivity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.view.signature.SignatureFragment;
import com.evvetra.system.wx_author.BindPayAccountActivity;

import edan.common.AppConfig;
import edan.common.View.MyToast;
import edan.fts6_preg.net.WifiAdmin;
import edan.fts6_preg.net.WifiApAdmin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/**
 * 调试界面
 */
public class DebugAct extends HDBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SignatureFragment.OnSingatrueListener {

    private EditText et_api;
    private EditText et_testApi;
    private Button btn_api;
    private Button btn_testApi;
    private ToggleButton tb_log;
    private ToggleButton tb_request_log;
    private EditText et_testMoniinfo;
    private Button btn_testMoniinfo;
    private Button btn_testPay;
    /**
     * The selected position becomes the factoryNo passed to saveToDatabase. Position 0 stores "00"
     * and any other position stores "01", but only position 1 multiplies the point count by four.
     */
    @BindView(R.id.spinner)
    Spinner sp_factory;
    /**
     * Fetched from the application context in onCreate, and fetched again by closeWIFI if it is
     * ever null.
     */
    private WifiManager wifiManager;
    private WifiApAdmin mWifiApAdmin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_api = (EditText) findViewById(R.id.et_api);
        et_testApi = (EditText) findViewById(R.id.et_testApi);
        btn_api = (Button) findViewById(R.id.btn_api);
        btn_testApi = (Button) findViewById(R.id.btn_testApi);
        tb_log = (ToggleButton) findViewById(R.id.tb_log);
        tb_request_log = (ToggleButton) findViewById(R.id.tb_okgo_log);
        btn_testMoniinfo = (Button) findViewById(R.id.btn_testMoniinfo);
        et_testMoniinfo = (EditText) findViewById(R.id.et_testMoniinfo);
        btn_api.setOnClickListener(this);
        btn_testApi.setOnClickListener(this);
        tb_log.setOnCheckedChangeListener(this);
        tb_request_log.setOnCheckedChangeListener(this);
        btn_testMoniinfo.setOnClickListener(this);
        btn_testPay = (Button) findViewById(R.id.test_pay);
        btn_testPay.setOnClickListener(this);

        mWifiApAdmin = new WifiApAdmin(this);
        wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
    }

    /**
     * Builds one record spanning recordtime seconds from now and inserts it. The point count is
     * recordtime, or four times it for factory 1, and fewer than 100 points aborts with a toast
     * before anything is built. For example, 60 seconds on factory 0 gives 60 points and is
     * rejected, while 60 seconds on factory 1 gives 240 points and passes.
     */
    protected void saveToDatabase(int recordtime, int factoryNo) {
        FHRRecordEntity fhrRecordUpLoadEntity = new FHRRecordEntity();

        fhrRecordUpLoadEntity.setCREATE_TIME(GetCurrentTimeStr(0));//开始时间
        fhrRecordUpLoadEntity.setEndtime(GetCurrentTimeStr(recordtime));//结束时间
        fhrRecordUpLoadEntity.setFileName("");//流水辅助码

        // 厂家1的数据点数为秒数的4倍
        if ((1 == factoryNo ? recordtime * 4 : recordtime) < 100){
            showToast("数据无效");
            return;
        }
        String afminfo = getMoniInfo(recordtime, factoryNo);
        fhrRecordUpLoadEntity.setMONI_AFM(afminfo);//胎动
        String moniinfo = getMoniInfo2(recordtime, factoryNo);
        fhrRecordUpLoadEntity.setMONI_INFO(moniinfo);//胎心位
        String uainfo = getuaInfo(recordtime, factoryNo);
        fhrRecordUpLoadEntity.setMONI_UA(uainfo);//宫缩
        fhrRecordUpLoadEntity.setHandFM(getafmInfo(recordtime, factoryNo));

        fhrRecordUpLoadEntity.setFactoryNo(factoryNo == 0 ? "00" : "01");
        fhrRecordUpLoadEntity.setMonicount("5");
        fhrRecordUpLoadEntity.setIsUpLoad(1);//是否上传
        fhrRecordUpLoadEntity.setMemberId(getMemberId());
        fhrRecordUpLoadEntity.setLOGNTIME(String.valueOf(recordtime));
        fhrRecordUpLoadEntity.setTRUENAME("测试胎心数据");
        // These fixed test values do not depend on the input; only the times, series, LOGNTIME,
        // factory code and member id vary.
        fhrRecordUpLoadEntity.setGESTATION_DATE("2019-06-5");

        fhrRecordUpLoadEntity.setMEMBER_AGE("25");
        fhrRecordUpLoadEntity.setIsExpHosp(0);
        //写入数据库
        FHRRecordDaoUtil daoUtil = new FHRRecordDaoUtil(this);
        boolean bsave = daoUtil.insertFHRRecordEntity(fhrRecordUpLoadEntity);
        if(bsave) {
            showToast("生成成功");
        }


    }

    /**
     * Returns ten comma-separated random values, each in [0, points), where points is recordtime
     * or four times it for factory 1; 60 seconds on factory 1 gives values 0..239. recordtime must
     * be positive or nextInt throws, which the 100-point check in saveToDatabase guarantees.
     */
    private String getafmInfo(int recordtime ,int factoryNo) {
        if (1 == factoryNo){
            recordtime = recordtime * 4;
        }
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 10; i++) {
            buffer.append(random.nextInt(recordtime));
            if (i < 10 - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Produces one random value in 0..99 per point, joined by commas with no trailing comma; 240
     * points give 240 values.
     */
    private String getuaInfo(int recordtime ,int factoryNo) {
        if (1 == factoryNo){
            recordtime = recordtime * 4;
        }
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < recordtime; i++) {
            buffer.append(random.nextInt(100));
            if (i < recordtime - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }



    /**
     * Produces one value in 120..160 inclusive per point, because nextInt(41) yields 0..40.
     */
    private String getMoniInfo2(int recordtime ,int factoryNo) {
        if (1 == factoryNo){
            recordtime = recordtime * 4;
        }
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < recordtime; i++) {
            buffer.append(random.nextInt(41) + 120);
            if (i < recordtime - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Uses the same generator as getMoniInfo2 and also logs the series. Each call uses its own
     * Random, so MONI_AFM and MONI_INFO hold different series.
     */
    private String getMoniInfo(int recordtime ,int factoryNo) {
        if (1 == factoryNo){
            recordtime = recordtime * 4;
        }
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < recordtime; i++) {
            buffer.append(random.nextInt(41) + 120);
            if (i < recordtime - 1) {
                buffer.append(",");
            }
        }
        MLog.i("debug",buffer.toString());
        return buffer.toString();
    }

    /**
     * Formats the time increment seconds from now. increment * 1000 is int arithmetic, so
     * increments above about 2,147,483 seconds overflow before the long addition. saveToDatabase
     * passes 0 for the start and recordtime for the end.
     */
    private String GetCurrentTimeStr(int increment) {
        SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");//设置日期格式
        return df.format(new Date(System.currentTimeMillis() + increment * 1000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_api:
                // Switches HttpUrlCode's API home to the built-in base address.
                HttpUrlCode.setApiHome("http://app.example/hnCallCenter/");
                break;
            case R.id.btn_testApi:
                // The hd320.test_api_home system property, if set, replaces the built-in test
                // address.
                HttpUrlCode.setApiHome(System.getProperty("hd320.test_api_home", "http://192.168.123.198:8080/hnCallCenter/"));
                break;
            case R.id.button6:
                startActivity(new Intent(this, DBTest.class));
                break;
            case R.id.btn_testMoniinfo:
                // Empty or non-numeric input shows the same prompt, and values below 60 are
                // refused. A value of 60 passes here but still clears the 100-point check in
                // saveToDatabase only on factory 1 (240 points); factory 0 needs at least 100
                // seconds.
                String moniTime = et_testMoniinfo.getText().toString().trim();
                if(TextUtils.isEmpty(moniTime)){
                    MyToast.showToast("请输入胎心监控长度（秒）！",Toast.LENGTH_SHORT);
                    return;
                }
                int moniinfoLen;
                try {
                    moniinfoLen = Integer.parseInt(moniTime);
                } catch (NumberFormatException e) {
                    MyToast.showToast("请输入胎心监控长度（秒）！",Toast.LENGTH_SHORT);
                    return;
                }
                if(moniinfoLen < 60 ){
                    MyToast.showToast("必须大于60秒！",Toast.LENGTH_SHORT);
                    return;
                }
                saveToDatabase(moniinfoLen, sp_factory.getSelectedItemPosition());
                break;
            case R.id.button8:
                startActivity(new Intent(this, ReceivingAddrInsetActivity.class));
                break;
            case R.id.test_pay:
                startActivity(new Intent(this, PaymentActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only tb_log is handled, and its checked state is copied into the static
        // HttpUrlCode.DEBUG flag. Changes on tb_request_log also reach this method but match no
        // case.
        switch (buttonView.getId()) {
            case R.id.tb_log:
                if (isChecked) {
                    HttpUrlCode.DEBUG = true;
                } else {
                    HttpUrlCode.DEBUG = false;
                }
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_debug;
    }

    /**
     * Fetches the WifiManager again if it is null, then asks it to turn Wi-Fi off.
     */
    public void closeWIFI(View view) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        wifiManager.setWifiEnabled(false);
    }

    /**
     * 连接Wi-Fi
     */
    public void openWIFI(View view) {
        final WifiAdmin mWifiAdmin = new WifiAdmin(this);
        // The connect call runs on a new thread instead of the UI thread, and nothing reports its
        // outcome back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mWifiAdmin.connectAP("ysy1", "WIFI_PASSWORD");
            }
        }).start();
    }

    public void closeAPWIFI(View view) {
        mWifiApAdmin.closeWifiApNew();
    }

    /**
     * Starts a hotspot with the SSID and password stored in AppConfig's user info.
     */
    public void openAPWIFI(View view) {
        mWifiApAdmin.createApNew(AppConfig.getUserInfo().getProbeDefaultSSID(),
                AppConfig.getUserInfo().getProbeDefaultPwd(), true);
    }

    public void startHomeFragment(View view) {
        FragContentActivity.start(this, HomeFragment.class);
    }

    public void startWXAuthor(View view) {
        Intent payIntent = new Intent(this, BindPayAccountActivity.class);
        payIntent.putExtra("payType", 1);
        startActivityForResult(payIntent, BindPayAccountActivity.REQUEST_CODE);
    }

    public void startTest2(View view) {
        startActivity(new Intent(this, Test2.class));
    }

    public void testDialogFragment(View view) {
        SignatureFragment fragment = SignatureFragment.newInstance();
        // Registering this activity before show sends the finished signature to onSingatrueFinish,
        // which ignores it. The dialog is added under the "signDialog" tag.
        fragment.setOnSingatrueListener(this);
        if(!fragment.isDialogFragmentShowing()) {
            fragment.show(getSupportFragmentManager(), "signDialog");
        }
    }

    @Override
    public void onSingatrueFinish(String signature) {

    }
}
