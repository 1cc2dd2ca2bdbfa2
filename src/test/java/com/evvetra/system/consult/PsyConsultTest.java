/*
 * Robolectric tests of the psychological and text consult page ConsultPsyAct and the people
 * consulted for. The first test adds a patient through the add form, checks the saved sex on the
 * server, then deletes the patient from the list. The second test works through the free consult's
 * checks in order before submitting it. The third test takes a paid consult through the cashier,
 * first showing that the server refuses the consult while its order is unpaid. doctor builds the
 * DocBean each screen is started with, and PhoneConsultTest uses it as well. patientNamed and
 * cellOf look a patient up on the server and in the list respectively.
 */
package com.evvetra.system.consult;

import static com.evvetra.system.consult.Consults.MEMBER;
import static com.evvetra.system.consult.Consults.intent;
import static com.evvetra.system.consult.Consults.post;
import static com.evvetra.system.consult.Consults.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.TextConsultOrderListAct;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.google.gson.Gson;
import com.i12320.www.pay.PayInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The people consulted for, and the one-page text or psychological consult. */
@RunWith(AppTestRunner.class)
public class PsyConsultTest {

    /**
     * The doctor detail is posted for, and the first entry of its list is turned into a DocBean by
     * passing its JSON text through Gson. An empty list makes getJSONObject(0) throw a
     * JSONException.
     */
    static DocBean doctor(String docId) throws Exception {
        return new Gson().fromJson(post(HttpUrlCode.api_doctor_detail_url, "docId=" + docId)
                .getJSONArray("list").getJSONObject(0).toString(), DocBean.class);
    }

    /**
     * The member's patients are scanned for the first exact name match. The method returns null
     * when none exists, which the deletion test relies on to prove the server dropped the patient.
     */
    private static JSONObject patientNamed(String name) throws Exception {
        JSONArray list = post(HttpUrlCode.API_GET_ALL_PATIENT, "memberId=" + MEMBER).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).getString("name"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void patientsAreAddedWithTheAreaListAndDeleted() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        UiDriver ui = new UiDriver();
        ui.start(intent(ConsultPsyAct.class).putExtra(ConsultPsyAct.DOC_BEAN, doctor("5")));
        ui.clickText("+ 添加咨询人");
        ui.type("et_AAP_name", "赵小梅");
        // radioButton2 is the choice the server stores as sex "1", checked after saving.
        ui.click("radioButton2");
        ui.click("tv_AAP_birthday");
        // The date picker is closed with OK, so its preset date is kept.
        ui.clickText("OK");
        ui.click("tv_AAP_city");
        // Province and city are picked in turn, and the field shows them joined with no separator.
        ui.clickText("湖南省");
        ui.clickText("株洲市");
        assertEquals("湖南省株洲市", text(ui, "tv_AAP_city"));
        ui.click("tv_AAP_relations");
        ui.clickText("子女");
        ui.clickText("确定");
        // A seven-digit number is refused with a toast; the eleven-digit one entered next is
        // accepted.
        ui.type("et_AAP_mobile", "1390000");
        ui.click("btn_AAP_save");
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        ui.type("et_AAP_mobile", "13900001111");
        ui.click("btn_AAP_save");
        assertEquals("新增患者成功", ShadowToast.getTextOfLatestToast());
        // Saving closes the form and returns to the consult page.
        assertTrue(ui.current() instanceof ConsultPsyAct);
        assertEquals("1", patientNamed("赵小梅").getString("sex"));

        assertTrue(Consults.shows(ui.find("rv_PatientList"), "赵小梅"));
        // cellOf fails with an AssertionError if the row is gone. The delete button only opens a
        // dialog, confirmed after settle.
        cellOf(ui, "赵小梅").findViewById(R.id.iv_delPatient).performClick();
        ui.settle();
        ui.clickText("确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Consults.shows(ui.find("rv_PatientList"), "赵小梅"));
        assertEquals(null, patientNamed("赵小梅"));
    }

    /**
     * The first child row showing the name is returned. When no row shows it, an AssertionError
     * names the missing patient instead of returning null.
     */
    private static View cellOf(UiDriver ui, String name) {
        android.view.ViewGroup list = (android.view.ViewGroup) ui.find("rv_PatientList");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Consults.shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no patient " + name);
    }

    @Test
    public void freeConsultChecksThePatientAndTheDescriptionThenGoesStraightToThePlatform() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        // Storage permission is granted before a photo is placed with Consults.photo and later
        // picked from the page.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Consults.photo("sleep.png");
        Consults.patient("孙丽");
        UiDriver ui = new UiDriver();
        ui.start(intent(ConsultPsyAct.class).putExtra(ConsultPsyAct.DOC_BEAN, doctor("5")));
        // Doctor 5's consult is free, as the button text shows.
        assertEquals("开始咨询（免费）", text(ui, "btn_psyConsult"));
        // The chosen tag is shown in tv_consultTag and stored on the server as descContent.
        ui.clickText("睡眠问题");
        assertEquals("#我想咨询关于【睡眠问题】方面的问题#", text(ui, "tv_consultTag"));
        ui.clickText("+");
        Consults.pickPhotos(ui, 1);
        // The checks run in a fixed order. The patient is checked first, then an empty
        // description, then a length of at least 10. "最近总是失眠" has 6 characters and is refused; the
        // 16-character text entered next passes.
        ui.click("btn_psyConsult");
        assertEquals("请选择咨询人", ShadowToast.getTextOfLatestToast());
        ui.clickText("孙丽");
        ui.click("btn_psyConsult");
        assertEquals("请输入病情描述", ShadowToast.getTextOfLatestToast());
        ui.type("et_IllnessDes", "最近总是失眠");
        ui.click("btn_psyConsult");
        assertEquals("病情描述最少输入10个字", ShadowToast.getTextOfLatestToast());
        ui.type("et_IllnessDes", "孕32周，最近总是失眠，心情低落");
        ui.click("btn_psyConsult");
        // Submitting opens a dialog whose btn_StartConsult sends the consult.
        Consults.clickInDialog(ui, "btn_StartConsult");

        // A free consult goes straight to the text order list with no PaymentActivity in between.
        assertTrue(ui.current() instanceof TextConsultOrderListAct);
        assertEquals("您已成功提交咨询，请耐心等待专家回复", ShadowToast.getTextOfLatestToast());
        JSONObject order = Consults.newestOrder(false);
        assertEquals("李娟", order.getString("doc_name"));
        assertEquals("孙丽", order.getString("username"));
        // doc_status 1 is the state the list shows as 等待医生回复.
        assertEquals(1, order.getInt("doc_status"));
        assertTrue(Consults.shows(ui.find("list"), "等待医生回复"));
        JSONObject detail = post(HttpUrlCode.API_GET_PSY_CONSULT_DETAIL, "orderNo=" + order.getString("order_no"));
        assertEquals("睡眠问题", detail.getJSONObject("infoMap").getString("descContent"));
        assertEquals("孕32周，最近总是失眠，心情低落", detail.getJSONObject("infoMap").getString("docHelp"));
        // The one picked photo arrives on the server as one entry of picList.
        assertEquals(1, detail.getJSONArray("picList").length());
    }

    @Test
    public void paidConsultGoesThroughTheCashierAndAnUnpaidOrderStaysUnpaid() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        String patient = Consults.patient("周敏");
        UiDriver ui = new UiDriver();
        // Doctor 1 charges ￥30.00, and the illness tag block is hidden for this doctor.
        ui.start(intent(ConsultPsyAct.class).putExtra(ConsultPsyAct.DOC_BEAN, doctor("1")));
        assertEquals("开始咨询（￥30.00）", text(ui, "btn_psyConsult"));
        assertEquals(View.GONE, ui.find("fl_IllnessTag").getVisibility());
        ui.clickText("周敏");
        ui.type("et_IllnessDes", "产后三个月，情绪低落，经常哭");
        ui.click("btn_psyConsult");
        // Submitting a paid consult first shows a dialog with the 48-hour reply notice.
        assertEquals("名医接诊后将在48小时内回复，请留意系统和短信通知。", text(ui, "tv_dl_endTime"));
        // no move to the platform if the doctor does not answer in time
        ui.click("cb_isIntoPlatform");
        ui.click("btn_StartConsult");
        // The order number is taken from the PayInfo extra of the PaymentActivity's intent, before
        // paying, so the server can be asked about this exact order.
        String orderNo = ((PayInfo) ui.current().getIntent().getSerializableExtra(PaymentActivity.PAY_INFO)).getOrderId();

        // Alipay cancelled: the server takes no consult for the unpaid order
        ui.click("layout_view_alipay_pay_icon");
        // Without a completed payment the cashier stays the current screen.
        ui.click("lay_pay_order_buy");
        assertTrue(ui.current() instanceof PaymentActivity);
        // The consult is posted directly for the unpaid order to show that the server refuses it.
        JSONObject refused = post(HttpUrlCode.API_GET_PSY_CONSULT, "orderNo=" + orderNo + "&memberId=" + MEMBER
                + "&patient_id=" + patient + "&docHelp=产后三个月，情绪低落，经常哭&haveFlag=0");
        assertEquals("订单未支付，请先支付", refused.getString("return_msg"));
        // The unpaid order does not appear in the member's consult order list.
        assertFalse(post(HttpUrlCode.API_GET_CONSULT_ORDER_LIST, "userId=" + MEMBER).toString().contains(orderNo));

        Consults.payWithAlipay(ui);
        assertTrue(ui.current() instanceof TextConsultOrderListAct);
        JSONObject order = Consults.newestOrder(false);
        assertEquals(orderNo, order.getString("order_no"));
        // STATUS 2 is the paid state; TextConsultTest sees 1 before payment and 2 after it.
        assertEquals(2, order.getInt("STATUS"));
        assertEquals(1, order.getInt("isFamousDoctor"));
        // the consult submitted after payment carries the unticked choice (the params the screen logs as it posts them)
        List<ShadowLog.LogItem> submitted = ShadowLog.getLogsForTag("params=");
        // The last entry logged under the tag is the post made after payment. The ampersands on
        // both sides confine the match to the isTurnPlatform field.
        assertTrue(submitted.get(submitted.size() - 1).msg.contains("&isTurnPlatform=0&"));
    }
}
