/*
 * Downloads a new APK described by a VersionInfo extra, reports progress in a custom-view
 * notification, and starts the installer when the download completes. onStartCommand reads the
 * extra and starts an OkGo GET, unless a download is already flagged as running. The file is saved
 * under a folder that onCreate resolves beneath FileUtils.getSmartFHRRoot(). The FileCallback
 * callbacks share one notification id and the isdown flag: onStart raises the flag and builds the
 * notification, onSuccess or onError updates it, and onFinish clears the flag so a later start
 * command can download again.
 */
package com.evvetra.system.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.MainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.NotificationUtils;
import com.evvetra.system.utils.log.MLog;

import edan.common.utility.FileUtils;

import java.io.File;

public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    private static final String APK_FILE_NAME = "HRCSMANAGEAPP.apk";
    private VersionInfo mVersionInfo;
    private Notification notification;
    private NotificationManager nm;
    private NotificationUtils notificationUtils;
    /**
     * Every callback posts under this one id, so each update replaces the same notification and
     * deleteNotify removes it.
     */
    private int TITLE_ID = 1;
    /**
     * Raised in onStart and cleared in onFinish; while it is true, further start commands only
     * show a toast.
     */
    private boolean isdown = false;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any download, because StartDownLoadNewApk hands this folder to
        // FileCallback; onCreate always runs before the first onStartCommand.
        download_dir = FileUtils.getSmartFHRRoot() + File.separator + "download";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a sticky restart can deliver, yields a null VersionInfo that is
        // only logged.
        mVersionInfo = intent == null ? null : (VersionInfo) intent.getSerializableExtra("VersionInfo");
        if (!isdown) {
            if (mVersionInfo != null) {
                StartDownLoadNewApk();
            } else {
                MLog.e(TAG, "mVersionInfo =null");
            }
        } else {
            Toast.makeText(this, "正在下载，请稍等", Toast.LENGTH_LONG).show();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private String download_dir;
    /**
     * Fetches the version URL with tag "downApk" and saves it as download_dir/APK_FILE_NAME.
     */
    private void StartDownLoadNewApk() {
        //下载方法

        OkGo.<File>get(mVersionInfo.getVersionUrl())//
                .tag("downApk")//
                .execute(new FileCallback(download_dir, APK_FILE_NAME) {


                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        isdown = true;
                        notificationUtils = new NotificationUtils(getApplicationContext());
                        notificationUtils.setCustomView("开始下载", new RemoteViews(getPackageName(), R.layout.notifycation2));
                        notificationUtils.setCustomViewText(R.id.msg, "开始下载健康320APP!");
                        // Indeterminate bar at 0 of 100, since downloadProgress is empty and the
                        // bar is never advanced during the transfer.
                        notificationUtils.setCustomViewProgress(R.id.progressBar1, 100, 0, true);
                        notificationUtils.setAutoCancel(true);
                        notificationUtils.sendNotifyCustomView(TITLE_ID);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        Toast.makeText(UpdateService.this, "最新版本APP已经下载完成,开始安装", Toast.LENGTH_LONG).show();
                        notificationUtils.setCustomViewText(R.id.msg, "下载完成,开始安装!");
                        notificationUtils.setCustomViewProgress(R.id.progressBar1, 100, 100, false);
                        notificationUtils.setAutoCancel(true);
                        notificationUtils.sendNotifyCustomView(TITLE_ID);

                        // response.body() is the saved APK file, and the install activity is
                        // launched from the service context.
                        Intent intent = ApkUtils.getInstallIntent(response.body(), getApplicationContext());
                        startActivity(intent);
                        // The notification is removed only after the installer activity has been
                        // started.
                        notificationUtils.deleteNotify(TITLE_ID);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        Toast.makeText(UpdateService.this, "下载发生错误，请检查是否有网络连接", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(UpdateService.this,MainActivity.class);
                        // Tapping the error notification reopens MainActivity; FLAG_IMMUTABLE
                        // satisfies newer Android releases, which require an explicit mutability
                        // flag.
                        PendingIntent pi = PendingIntent.getActivity(UpdateService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        notificationUtils.setCustomViewText(R.id.msg, "下载发生错误，请检查是否有网络。如下载失败，可到应用市场更新。");
                        notificationUtils.setCustomViewProgress(R.id.progressBar1, 100, 0, false);
                        notificationUtils.setAutoCancel(true);
                        notificationUtils.setContentIntent(pi);
                        notificationUtils.sendNotifyCustomView(TITLE_ID);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and error, so the flag is cleared on
                        // either outcome.
                        isdown = false;
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }
                });
    }

}
