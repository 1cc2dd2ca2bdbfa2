/*
 * Settings screen that shows build and server details, clears the image caches, turns push
 * delivery on or off, opens hidden debug tools and runs account deletion. Butter Knife binds the
 * annotated views and sends their clicks to onClick, which picks an action by view id, while
 * tv_version is looked up by hand in onCreate. Two tap-history arrays, two volume-key flags and
 * the cached QR dialog are the screen's mutable state. Account deletion is a chain of two
 * requests: the login-status update must return code "200" before the unregister request is sent.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.MainActivity;
import com.evvetra.system.common.QrcodeDialog;
import com.evvetra.system.debug.DebugAct;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.update.UpdateTool;
import com.evvetra.system.utils.GlideCacheUtil;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.SystemTool;
import com.evvetra.system.utils.TST;
import com.evvetra.system.utils.aes.BackAES;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置界面
 */
public class SystemSettingActivity extends HDBaseWhiteActivity {

    @BindView(R.id.text_clear_cache)
    TextView text_clear_cache;
    @BindView(R.id.tv_systemSet_aboutUs)
    TextView tv_systemSet_aboutUs;
    @BindView(R.id.tv_registerIM)
    TextView tv_registerIM;
    @BindView(R.id.tv_SSMLogin)
    TextView tv_SSMLogin;
    @BindView(R.id.tv_TbsDebug)
    TextView tv_TbsDebug;
    @BindView(R.id.tv_accnoutdelete)
    TextView tv_accnoutdelete;
    @BindView(R.id.sw_MobPush)
    Switch sw_MobPush;
    /**
     * Not annotated for binding, so onCreate assigns it with findViewById, and that must happen
     * before initVersionInfo writes to it.
     */
    BGABadgeTextView tv_version;


    /**
     * Set when a volume key is pressed and cleared by dispatchKeyEvent; both must be true when one
     * of the keys is released for the debug screen to open.
     */
    boolean volumeUpIsDown = false;
    boolean volumeDownIsDown = false;
    /**
     * Uptimes of the last COUNTS taps on the TBS label, oldest first, shifted left by
     * continuousClick on each tap. COUNTS is a compile-time constant, so using it here before its
     * declaration still sizes the array to 5.
     */
    long[] mHits = new long[COUNTS];
    static final int COUNTS = 5;//点击次数
    static final long DURATION = 1000;//规定有效时间

    /**
     * Same tap history for the toolbar title, kept separate so taps on one view never count toward
     * the other's five.
     */
    long[] mHits2 = new long[COUNTS2];
    static final int COUNTS2 = 5;//点击次数
    static final long DURATION2 = 1000;//规定有效时间

    /**
     * Created on the first scan-login request and reused after that.
     */
    private QrcodeDialog qrcodeDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_systemsetting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_version = findViewById(R.id.tv_version);
        initVersionInfo();
        // Defaults to true, so push counts as on until the user turns it off. The saved state is
        // applied before the listener is attached, so restoring it does not call initMob or
        // stopMobPush.
        sw_MobPush.setChecked(SPUtils.getInstance(this).getBoolean("isPushOpened", true));
        sw_MobPush.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtils.getInstance(SystemSettingActivity.this).put("isPushOpened", isChecked);
            if (isChecked) {
                BaseDoctorAplication.getApplication().initMob();
            } else
                BaseDoctorAplication.getApplication().stopMobPush();
        });
    }

    /**
     * 加载版本相关信息
     */
    private void initVersionInfo() {

        // The base label carries the version name and code. The checks below add a suffix by
        // server: the first host adds nothing, the second and third add -APP2 and -APP3, and any
        // other api_home is printed in full on a new line.
        String version = String.format(Locale.SIMPLIFIED_CHINESE, "检测版本更新(当前版本：%s-%d)", SystemTool.getAppVersionName(this), SystemTool.getAppVersionCode(this));
        if (HttpUrlCode.api_home.contains("https://app.health-service.example")) {
            tv_version.setText(version);
        } else if (HttpUrlCode.api_home.contains("https://app2.health-service.example/")) {
            tv_version.setText(String.format("%s-APP2", version));
        } else if (HttpUrlCode.api_home.contains("https://app3.health-service.example/")) {
            tv_version.setText(String.format("%s-APP3", version));
        } else
            tv_version.setText(String.format("%s\n测试接口:%s", version, HttpUrlCode.api_home));

        // Each of these three flags appends its own line, so a debug build against a test server
        // can show several extra lines.
        if (HttpUrlCode.DEBUG)
            tv_version.append("\nDebug:true");
        if (HttpUrlCode.OKGO_LOG == HttpLoggingInterceptor.Level.BODY)
            tv_version.append("\nOKGO_LOG:BODY");
        if (SystemTool.isApkInDebug(this)) {
            tv_version.append("\n构建版本：Debug版本");
        }

        this.tv_TbsDebug.setText(String.format("TBS内核版本：%s", QbSdk.getTbsVersion(this)));
    }

    /**
     * 同时按住音量加、减键后松开，打开调试入口
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Trace: pressing UP sets volumeUpIsDown, pressing DOWN sets volumeDownIsDown, and
        // releasing either key then finds both flags set and opens DebugAct. Releasing a key whose
        // partner was not held, or any other key event, clears both flags, so the two presses must
        // overlap. Key repeats arrive as ACTION_DOWN and only set the flag again.
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            volumeUpIsDown = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            volumeDownIsDown = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && !volumeUpIsDown ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP && !volumeDownIsDown) {
            volumeUpIsDown = false;
            volumeDownIsDown = false;
        } else if (volumeUpIsDown && volumeDownIsDown && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && event.getAction() == KeyEvent.ACTION_UP) {
            startDebugAct();
            volumeUpIsDown = false;
            volumeDownIsDown = false;
        } else {
            volumeUpIsDown = false;
            volumeDownIsDown = false;
        }
        // The event is always passed on, so the volume still changes while the shortcut is used.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 启动统一测试入口
     */
    private void startDebugAct() {
        // Works only when HttpUrlCode.DEBUG is set; otherwise the key shortcut does nothing.
        if (HttpUrlCode.DEBUG)
            startActivity(new Intent(this, DebugAct.class));
    }


    /**
     * 加载升级信息
     */
    private void loadUpgradeInfo() {
        if (tv_version == null)
            return;

        tv_version.showCirclePointBadge();

        if (Beta.getUpgradeInfo() != null) {
            tv_version.showCirclePointBadge();
        } else {
            tv_version.hiddenBadge();
        }
    }

    @OnClick({R.id.text_clear_cache, R.id.tv_systemSet_aboutUs, R.id.tv_toolBarTitle, R.id.tv_SSMLogin, R.id.tv_TbsDebug, R.id.tv_accnoutdelete, R.id.tv_version})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_clear_cache:
                // Both Universal Image Loader and Glide caches are cleared, because images may
                // have been loaded through either one. The dialog's negative button exits the
                // whole app so that images reload on the next start.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                GlideCacheUtil.getInstance().clearImageAllCache(this);
                new MaterialDialog.Builder(this).title("清除完毕").content("清除缓存成功,如需重载图片，请选择退出APP然后再重新进入").positiveText("确定").negativeText("退出APP").onNegative((dialog1, which) -> BaseDoctorAplication.getApplication().exit()).show();
                break;
            case R.id.tv_systemSet_aboutUs: {
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_TbsDebug: {
                continuousClick(COUNTS, DURATION);
            }
            break;
            case R.id.tv_SSMLogin: {
                showPrintQrcode();
            }
            break;
            case R.id.tv_accnoutdelete:
                // An empty or missing member id means nobody is logged in, so no deletion dialog
                // is shown.
                if (TextUtils.isEmpty(BaseDoctorAplication.getMemberId()))
                    showToast("您没有登录，请先登录！");
                else
                    accountDelete();
                break;
            case R.id.tv_toolBarTitle: {
                continuousClick2(COUNTS2, DURATION2);
            }
            break;
            case R.id.tv_version:
                new UpdateTool(this).startUpdate(true, true, true);
                break;
        }
    }


    private void accountDelete() {
        // Only the positive button starts the request chain. The account name shown in the dialog
        // and the one sent are both read from getUserName.
        new MaterialDialog.Builder(this).title("确认注销账号").content(String.format("是否确认注销账号%s？账号注销后用户个人数据将不再保留，账户相关信息会被删除，请谨慎操作！", BaseDoctorAplication.getUserName()))
                .positiveText("确认注销").negativeText("取消").onPositive((dialog1, which) -> {
                    HttpParams params = new HttpParams();
                    params.put("loginAccount", BaseDoctorAplication.getUserName());
                    Loginstatus_initDate(params);
                }).show();
    }

    //扫描登录
    private void showPrintQrcode() {

        // Payload fields are phone, a fixed pwd value and memberId. If put throws, the exception
        // is logged and the partly filled object is still encrypted.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("phone", BaseDoctorAplication.getUserName());
            jObject.put("pwd", "123456");
            jObject.put("memberId", BaseDoctorAplication.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataStr;
        try {
            // If encryption throws, the QR code still shows, carrying the literal ERROR DATA
            // instead of ciphertext.
            dataStr = BackAES.encryptStr(jObject.toString(), "AES_KEY_16_BYTES", 1);
        } catch (Exception e) {
            e.printStackTrace();
            dataStr = "ERROR DATA";
        }

        // Content is set only when the dialog is created, so later calls show the same dialog with
        // the same payload.
        if (qrcodeDialog == null) {
            qrcodeDialog = new QrcodeDialog(this);
            qrcodeDialog.setQrContent(String.format("admin:%s", dataStr));
        }

        qrcodeDialog.show();
    }

    private void continuousClick(int count, long time) {
        // Trace with taps at uptimes 100, 300, 500, 700 and 900 ms: after the fifth shift the
        // array holds those values, and mHits[0]=100 is at least 900-1000, so the TBS debug page
        // opens. If the oldest of the last five taps is more than DURATION old, nothing happens.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续5次点击
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // A fresh zeroed array means the next trigger needs five new taps, not just one more.
            mHits = new long[COUNTS];//重新初始化数组
            //连续5次点击//获取查看的url
            WebViewTBSAct.actionStart(this, "http://debugtbs.qq.com", "");
        }
    }

    private void continuousClick2(int count, long time) {
        System.arraycopy(mHits2, 1, mHits2, 0, mHits2.length - 1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续5次点击
        mHits2[mHits2.length - 1] = SystemClock.uptimeMillis();
        // Same rule of five taps within a second. Success reveals tv_SSMLogin, whose click runs
        // showPrintQrcode.
        if (mHits2[0] >= (SystemClock.uptimeMillis() - DURATION2)) {
            mHits2 = new long[COUNTS2];//重新初始化数组
            //连续5次点击
            tv_SSMLogin.setVisibility(View.VISIBLE);
        }
    }


    private void Loginstatus_initDate(HttpParams params) {
        // onStart and onFinish show and hide the progress indicator around this request, and the
        // second request does the same.
        OkGo.<JSONObject>post(HttpUrlCode.api_user_update_loginstatus).tag("api_user_update_loginstatus").params(params).execute(new JsonCallback() {
            @Override
            public void onStart(com.lzy.okgo.request.base.Request<JSONObject, ? extends com.lzy.okgo.request.base.Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                // The unregister call is sent only after the status update succeeds. A failure
                // shows a toast and ends the chain.
                JSONObject jsonObject = response.body();
                // A null body is handled like a failure code instead of throwing.
                if (jsonObject == null || !"200".equals(jsonObject.optString("return_code"))) {
                    TST.l(SystemSettingActivity.this, "账号注销失败，请重试。");
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("memberId", BaseDoctorAplication.getMemberId());
                api_accountDelete(params);
            }

            @Override
            public void onFinish() {
                showProgess(false);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                // A network or parse error ends the chain here, and the unregister request is not
                // made.
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * 注销账号
     */
    private void api_accountDelete(HttpParams params) {
        // Second step of deletion, called only from the success path of Loginstatus_initDate, with
        // the member id.
        OkGo.<JSONObject>post(HttpUrlCode.API_UNREGISTER).tag("API_UNREGISTER").params(params).execute(new JsonCallback() {
            @Override
            public void onStart(com.lzy.okgo.request.base.Request<JSONObject, ? extends com.lzy.okgo.request.base.Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    // On code 200 the session is cleared before MainActivity starts, and finish
                    // removes this screen. Any other code leaves the user here with a failure
                    // toast. A body without return_code throws JSONException, which is only
                    // logged, so no toast appears.
                    if ("200".equals(jsonObject.getString("return_code"))) {
                        //退出当前界面
                        BaseDoctorAplication.getInstance().logout();
                        startActivity(new Intent(SystemSettingActivity.this, MainActivity.class));
                        finish();
                        TST.l(SystemSettingActivity.this, "您的账号已注销，感谢您的使用，我们有缘再会。");
                    } else {
                        TST.l(SystemSettingActivity.this, "账号注销失败，请重试。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                showProgess(false);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }
}
