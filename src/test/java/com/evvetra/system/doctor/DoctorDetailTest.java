/*
 * Covers the doctor detail screen for logged-in and logged-out members. It tests following and
 * unfollowing, the followed list and its paging, text and phone consultation, and the path from
 * the schedule to a filed phone consultation. The detail intent is built from the backend's
 * doctor-detail reply. After each action the test checks the toast, which follow button shows and
 * the followed list read from the backend through Doctors.names. Doctors.unfollowAll runs before
 * every test, so expected lists contain only what that test followed.
 */
package com.evvetra.system.doctor;

import static com.evvetra.system.doctor.Doctors.MEMBER;
import static com.evvetra.system.doctor.Doctors.click;
import static com.evvetra.system.doctor.Doctors.clickRow;
import static com.evvetra.system.doctor.Doctors.names;
import static com.evvetra.system.doctor.Doctors.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.CallDoctOderActivity;
import com.evvetra.system.app.activity.ConsultUploadFileActivity;
import com.evvetra.system.app.activity.DoctorDetailActivity;
import com.evvetra.system.app.activity.DoctorDetailNextActivity;
import com.evvetra.system.app.activity.FollowActivity;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.consult_new.ConsultTextAct;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The doctor's detail, following and unfollowing, the followed doctors, consult and call. */
@RunWith(AppTestRunner.class)
public class DoctorDetailTest {

    @Before
    public void noFollows() throws Exception {
        Doctors.unfollowAll();
    }

    private static Intent detail(String docId) throws Exception {
        // the lists hand the detail the doctor's row as they got it
        JSONObject row = Backend.post(HttpUrlCode.api_doctor_detail_url, "docId=" + docId).getJSONArray("list").getJSONObject(0);
        // The row goes in as a JSON string under "arrjson".
        return new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("arrjson", row.toString());
    }

    private static String followed() throws Exception {
        // A page size of 100 fetches the whole list at once, and toString gives the "[a, b]" form
        // compared below.
        return names(HttpUrlCode.api_follow_list_url, "memberId=" + MEMBER + "&startRow=0&pageSize=100").toString();
    }

    @Test
    public void followAndUnfollowChangeTheFollowedList() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        UiDriver ui = new UiDriver();
        ui.start(detail("3"));
        assertEquals("刘敏", ((TextView) ui.find("v_doctor_name")).getText().toString());
        // Before following, the unfollow button is hidden.
        assertEquals(View.GONE, ui.find("tv_view_off_follow").getVisibility());
        click(ui, "tv_view_follow");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ui.find("tv_view_off_follow").getVisibility());
        ui.start(detail("6"));
        click(ui, "tv_view_follow");
        // The most recent follow comes first: doctor 6, then doctor 3.
        assertEquals("[周红, 刘敏]", followed());

        ui.start(FollowActivity.class);
        assertEquals(Arrays.asList("周红", "刘敏"), shown((ListView) ui.find("list_fragment")));
        clickRow(ui, "刘敏");
        assertTrue(ui.current() instanceof DoctorDetailActivity);
        assertEquals(View.VISIBLE, ui.find("tv_view_off_follow").getVisibility());
        click(ui, "tv_view_off_follow");
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ui.find("tv_view_follow").getVisibility());
        assertEquals("[周红]", followed());
        ui.start(FollowActivity.class);
        assertEquals(Collections.singletonList("周红"), shown((ListView) ui.find("list_fragment")));
    }

    @Test
    public void followedListPagesOn() throws Exception {
        // Twelve follows are posted straight to the backend, bypassing the UI.
        for (int doc = 1; doc <= 12; doc++) {
            Backend.post(HttpUrlCode.api_doctor_follow_url, "memberId=" + MEMBER + "&docId=" + doc);
        }
        UiDriver.loginAs(MEMBER, "13800000000");
        UiDriver ui = new UiDriver();
        FollowActivity follows = ui.start(FollowActivity.class);
        ListView list = (ListView) ui.find("list_fragment");
        // The first page holds 10. Loading more appends the remaining 2, and the order must match
        // the backend's full list.
        assertEquals(10, shown(list).size());
        follows.onLoadingMore();
        ui.settle();
        assertEquals(names(HttpUrlCode.api_follow_list_url, "memberId=" + MEMBER + "&startRow=0&pageSize=100"), shown(list));
        assertEquals(12, shown(list).size());
    }

    @Test
    public void detailAsksForLogInWhenLoggedOut() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(detail("3"));
        // Following while logged out toasts a login prompt, opens the login screen and stores
        // nothing.
        click(ui, "tv_view_follow");
        assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.current() instanceof LoginActivity);
        assertEquals("[]", followed());
        ui.start(detail("2"));
        click(ui, "v_file_Text");
        assertTrue(ui.current() instanceof LoginActivity);
    }

    @Test
    public void consultAndHotlineCallFromTheDetail() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        UiDriver ui = new UiDriver();
        // a free doctor on duty: text consultation, and the hotline calls the member
        ui.start(detail("2"));
        click(ui, "v_file_Text");
        assertTrue(ui.current() instanceof ConsultTextAct);
        assertEquals("2", ui.current().getIntent().getStringExtra("doctorID"));
        ui.current().finish();
        // The hotline asks for confirmation before the call request is sent.
        click(ui, "v_file_zixu");
        ui.clickText("确认");
        assertEquals("呼叫成功，96320卫生热线将拨打您的电话，请注意接听", ShadowToast.getTextOfLatestToast());
        // After the request, the call button's text changes to the calling state.
        assertEquals("呼叫中…", ((TextView) ui.find("tv_phone_call")).getText().toString());
        // a doctor who charges, with nothing in the wallet: the cashier asks for a recharge
        ui.start(detail("1"));
        click(ui, "v_file_zixu");
        ui.clickText("确认");
        // showedToast checks every toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("余额不足，请先充值！"));
        assertTrue(ui.current() instanceof PaymentActivity);
        // a doctor off duty is not called
        ui.start(detail("3"));
        // No confirmation is clicked here: for an off-duty doctor the toast comes straight from
        // the first click.
        click(ui, "v_file_zixu");
        assertEquals("医生已下班，请选择其他医生电话咨询或进行图文咨询！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleThenCallFileLeadsToThePhoneConsultation() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        UiDriver ui = new UiDriver();
        String detail = Backend.post(HttpUrlCode.api_doctor_detail_url, "docId=2").toString();
        // The next screen gets the whole detail reply, not just the row, as "nextjson", with the
        // id and a work status of "1".
        ui.start(new Intent(RuntimeEnvironment.getApplication(), DoctorDetailNextActivity.class)
                .putExtra("nextjson", detail).putExtra("doctorID", "2").putExtra("docworkstatus", "1"));
        assertEquals("免费", ((TextView) ui.find("list_item_doctor_money")).getText().toString());
        assertEquals("星期一：08:00-12:00 14:30-17:30", ((TextView) ui.find("xinqi1")).getText().toString());
        // A weekday with no hours has its line hidden.
        assertEquals(View.GONE, ui.find("xinqi3").getVisibility());
        click(ui, "v_file_next");
        assertTrue(ui.current() instanceof ConsultUploadFileActivity);
        click(ui, "btn_consultFileSubmit");
        // Submitting without a description is rejected with a toast.
        assertEquals("请描述您的病情", ShadowToast.getTextOfLatestToast());
        ui.type("et_consultFileContent", "孕32周，最近胎动减少，想咨询是否需要复查");
        click(ui, "btn_consultFileSubmit");
        assertTrue(ui.current() instanceof CallDoctOderActivity);
        assertEquals("2", ui.current().getIntent().getStringExtra("doctorID"));
        // A positive file id shows that the backend stored the consultation file before the call
        // order opened.
        assertTrue(Integer.parseInt(ui.current().getIntent().getStringExtra("fileID")) > 0);
    }
}
