/*
 * Shows a camera scanner and sends a scanned code back to the caller as an activity result.
 * onCreate reads the scan type from the start intent. Each decoded string then arrives at
 * onSuccess, which beeps and picks a handler by that type. A probe scan accepts only strings that
 * fully match one of two patterns, while a goods scan accepts any non-empty string. Accepted codes
 * return under QRCODE_RESULT with RESULT_OK and the screen finishes; rejected ones show a toast
 * and restart scanning.
 */
package com.evvetra.system.my.device_activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.vondear.rxfeature.activity.ActivityScanerCode;
import com.vondear.rxfeature.module.scaner.OnRxScanerListener;
import com.vondear.rxfeature.tool.RxBeepTool;
import com.evvetra.system.utils.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：扫描二维码界面
 */
public class BarCodeScanActivity extends ActivityScanerCode implements OnRxScanerListener {

    /**
     * Last decoded string, set by onSuccess before either processing method reads it.
     */
    private String resultCode;

    //扫描类型：探头、商品
    public static final String SCAN_TYPE = "ScanType";

    public static final int SCAN_TYPE_PROBE = 0;
    public static final int SCAN_TYPE_GOODS_AND_HOSP = 1;


    //扫描结果ID存储参数
    public static final String QRCODE_RESULT = "QRCode";


    public static final int REQUEST_CODE_SCAN_QRCODE = 2306;

    /**
     * Defaults to probe scanning, so a caller that omits the SCAN_TYPE extra still gets the
     * pattern check.
     */
    private int scanType = SCAN_TYPE_PROBE;


    private Toast errToast;

    String edanRegEx = "^\\(\\d{2}\\)[A-Za-z0-9]+$";

    String taltavel = "^(eFM|LCeFM)\\d+$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            scanType = extras.getInt(SCAN_TYPE, SCAN_TYPE_PROBE);
        }
        setScanerListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, but scanType is read only in onCreate, so a new intent does not
        // change it.
        setIntent(intent);
    }

    public static void actionStart(Context context, int scanType) {
        // Only an Activity can receive the result, so other contexts just log an error; the result
        // reaches the caller's onActivityResult with request code 2306.
        if (context instanceof Activity) {
            Intent starter = new Intent(context, BarCodeScanActivity.class);
            starter.putExtra(SCAN_TYPE, scanType);
            ((Activity) context).startActivityForResult(starter, REQUEST_CODE_SCAN_QRCODE);
        } else {
            MLog.e("BarCodeScanActivity", "context is not Activity");
        }
    }

    @Override
    public void onSuccess(String result) {
        resultCode = result;
        //播放提示音
        RxBeepTool.playBeep(BarCodeScanActivity.this, true);
        // A scanType other than the two constants leaves the scan with no result and no restart.
        switch (scanType) {
            case SCAN_TYPE_PROBE:
                processProbeScanResult();
                break;
            case SCAN_TYPE_GOODS_AND_HOSP:
                processGoodsScanResult();
                break;
        }
    }

    //处理商品及HIS的二维码扫描
    private void processGoodsScanResult() {
        if (TextUtils.isEmpty(resultCode)) {
            continueDelayedScan();
        } else {
            Intent intent = new Intent();
            intent.putExtra(QRCODE_RESULT, resultCode);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //处理探头二维码扫描
    private void processProbeScanResult() {
        // Example: eFM123 or (01)AB12 passes; eFM alone fails, because at least one digit must
        // follow the prefix.
        if (issreiaNoRight(resultCode)) {
            Intent intent = new Intent();
            intent.putExtra(QRCODE_RESULT, resultCode);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            continueDelayedScan();
        }

    }

    private void continueDelayedScan() {
        //间隔1秒重新扫描
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                continueScan();
            }
        }, 1000);
        Toast.makeText(BarCodeScanActivity.this, "二维码不正确，请重新扫描！", Toast.LENGTH_SHORT).show();
    }



    /**
     * taltavel: "^(eFM|LCeFM)\d+$"
     * Edan:"^\(\d{2}\)[A-Za-z0-9]+$"
     */
    private boolean issreiaNoRight(String sreiaNo) {
        Pattern leuckcome = Pattern.compile(taltavel);
        Pattern mEdan = Pattern.compile(edanRegEx);
        Matcher m_taltavel = leuckcome.matcher(sreiaNo);
        Matcher m_edan = mEdan.matcher(sreiaNo);
        // matches() tests the whole string, so a code with extra leading or trailing text is
        // rejected.
        return m_taltavel.matches() || m_edan.matches();
    }
}
