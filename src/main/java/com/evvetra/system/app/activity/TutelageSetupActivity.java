/*
 * Shows and edits the monitoring settings: the second fetal heart offset, the pressure baseline,
 * the fetal movement type, the auto-save length and whether the upload time limit is forced.
 * beforeInitActivity builds one click listener that branches on the view id, and onAfterOnCreate
 * registers it on the back button and the five setting rows. That listener must therefore exist
 * before onAfterOnCreate runs. Each row opens an action sheet whose items update the row's label
 * and store the choice at once, in SPUtils preferences or, for the movement type, in the AppConfig
 * history. onAfterOnCreate fills the auto-save, movement-type and upload-limit labels from the
 * stored values.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.view.ActionSheetDialog;

import edan.common.AppConfig;

/**
 * 监护设置页面的代码
 */
public class TutelageSetupActivity extends SuperActivity {

    @InjectView(id = R.id.btnBack)
    ImageView btnBack;
    @InjectView(id = R.id.lay_sign)
    LinearLayout lay_sign;
    @InjectView(id = R.id.offset_tv)
    TextView offset_tv;
    @InjectView(id = R.id.lay_address)
    LinearLayout lay_address;
    @InjectView(id = R.id.baseline_tv)
    TextView baseline_tv;
    @InjectView(id = R.id.lay_type)
    LinearLayout lay_type;
    @InjectView(id = R.id.type_tv)
    TextView type_tv;
    @InjectView(id = R.id.tv_autoSave)
    TextView tv_autoSave;
    @InjectView(id = R.id.lay_expAutoSave)
    LinearLayout lay_expAutoSave;
    /**
     * Preference key for the auto-save length, which is stored as an int number of seconds while
     * the labels show it in minutes.
     */
    public static final String SP_EXP_AUTO_SAVE_LENGTH = "expAutoSaveLength";
    /**
     * Auto-save length in seconds used when the key has never been written: 1200 / 60 gives the
     * "20分钟" label.
     */
    public static final int DEFAULT_EXP_AUTO_SAVE_LENGTH = 1200;

    @InjectView(id = R.id.lay_UpTimeLimit)
    LinearLayout lay_UpTimeLimit;
    @InjectView(id = R.id.tv_UpLimittimeStr)
    TextView tv_UpLimittimeStr;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // Registers the listener built in beforeInitActivity; if that field were still null here,
        // the views would get no click handling at all.
        btnBack.setOnClickListener(onClickListener);
        lay_sign.setOnClickListener(onClickListener);
        lay_address.setOnClickListener(onClickListener);
        lay_type.setOnClickListener(onClickListener);
        lay_expAutoSave.setOnClickListener(onClickListener);
        lay_UpTimeLimit.setOnClickListener(onClickListener);//上传时间
        // The stored value is in seconds and is shown in whole minutes by integer division. For
        // example, 1500 from the 25-minute item becomes "25分钟", and a value that is not a multiple
        // of 60 would be rounded down.
        int acutalValue = SPUtils.getInstance(this).getInt(SP_EXP_AUTO_SAVE_LENGTH, DEFAULT_EXP_AUTO_SAVE_LENGTH);
        tv_autoSave.setText(String.format("%s分钟", String.valueOf(acutalValue / 60)));
        int fetustype = AppConfig.getHistory().getFetusType();
        // Only 1 reads as manual ("手动"); 0, which the automatic item stores, and any other value
        // show as automatic ("自动").
        type_tv.setText(fetustype == 1 ? "手动" : "自动");
        //设置 上传时间
        int upTime = SPUtils.getInstance(this).getInt("isForceTXUpLimitTime", 1);
        tv_UpLimittimeStr.setText(upTime == 1 ? "是" : "否");
    }

    /**
     * Shared by all six clickable views. It is assigned in beforeInitActivity and registered in
     * onAfterOnCreate, so that order must hold or the views receive null.
     */
    NoDoubleClickListener onClickListener;

    @Override
    protected void beforeInitActivity() {
        // One listener serves every registered view and branches on the view id; an id not listed
        // in the switch does nothing.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // finish is called from the callback handed to animateClickView, so the
                        // activity closes when that helper invokes it rather than directly in this
                        // branch.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        break;
                    case R.id.lay_UpTimeLimit:
                        // "Yes" stores 1 and "no" stores 0 under isForceTXUpLimitTime, the same
                        // int encoding onAfterOnCreate reads back with a default of 1.
                        new ActionSheetDialog(TutelageSetupActivity.this).builder()
                                .setTitle("请选择")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                TutelageSetupActivity.this.tv_UpLimittimeStr.setText("是");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("isForceTXUpLimitTime", 1);

                                            }
                                        }).addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                TutelageSetupActivity.this.tv_UpLimittimeStr.setText("否");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("isForceTXUpLimitTime", 0);
                                            }
                                        }).show();
                        break;
                    case R.id.lay_address:
                        // Baseline choices are 5, 10, 15 and 20. Each item stores its number as a
                        // string under BASELINE_NUM, unlike the int-valued auto-save and upload
                        // keys, so any reader must fetch it back as a string.
                        new ActionSheetDialog(TutelageSetupActivity.this).builder()
                                .setTitle("请选择压力基线")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("5", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                TutelageSetupActivity.this.baseline_tv.setText("5");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("BASELINE_NUM", "5");
                                            }
                                        }).addSheetItem("10", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                TutelageSetupActivity.this.baseline_tv.setText("10");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("BASELINE_NUM", "10");
                                            }
                                        }).addSheetItem("15", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                TutelageSetupActivity.this.baseline_tv.setText("15");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("BASELINE_NUM", "15");
                                            }
                                        }).addSheetItem("20", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                TutelageSetupActivity.this.baseline_tv.setText("20");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("BASELINE_NUM", "20");
                                            }
                                        }).show();
                        break;
                    case R.id.lay_expAutoSave:
                        // Each item stores its minutes times 60, so the preference holds seconds.
                        // For example, 2 minutes is stored as 120 and 40 minutes as 2400, and
                        // onAfterOnCreate divides by 60 to rebuild the label.
                        new ActionSheetDialog(TutelageSetupActivity.this).builder()
                                .setTitle("请选择自动保存时间")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("2分钟", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Label and stored value are written together: 120 /
                                                // 60 = 2 makes onAfterOnCreate show the same "2分钟"
                                                // text on the next visit.
                                                tv_autoSave.setText("2分钟");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put(SP_EXP_AUTO_SAVE_LENGTH, 2 * 60);
                                            }
                                        }).addSheetItem("10分钟", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                tv_autoSave.setText("10分钟");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put(SP_EXP_AUTO_SAVE_LENGTH, 10 * 60);
                                            }
                                        }).addSheetItem("20分钟", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                tv_autoSave.setText("20分钟");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put(SP_EXP_AUTO_SAVE_LENGTH, 20 * 60);
                                            }
                                        }).addSheetItem("25分钟", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                tv_autoSave.setText("25分钟");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put(SP_EXP_AUTO_SAVE_LENGTH, 25 * 60);
                                            }
                                        }).addSheetItem("30分钟", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                tv_autoSave.setText("30分钟");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put(SP_EXP_AUTO_SAVE_LENGTH, 30 * 60);
                                            }
                                        }).addSheetItem("40分钟", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                tv_autoSave.setText("40分钟");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put(SP_EXP_AUTO_SAVE_LENGTH, 40 * 60);
                                            }
                                        }).show();
                        break;
                    case R.id.lay_sign:
                        // Offset choices are -20, 0 and 20. Each is written as a string under
                        // OFFSET_NUM together with the matching label, the same string form
                        // BASELINE_NUM uses.
                        new ActionSheetDialog(TutelageSetupActivity.this).builder()
                                .setTitle("请选择胎心二偏移")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("-20", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                offset_tv.setText("-20");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("OFFSET_NUM", "-20");
                                            }
                                        }).addSheetItem("0", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                offset_tv.setText("0");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("OFFSET_NUM", "0");
                                            }
                                        }).addSheetItem("20", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                offset_tv.setText("20");
                                                SPUtils.getInstance(TutelageSetupActivity.this).put("OFFSET_NUM", "20");
                                            }
                                        }).show();
                        break;
                    case R.id.lay_type:
                        // Manual maps to 1 and automatic to 0, the encoding onAfterOnCreate
                        // checks. Unlike the other rows, this one writes to the AppConfig history
                        // and calls saveHistory right after each pick instead of using SPUtils.
                        new ActionSheetDialog(TutelageSetupActivity.this).builder()
                                .setTitle("请选择胎动类型")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("手动", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                type_tv.setText("手动");
                                                AppConfig.getHistory().setFetusType(1);
                                                AppConfig.saveHistory();
                                            }
                                        }).addSheetItem("自动", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                type_tv.setText("自动");
                                                AppConfig.getHistory().setFetusType(0);
                                                AppConfig.saveHistory();
                                            }
                                        }).show();
                        break;
                }
            }
        };
    }
}
