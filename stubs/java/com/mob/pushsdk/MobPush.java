package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for MobPush (push service, not rebuilt): keeps the stopped flag, the alias and the
 * registered receivers in memory. No server pushes anything here; deliverNotify and deliverCustom
 * are the stand-in's control surface: a test or the launcher calls them to have a message
 * delivered, which (unless push is stopped) reaches every registered receiver on the main thread.
 * A notification message is also shown in the status bar, as the SDK does; tapping it opens the
 * screen the push names (an intent URI, e.g. "intent:#Intent;component=pkg/.Act;i.pushFlag=1;end"),
 * or the app's launcher screen when it names none.
 */
public class MobPush {

    /** The operation code passed to onAliasCallback for setting an alias. */
    public static final int OPERATION_SET = 1;

    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static volatile boolean stopped;
    private static volatile String alias;
    private static final String CHANNEL = "mobpush";
    private static final AtomicInteger nextNotificationId = new AtomicInteger();

    public static boolean isPushStopped() {
        return stopped;
    }

    public static void restartPush() {
        stopped = false;
    }

    public static void stopPush() {
        stopped = true;
    }

    public static void setAlias(final String newAlias) {
        alias = newAlias;
        toReceivers(receiver -> receiver.onAliasCallback(MobSDK.getContext(), newAlias, OPERATION_SET, 0));
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        synchronized (receivers) {
            if (receiver != null && !receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    /** Control surface: delivers a notification message that opens the launcher screen. */
    public static void deliverNotify(Context context, String title, String content) {
        deliverNotify(context, title, content, null);
    }

    /** Control surface: delivers a notification message that opens the screen of intentUri. */
    public static void deliverNotify(final Context context, String title, String content, String intentUri) {
        if (stopped) {
            return;
        }
        showNotification(context.getApplicationContext(), title, content, intentUri);
        final MobPushNotifyMessage message = new MobPushNotifyMessage(title, content);
        toReceivers(receiver -> receiver.onNotifyMessageReceive(context, message));
    }

    /** Control surface: delivers a custom message to every registered receiver. */
    public static void deliverCustom(final Context context, String content) {
        if (stopped) {
            return;
        }
        final MobPushCustomMessage message = new MobPushCustomMessage(content);
        toReceivers(receiver -> receiver.onCustomMessageReceive(context, message));
    }

    private static void showNotification(Context app, String title, String content, String intentUri) {
        Intent open;
        try {
            open = intentUri == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("not an intent URI: " + intentUri, e);
        }
        if (open == null) {
            return;
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = nextNotificationId.incrementAndGet();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        Notification notification = new Notification.Builder(app, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(app, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
    }

    /** What a delivery does with one receiver. */
    private interface ReceiverCall {
        void on(MobPushReceiver receiver);
    }

    /** Runs call, on the main thread, for each receiver registered now. */
    private static void toReceivers(final ReceiverCall call) {
        List<MobPushReceiver> now;
        synchronized (receivers) {
            now = new ArrayList<>(receivers);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (final MobPushReceiver receiver : now) {
            main.post(() -> call.on(receiver));
        }
    }
}
