/*
 * Walks the psychological-assessment flow end to end: the list screen, the profile form, payment,
 * the record list, the test page, the order list and the replays. The payment outcome is steered
 * by the static PayTask.testResultStatus. Tests set it before paying, and the After hook sets it
 * back, because a static value outlives each test instance. The answers a test page would post go
 * straight to Backend. back() then returns to the list and forces a refresh so the rows show the
 * new state. Helpers wrap RecyclerView row lookup, settling clicks, polling the pay button, plain
 * HTTP fetches and finding the newest downloaded PDF.
 */
package com.evvetra.system.psychological_asse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.PDFX5WebviewAct;
import com.evvetra.system.tx_webview.WebViewTBSPsyTestAct;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.Request;

/** The assessment profile, ordering, paying, taking a test and seeing its result. */
@RunWith(AppTestRunner.class)
public class PsyAssessmentTest {
    private final UiDriver ui = new UiDriver();

    @After
    public void unpaidAgain() {
        // The first test expects a cancelled payment before it sets "9000", so this value must be
        // restored after any test that sets it.
        PayTask.testResultStatus = "6001";
    }

    @Test
    public void memberFillsTheProfileBuysATestTakesItAndSeesItsScore() throws Exception {
        // The login comes before start so the screen loads this member's data and her missing
        // profile.
        UiDriver.loginAs("3001", "13800003001");
        ui.start(PsychologicalAsseAct.class);
        assertEquals("孕产期心理健康套餐", text(row("rv_psyList", 0), R.id.tv_psyTestItemTitle));
        assertEquals("￥19.90", text(row("rv_psyList", 1), R.id.tv_psyTestPrice));
        assertEquals("识别产后抑郁的信号", text(row("rv_kepuList", 1), R.id.tv_item_home_todaynews_title));

        // no profile yet: the form comes first
        click(row("rv_psyList", 1));
        assertEquals("请先填写基本资料", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.current() instanceof PsyUserInfoAct);
        ui.type("et_AAP_Age", "28");
        ui.click("radioButton2");
        // Each of these fields opens a chooser, and "确定" accepts its current selection. The loop
        // leaves every choice at whatever the chooser offers.
        for (String choice : new String[]{"tv_AAP_pregnant", "tv_AAP_isMarry", "tv_AAP_Education", "tv_AAP_creed", "et_AAP_Nation"}) {
            ui.click(choice);
            ui.clickText("确定");
        }
        ui.type("et_AAP_Occupation", "教师");
        // The first save is refused because the work and life fields are still empty. They are
        // filled and the save repeated below.
        ui.click("btn_AAP_save");
        assertEquals("请填写家庭及工作情况", ShadowToast.getTextOfLatestToast());
        ui.type("et_AAP_WorkInfo", "三口之家，工作稳定");
        ui.type("et_AAP_LifeInfo", "作息规律");
        ui.click("btn_AAP_save");
        assertEquals("信息保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.current() instanceof PsychologicalAsseAct);

        // the order goes to payment, which the Alipay stand-in leaves unpaid
        click(row("rv_psyList", 1));
        // The payment screen is kept because ui.current() moves on once payment succeeds, and
        // isFinishing must still be checked on this screen.
        Activity pay = ui.current();
        assertTrue(pay instanceof PsyPayMentAct);
        assertEquals("19.90", ((TextView) ui.find("tv_product_totalconten")).getText().toString());
        ui.click("nrb_upgrade_alipay");
        // With the status left at the @After value, payment is cancelled: the screen stays open
        // and no test record is created for the member.
        payAndWait(pay);
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(0, Backend.post(HttpUrlCode.API_GET_ALL_PSY_WJ_TEST_RECORD_LIST, "memberId=3001").getInt("count"));

        // paid (by the test) it opens the records, where the test is taken
        PayTask.testResultStatus = "9000";
        // The same payment screen is reused for the second attempt; the order made for the first
        // one is paid this time.
        payAndWait(pay);
        assertTrue(pay.isFinishing());
        assertTrue(ui.current() instanceof PsyAsseRecordAct);
        assertEquals("未测评", text(row("rv_recommendDoc", 0), R.id.tv_psyItem_state));
        click(row("rv_recommendDoc", 0));
        WebViewTBSPsyTestAct page = (WebViewTBSPsyTestAct) ui.current();
        // The page URL carries psyOrderNo, which links the later answer submission and order-list
        // check to this order.
        String url = page.getIntent().getStringExtra("url");
        // The page is fetched through the app's own OkGo client, so it goes to the same server the
        // app uses.
        assertTrue(get(url).contains("最近一周，我能开心地看待事情"));
        String orderNo = android.net.Uri.parse(url).getQueryParameter("psyOrderNo");
        // what the page's script posts when the member submits her answers
        JSONObject answered = Backend.post(HttpUrlCode.api_home + "psy_wj_submit",
                "memberId=3001&consultType=1&answers=1,2,1,3&psyOrderNo=" + orderNo);
        // The score of 7 equals the sum of the four answers, 1+2+1+3.
        assertEquals(7, answered.getInt("score"));
        // Going back alone would show the old row, so back() also pulls the list to refresh it.
        back(page);
        assertEquals("7分 轻度情绪困扰，建议多与家人沟通", text(row("rv_recommendDoc", 0), R.id.tv_psyItem_state));
        click(row("rv_recommendDoc", 0));
        String scoreUrl = ui.current().getIntent().getStringExtra("url");
        // The URL is the assertion message, so a failure shows the result address the app built.
        assertTrue(scoreUrl, scoreUrl.contains("/psy/result/1.html?") && scoreUrl.contains("&score=7&"));

        // the order list and the live replays
        ui.start(PsyOrderListAct.class);
        // The order list shows the same order number that the test page carried in its URL.
        assertEquals("订单编号：" + orderNo, text(row("rv_recommendDoc", 0), R.id.tv_psyItem_OrderNo));
        ui.start(PsyLiveRecordAct.class);
        assertEquals("产后抑郁的识别与应对", text(row("rv_psyVideoList", 0), R.id.tv_Videotitle));
    }

    @Test
    public void aPackagesTestsShowTheirProgressAndTheReportIsAPdf() throws Exception {
        UiDriver.loginAs("3002", "13800003002");
        // Saving the profile through the API first means the form step of the first test is not
        // needed here.
        assertEquals(200, Backend.post(HttpUrlCode.API_GET_PSY_ADD_OR_EDIT_USER_INFO, "memberId=3002&age=31&sex=男"
                + "&education=本科&profession=工程师&religiousbelief=无&nation=汉族&familySituation=和睦&workALisfStatus=规律"
                + "&marryState=已婚").getInt("return_code"));
        ui.start(PsyAllAsseListAct.class);
        click(row("rv_recommendDoc", 0));
        // The payment screen for the package lists the package's tests in rv_psyPkgList.
        Activity pay = ui.current();
        assertEquals("孕产期情绪自评", text(row("rv_psyPkgList", 0), R.id.tv_psyTestItemTitle));
        ui.click("nrb_upgrade_alipay");
        PayTask.testResultStatus = "9000";
        payAndWait(pay);
        // After payment, the screen now in front shows the package row as not yet taken.
        assertEquals("未测评", text(row("rv_recommendDoc", 0), R.id.tv_psyItem_state));

        click(row("rv_recommendDoc", 0));
        assertTrue(ui.current() instanceof PsyAssePkgDetailListAct);
        // Progress starts at 0 of the package's 2 tests, and the record button is refused until
        // all are done.
        assertEquals("测评进度：0/2", ((TextView) ui.find("tv_psyTestPG")).getText().toString());
        ui.click("tv_psyAsseRecord");
        assertEquals("请先完成您的测评量表", ShadowToast.getTextOfLatestToast());
        click(row("rv_recommendDoc", 1));
        WebViewTBSPsyTestAct page = (WebViewTBSPsyTestAct) ui.current();
        // The order number again comes from the test page URL. The answers for it are posted
        // directly, then the list is refreshed by back().
        String orderNo = android.net.Uri.parse(page.getIntent().getStringExtra("url")).getQueryParameter("psyOrderNo");
        Backend.post(HttpUrlCode.api_home + "psy_wj_submit", "memberId=3002&consultType=2&answers=3,3,2,1&psyOrderNo=" + orderNo);
        back(page);
        assertEquals("测评进度：1/2", ((TextView) ui.find("tv_psyTestPG")).getText().toString());
        // The finished test's row shows "已完成" in the price column.
        assertEquals("已完成", text(row("rv_recommendDoc", 1), R.id.tv_psyTestPrice));

        // the list reloads after a pull down and when the screen comes to the front again (onStart,
        // as on a device): a tap on a row shown before the reply opens nothing
        View done = row("rv_recommendDoc", 1);
        // Down at y=100, a move to y=500 and up there make a 400-pixel drag downward over 200 ms,
        // which the refresh layout takes as a pull.
        View pull = ui.find("refreshLayout");
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500, 0));
        // This view belongs to the list as it was before the pull, so per the rule above the tap
        // must open nothing.
        click(done);
        done = row("rv_recommendDoc", 1);
        // Calling onStart directly makes the screen reload as it would when it returns to the
        // front, making the just-fetched row stale again.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(ui.current());
        click(done);
        // Still being on the detail list after both taps shows that neither stale row opened
        // anything.
        assertTrue(ui.current() instanceof PsyAssePkgDetailListAct);
        assertEquals("已完成", text(row("rv_recommendDoc", 1), R.id.tv_psyTestPrice));

        // the finished test's report is a PDF, downloaded for the reader
        click(row("rv_recommendDoc", 1));
        // Opening the finished test downloads its report; the newest PDF in the download folder is
        // taken as that report.
        PDFX5WebviewAct report = (PDFX5WebviewAct) ui.current();
        assertEquals("焦虑状态自评", ((TextView) ui.find("tv_psyPkgName")).getText().toString());
        File pdf = newestPdf();
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(pdf)) {
            // The first 8 bytes are read and compared as US-ASCII against the PDF header.
            assertEquals(8, in.read(head));
        }
        assertEquals("%PDF-1.4", new String(head, "US-ASCII"));
        ui.click("tv_psyAsseRecord");
        String history = ui.current().getIntent().getStringExtra("url");
        // The record button now opens the history page for this order, away from the report
        // screen.
        assertTrue(history, history.contains("/psy/result/2.html?orderNo=" + orderNo));
        assertTrue(report != ui.current());
    }

    @Test
    public void ordersNeedAProfileAndOnlyAPaidOrderTakesAnswers() throws Exception {
        String order = HttpUrlCode.API_CREATE_PSY_ORDER;
        // Ordering before any profile exists is answered with return_code 201. The same call after
        // a profile is saved yields an orderNo.
        assertEquals(201, Backend.post(order, "memberId=3003&psyQuestionId=1").getInt("return_code"));
        // An age of 11 is refused. A full profile is also refused until isGravida is added to it.
        assertEquals(400, Backend.post(HttpUrlCode.API_GET_PSY_ADD_OR_EDIT_USER_INFO, "memberId=3003&age=11&sex=女")
                .getInt("return_code"));
        assertEquals(400, Backend.post(HttpUrlCode.API_GET_PSY_ADD_OR_EDIT_USER_INFO, "memberId=3003&age=30&sex=女"
                + "&education=本科&profession=医生&religiousbelief=无&nation=汉族&familySituation=和睦&workALisfStatus=规律"
                + "&marryState=已婚").getInt("return_code"));
        assertEquals(200, Backend.post(HttpUrlCode.API_GET_PSY_ADD_OR_EDIT_USER_INFO, "memberId=3003&age=30&sex=女"
                + "&education=本科&profession=医生&religiousbelief=无&nation=汉族&familySituation=和睦&workALisfStatus=规律"
                + "&marryState=已婚&isGravida=是").getInt("return_code"));
        String orderNo = Backend.post(order, "memberId=3003&psyQuestionId=1").getString("orderNo");

        String submit = HttpUrlCode.api_home + "psy_wj_submit";
        String answers = "consultType=1&answers=0,0,0,0&psyOrderNo=" + orderNo;
        // Answers to the unpaid order get 201, and the same answers from another member get 404.
        assertEquals(201, Backend.post(submit, "memberId=3003&" + answers).getInt("return_code"));
        assertEquals(404, Backend.post(submit, "memberId=3004&" + answers).getInt("return_code"));
        String pay = "memberId=3003&GoodsType=9&paytype=2&body=x&GoodsId=" + orderNo;
        // A total of 0.01 is refused with 400; 19.9 creates a payment order. Querying that order's
        // result gives 201, since nothing was paid through PayTask here.
        assertEquals(400, Backend.post(HttpUrlCode.API_PSY_PAY, pay + "&total_fee=0.01").getInt("return_code"));
        String payOrder = Backend.post(HttpUrlCode.API_PSY_PAY, pay + "&total_fee=19.9").getString("orderId");
        assertEquals(201, Backend.post(HttpUrlCode.API_PSY_PAY_RESULT, "memberId=3003&orderNo=" + payOrder).getInt("return_code"));

        // no records while unpaid
        UiDriver.loginAs("3003", "13800003003");
        ui.start(PsyAsseRecordAct.class);
        RecyclerView records = (RecyclerView) ui.find("rv_recommendDoc");
        // The single item is the empty placeholder, which the dump shows with "暂无".
        assertEquals(1, records.getAdapter().getItemCount());
        assertTrue(ui.dump(), ui.dump().contains("暂无"));
        // Even after the payment order exists, the answers are still refused.
        assertEquals(201, Backend.post(submit, "memberId=3003&" + answers).getInt("return_code"));
    }

    /** Leaves the test page; the member pulls the list below down to refresh it. */
    private void back(Activity page) {
        // Settling after the back press brings the list screen to the front, so ui.find looks up
        // its refreshLayout.
        page.onBackPressed();
        ui.settle();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) ui.find("refreshLayout")).autoRefresh();
        // The second settle lets the refresh request finish so the rows show the new data.
        ui.settle();
    }

    private View row(String listId, int position) {
        RecyclerView list = (RecyclerView) ui.find(listId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for an off-screen row throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(View view) {
        view.performClick();
        ui.settle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Settles until the payment screen has closed or re-enabled its button (the Alipay thread is not tracked by settle). */
    private void payAndWait(Activity pay) throws InterruptedException {
        // The loop runs at most 100 rounds of 50 ms, about 5 seconds. It stops early once the
        // screen finishes or the label stops reading "正在支付...". If neither happens it returns
        // quietly, and the caller's assertions report the failure.
        ui.click("ll_psyTest_pay");
        for (int i = 0; i < 100 && !pay.isFinishing() && "正在支付...".contentEquals(((TextView) pay.findViewById(R.id.tv_pay_text)).getText()); i++) {
            Thread.sleep(50);
            ui.settle();
        }
    }

    private static String get(String url) throws Exception {
        // This is a blocking request on the test thread, and the whole body is read into a string.
        return OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static File newestPdf() {
        File newest = null;
        // listFiles gives null when the folder does not exist, and an empty array is used then so
        // the assertion below reports it.
        File[] files = new File(edan.common.utility.FileUtils.getSmartFHRRoot(), "download").listFiles();
        for (File f : files == null ? new File[0] : files) {
            // With >=, a file with the same timestamp as the current newest replaces it, so ties
            // go to the later-listed file.
            if (f.getName().endsWith(".pdf") && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        assertTrue("no downloaded pdf", newest != null);
        return newest;
    }
}
