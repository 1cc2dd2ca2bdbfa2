/*
 * Tests the call history screens against the Backend test server. callFile uploads a call file for
 * doctor 2, Consults.doctorSide posts the doctor's reply and a recorded call links to that file,
 * then the record screen's two tabs, the file's detail, a follow-up message and two older screens
 * of the same records are checked. A second member with a call file and no calls shows the empty
 * call tab. The second test checks that confirming the hotline dialog adds exactly one call to the
 * member's call records.
 */
package com.evvetra.system.consult;

import static com.evvetra.system.consult.Consults.MEMBER;
import static com.evvetra.system.consult.Consults.clickItem;
import static com.evvetra.system.consult.Consults.intent;
import static com.evvetra.system.consult.Consults.post;
import static com.evvetra.system.consult.Consults.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.CallDoctOderActivity;
import com.evvetra.system.app.activity.MyCallAndCallOrderRecordAct;
import com.evvetra.system.app.activity.MyCallFileLoadRecordActivity;
import com.evvetra.system.app.activity.MyCallOrderRecordActivity;
import com.evvetra.system.app.activity.MyCallRecordActivity;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The old call history and call files, and the hotline calling a doctor back. */
@RunWith(AppTestRunner.class)
public class CallHistoryTest {

    /** A call file for doctor 2, as ConsultUploadFileActivity uploads it; answers its id. */
    private static String callFile(String description) throws Exception {
        // getString throws a JSONException if the reply carries no id.
        return post(HttpUrlCode.api_home + "call_file_upload", "memberId=" + MEMBER + "&docId=2&adviceContent=" + description)
                .getString("id");
    }

    @Test
    public void callHistoryAndCallFilesWithTheDoctorsReply() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        String file = callFile("宝宝黄疸不退，想咨询是否需要治疗");
        Consults.doctorSide("call_file_reply", "fileId=" + file + "&text=建议到医院复查胆红素");
        // Records a call linked to the file, so the record appears on the call tab and not only as
        // a file.
        post(HttpUrlCode.api_doctor_call_url, "memberId=" + MEMBER + "&docId=2&caller=13800000000&type=1&fileId=" + file);
        UiDriver ui = new UiDriver();
        ui.start(MyCallAndCallOrderRecordAct.class);
        // The first tab lists calls, shown by their call time label.
        assertTrue(Consults.shows(ui.find("list_call_record"), "拨打时间："));
        ui.click("tv_CallOrderRecord");
        assertTrue(Consults.shows(ui.find("list_call_record"), "已处理"));
        // Opens the record by the doctor's name on the call file tab.
        clickItem(ui, "list_call_record", "陈静");
        assertTrue(ui.current() instanceof MyCallFileLoadRecordActivity);
        assertEquals("宝宝黄疸不退，想咨询是否需要治疗", text(ui, "speed_consult_submit_description"));
        assertEquals("建议到医院复查胆红素", text(ui, "v_doctor_speciality"));
        // Sending a follow-up opens the order screen, which shows the new text while the file
        // stays marked handled.
        ui.type("speed_consult_submit_description_tow", "复查结果出来了，胆红素偏高");
        ui.click("lay_view_send");
        assertTrue(ui.current() instanceof CallDoctOderActivity);
        assertEquals("复查结果出来了，胆红素偏高", text(ui, "tv_view_content_two"));
        assertEquals("已处理", text(ui, "tv_view_stust"));

        // the older screens of the same records
        ui.start(MyCallRecordActivity.class);
        // The older screens read the same backend records, so the doctor shows there too.
        assertTrue(Consults.shows(ui.find("list_fragment"), "陈静"));
        ui.start(MyCallOrderRecordActivity.class);
        clickItem(ui, "list_fragment", "陈静");
        // The follow-up typed earlier is what this older screen shows for the record.
        assertEquals("复查结果出来了，胆红素偏高", text(ui, "speed_consult_submit_description_tow"));

        // a member with a call file and no calls: from the empty call tab to the call files
        UiDriver.loginAs("1002", "13800000001");
        post(HttpUrlCode.api_home + "call_file_upload", "memberId=1002&docId=2&adviceContent=孕32周胎动减少");
        ui.start(MyCallAndCallOrderRecordAct.class);
        // With no calls the call tab hides its list, and the file tab shows it again with the
        // waiting-for-reply state.
        assertFalse(ui.find("list_call_record").isShown());
        ui.click("tv_CallOrderRecord");
        assertTrue(ui.find("list_call_record").isShown());
        assertTrue(Consults.shows(ui.find("list_call_record"), "等待医生回复"));
    }

    @Test
    public void hotlineCallsTheMemberForTheDoctor() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        String file = callFile("孕30周腿抽筋，想咨询补钙");
        UiDriver ui = new UiDriver();
        // The count before calling, so the check below needs no fixed starting number.
        int calls = post(HttpUrlCode.api_user_call_record, "memberId=" + MEMBER).getInt("totalcount");
        ui.start(intent(CallDoctOderActivity.class).putExtra("doctorID", "2").putExtra("fileID", file));
        assertEquals("孕30周腿抽筋，想咨询补钙", text(ui, "tv_view_content"));
        ui.click("img_tel_cellphone");
        // The confirmation dialog names the member's number; shownRoot is searched because the
        // text sits in a dialog.
        assertTrue(Consults.shows(ui.shownRoot(), "96320卫生热线将拨打您的13800000000的号码，请注意接听"));
        ui.clickText("确认");
        // After confirming, the call button's text changes to the calling state.
        assertEquals("呼叫中…", text(ui, "img_tel_cellphone"));
        // Confirming records exactly one more call.
        assertEquals(calls + 1, post(HttpUrlCode.api_user_call_record, "memberId=" + MEMBER).getInt("totalcount"));
    }
}
