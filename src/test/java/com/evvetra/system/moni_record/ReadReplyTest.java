/*
 * Follows a doctor's reply to a monitoring record from upload to reading. A record goes to doctor
 * 16 through the backend. A reply posted as doctor 1 is refused with 403, while doctor 16's reply
 * is accepted. The mother's server list then shows one unread reply. Opening the chat marks it
 * read on the server and, once the chat is left, in the list; the chat's banner then leads on to
 * the recommended-doctor list.
 */
package com.evvetra.system.moni_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.ConsultChatActivity;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.monitor.Members;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.my.moni_record.fragment.MonitorNetRecordFragment;
import com.evvetra.system.oag_consult.OAG_ConsultDocListAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The doctor's reply, written on the doctor's side, read by the mother. */
@RunWith(AppTestRunner.class)
public class ReadReplyTest {
    private final UiDriver ui = new UiDriver();

    /**
     * The first entry of the member's consult list, which is the same entry sendByBackend reads as
     * the request just sent.
     */
    private static JSONObject request(String memberId) throws Exception {
        return Backend.post(HttpUrlCode.API_GET_MONITOR_CONSULT_LIST_NEW, "memberID=" + memberId).getJSONArray("list").getJSONObject(0);
    }

    private static JSONObject reply(String consultId, String docId, String text) throws Exception {
        // The content is appended without URL encoding, so a text holding & or = would split into
        // extra form fields.
        return Backend.post(HttpUrlCode.api_home + "doctor/monitor_reply", "consultId=" + consultId + "&docId=" + docId + "&content=" + text);
    }

    @Test
    public void theDoctorsReplyIsShownUnreadThenMarkedReadInTheChat() throws Exception {
        String member = Records.newMember("13900130001");
        Members.buy(ui, "103", true);
        String consultId = Records.sendByBackend(member, "16", "00", 60);
        // Before any reply the request is still marked as unreplied.
        assertEquals("0", request(member).getString("IS_REPLY"));
        // Only the doctor the record was sent to may reply; doctor 1 is refused with 403.
        assertEquals(403, reply(consultId, "1", "别的医生").getInt("return_code"));
        assertEquals(200, reply(consultId, "16", "胎心基线正常，变异良好，请继续观察胎动").getInt("return_code"));

        ui.start(new Intent(RuntimeEnvironment.getApplication(), MonitorRecordAct.class));
        RecyclerView list = SendToDoctorTest.records(ui, MonitorNetRecordFragment.class);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView unread = row.findViewById(R.id.tv_consult_unreadcount);
        // One reply not yet read shows a visible badge with the count 1.
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        // On a row already sent, the edit icon opens the chat with the doctor.
        row.findViewById(R.id.edit_img).performClick();
        ui.settle();
        assertTrue(ui.current() instanceof ConsultChatActivity);
        assertEquals("杨慧医生", ((TextView) ui.find("tv_consult_chat_title")).getText().toString());
        assertEquals("本次咨询为免费", ((TextView) ui.find("Consult_chat_count_chat")).getText().toString());
        assertEquals(View.GONE, ui.find("no_title_tip").getVisibility());
        String chat = ui.dump();
        assertTrue(chat, chat.contains("请医生看看胎心") && chat.contains("胎心基线正常，变异良好，请继续观察胎动"));
        // Opening the chat by itself marks the reply read on the server, with isLook set to 1 and
        // nothing left unread.
        JSONObject read = request(member);
        assertEquals("1", read.getString("isLook"));
        assertEquals(0, read.getInt("onreadmember"));

        ui.click("btnBacks");
        // After coming back from the chat, the same row's badge is hidden, so the list must
        // reflect the read state on return.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_consult_unreadcount).getVisibility());

        // from the chat's banner to the recommended doctors
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_img).performClick();
        ui.settle();
        // The banner is reached by opening the chat again from the same row.
        ui.click("iv_oagConsult");
        assertTrue(ui.current() instanceof OAG_ConsultDocListAct);
    }
}
