/*
 * Drives the debug activity and the JsBridge demo activity. The first test switches the API base
 * to a server named by a system property and toggles request logging. It then generates monitoring
 * records that the database view and the monitoring records' local tab must list, and opens each
 * test entry. The second test checks that the demo page loads from assets, gets the app's greeting
 * once loaded and receives an answer to its submitFromWeb call. Static state changed here (the API
 * base, the DEBUG flag and the property) is restored after every test.
 */
package com.evvetra.system.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.my.moni_record.fragment.MonitorLocalRecordFragment;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.talnono.JsBridgeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Scanner;

import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/** The debug screen with its database test and test entries, and the JsBridge demo page. */
@RunWith(AppTestRunner.class)
public class DebugToolsTest {
    /**
     * JUnit makes a new instance for each test, so these fields capture the API base and property
     * as they were before that test.
     */
    private final UiDriver ui = new UiDriver();
    private final String home = HttpUrlCode.api_home;
    private final String testServer = System.getProperty("hd320.test_api_home");

    @After
    public void backToTheReplacement() {
        HttpUrlCode.setApiHome(home);
        HttpUrlCode.DEBUG = false;
        // setProperty rejects a null value, so a property that was unset is cleared instead.
        if (testServer == null) {
            System.clearProperty("hd320.test_api_home");
        } else {
            System.setProperty("hd320.test_api_home", testServer);
        }
    }

    /**
     * Types a duration in seconds, presses generate and expects the given toast.
     */
    private void record(String seconds, String toast) {
        ui.type("et_testMoniinfo", seconds);
        ui.click("btn_testMoniinfo");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugScreenSwitchesTheServerAndSavesARecordThatTheListsShow() throws Exception {
        UiDriver.loginAs("1001", "13800000000");
        // the test-server choice, pointed at this machine under another name
        String testHome = home.replace("127.0.0.1", "localhost");
        System.setProperty("hd320.test_api_home", testHome);
        DebugAct debug = ui.start(DebugAct.class);
        ui.click("btn_testApi");
        assertEquals(testHome, HttpUrlCode.api_home);
        // Derived endpoint URLs are rebuilt from the new base, and the request through it must
        // still succeed.
        assertEquals(testHome + "user_account_get", HttpUrlCode.api_user_account_get);
        assertEquals(200, Backend.post(HttpUrlCode.api_user_account_get, "memberId=1001").getInt("return_code"));
        ui.click("tb_log");
        assertTrue(HttpUrlCode.DEBUG);
        ui.click("tb_log");
        assertFalse(HttpUrlCode.DEBUG);

        // a synthetic record needs 60 s and, from factory 00, 100 points (one a second)
        record("59", "必须大于60秒！");
        // 90 s passes the length check but yields 90 points, under the 100 required, so nothing is
        // saved.
        record("90", "数据无效");
        record("120", "生成成功");
        List<FHRRecordEntity> saved = new FHRRecordDaoUtil(debug).queryAllFHRRecordEntity();
        assertEquals(1, saved.size());
        FHRRecordEntity record = saved.get(0);
        assertEquals("测试胎心数据", record.getTRUENAME());
        assertEquals("1001", record.getMemberId());
        assertEquals("00", record.getFactoryNo());
        // One value per second: 120 s gives 120 values.
        assertEquals(120, record.getMONI_INFO().split(",").length);
        ((Spinner) ui.find("spinner")).setSelection(1);
        record("60", "生成成功");
        assertEquals(240, new FHRRecordDaoUtil(debug).queryAllFHRRecordEntity().get(1).getMONI_INFO().split(",").length);

        ui.click("button6");
        ui.click("b_select");
        String list = ((TextView) ui.find("tv_result")).getText().toString();
        // The database screen lists each record with an "id=" line ending in a newline.
        assertTrue(list, list.contains("id=" + record.getId() + "\n"));
        ui.current().finish();
        ui.settle();
        // the monitoring records' local tab lists both (its rows' layout belongs to the records' tests)
        MonitorRecordAct records = ui.start(new Intent(RuntimeEnvironment.getApplication(), MonitorRecordAct.class)
                .putExtra(MonitorRecordAct.PAGE_SELECT, 2));
        // Starting at -1 makes the check fail if no local-records tab exists.
        int rows = -1;
        for (Fragment tab : records.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MonitorLocalRecordFragment) {
                rows = ((RecyclerView) tab.getView().findViewById(R.id.list)).getAdapter().getItemCount();
            }
        }
        assertEquals(2, rows);
        ui.current().finish();
        ui.settle();

        // the test entries: the cashier closes at once without an order to pay
        ui.clickText("测试支付");
        assertEquals("没传参数！", ShadowToast.getTextOfLatestToast());
        assertEquals("DebugAct", ui.current().getClass().getSimpleName());
        // Each pair is an entry's button text and the simple name of the activity it must open.
        // Finishing and settling returns to the debug screen before the next click.
        String[][] entries = {{"测试收货地址", "ReceivingAddrInsetActivity"},
                {"测试微信授权", "BindPayAccountActivity"}, {"测试首页", "FragContentActivity"}, {"测试页面", "Test2"}};
        for (String[] entry : entries) {
            ui.clickText(entry[0]);
            assertEquals(entry[1], ui.current().getClass().getSimpleName());
            ui.current().finish();
            ui.settle();
        }
    }

    @Test
    public void jsBridgePageExchangesMessagesWithTheApp() throws Exception {
        JsBridgeActivity activity = ui.start(JsBridgeActivity.class);
        ShadowWebView web = shadowOf((BridgeWebView) ui.find("webview"));
        assertEquals("file:///android_asset/demo.html", web.getLastLoadedUrl());
        try (Scanner in = new Scanner(activity.getAssets().open("demo.html"), "UTF-8")) {
            String page = in.useDelimiter("\\A").next();
            assertTrue(page.contains("registerHandler('functionInJs'") && page.contains("bridge.init(")
                    && page.contains("callHandler('submitFromWeb'"));
        }

        // when the page has loaded, the app's "hello" goes to the page's init handler
        web.getWebViewClient().onPageFinished((BridgeWebView) ui.find("webview"), web.getLastLoadedUrl());
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("\"data\":\"hello\""));
        ui.click("btn_call_js");
        // The button sends a message addressed to the page's functionInJs handler.
        assertTrue(web.getLastEvaluatedJavascript().contains("\"handlerName\":\"functionInJs\""));
        // the page's submitFromWeb call is answered to its callback
        ((BridgeWebView.NativeSide) web.getJavascriptInterface("WebViewJavascriptBridgeNative"))
                .send("submitFromWeb", "来自网页的数据", "js_cb_1");
        // Settling lets the handler's reply reach the WebView before the last evaluated script is
        // read.
        ui.settle();
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript()
                .contains("\"responseId\":\"js_cb_1\",\"responseData\":\"submitFromWeb exe, response data from Java\""));
    }
}
