/*
 * Drives the customer-service chat through UiDriver, logged in and logged out. Logged in, the home
 * screen's entry opens the chat, one message is sent, and the same conversation appears on the
 * messages screen. Logged out, the entry only toasts, a chat screen started directly finishes and
 * opens login, and the messages screen hides the input.
 */
package com.evvetra.system.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.MonitorAct_V2;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.msg_notice.MsgNoticeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Customer service from the monitoring home and in the messages. */
@RunWith(AppTestRunner.class)
public class KefuChatTest {

    @Test
    public void loggedInMemberOpensTheConversationAndItsMessagesAreKept() {
        // The login is set before the home screen starts, so its entry sees a member.
        UiDriver.loginAs("1001", "13800000000");
        UiDriver ui = new UiDriver();
        ui.start(MonitorAct_V2.class);
        ui.click("iv_manbing");
        assertTrue(ui.current() instanceof KefuLoginActivity);
        assertEquals("客服账号：13800000000", text(ui, "tv_kefuAccount"));
        assertEquals("暂无客服消息", text(ui, "tv_kefuMsg"));

        ui.type("et_kefuInput", "请问胎心仪怎么归还？");
        ui.click("btn_kefuSend");
        ListView messages = (ListView) ui.find("lv_kefuMsg");
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(messages.getAdapter().getItem(0).toString().endsWith("请问胎心仪怎么归还？"));
        // After sending, the input box is cleared.
        assertEquals("", text(ui, "et_kefuInput"));

        // the messages' first tab shows the same conversation
        ui.start(MsgNoticeAct.class);
        // One item on a separate screen shows the sent message outlives the chat screen.
        assertEquals(1, ((ListView) ui.find("lv_kefuMsg")).getAdapter().getCount());
    }

    @Test
    public void withoutLoginTheEntryAsksToLogInFirst() {
        UiDriver ui = new UiDriver();
        MonitorAct_V2 home = ui.start(MonitorAct_V2.class);
        ui.click("iv_manbing");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The home screen stays current: no screen was opened.
        assertTrue(ui.current() == home);

        // opened directly, the chat screen sends the user to log in and closes
        KefuLoginActivity chat = ui.start(KefuLoginActivity.class);
        assertTrue(chat.isFinishing());
        assertTrue(ui.current() instanceof LoginActivity);

        ui.start(MsgNoticeAct.class);
        assertEquals("登录后可以联系在线客服", text(ui, "tv_kefuAccount"));
        assertFalse(ui.find("ll_kefuInput").isShown());
    }

    private static String text(UiDriver ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }
}
