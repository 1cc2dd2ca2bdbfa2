/*
 * Wraps one NotificationCompat builder on a low-importance channel, for notifications that use a
 * custom RemoteViews layout. The constructor creates the channel on Android 8 and later and picks
 * the app icon, or a system download icon. setCustomView must come first, because the text and
 * progress setters do nothing until a layout is set. Each sendNotifyCustomView builds a new
 * Notification from the builder's current state, so calling it again with the same id updates the
 * one already shown.
 */
package com.evvetra.system.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * 自定义布局通知（下载进度等）：先 setCustomView，再设置文字 / 进度，最后 sendNotifyCustomView 发出或更新。
 */
public class NotificationUtils {

    /**
     * The builder always posts on this channel id. Creating a channel again with the same id does
     * not add a second channel.
     */
    private static final String CHANNEL_ID = "app_download";
    private static final String CHANNEL_NAME = "下载通知";

    private final Context context;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    /**
     * The layout last passed to setCustomView. The setters change this object in place, and the
     * changes reach the screen only on the next send.
     */
    private RemoteViews remoteViews;

    public NotificationUtils(Context context) {
        // The application context is kept so that no activity is held.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        int icon = this.context.getApplicationInfo().icon;
        // An icon of 0 means the app declares none. A notification needs a valid small icon, so a
        // system icon is used.
        if (icon == 0) {
            icon = android.R.drawable.stat_sys_download;
        }
        builder = new NotificationCompat.Builder(this.context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setOnlyAlertOnce(true);
    }

    /**
     * 设置通知的提示文字和自定义布局。
     */
    public void setCustomView(String ticker, RemoteViews views) {
        this.remoteViews = views;
        builder.setTicker(ticker);
        builder.setCustomContentView(views);
    }

    /**
     * 设置自定义布局中 viewId 文字控件的内容。
     */
    public void setCustomViewText(int viewId, String text) {
        if (remoteViews != null) {
            remoteViews.setTextViewText(viewId, text);
        }
    }

    /**
     * 设置自定义布局中 viewId 进度条的进度。
     */
    public void setCustomViewProgress(int viewId, int max, int progress, boolean indeterminate) {
        if (remoteViews != null) {
            // Example: max 100, progress 40 and indeterminate false show a bar 40 percent full.
            remoteViews.setProgressBar(viewId, max, progress, indeterminate);
        }
    }

    public void setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    public void setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
    }

    /**
     * 以 id 发出（或更新）通知。
     */
    public void sendNotifyCustomView(int id) {
        // When the notification service could not be obtained, nothing is sent.
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    /**
     * 删除 id 对应的通知。
     */
    public void deleteNotify(int id) {
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
