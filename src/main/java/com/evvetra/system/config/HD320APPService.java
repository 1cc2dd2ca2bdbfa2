/*
 * Background Android service that hooks a MobPush receiver into the push SDK when it is created
 * and unhooks it when it is destroyed. The receiver logs custom messages, notification clicks and
 * tag or alias results. For each notification that arrives, it raises the app icon badge by one.
 * The badge counter is shared between the receiver and onStartCommand, which zeroes it and clears
 * the badge on every start, so the badge counts notifications since the latest start.
 */
package com.evvetra.system.config;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.evvetra.system.eventbus.EventBusMsg;
import com.evvetra.system.eventbus.MsgEnum;
import com.evvetra.system.utils.badge.BadgerManger;
import com.evvetra.system.utils.log.MLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HD320APPService extends Service {
    private static final String TAG = "HD320APPService";

    public HD320APPService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMobPushReceiver();
    }

    /**
     * Count of notifications since the last start command; both onStartCommand and the receiver
     * callback read and write it.
     */
    private int badgeCount = 0;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //启动时清空角标
        badgeCount=0;
        BadgerManger.badgerRemoveAll(HD320APPService.this);
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same receiver instance that initMobPushReceiver registered, so the SDK stops
        // calling back into this destroyed service.
        MobPush.removePushReceiver(mobPushReceiver);
    }
    private MobPushReceiver mobPushReceiver;
    private void initMobPushReceiver() {
        MLog.d(TAG, "MOB注册接收监听" );
        mobPushReceiver = new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
                MLog.i(TAG, "接收自定义消息=>" + message.getContent());
            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
                MLog.i(TAG, "接收通知消息=>" + message.getContent());
                // The pre-increment makes the first notification show 1; after three notifications
                // the badge reads 3 until the next start command resets it to 0.
                BadgerManger.addBadgerNum(HD320APPService.this, ++badgeCount);
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
                MLog.i(TAG, "接收通知消息被点击事件=>" + message.getContent());
            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
                MLog.i(TAG, "接收tags的增改删查操作=>" + errorCode);
            }

            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
                MLog.i(TAG, "接收alias的增改删查操作=>"+operation+"  errorCode:"+errorCode);
            }
        };
        MobPush.addPushReceiver(mobPushReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateOAGUnreadMsg(EventBusMsg msg) {
        switch (msg.messageEnum) {
            case PUSH_MESSAGE_BADGE_CLEAR:

                break;
        }
    }
}
