package com.mob.pushsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MobPush (push service, not rebuilt): keeps the stopped flag, the alias and the
 * registered receivers in memory. No server pushes anything here; deliverNotify and deliverCustom
 * are the stand-in's control surface: a test or the launcher calls them to have a message
 * delivered, which (unless push is stopped) reaches every registered receiver on the main thread.
 */
public class MobPush {

    /** The operation code passed to onAliasCallback for setting an alias. */
    public static final int OPERATION_SET = 1;

    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static volatile boolean stopped;
    private static volatile String alias;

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
        for (final MobPushReceiver receiver : receivers()) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    receiver.onAliasCallback(MobSDK.getContext(), newAlias, OPERATION_SET, 0);
                }
            });
        }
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

    /** Control surface: delivers a notification message to every registered receiver. */
    public static void deliverNotify(final Context context, String title, String content) {
        if (stopped) {
            return;
        }
        final MobPushNotifyMessage message = new MobPushNotifyMessage(title, content);
        for (final MobPushReceiver receiver : receivers()) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    receiver.onNotifyMessageReceive(context, message);
                }
            });
        }
    }

    /** Control surface: delivers a custom message to every registered receiver. */
    public static void deliverCustom(final Context context, String content) {
        if (stopped) {
            return;
        }
        final MobPushCustomMessage message = new MobPushCustomMessage(content);
        for (final MobPushReceiver receiver : receivers()) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    receiver.onCustomMessageReceive(context, message);
                }
            });
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static List<MobPushReceiver> receivers() {
        synchronized (receivers) {
            return new ArrayList<>(receivers);
        }
    }
}
