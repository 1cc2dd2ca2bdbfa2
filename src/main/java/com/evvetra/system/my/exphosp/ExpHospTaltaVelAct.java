/*
 * Fills in the intent extras for the parent monitoring screen and then hands over to it. Missing
 * pregnant info is filled from the logged-in member. The ids of the probes in the app-wide
 * selected device list are joined into one comma-separated string, force check is switched on, and
 * the hospital flag and id are set. All of this happens before super.onCreate, so it is in place
 * when the parent's creation runs.
 */
package com.evvetra.system.my.exphosp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.entity.ExpHospEntity;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ProbeDevice;

import taltavel.TaltaVelAct_V3;
import taltavel.entity.PregnantEntity;

/**
 * 继承TaltaVelAct_V3: 体验医院的蓝牙胎心监护。
 * 只连接选中的探头, 监护记录标记为体验医院记录 (医院ID), 结束后进入体验医院的历史记录。
 */
public class ExpHospTaltaVelAct extends TaltaVelAct_V3 {
    /**
     * Extra key under which the caller passes the serializable hospital entity.
     */
    public static final String EXP_HOSP = "ExpHospEntity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            // A launch with no extras at all aborts the screen with an exception.
            throw new RuntimeException("必须传入参数ExpHospEntity和蓝牙设备");
        }
        ExpHospEntity expHospEntity = (ExpHospEntity) bundle.getSerializable(EXP_HOSP);
        // 选探头页面不带孕妇信息 (传的是空串), 监护记录记在当前会员名下
        if (!(bundle.getSerializable(PREGNANT_INFO) instanceof PregnantEntity)) {
            // Put on the intent itself, so later getIntent() reads see the filled-in entity.
            intent.putExtra(PREGNANT_INFO, getMemberPregnantInfo());
        }
        // 只搜索选中的探头: 选探头页面已把它们放进 getDeviceMAC(), 探头的蓝牙名即 Equip_id
        StringBuilder ids = new StringBuilder();
        for (ProbeDevice probeDevice : BaseDoctorAplication.getInstance().getDeviceMAC()) {
            if (!TextUtils.isEmpty(probeDevice.getEquip_id())) {
                // Example: ids A1, empty and B2 give "A1,B2"; an empty device list gives an empty
                // string.
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(probeDevice.getEquip_id());
            }
        }
        intent.putExtra(US_DEVICE_ID, ids.toString());
        // Set to 1 on every launch of this screen, whatever the caller passed.
        intent.putExtra(IS_FORCE_CHECK, 1);

        setExpHosp(true);
        // Without an entity the flag is still set, but no hospital id is set.
        if (expHospEntity != null) {
            // 记录的 DOC_NAME 保存体验医院ID, 上传时作为 hospId
            setExpHospId(String.valueOf(expHospEntity.getHOSP_ID()));
        }
        super.onCreate(savedInstanceState);
    }

    private PregnantEntity getMemberPregnantInfo() {
        // Age and gestation date are left empty; the name comes from the stored MEMBER_NAME and is
        // empty if none is stored.
        PregnantEntity entity = new PregnantEntity();
        entity.setMEMBER_ID(getMemberId());
        entity.setGRVAIDA_NAME(SPUtils.getInstance(this).getString("MEMBER_NAME", ""));
        entity.setGRVAIDA_AGE("");
        entity.setGESTATION_DATE("");
        return entity;
    }
}
