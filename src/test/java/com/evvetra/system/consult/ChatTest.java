/*
 * Tests the consult chats. Consults helpers create orders on the backend the way the screens do,
 * doctorSide posts the doctor's actions, and each chat is opened from TextConsultOrderListAct. The
 * first test follows a text consult from waiting, through the doctor's reply and the member's text
 * and voice messages, to the order detail with added illness information. The second follows a
 * psychological consult whose doctor offers a platform transfer, which the member accepts, and
 * then ends it; after that the chat only shows and the backend refuses new messages.
 */
package com.evvetra.system.consult;

import static com.evvetra.system.consult.Consults.MEMBER;
import static com.evvetra.system.consult.Consults.post;
import static com.evvetra.system.consult.Consults.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.consult_new.AdditionalIllnessInfoAct;
import com.evvetra.system.consult_new.ConsultTextOrderDetailAct;
import com.evvetra.system.consult_new.TextConsultChatAct;
import com.evvetra.system.consult_new.TextConsultOrderListAct;
import com.evvetra.system.consult_psy.PsyConsultChatAct;
import com.evvetra.system.consult_psy.PsyConsultDetailAct;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** Consult orders, the chat with the doctor (text and voice), the order details and added illness information. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    @Test
    public void textChatWithTheDoctorAndMoreIllnessInformation() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        // Storage and recording permissions let the photo picker and the voice path run without
        // prompts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // The picture is stored where the picker lists it, so pickPhotos below has a picture to
        // tick.
        Consults.photo("xray.png");
        String orderNo = Consults.textConsult("钱多");
        UiDriver ui = new UiDriver();
        ui.start(TextConsultOrderListAct.class);
        // Before any reply the chat shows the waiting state and hides the text input.
        ui.clickText("等待医生回复");
        assertTrue(ui.current() instanceof TextConsultChatAct);
        assertEquals("等待医生回复", text(ui, "tv_tcChat_finishText"));
        assertEquals(View.GONE, ui.find("et_tcChat_textInput").getVisibility());
        // Finished so that the list started next is fresh and shows the reply's unread count.
        ui.current().finish();

        // the doctor answers on the doctor's side
        Consults.doctorSide("consult_reply", "orderId=" + orderNo + "&text=请问有没有发烧？");
        ui.start(TextConsultOrderListAct.class);
        // The doctor's reply shows as one unread message on the list.
        assertEquals("1", text(ui, "tv_msgcount"));
        ui.clickText("查看交流");
        assertTrue(Consults.shows(ui.find("list"), "请问有没有发烧？"));
        // Opening the chat marks the reply read on the backend as well.
        assertEquals(0, Consults.newestOrder(false).getInt("unreadCount"));
        ui.type("et_tcChat_textInput", "没有发烧，只是咳嗽");
        ui.click("btn_tcChat_send");
        assertTrue(Consults.shows(ui.find("list"), "没有发烧，只是咳嗽"));
        // Only the AMR header is written; the file exists so the upload has something to send, and
        // its length comes from the 3 passed below.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice_1.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
        // what the voice button hands over when the member lets go
        ((TextConsultChatAct) ui.current()).onRecordFinshed(voice, 3);
        ui.settle();
        // The voice row shows the passed length in seconds.
        assertEquals("3\"", text(ui, "tv_tcChat_item_VoiceLength"));
        JSONArray messages = post(HttpUrlCode.API_GET_CHAT_RECORD_MSG, "orderNo=" + orderNo + "&startRow=0&pageSize=10").getJSONArray("list");
        // Three messages: the reply, the member's text and the voice, expected oldest first, so
        // index 1 is the member's and index 2 the voice.
        assertEquals(3, messages.length());
        assertEquals(MEMBER, messages.getJSONObject(1).getString("fromUser"));
        assertTrue(messages.getJSONObject(2).getString("voicePathUrl").endsWith(".amr"));

        // the order's detail, with more information added as new sections
        ui.click("tv_tcChat_tcChat_price");
        assertTrue(ui.current() instanceof ConsultTextOrderDetailAct);
        ui.click("btn_tcOrder_addIllnessInfo");
        assertTrue(ui.current() instanceof AdditionalIllnessInfoAct);
        ui.type("et_additionalIllnessDes", "今天开始有点低烧，37.8度");
        // The plus button opens the picture picker that pickPhotos drives.
        ui.clickText("+");
        Consults.pickPhotos(ui, 1);
        ui.click("btn_additionalIllnessSubmit");
        assertTrue(ui.current() instanceof ConsultTextOrderDetailAct);
        String detail = ui.dump();
        // The added information must appear as its own section after the main complaint, alongside
        // an added-pictures section.
        assertTrue(detail, detail.contains("病情主诉") && detail.contains("今天开始有点低烧，37.8度")
                && detail.indexOf("病情主诉") < detail.indexOf("补充病情（") && detail.contains("补充图片（"));
    }

    @Test
    public void psychologicalChatTakesTheDoctorsOfferToThePlatformAndEndsWhenTheDoctorFinishes() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        String patient = Consults.patient("冯洁");
        // Doctor 5 is the psychological doctor here; the consult is submitted through the
        // psychological consult API.
        String orderNo = post(HttpUrlCode.API_ADD_CONSULTORDER, "memberId=" + MEMBER + "&docId=5").getString("orderNo");
        post(HttpUrlCode.API_GET_PSY_CONSULT, "orderNo=" + orderNo + "&memberId=" + MEMBER + "&patient_id=" + patient
                + "&docHelp=最近总是焦虑，睡不着觉怎么办&matter_des_id=3&haveFlag=0");
        Consults.doctorSide("consult_reply", "orderId=" + orderNo + "&text=焦虑多久了？");
        // The doctor offers the transfer after a first reply, so the chat holds both.
        Consults.doctorSide("consult_turn_platform", "orderId=" + orderNo + "&text=建议转入健康320平台由心理咨询师继续跟进，是否同意？");
        UiDriver ui = new UiDriver();
        ui.start(TextConsultOrderListAct.class);
        ui.clickText("查看交流");
        assertTrue(ui.current() instanceof PsyConsultChatAct);
        // The header shows the patient's name, sex and the matter chosen by matter_des_id.
        assertEquals("冯洁 女 睡眠问题", text(ui, "tv_tcChat_docInfo"));
        assertEquals("建议转入健康320平台由心理咨询师继续跟进，是否同意？", text(ui, "tv_trunHintText"));
        // Accepting replaces the offer text with the accepted notice and leaves no confirm button
        // in the list.
        ui.click("btn_turn320_ok");
        assertEquals("您已同意转入健康320平台，平台医生将继续为您服务", text(ui, "tv_trunHintText"));
        assertFalse(Consults.shows(ui.find("list"), "确认转入"));

        ui.click("ll_consultInfo");
        assertTrue(ui.current() instanceof PsyConsultDetailAct);
        assertEquals("病情描述：最近总是焦虑，睡不着觉怎么办", text(ui, "tv_psyTC_IllDes"));
        // The detail shows a zero price for this order.
        assertEquals("¥0.00", text(ui, "tv_consultPayMoney"));

        // finished by the doctor: the chat only shows, and the server takes no more messages
        Consults.doctorSide("consult_finish", "orderId=" + orderNo);
        ui.start(TextConsultOrderListAct.class);
        ui.clickText("查看交流");
        assertEquals("已完成", text(ui, "tv_tcChat_finishText"));
        // The send button is gone, and a direct post is still refused by the backend with the
        // consult-ended message.
        assertEquals(View.GONE, ui.find("btn_tcChat_send").getVisibility());
        assertEquals("咨询已结束", post(HttpUrlCode.API_ADD_CHAT_RECORD_MSG_NEW, "orderNo=" + orderNo + "&memberId=" + MEMBER
                + "&messageType=1&sendMessages=谢谢").getString("return_msg"));
    }
}
