/*
 * Checks a server for a newer app version and, when one exists, shows an update dialog that
 * downloads and installs the APK inside the caller's context. startUpdate either checks at once or
 * only after two hours have passed since the last recorded check, kept in SharedPreferences.
 * startCheckVersion parses the first "data" entry into mVersionInfo, which showDialog and
 * StartDownLoadNewApk later read, so a check must succeed before a download can start. One lazily
 * built OkHttpClient serves both the check and the download. Two MaterialDialog fields carry the
 * progress: dialog for the check and downloadProgress for the download.
 */
package com.evvetra.system.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import edan.common.utility.FileUtils;

import java.io.File;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTool {

    private static final String TAG = "UpdateTool";
    //刷洗服务器最新版本时间，2个小时
    private static final long REFRASH_NEW_VERSION_TIME = 60*60*2*1000;
    //存储最后一次检查版本时间
    private static final String LAST_CHECK_VERSION_TIME = "update_lastCheckTime";
    //存储APP 的sp文件名称
    private static final String SP_NAME = "updateApk";
    /**
     * Private preferences file whose only entry here is the last check time.
     */
    private SharedPreferences sp;
    private MaterialDialog dialog;
    private Context context;
    private VersionInfo mVersionInfo;
    private static final String APK_FILE_NAME = "HRCSMANAGEAPP.apk";
    /**
     * Reset by every startUpdate call; decides whether a toast is shown when no newer version
     * exists.
     */
    private boolean isShowNoUpdateMsg = false;
    /**
     * Only the three-argument startUpdate sets this, so the two-argument form keeps whatever value
     * was set before (false at first).
     */
    private boolean isShowProgress = false;

    private MaterialDialog downloadProgress;

    public UpdateTool(Context context){
        this.context = context;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
    /**
     * Example: a last check stored at 1,000,000 ms with now at 8,300,000 gives a difference of
     * 7,300,000 > 7,200,000, so a check runs. A missing key defaults to 0, so the first call
     * always checks. A difference exactly equal to the interval skips the check.
     */
    public void startUpdate(boolean isForceRefresh,boolean isShowNoUpdateMsg) {
        this.isShowNoUpdateMsg = isShowNoUpdateMsg;
        if (isForceRefresh) {
            startCheckVersion();
        } else {
            //判断是否达到刷新时间间隔
            long lastCheckTime = sp.getLong(LAST_CHECK_VERSION_TIME, 0);
            long nowTime = System.currentTimeMillis();
            MLog.i(TAG,"上次检测更新时间:"+lastCheckTime);
            MLog.i(TAG,"当前时间:"+nowTime);
            MLog.i(TAG,"设置时间差:"+REFRASH_NEW_VERSION_TIME);
            long diffupdate = nowTime - lastCheckTime;
            MLog.i(TAG,"检测时间差:"+diffupdate);
            if (diffupdate > REFRASH_NEW_VERSION_TIME) {
                //开始更新
                startCheckVersion();
            }
        }
    }

    /**
     * Same throttling as the two-argument form, and also chooses whether the check shows the
     * "transferring data" dialog.
     */
    public void startUpdate(boolean isForceRefresh,boolean isShowNoUpdateMsg ,boolean isShowProgess) {
        this.isShowNoUpdateMsg = isShowNoUpdateMsg;
        this.isShowProgress = isShowProgess;
        if (isForceRefresh) {
            startCheckVersion();
        } else {
            //判断是否达到刷新时间间隔
            long lastCheckTime = sp.getLong(LAST_CHECK_VERSION_TIME, 0);
            long nowTime = System.currentTimeMillis();
            MLog.i(TAG,"上次更新时间:"+lastCheckTime);
            MLog.i(TAG,"当前时间:"+nowTime);
            MLog.i(TAG,"设置时间差:"+REFRASH_NEW_VERSION_TIME);
            long diffupdate = nowTime - lastCheckTime;
            MLog.i(TAG,"更新时间差:"+diffupdate);
            if (diffupdate > REFRASH_NEW_VERSION_TIME) {
                //开始更新
                startCheckVersion();
            }
        }
    }

    private void startCheckVersion() {
        HttpParams params = new HttpParams();
        // Fixed query values that select the kind of version record the server returns.
        params.put("versionType", 1);
        params.put("phoneType", 2);

        OkGo.<JSONObject>post(System.getProperty("hd320.api_home", "https://app.update-server.example/hnCallCenter/") + "user/newiosqueryApkVersion?")//请求链接 (hd320.api_home, when set)
                .tag("getMoniData")//
                .params(params)
                .client(getOkHttpClient())
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        if(isShowProgress) {
                            showProgess(true);
                        }
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        JSONObject jsonObject = response.body();
                        Gson gson = new Gson();
                        try {
                            // Only return_code 200 is handled; any other code shows nothing. A
                            // missing field or an empty data array throws JSONException, which the
                            // catch below absorbs.
                            if (200 == jsonObject.getInt("return_code")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                mVersionInfo = gson.fromJson(
                                        jsonArray.getJSONObject(0).toString(),
                                        VersionInfo.class);
                                int nowVersionCode = ApkUtils.getVersionCode(context);
                                int serviceVersion = mVersionInfo.getVersionCode();

                                //记录本次更新时间
                                if (mVersionInfo.getIsForceUpdate()!=0) {
                                    //非强制更新
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putLong(LAST_CHECK_VERSION_TIME, System.currentTimeMillis());
                                    editor.apply();
                                }

                                // Integer version codes are compared; an equal or higher local
                                // code counts as up to date.
                                if (nowVersionCode < serviceVersion) {
                                    //需要更新
                                    try {
                                        showDialog(context, mVersionInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }else {
                                    if(isShowNoUpdateMsg){
                                        Toast.makeText(context,"你已经是最新版本了。",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, hiding the check dialog in both cases.
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        //网络错误处理
                        super.onError(response);
                    }
                });

    }

    private OkHttpClient okHttpClient;

    /**
     * Built once on first use; the same client is then reused for the version check and the APK
     * download.
     */
    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
            return okHttpClient;
        }
        return okHttpClient;
    }

    public void showDialog(final Context context, VersionInfo versionInfo) {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        // A forced update (0) cannot be dismissed with Back, and its cancel button is hidden
        // further down.
        if (versionInfo.getIsForceUpdate() == 0) {
            //强制更新
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }

        dialog.setCanceledOnTouchOutside(false);
        // The content is set after show() so that the custom layout replaces the default content
        // AlertDialog installs when it is first shown.
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.version_update_dialog, null);
        dialog.setContentView(view);
        Button btn_update_id_ok = (Button) view.findViewById(R.id.btn_update_id_ok);
        Button btn_update_id_cancle = (Button) view.findViewById(R.id.btn_update_id_cancel);
        TextView tv_update_content = (TextView) view.findViewById(R.id.tv_update_content);
        TextView tv_update_title = (TextView) view.findViewById(R.id.tv_update_title);
        TextView tv_update_msg_size = (TextView) view.findViewById(R.id.tv_update_msg_size);
        // The description is rendered as HTML, so the server can style the change notes.
        tv_update_content.setText(Html.fromHtml(versionInfo.getVersionDesc()));

        tv_update_title.setText(String.format("最新版本：%s", versionInfo.getVersionName()));
        if (versionInfo.getIsForceUpdate() == 0) {
            //强制更新
            tv_update_title.append(Html.fromHtml("<font color='#FF0000'>（必须更新版本）</font>"));
            btn_update_id_cancle.setVisibility(View.GONE);
        }
        tv_update_msg_size.setText(String.format("新版本大小：%s", versionInfo.getVersionSize()));

        btn_update_id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This listener is attached only to the OK button, so only that id can match.
                switch (view.getId()) {
                    case R.id.btn_update_id_ok:
                        Toast.makeText(context,"开始下载最新版APP",Toast.LENGTH_LONG).show();
                        //下载新版本
                        StartDownLoadNewApk();
                        break;
                }
            }
        });

        btn_update_id_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                            dialog.dismiss();
            }
        });
    }

    /**
     * Passes mVersionInfo under the "VersionInfo" key, the one UpdateService reads, so that
     * service performs the download instead.
     */
    private void startUpdateService() {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("VersionInfo", mVersionInfo);
        context.startService(intent);
    }

    /**
     * The check dialog is built once and reused; show toggles between showing and cancelling it.
     */
    protected void showProgess(boolean show) {
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(context)
                    .title("正在传输数据")
                    .content("请稍等...")
                    .canceledOnTouchOutside(false)
                    .build();
        }
        if (show) {
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    private String download_dir;
    private void StartDownLoadNewApk() {
        // Recomputed on every download, so it follows the current root folder.
        download_dir = FileUtils.getSmartFHRRoot() + File.separator + "download";
        //下载方法
        OkGo.<File>get(mVersionInfo.getVersionUrl())//
                .tag("downApk")//
                .client(getOkHttpClient())
                .execute(new FileCallback(download_dir, APK_FILE_NAME) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        // A new non-cancelable dialog is built for each download, so the user
                        // cannot dismiss it mid-transfer; its determinate bar runs from 0 to 100.
                        downloadProgress = new MaterialDialog.Builder(context)
                                .title("正在更新")
                                .content("正在下载APP，请稍等...")
                                .progressIndeterminateStyle(true)
                                .canceledOnTouchOutside(false)
                                .cancelable(false)
                                .progress(false, 100)
                                .show();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        Toast.makeText(context, "最新版本APP已经下载完成,开始安装", Toast.LENGTH_LONG).show();

                        if(downloadProgress!=null){
                            // On success the dialog stays open with install text while the
                            // installer runs.
                            downloadProgress.setTitle("正在安装");
                            downloadProgress.setContent("APP下载完成，请完成安装");
                        }

                        try {
                            // If building or launching the install intent fails, the dialog is
                            // cancelled and the user is told to update from an app store.
                            Intent intent = ApkUtils.getInstallIntent(response.body(), context);
                            context.startActivity(intent);
                        }catch (Exception e){
                            if(downloadProgress!=null){
                                downloadProgress.cancel();
                            }
                            Toast.makeText(context,"APP安装错误，请到应用市场下载更新！",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        Toast.makeText(context, "下载发生错误，请检查是否有网络连接", Toast.LENGTH_LONG).show();
                        if(downloadProgress!=null&&downloadProgress.isShowing()){
                            downloadProgress.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and is scaled to the bar's 100 steps: 0.37
                        // becomes 37. Updates apply only while the status is LOADING.
                        if(Progress.LOADING==progress.status&&downloadProgress!=null){
                            downloadProgress.setProgress((int)(progress.fraction*100));
                        }
                    }
                });
    }

}
