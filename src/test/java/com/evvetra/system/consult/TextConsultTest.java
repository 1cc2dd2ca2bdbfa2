/*
 * Robolectric tests of the multi-step text consult. The paid test starts at ConsultTextAct with
 * doctor 4 at a price of 10.0. It walks the patient, illness, history, detail, treatment, picture
 * and complaint steps, each moved on with a next button. It then pays at the cashier, opens the
 * order detail and checks the shown texts and the server's sections. The free test builds its
 * order, patient matter and link on the server, then starts at the complaint step with a price of
 * 0.0. It reaches the result screen without the cashier and checks that ConsultPayResult's factory
 * gives the same texts. Both tests share the helpers delete and picture.
 */
package com.evvetra.system.consult;

import static com.evvetra.system.consult.Consults.MEMBER;
import static com.evvetra.system.consult.Consults.clickItem;
import static com.evvetra.system.consult.Consults.intent;
import static com.evvetra.system.consult.Consults.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.MainActivity;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.FragContentActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.ConsultPayResult;
import com.evvetra.system.consult_new.ConsultTextAct;
import com.evvetra.system.consult_new.ConsultTextOrderDetailAct;
import com.evvetra.system.consult_new.ConsultTextOrderDetailFragment;
import com.evvetra.system.consult_new.IllnessMainAct;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The multi-step text consult, from the patient to the payment and the order's detail. */
@RunWith(AppTestRunner.class)
public class TextConsultTest {

    @Test
    public void paidTextConsultThroughAllItsSteps() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Consults.photo("report.png");
        Consults.patient("李娜");
        // Only the middle patient's id is kept, because the illnesses below are added to that
        // patient.
        String patient = Consults.patient("王小红");
        Consults.patient("陈芳");
        // two illnesses the patient had before, listed ahead of the one added below
        Consults.post(HttpUrlCode.API_ADD_PATIENT_MATTER, "patientId=" + patient + "&title=咳嗽&symptom=咳嗽一周");
        Consults.post(HttpUrlCode.API_ADD_PATIENT_MATTER, "patientId=" + patient + "&title=腰痛&symptom=孕晚期腰痛");
        // The entity passed as doctorInfo carries the same doctor id, name and price as the string
        // extras.
        ConsultOrderEntity doctor = new ConsultOrderEntity();
        doctor.setDoc_id("4");
        doctor.setDoc_name("张伟");
        doctor.setOrderMoney(10f);
        UiDriver ui = new UiDriver();
        ui.start(intent(ConsultTextAct.class).putExtra("doctorID", "4").putExtra("consultPrice", "10.0")
                .putExtra("doctorName", "张伟").putExtra("doctorInfo", doctor));
        // Moving on without a patient chosen is refused with a toast.
        ui.click("btn_ACT_next");
        assertEquals("请选择或添加患者", ShadowToast.getTextOfLatestToast());
        clickItem(ui, "gv_ACT_patient", "王小红");
        // deleting a patient ahead of the checked one keeps 王小红 checked
        delete(ui, "gv_ACT_patient", "李娜", R.id.iv_delPatient);
        ui.click("btn_ACT_next");
        // The illness list is loaded for the checked patient, so 腰痛, added on the server for 王小红,
        // must appear there.
        assertTrue("the illnesses of 王小红", Consults.shows(ui.find("rv_ASI_illnessList"), "腰痛"));

        // the illness, added in its dialog
        ui.click("tv_ASI_newIllness");
        ui.type("et_dialog_add_illness_title", "头痛");
        ui.type("et_dialog_add_illness_des", "反复头痛三天，伴恶心");
        // The new illness 头痛 joins the list and is checked next.
        ui.click("btn_dialog_add_illness_ok");
        // one checked, the one ahead of it deleted, then the new one checked: only that one is linked
        ui.clickText("腰痛");
        delete(ui, "rv_ASI_illnessList", "咳嗽", R.id.btn_lisi_delIllnessInfo);
        ui.clickText("头痛");
        ui.click("btn_ASI_next");

        // medical history: "yes" needs a record, added on its own page
        Activity history = ui.current();
        ui.click("rb1");
        ui.click("btn_next");
        // Choosing rb1 ("yes") with no record is refused; one record is added before the step is
        // passed.
        assertEquals("如选择“有”，请至少添加一项患病记录", ShadowToast.getTextOfLatestToast());
        ui.click("btn_ASMH_add_medica_history");
        ui.click("cb_Operation");
        // The operation text reappears on the order detail as 手术/放化疗：2019年阑尾切除.
        ui.type("et_add_Operation", "2019年阑尾切除");
        ui.click("btn_next");
        returnTo(ui, history);
        ui.click("btn_next");

        // duration, allergy, pregnancy (its week in a dialog)
        ui.click("rb_illnessDetail_time2");
        ui.click("rb_illnessDetail_allergy_no");
        // Answering yes to pregnancy opens a dialog for the week; the 20 typed there shows as 20周
        // on the detail.
        ui.click("rb_illnessDetail_p_yes");
        ui.type("et_dialog_add_illness_des", "20");
        ui.click("btn_dialog_add_illness_ok");
        ui.click("btn_ASI_next");

        // treatment: a record added and chosen
        ui.click("rb1");
        // Three treatment records are added. The second is checked, and then the first is deleted,
        // so the detail shows 湘雅医院 神经内科：紧张性头痛.
        for (String[] cure : new String[][]{{"人民医院", "消化内科", "胃炎"}, {"湘雅医院", "神经内科", "紧张性头痛"}, {"中心医院", "骨科", "腰肌劳损"}}) {
            ui.click("btn_ASMH_add_medica_history");
            ui.type("et_dialog_add_cure_hosp", cure[0]);
            ui.type("et_dialog_add_cure_dep", cure[1]);
            ui.type("et_dialog_add_cure_result", cure[2]);
            ui.click("btn_dialog_add_illness_ok");
        }
        clickItem(ui, "lv_asmh_medica_history", "湘雅医院");
        // deleting the record ahead of the checked one keeps 湘雅医院 checked
        delete(ui, "lv_asmh_medica_history", "人民医院", R.id.btn_limh_del);
        ui.click("btn_next");

        // illness pictures from the picker, then the medicine step takes it again from the history
        ui.click("rb1");
        ui.clickText("+");
        Consults.pickPhotos(ui, 1);
        ui.click("btn_next");
        ui.click("rb1");
        // The medicine step offers the picture picked at the illness step from the history. The
        // server sections checked at the end prove that the same file was used.
        ui.click("tv_history_illness_pic");
        clickItem(ui, "rv_illness_pic", "");
        ui.click("btn_next");
        ui.click("btn_next");

        ui.type("et_illnessMain_et1", "想知道是否需要复查");
        // Only the first field is filled, so the step is refused until the main complaint is
        // entered.
        ui.click("btn_next");
        assertEquals("请填写病情主诉", ShadowToast.getTextOfLatestToast());
        ui.type("et_illnessMain_et2", "反复头痛三天");
        ui.click("btn_next");

        // the cashier: a cancelled payment leaves the order unpaid, then Alipay pays it
        assertTrue(ui.current() instanceof PaymentActivity);
        // The order exists with STATUS 1 while the cashier is showing; payment moves it to 2.
        assertEquals(1, Consults.newestOrder(false).getInt("STATUS"));
        Consults.payWithAlipay(ui);
        // After payment a FragContentActivity shows the result, and its btn_view_order opens the
        // order detail.
        assertTrue(ui.current() instanceof FragContentActivity);
        assertEquals(2, Consults.newestOrder(false).getInt("STATUS"));
        ui.click("btn_view_order");
        assertTrue(ui.current() instanceof ConsultTextOrderDetailAct);
        // dump yields the screen's text. Each expected fragment is checked with contains and used
        // as the failure message, so a miss names the text.
        String detail = ui.dump();
        for (String shown : new String[]{"手术/放化疗：2019年阑尾切除", "过敏史", "湘雅医院 神经内科：紧张性头痛", "20周",
                "想知道是否需要复查", "反复头痛三天", "王小红  女  湖南省长沙市", "反复头痛三天，伴恶心"}) {
            assertTrue(shown, detail.contains(shown));
        }
        // the detail fragment, given this order, asks for and shows this order
        String orderNo = Consults.newestOrder(false).getString("order_no");
        // A detail fragment made through newInstance is added over the activity and committed at
        // once. settle lets its load finish before its order number is read.
        ConsultTextOrderDetailFragment part = ConsultTextOrderDetailFragment.newInstance("张伟", "", "10.0", orderNo);
        ((ConsultTextOrderDetailAct) ui.current()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        ui.settle();
        assertEquals("订单编号：" + orderNo, ((TextView) part.getView().findViewById(R.id.tv_tcOrder_orderNo)).getText().toString());
        // the medicine step took the illness picture from the history
        JSONArray sections = Consults.post(HttpUrlCode.API_GET_TEXT_CONSULT_ORDER_DETAIL,
                "orderNo=" + Consults.newestOrder(false).getString("order_no")).getJSONArray("list");
        // Sections 3 and 4 of the server's detail are the illness and medicine pictures. Both
        // point to the same .png path.
        assertEquals("病情图片", sections.getJSONObject(3).getString("title"));
        assertEquals("用药图片", sections.getJSONObject(4).getString("title"));
        assertEquals(picture(sections.getJSONObject(3)), picture(sections.getJSONObject(4)));
        assertTrue(picture(sections.getJSONObject(3)).endsWith(".png"));
    }

    /**
     * The path is read from the first item's first picture. The call throws a JSONException if
     * either array is empty.
     */
    private static String picture(JSONObject section) throws Exception {
        return section.getJSONArray("list").getJSONObject(0).getJSONArray("picPath").getJSONObject(0).getString("picturePath");
    }

    /** Deletes the row of a list that shows the text with its delete button, and confirms. */
    private static void delete(UiDriver ui, String listId, String text, int button) {
        // The first row showing the text is deleted. settle lets the confirmation dialog appear
        // before 确定 is clicked, and a missing row fails with an AssertionError.
        ViewGroup list = (ViewGroup) ui.find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Consults.shows(list.getChildAt(i), text)) {
                list.getChildAt(i).findViewById(button).performClick();
                ui.settle();
                ui.clickText("确定");
                return;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    @Test
    public void freeTextConsultSkipsTheCashier() throws Exception {
        UiDriver.loginAs(MEMBER, "13800000000");
        String patient = Consults.patient("蒋丽");
        // This order is created with docId only, for doctor 2, with no consultType.
        String orderNo = Consults.post(HttpUrlCode.API_ADD_CONSULTORDER, "memberId=" + MEMBER + "&docId=2").getString("orderNo");
        Consults.post(HttpUrlCode.API_ADD_PATIENT_MATTER, "patientId=" + patient + "&title=腰痛&symptom=孕晚期腰痛");
        // The only matter of the new patient is listed first, so its matter_id is taken from entry
        // 0.
        String matter = Consults.post(HttpUrlCode.API_GET_ALL_PATIENT_MATTER, "patientId=" + patient).getJSONArray("list")
                .getJSONObject(0).getString("matter_id");
        // Linking the matter to the order stands in for the illness steps the screen flow would
        // have done.
        Consults.post(HttpUrlCode.API_ORDER_MATTER, "orderNo=" + orderNo + "&matterId=" + matter);
        UiDriver ui = new UiDriver();
        // The flow starts at the complaint step with the price 0.0 and an empty doctor entity.
        ui.start(intent(IllnessMainAct.class).putExtra("consultOrderId", orderNo).putExtra("consultPrice", "0.0")
                .putExtra("doctorName", "陈静").putExtra("doctorInfo", new ConsultOrderEntity()));
        ui.type("et_illnessMain_et1", "想知道怎么缓解");
        ui.type("et_illnessMain_et2", "孕晚期腰痛，晚上睡不好");
        ui.click("btn_next");
        // No PaymentActivity appears: the result screen comes straight after btn_next, titled
        // 免费咨询.
        assertTrue(ui.current() instanceof FragContentActivity);
        assertEquals("免费咨询", Consults.text(ui, "tv_title"));
        assertEquals("提交成功", Consults.text(ui, "tv_payType_infoText"));
        assertEquals(orderNo, Consults.newestOrder(false).getString("order_no"));
        // The free order is STATUS 2 without any payment, the same value a paid order reaches.
        assertEquals(2, Consults.newestOrder(false).getInt("STATUS"));
        // the same result made through the fragment's own factory
        ConsultOrderEntity order = new ConsultOrderEntity();
        // Only the order number is set on the entity given to the factory, together with "true".
        order.setOrder_no(orderNo);
        ((FragContentActivity) ui.current()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_frag_content, ConsultPayResult.newInstance("true", order)).commitNow();
        assertEquals("免费咨询", Consults.text(ui, "tv_title"));
        assertEquals("提交成功", Consults.text(ui, "tv_payType_infoText"));
        // The result screen's return button leads to MainActivity.
        ui.click("btn_returnToMain");
        assertTrue(ui.current() instanceof MainActivity);
    }
}
