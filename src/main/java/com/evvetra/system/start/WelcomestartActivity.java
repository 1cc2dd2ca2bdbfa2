/*
 * Decides at launch whether the user has already accepted the privacy agreement, using the
 * "isAgreePrivace" flag in SPUtils. If the flag is set, it moves on at once; if not, it shows a
 * consent dialog whose OK button stores the flag and moves on, and whose Cancel button closes the
 * screen. All forward movement goes through jumpTo, which runs initApp before opening the guide or
 * main screen. As a result, every third-party setup in initApp (network, crash reporting, device
 * id, Mob, location, statistics, the X5 kernel, the background service) happens only after
 * consent, and only in the main process.
 */
package com.evvetra.system.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.MainActivity;
import com.evvetra.system.app.activity.GuideActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.config.HD320APPService;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.sharedpreference.SettingSharedPreUtils;
import com.evvetra.system.utils.PreferenceHelper;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.SystemTool;
import com.evvetra.system.utils.log.MLog;

import java.util.HashMap;

public class WelcomestartActivity extends AppCompatActivity {
    /**
     * Also passed as the second argument to PreferenceHelper.write in jumpTo, so renaming it
     * changes where "first_open" is written.
     */
    protected static final String TAG = "WelcomestartActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i(TAG, "启动WelcomestartActivity");
        initData();
        // The default is false, so a fresh install always sees the dialog; once OK has been
        // tapped, later launches skip straight to jumpTo.
        if (SPUtils.getInstance(this).getBoolean("isAgreePrivace", false)) {
            jumpTo();
        } else {
            showagreementDialog();
        }

    }

    private void initData() {




    }

    /**
     * The process check means secondary processes that create this activity skip all SDK setup.
     * The privacy grant is submitted as true without a check, because initApp is reached only
     * through jumpTo, after the flag is set or OK is tapped.
     */
    private void initApp() {
        //App第一次初始化需要初始化的内容
        if (BaseDoctorAplication.getApplication().isAppMainProcess()) {
            // 初始化 OKGo
            BaseDoctorAplication.getApplication().initOkHttp();
            initBugly();
            initDeviceID();
            BaseDoctorAplication.getApplication().initMob();
            // 定位
            BaseDoctorAplication.getApplication().initTXLocSdk();
            initBaiduTJ();

            //隐私协议授权结果发送
            submitPrivacyGrantResult(true);
            // X5内核初始化
            initX5WebView();


            // 启动320后台服务
            startService(new Intent(this, HD320APPService.class));

        }
    }

    /**
     * Starts the activity with no extras, so the stored consent flag alone decides which path
     * onCreate takes.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomestartActivity.class);
        context.startActivity(intent);
    }

    /**
     * initApp runs before the next screen starts, so SDKs are ready when the guide or main screen
     * opens. finish() then removes this activity, so Back from the next screen does not return
     * here.
     */
    private void jumpTo() {
        initApp();
        Intent intent = new Intent();
        // The default false means the guide is shown until the guide state has been stored as
        // true.
        if (!SettingSharedPreUtils.getGuideState(this, false)) {
            intent.setClass(this, GuideActivity.class);
        } else {
            PreferenceHelper.write(this, TAG,
                    "first_open", false);
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }


    /**
     * ********************************百度统计***************************************************
     */

    private void initBaiduTJ() {
        // Marks collection as authorized before enabling automatic tracing.
        StatService.setAuthorizedState(this, true);
        StatService.autoTrace(this);
        // The user id is attached only when a login account is stored; a null or empty value
        // leaves it unset.
        String account = SPUtils.getInstance(this).getString("LOGIN_ACCOUNT", null);
        if (!TextUtils.isEmpty(account)) {
            StatService.setUserId(this, account);
        }

    }

    private void submitPrivacyGrantResult(boolean granted) {
        // Both outcomes are only logged; navigation in jumpTo does not wait for or depend on this
        // callback.
        MobSDK.submitPolicyGrantResult(granted, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                MLog.d(TAG, "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable throwable) {
                MLog.d(TAG, "隐私协议授权结果提交：失败");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void showagreementDialog() {
        // The dialog is shown before its layout is set, because an AlertDialog installs its own
        // content when first shown and would replace a view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // With both cancel paths off, only the OK and Cancel buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(WelcomestartActivity.this);
        View v = inflater.inflate(R.layout.dialog_privacy_hints, null);

        //隐私协议说明
        TextView tvPrivacyProtocol = v.findViewById(R.id.tv_privacyProtocol);
        // API 24 and above use the overload that takes a flag; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvPrivacyProtocol.setText(Html.fromHtml(getString(R.string.privacy_protocol_hints), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvPrivacyProtocol.setText(Html.fromHtml(getString(R.string.privacy_protocol_hints)));
        }

        // Needed so the links inside the HTML hint text respond to taps.
        tvPrivacyProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setContentView(v);
        Button addOK = (Button) v.findViewById(R.id.btn_update_id_ok);
        Button addCancel = (Button) v.findViewById(R.id.btn_update_id_cancel);

        addOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before jumpTo, so the next launch goes straight through even
                // if this one is interrupted.
                SPUtils.getInstance(WelcomestartActivity.this).put("isAgreePrivace", true);
                jumpTo();
                dialog.dismiss();
            }
        });
        addCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Closing without storing the flag means the dialog appears again on the next
               // launch.
               finish();
            }
        });
    }


    /**
     * X5内核配置
     */
    private void initX5WebView() {
        // These TBS settings are applied before initX5Environment, so they are in place when the
        // kernel starts loading.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("initX5WebView", "TBS加载内核是否成功:" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(this, cb);
    }

    /**
     * ********************************设备ID***************************************************
     */


    private void initDeviceID() {
        // A new id is generated only when the application holds none; it is then kept both in
        // SPUtils under "deviceId" and in the application object.
        if (TextUtils.isEmpty(BaseDoctorAplication.getApplication().getDeviceId_2())) {
            //获取设备唯一标识
            String deviceId = SystemTool.getDeviceIdNew(this);
            SPUtils.getInstance(this).put("deviceId", deviceId);
            BaseDoctorAplication.getApplication().setDeviceId(deviceId);
        }
    }
    /**
     * ********************************升级相关***************************************************
     */


    /**
     * 初始化Bugly
     */
    private void initBugly() {
        // Debug builds use the application's own crash setup; only release builds configure Bugly
        // here.
        if (HttpUrlCode.DEBUG) {
            BaseDoctorAplication.getApplication().initCrash();

        } else {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            String processName = BaseDoctorAplication.getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // Crash uploads are allowed only from the main process, where the process name equals
            // the package name, or when the name cannot be found (null).
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            // Automatic upgrade checks are off, and the upgrade UI may appear only on
            // MainActivity.
            Beta.autoCheckUpgrade = false;
            Beta.canShowUpgradeActs.add(MainActivity.class);

            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", HttpUrlCode.DEBUG);
            // Uses "NOT_LOGIN" as the user id when no account is stored.
            String account = SPUtils.getInstance(this).get("LOGIN_ACCOUNT", "NOT_LOGIN");
            Bugly.setUserId(getApplicationContext(), account);
        }
    }


}
