/*
 * Tests push handling under Robolectric: after a login, HD320APPService is built and started,
 * MobPush test deliveries post notifications, and badge() reads the newest BADGE_COUNT_UPDATE
 * broadcast the shadow application recorded. The first test checks that two pushes raise the badge
 * to 2, that sending the first notification's content intent opens the message notices, and that
 * the service's next start resets the badge to 0. The second turns the settings switch off and on,
 * watching deliveries and the alias callback through a Receiver adapter. The third opens eight
 * screens with their entry flag at 0 and 1 and checks where back leads.
 */
package com.evvetra.system.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.MainActivity;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.MyOrderActivity;
import com.evvetra.system.app.activity.SystemSettingActivity;
import com.evvetra.system.consult_new.TextConsultOrderListAct;
import com.evvetra.system.famous_doc.ConsultListAct;
import com.evvetra.system.famous_doc.call_consult.CallConsultOrderListAct;
import com.evvetra.system.msg_notice.MsgNoticeAct;
import com.evvetra.system.msg_notice.MsgNoticeAct_old;
import com.evvetra.system.my.callconsult.CallConsultListAct;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** Push messages, the icon badge, the push switch and the push/direct entries. */
@RunWith(AppTestRunner.class)
public class PushTest {
    /**
     * Shared by every test; the shadow of this application records broadcasts and started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushRaisesTheBadgeAndItsNotificationOpensTheMessages() throws Exception {
        UiDriver.loginAs("1001", "13800000000");
        // startCommand(0, 1) passes no flags and start id 1; the service's start sends the first
        // badge update.
        ServiceController<HD320APPService> service = Robolectric.buildService(HD320APPService.class).create().startCommand(0, 1);
        // A badge broadcast with count 0 was sent, not merely none at all.
        assertEquals(Integer.valueOf(0), badge());
        UiDriver ui = new UiDriver();
        // The push carries an intent URI naming MsgNoticeAct with extras pushFlag=1 and
        // page_select=2.
        MobPush.deliverNotify(app, "系统通知", "您有新的消息", "intent:#Intent;component=" + app.getPackageName()
                + "/" + MsgNoticeAct.class.getName() + ";i.pushFlag=1;i.page_select=2;end");
        // A second push without an intent, so two notifications are active.
        MobPush.deliverNotify(app, "健康提醒", "今天记得数胎动");
        ui.settle();
        assertEquals(Integer.valueOf(2), badge());

        // tapping the first notification opens the messages on the notices page
        for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            // Notifications are matched by title to find the first push among the active ones.
            if ("系统通知".equals(shown.getNotification().extras.getString(Notification.EXTRA_TITLE))) {
                // Sending the PendingIntent acts as the user's tap.
                shown.getNotification().contentIntent.send();
            }
        }
        ui.settle();
        assertTrue(ui.current() instanceof MsgNoticeAct);
        assertEquals(3, ((RecyclerView) ui.find("list")).getAdapter().getItemCount());
        // Because pushFlag was 1, back from the notices leads to the main screen, as the third
        // test checks for every push screen.
        ui.current().onBackPressed();
        ui.settle();
        assertTrue(ui.current() instanceof MainActivity);

        // the next start of the service clears the badge
        service.startCommand(0, 2);
        assertEquals(Integer.valueOf(0), badge());
    }

    @Test
    public void pushSwitchedOffDeliversNothingAndOnAgainSetsTheAlias() {
        UiDriver.loginAs("1001", "13800000000");
        Robolectric.buildService(HD320APPService.class).create().startCommand(0, 1);
        // A one-element array lets the anonymous receiver record the alias it is given.
        final String[] alias = new String[1];
        // Receiver supplies empty bodies for the other callbacks, so only onAliasCallback is
        // written here.
        MobPush.addPushReceiver(new Receiver() {
            @Override
            public void onAliasCallback(Context context, String name, int operation, int errorCode) {
                alias[0] = name;
            }
        });
        UiDriver ui = new UiDriver();
        ui.start(SystemSettingActivity.class);
        // The first click turns push off; nothing delivered while off may show a notification or
        // raise the badge.
        ui.click("sw_MobPush");
        MobPush.deliverNotify(app, "系统通知", "关闭推送后不应收到");
        ui.settle();
        assertEquals(0, notifications().getActiveNotifications().length);
        assertEquals(Integer.valueOf(0), badge());
        // No alias was set while push was off.
        assertNull(alias[0]);

        // Turning push back on sets the alias to the phone number the member logged in with.
        ui.click("sw_MobPush");
        assertEquals("13800000000", alias[0]);
        MobPush.deliverNotify(app, "系统通知", "打开推送后收到");
        ui.settle();
        // Exactly one notification, from the push sent after switching back on.
        assertEquals(1, notifications().getActiveNotifications().length);
        assertEquals(Integer.valueOf(1), badge());
    }

    @Test
    public void screensEnteredByPushOrDirectlyGoBackToTheMainScreen() {
        // Each row pairs a screen with the extra name it reads: pushFlag for screens opened from a
        // push, startFlag for screens opened directly.
        Object[][] entries = {
                {MsgNoticeAct.class, "pushFlag"}, {MsgNoticeAct_old.class, "pushFlag"},
                {TextConsultOrderListAct.class, "pushFlag"}, {CallConsultOrderListAct.class, "pushFlag"},
                {MonitorRecordAct.class, "startFlag"}, {MyOrderActivity.class, "startFlag"},
                {ConsultListAct.class, "startFlag"}, {CallConsultListAct.class, "startFlag"},
        };
        for (Object[] entry : entries) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) entry[0];
            // Flag 1 must lead back to the main screen and flag 0 must start nothing; both must
            // finish the screen.
            for (int flag = 0; flag <= 1; flag++) {
                Intent intent = new Intent(app, screen).putExtra((String) entry[1], flag);
                // setup() runs the screen through create, start and resume before back is pressed.
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                activity.onBackPressed();
                // Answers null when back started no activity.
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                // Names screen, extra and flag in each failure message, so the failing case can be
                // told apart.
                String name = screen.getSimpleName() + " " + entry[1] + "=" + flag;
                if (flag == 1) {
                    assertEquals(name, MainActivity.class.getName(), next.getComponent().getClassName());
                } else {
                    assertNull(name, next);
                }
                assertTrue(name, activity.isFinishing());
            }
        }
    }

    /** The count of the last icon badge update, null when none was sent. */
    private Integer badge() {
        // Searches from the newest broadcast back, so the latest count wins; a badge intent
        // without the extra gives -1.
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Left abstract because onAliasCallback is not implemented here, so every instance must supply
     * it.
     */
    private abstract static class Receiver implements MobPushReceiver {
        @Override
        public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
        }

        @Override
        public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
        }

        @Override
        public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
        }

        @Override
        public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
        }
    }
}
