/*
 * Reuses the parent monitoring screen for a hospital session. It shows the hospital name from the
 * intent and one line per connected probe, turns the record button into a link to the monitoring
 * history, and makes the floating button start or stop monitoring. When an event reports that
 * monitoring stopped, it opens the history and closes itself. The intent must carry extras,
 * otherwise onCreate throws.
 */
package com.evvetra.system.my.exphosp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.ExpHospEntity;
import com.evvetra.system.utils.db.entity.ProbeDevice;

import edan.common.message.EventBusMessage;
import edan.fts6_preg.view.FetalMZoneLayout;

import java.util.List;
import java.util.Random;

/**
 * 继承EdanMainActivity，显示医院和探头信息
 */
public class ExpHospEdanAct extends EdanMainActivity {
    private static final String TAG = "ExpHospEdanAct";
    public static final String EXP_HOSP = "ExpHospEntity";

    /**
     * Intent key for the monitoring WIFI name that CheckAndInitProbeNetWork reads and
     * showConnectWifiHints displays.
     */
    public static final String ACTION_NAME_EXP_HOSP_WIFI = "expHospWifiName";

    ExpHospEntity expHospEntity;
    List<ProbeDevice> probeDevices;

    LinearLayout ll_ExpHospInfo;
    TextView tv_hospName;
    TextView tv_ProbeNo;

    private String expHospWifi = "";

    /**
     * Inclusive bounds for getRandomPort.
     */
    private int min = 6001;
    private int max = 6500;


    /**
     * eventbus main thread
     */
    @Override
    public void registerMessageMainThread(EventBusMessage event) {
        switch (event.messageEnum) {
            case Pregnant_MainActivity_BtnState:
                Bundle bundle = event.param;
                // A false state means monitoring stopped: after the button image is updated, the
                // user is sent to the history and this screen finishes.
                boolean state = bundle.getBoolean("state");
                SetWaveBtnPic(state);
                if (!state) {
                    startToHistoryAct();
                    finish();
                }
                break;
            case Pregnamt_MainActivity_HasProbeConnect:
                // Stores the probe-connection flag in the parent's field.
                hasProbeConnect = event.param.getBoolean("hasProbe");
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Missing extras fail immediately; present extras without the entity leave it null, and
        // the name is then not set below.
        if (bundle == null) {

            throw new RuntimeException("必须传入参数ExpHospEntity和ProbeDevice");
        } else {
            expHospEntity = (ExpHospEntity) bundle.getSerializable(EXP_HOSP);
        }

        ll_ExpHospInfo = findViewById(R.id.ll_ExpHospInfo);
        ll_ExpHospInfo.setVisibility(View.VISIBLE);

        tv_hospName = findViewById(R.id.tv_hospName);
        tv_ProbeNo = findViewById(R.id.tv_ProbeNo);

        if (expHospEntity != null) {
            tv_hospName.setText(expHospEntity.getHOSP_NAME());
        }

        // Appends one label per probe, with separators only between lines; two probes give "fetal
        // label: A", a newline, then "pressure label: B", with no trailing newline.
        probeDevices = BaseDoctorAplication.getInstance().getDeviceMAC();
        for (int i = 0; i < probeDevices.size(); i++) {
            if ("01".equals(probeDevices.get(i).getEquip_type())) {//01 胎心探头，其余为宫缩压探头

                tv_ProbeNo.append(String.format("胎心探头：%s", probeDevices.get(i).getSreiaNo()));

            } else {
                tv_ProbeNo.append(String.format("宫缩压探头：%s", probeDevices.get(i).getSreiaNo()));
            }

            if (i < probeDevices.size() - 1) {
                tv_ProbeNo.append("\n");
            }
        }

        fetal_recode_tv.setText("历史记录");
        // Moves the inherited pause-button position by 120 so it clears the hospital info shown
        // above.
        wavePauseBtnposiY = wavePauseBtnposiY + 120;

        fetal_recode_tv.setOnClickListener(v -> startToHistoryAct());

        // Toggles monitoring on the current wave fragment; if that fragment's view is not a
        // monitoring layout yet, the tap does nothing.
        floatWaveBtn.setOnClickListener(v -> {
            FetalMZoneLayout mWaveLayout = (FetalMZoneLayout) mainUIFragmentManager
                    .getCurFragmentView();
            if (mWaveLayout != null) {

                if (!isWaveStart) {
                    mWaveLayout.StartMonitor(true);
                } else {
                    mWaveLayout.StopMonitor();
                }
            }

        });
    }

    /**
     * 开始历史记录的ACT
     */
    private void startToHistoryAct() {
        Intent intent = new Intent(this, ExpMonitorHistoryAct.class);
        startActivity(intent);
    }

    /**
     * 读取传入的监护WIFI名
     */
    @Override
    public void CheckAndInitProbeNetWork() {

        // Replaces the parent's network setup: this screen only remembers the expected WIFI name,
        // with an empty string when the extra is absent.
        expHospWifi = getIntent().getExtras().getString(ACTION_NAME_EXP_HOSP_WIFI, "");
    }

    /**
     * 提示用户连接WIFI
     */
    private void showConnectWifiHints() {

        // The dialog cannot be dismissed by touching outside, so confirming and leaving the screen
        // is the only way out.
        new MaterialDialog.Builder(this).title("未连接到监护WIFI网络")
                .content("请连接到WIFI：" + expHospWifi + "，否则手机将不能连接到胎监设备。\n点击“确定”按钮退出当前页面，然后连接到正确的WIFI再开始监护")
                .canceledOnTouchOutside(false)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        finish();
                    }
                }).show();
    }

    public ExpHospEntity getExpHospEntity() {
        return expHospEntity;
    }

    private short getRandomPort() {
        Random rand = new Random();
        // nextInt(6500) gives 0..6499, % 500 maps that to 0..499, and + 6001 gives 6001..6500; for
        // example 1234 becomes 234 + 6001 = 6235. The result fits in a short without wrapping.
        int port = rand.nextInt(max) % (max - min + 1) + min;
        return (short) port;
    }
}
