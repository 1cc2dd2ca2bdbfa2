/*
 * Robolectric tests, run with AppTestRunner, that drive the phone-consult screens through UiDriver
 * and read the server's order state through the Consults helpers. The first test books a consult
 * as the member and pays it with Alipay. It then plays the doctor's side with Consults.doctorSide,
 * accepting and later finishing the order, and returns to the detail screen after each step to see
 * the change. The second test builds a finished call consult entirely through server posts, then
 * opens the consultation lists and the call log to check what they show. Both tests log in as
 * MEMBER first, and every later post and screen depends on that login.
 */
package com.evvetra.system.consult;

import static com.evvetra.system.consult.Consults.MEMBER;
import static com.evvetra.system.consult.Consults.intent;
import static com.evvetra.system.consult.Consults.post;
import static com.evvetra.system.consult.Consults.returnTo;
import static com.evvetra.system.consult.Consults.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.famous_doc.ConsultListAct;
import com.evvetra.system.famous_doc.call_consult.CallConsultAct;
import com.evvetra.system.famous_doc.call_consult.CallConsultDetailAct;
import com.evvetra.system.famous_doc.call_consult.CallConsultOrderListAct;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.callconsult.CallConsultListAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Booking, paying and taking a phone consult; my consultations with the call log. */
@RunWith(AppTestRunner.class)
public class PhoneConsultTest {

    @Test
    public void phoneConsultIsBookedPaidAcceptedAndCalled() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        // Both phone permissions are granted to the test application before any screen starts, so
        // the booking and calling screens run with them already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        // The three patients are created in this order; the deletion below expects 李娜's row to be
        // ahead of 周敏's.
        Consults.patient("李娜");
        Consults.patient("周敏");
        Consults.patient("韩梅");
        UiDriver ui = new UiDriver();
        ui.start(intent(CallConsultAct.class).putExtra(CallConsultAct.DOC_BEAN, PsyConsultTest.doctor("4")));
        // The button text carries the prepaid price of doctor 4, ￥20.00, which the order detail
        // repeats at tv_consultPayMoney.
        assertEquals("电话预约咨询（预付费￥20.00）", text(ui, "btn_psyConsult"));
        // one checked, the patient ahead of it deleted, then 韩梅 checked: the consult is hers alone
        ui.clickText("周敏");
        ViewGroup patients = (ViewGroup) ui.find("rv_PatientList");
        View first = null;
        // The loop keeps the last row showing 李娜. If no row matches, first stays null and the
        // click below fails with a NullPointerException.
        for (int i = 0; i < patients.getChildCount(); i++) {
            if (Consults.shows(patients.getChildAt(i), "李娜")) {
                first = patients.getChildAt(i);
            }
        }
        first.findViewById(R.id.iv_delPatient).performClick();
        // settle lets the confirmation dialog appear before its 确定 button is clicked.
        ui.settle();
        ui.clickText("确定");
        ui.clickText("韩梅");
        ui.type("et_IllnessDes", "孕28周，血糖偏高，想咨询饮食控制");
        ui.click("btn_psyConsult");
        // The description is filled but the consent box is not yet ticked, so the first submit is
        // refused with a toast and the second one goes on to payment.
        assertEquals("请阅读并同意《用户知情同意书》", ShadowToast.getTextOfLatestToast());
        ui.click("cb_User_agreement");
        ui.click("btn_psyConsult");
        Consults.payWithAlipay(ui);
        assertTrue(ui.current() instanceof CallConsultOrderListAct);
        assertEquals("等待名医接诊，请留意系统和短信通知。", ShadowToast.getTextOfLatestToast());
        ui.clickText("等待医生接诊");
        Activity detail = ui.current();
        assertTrue(detail instanceof CallConsultDetailAct);
        String patient = text(ui, "tv_psyTC_BaseInfo");
        assertTrue(patient, patient.startsWith("基本信息：韩梅 "));
        assertEquals("¥20.00", text(ui, "tv_consultPayMoney"));
        assertFalse(ui.find("btn_callDoc").isEnabled());
        // The order number is read from the server so the doctor-side posts below can name this
        // order; the same lookup reads the final status at the end.
        String orderNo = Consults.newestOrder(true).getString("order_no");

        // the doctor accepts on the doctor's side; the member asks the server to call
        Consults.doctorSide("call_consult_accept", "orderId=" + orderNo);
        // The test returns to the detail activity captured earlier so its views can be read after
        // the server-side change.
        returnTo(ui, detail);
        assertTrue(ui.find("btn_callDoc").isEnabled());
        assertEquals("医生已接诊，请点击拨打电话，并保持手机畅通。", text(ui, "tv_callOrder_hint"));
        ui.click("btn_callDoc");
        ui.clickText("确定");
        // Confirming the call shows this message in the topmost window rather than as a toast,
        // hence the search through shownRoot.
        assertTrue(Consults.shows(ui.shownRoot(), "呼叫成功，0731-12320将拨打您的电话，请注意接听"));
        ui.clickText("好的");
        assertEquals("呼叫中···", text(ui, "btn_callDoc"));

        // the doctor ends the consult after a five-minute call
        Consults.doctorSide("consult_finish", "orderId=" + orderNo + "&calltime=300");
        returnTo(ui, detail);
        assertEquals("本次电话咨询已结束，感谢您的使用。", text(ui, "tv_callOrder_hint"));
        // calltime=300 is in seconds: 300 / 60 gives 5 minutes with 0 left over, shown as 5分0秒.
        assertTrue(text(ui, "tv_callLogInfo").startsWith("通话总时长：5分0秒\n1.拨打时间："));
        // Status 3 is what the server holds once consult_finish has run.
        assertEquals(3, Consults.newestOrder(true).getInt("status"));
    }

    @Test
    public void myConsultationsAndTheCallLog() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        // A text consult for 白雪 fills the first tab of the consult list; the phone tab is opened
        // afterwards.
        Consults.textConsult("白雪");
        String patient = Consults.patient("林芳");
        // The order takes the same server steps the screens would: created, given its patient and
        // description, accepted, called and finished.
        String orderNo = post(HttpUrlCode.API_ADD_CONSULTORDER, "memberId=" + MEMBER + "&docId=2&consultType=2").getString("orderNo");
        post(HttpUrlCode.API_GET_PSY_CONSULT, "orderNo=" + orderNo + "&memberId=" + MEMBER + "&patient_id=" + patient
                + "&docHelp=产后复查结果想请医生解读一下&haveFlag=0");
        Consults.doctorSide("call_consult_accept", "orderId=" + orderNo);
        post(HttpUrlCode.API_CALL_PHONE, "orderNo=" + orderNo + "&memberId=" + MEMBER + "&caller=13800000000");
        // calltime=125 seconds gives 2 minutes and 5 seconds: 2分5秒 on the phone tab and 02:05 in
        // the call log.
        Consults.doctorSide("consult_finish", "orderId=" + orderNo + "&calltime=125");
        UiDriver ui = new UiDriver();
        ui.start(ConsultListAct.class);
        assertTrue(Consults.shows(ui.find("monther_container"), "白雪"));
        ui.clickText("电话咨询");
        assertTrue(Consults.shows(ui.find("monther_container"), "通话时长：2分5秒"));
        ui.start(CallConsultListAct.class);
        assertTrue(Consults.shows(ui.find("monther_container"), "林芳"));
        ui.clickText("通话记录");
        // Only the call made above is expected, so the first row of the call log is taken.
        View call = ((android.view.ViewGroup) ui.find("list")).getChildAt(0);
        assertEquals("陈静", rowText(call, "list_item_doctor_name"));
        assertEquals("02:05", rowText(call, "list_item_doctor_datelehs"));
    }

    /**
     * Row view ids are given by name and resolved with getIdentifier in the row's own package; an
     * unknown name makes getIdentifier return 0.
     */
    private static String rowText(View row, String id) {
        return ((android.widget.TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())))
                .getText().toString();
    }
}
