/*
 * Builds the intent that hands a downloaded APK file to the system installer, and reads the app's
 * version code through AppUtils.
 */
package com.evvetra.system.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.evvetra.system.utils.verutils.AppUtils;

import java.io.File;

/**
 * 安装包工具
 */
public class ApkUtils {

    /**
     * 安装指定apk的Intent. From Android 7 the file is shared through the FileProvider with
     * authority "<package>.fileprovider".
     */
    public static Intent getInstallIntent(File apkFile, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7 a file URI cannot be passed to another app, so a content URI is issued
        // and the installer is granted read access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // The APK MIME type makes the package installer the handler.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 当前应用的版本号 (versionCode), 0 if it cannot be read
     */
    public static int getVersionCode(Context context) {
        return AppUtils.getAppVersionCode(context);
    }
}
