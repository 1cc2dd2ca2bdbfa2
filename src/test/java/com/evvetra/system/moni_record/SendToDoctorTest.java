/*
 * Covers a local record sent to a doctor for a reading, and the rules that apply before it goes.
 * These include the free-reading count for a team invite, the package check, the 20-minute length
 * rule, and payment when no free reading is left. The doctor list's filters and its invite-code
 * pick mode are tested too. The static lookups of list pages, rows and clicks are reused by the
 * other record tests and always act on the UiDriver's current screen. After each UI step, server
 * state is checked through direct Backend posts.
 */
package com.evvetra.system.moni_record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.AskDoctorDetailActivity_V3;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.monitor.Members;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.my.moni_record.fragment.MonitorLocalRecordFragment;
import com.evvetra.system.my.tx_consult.TXDocAllList;
import com.evvetra.system.my.tx_consult.TaixinDocConsultListAct;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import edan.common.utility.FileUtils;
import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/** A record sent to a doctor for interpretation, and the rules before it goes. */
@RunWith(AppTestRunner.class)
public class SendToDoctorTest {
    private final UiDriver ui = new UiDriver();

    @After
    public void unpaidAgain() {
        // testResultStatus is a static shared by all tests; putting it back after each test keeps
        // the success value set in the payment test from leaking into the next one.
        PayTask.testResultStatus = "6001";
    }

    /** The record list's page of that kind. */
    static RecyclerView records(UiDriver ui, Class<? extends Fragment> kind) {
        // Takes the first fragment of the given class among the current activity's fragments and
        // reads its R.id.list view; a screen without such a page fails with an AssertionError.
        for (Fragment page : ((FragmentActivity) ui.current()).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return page.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " on " + ui.current());
    }

    /** The local list's first record. */
    static View localRecord(UiDriver ui) {
        // Row 0 must already be laid out, since findViewHolderForAdapterPosition answers null for
        // a row that has no view holder.
        return records(ui, MonitorLocalRecordFragment.class).findViewHolderForAdapterPosition(0).itemView;
    }

    /** The mother asks a doctor about the local list's first record. */
    static void consult(UiDriver ui) {
        localRecord(ui).findViewById(R.id.edit_img).performClick();
        ui.settle();
    }

    /** The mother turns the monitoring settings' length rule off. */
    static void noLengthRule() {
        // Writing 0 to this preference lifts the 20-minute check: in the cashier test, the same 65
        // s record is refused before this call and accepted after it.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).put("isForceTXUpLimitTime", 0);
    }

    /**
     * Scrolls first so the row at that position gets a view holder, then clicks the row itself
     * when child is 0, or else its child view with that id.
     */
    static void clickRow(UiDriver ui, String list, int position, int child) {
        RecyclerView rows = (RecyclerView) ui.find(list);
        rows.scrollToPosition(position);
        ui.settle();
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        (child == 0 ? row : row.findViewById(child)).performClick();
        ui.settle();
    }

    private static JSONObject requests(String memberId) throws Exception {
        return Backend.post(HttpUrlCode.API_GET_MONITOR_CONSULT_LIST_NEW, "memberID=" + memberId);
    }

    private static int freeLeft(String memberId) throws Exception {
        // The number of free readings the server still counts for the member.
        return Backend.post(HttpUrlCode.api_getoverpluscount_url, "memberId=" + memberId).getInt("overplus_count");
    }

    @Test
    public void aRecordGoesToTheTeamWithAFreeReadingItsSoundUploadedAndTheLocalRowDropped() throws Exception {
        String member = Records.newMember("13900110001");
        // 2101 is the code that the pick list in the last test hands back for its first doctor.
        Members.buy(ui, "101", "2101", true);
        Records.playMp3s();
        Records.recordWithDoppler(ui, 65);
        // The saved record and its MP3 bytes are read now, because sending removes the local row.
        FHRRecordEntity record = new FHRRecordDaoUtil(RuntimeEnvironment.getApplication()).queryAllFHRRecordEntity().get(0);
        byte[] mp3 = Files.readAllBytes(new File(FileUtils.getRecordFileDir(), record.getFileName() + ".mp3").toPath());
        // A 65 s record would fail the 20-minute rule, so the rule is lifted first.
        noLengthRule();

        // invited by a doctor of the provincial team: the team's doctors, with the free reading left
        consult(ui);
        assertTrue(ui.current() instanceof TaixinDocConsultListAct);
        ui.clickText("确定");
        // One free reading is left before sending; freeLeft shows it at 0 by the end of the test.
        assertEquals("当前剩余可抵扣咨询次数：1次", ((TextView) ui.find("tv_consult_TimeCount")).getText().toString());
        // Clicks the consult button on row 1 of the team's doctor list.
        clickRow(ui, "rv_chospList", 1, R.id.btn_TXConsult_consult);
        ui.clickText("确定"); // the 20-minute hint
        assertTrue(ui.current() instanceof AskDoctorDetailActivity_V3);
        assertEquals("陈静 | 副主任医师 副教授", ((TextView) ui.find("tv_tx_docNameTitle")).getText().toString());
        assertEquals("在线", ((TextView) ui.find("tv_tx_isOnLine")).getText().toString());
        ui.click("tv_tx_follow");
        assertEquals("已关注", ((TextView) ui.find("tv_tx_follow")).getText().toString());
        // Following the doctor must put doctor 2 first in the server's follow list.
        assertEquals("2", Backend.post(HttpUrlCode.api_follow_list_url, "memberId=" + member).getJSONArray("list").getJSONObject(0).getString("DOC_ID"));

        ui.click("btn_consult");
        ui.type("et_dialog_replyHints", "宝宝今天胎动偏少");
        ui.click("btn_dialog_confirm");
        assertEquals("胎心监护数据发送成功,请等待医生回复", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.current() instanceof MonitorRecordAct);
        // Once sent, the local row is deleted from the database.
        assertTrue(new FHRRecordDaoUtil(RuntimeEnvironment.getApplication()).queryAllFHRRecordEntity().isEmpty());

        JSONObject sent = requests(member).getJSONArray("list").getJSONObject(0);
        assertEquals("陈静", sent.getString("DOC_NAME"));
        // A reading taken from the free count is stored with an empty OUTLAY_TYPE; the paid
        // reading in the next test is stored as 1.
        assertEquals("", sent.getString("OUTLAY_TYPE"));
        assertEquals("0", sent.getString("IS_REPLY"));
        assertEquals(record.getLOGNTIME(), sent.getString("LOGNTIME"));
        try (InputStream in = new URL(sent.getString("soundFilePath")).openStream()) {
            // The uploaded sound must be byte for byte the local MP3.
            assertArrayEquals(mp3, in.readAllBytes());
        }
        assertEquals(0, freeLeft(member));
    }

    @Test
    public void noPackageTooShortAndNoFreeReadingLeftSendsTheMotherToTheCashier() throws Exception {
        String member = Records.newMember("13900110002");
        Records.playMp3s();
        Records.recordWithDoppler(ui, 65);
        consult(ui);
        // Without any package the request stops here with a toast and never reaches a doctor list.
        assertEquals("您没有没有购买过胎监产品或订单已过期，请购买后再使用！", ShadowToast.getTextOfLatestToast());

        Members.buy(ui, "103", true);
        consult(ui);
        // 65 s is under 20 minutes, so the request is refused while the length rule is on.
        assertTrue(ui.dump().contains("监护时长不足20分钟，无法咨询医生"));
        ui.clickText("确定");

        noLengthRule();
        consult(ui);
        // Without an invite code, the consult opens the full doctor list instead of the team list
        // of the first test.
        assertTrue(ui.current() instanceof TXDocAllList);
        clickRow(ui, "rv_consultMsg", 4, 0); // 周红: her readings are deducted from the free ones
        ui.clickText("确定");
        ui.click("btn_consult");
        ui.type("et_dialog_replyHints", "请帮忙看看胎心");
        ui.click("btn_dialog_confirm");
        // No free reading is left for this doctor, so the dialog asks for a fee of 20.00.
        assertTrue(ui.dump().contains("须付费咨询，本次咨询费用为：20.00元"));
        // the server refuses a free reading that is not left
        JSONObject refused = Backend.post(HttpUrlCode.api_user_upload_monitoring, "memberID=" + member
                + "&doctorID=6&outlayType=0&moniInfo=140,141&lognTime=1300&factoryNoType=01");
        // The server answers 202 when outlayType 0 is requested with no free reading left.
        assertEquals(202, refused.getInt("return_code"));

        ui.clickText("前往付费");
        PaymentActivity pay = (PaymentActivity) ui.current();
        ui.click("layout_view_alipay_pay_icon");
        // Makes the next payment report success; it is set after choosing the method and before
        // the buy click.
        PayTask.testResultStatus = "9000";
        ui.click("lay_pay_order_buy");
        // Polls up to 100 times, 50 ms apart, so the payment's callbacks can run until the record
        // screen is back.
        for (int i = 0; i < 100 && !(ui.current() instanceof MonitorRecordAct); i++) {
            Thread.sleep(50);
            ui.settle();
        }
        assertEquals(PaymentActivity.RESULT_SUCCESS, Shadows.shadowOf(pay).getResultCode());
        assertTrue(ui.current() instanceof MonitorRecordAct);
        JSONObject sent = requests(member).getJSONArray("list").getJSONObject(0);
        assertEquals("周红", sent.getString("DOC_NAME"));
        // 1 marks a paid reading.
        assertEquals("1", sent.getString("OUTLAY_TYPE"));
        // the paid reading is spent: another paid request needs another payment
        assertEquals(202, Backend.post(HttpUrlCode.api_user_upload_monitoring, "memberID=" + member
                + "&doctorID=6&outlayType=1&moniInfo=140,141&lognTime=1300&factoryNoType=01").getInt("return_code"));
    }

    @Test
    public void theDoctorListFiltersByCityHospitalAndDepartmentAndByName() throws Exception {
        Records.newMember("13900110003");
        // Opens the plain doctor list directly for a record, with no filter chosen.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), TXDocAllList.class)
                .putExtra("MonitorId", 7L).putExtra("mConsultTime", 0));
        RecyclerView doctors = (RecyclerView) ui.find("rv_consultMsg");
        // Without filters the list holds 7 doctors.
        assertEquals(7, doctors.getAdapter().getItemCount());
        ui.click("ll_hosp");
        // The hospital filter refuses to open until a city is chosen.
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());

        ui.click("ll_area");
        ui.clickText("株洲市");
        assertEquals("株洲市", ((TextView) ui.find("area_tv")).getText().toString());
        assertEquals(1, doctors.getAdapter().getItemCount());
        clickRow(ui, "rv_consultMsg", 0, 0);
        // The only doctor in that city is off duty, so tapping the row shows a toast and nothing
        // else.
        assertEquals("该医生已经下班，请咨询其他医生。", ShadowToast.getTextOfLatestToast());

        ui.click("ll_area");
        ui.clickText("长沙市");
        assertEquals(5, doctors.getAdapter().getItemCount());
        ui.click("ll_hosp");
        assertTrue(ui.dump().contains("中南大学湘雅医院"));
        ui.clickText("湖南省妇幼保健院");
        // Narrowing from the city to one hospital leaves 4 of its 5 doctors.
        assertEquals(4, doctors.getAdapter().getItemCount());
        ui.click("ll_dep");
        ui.clickText("妇科");
        assertEquals("妇科", ((TextView) ui.find("department_tv")).getText().toString());
        // The department narrows those 4 down to 1.
        assertEquals(1, doctors.getAdapter().getItemCount());
        assertTrue(ui.dump().contains("刘敏"));

        // The name search is not narrowed by the city, hospital and department chosen above: it
        // finds a doctor of another hospital and department.
        ui.submit("searchname", "周红");
        assertEquals(1, doctors.getAdapter().getItemCount());
        assertTrue(ui.dump().contains("中南大学湘雅医院 | 产科"));

        // picked for an invite code: every doctor with a code, a tap hands the code back
        TXDocAllList pick = ui.start(new Intent(RuntimeEnvironment.getApplication(), TXDocAllList.class)
                .putExtra(TXDocAllList.SELECT_CODE, true));
        // In pick mode 6 doctors are listed, one fewer than the 7 in the plain list, because only
        // doctors with a code are shown.
        assertEquals(6, ((RecyclerView) ui.find("rv_consultMsg")).getAdapter().getItemCount());
        clickRow(ui, "rv_consultMsg", 0, 0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
        // The tap closes the pick screen with RESULT_OK and the doctor's code in the INVITE_CODE
        // extra.
        assertEquals("2101", Shadows.shadowOf(pick).getResultIntent().getStringExtra("INVITE_CODE"));
    }
}
