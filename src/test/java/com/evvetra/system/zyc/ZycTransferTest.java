/*
 * Opens the transfer-vehicle web page in ZycWebViewAct against the test backend and calls the
 * JavaScript bridge methods on the activity as the page would. The GPS fix is posted back into the
 * page, and transformPay opens ZycPayMentAct. Its Alipay, WeChat, unreachable-host and paid
 * outcomes are checked through the toast, the result code and the backend's order status. Results
 * are handed from the cashier to the page by hand, and the pay-host property is swapped for one
 * step and then restored.
 */
package com.evvetra.system.zyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.UiDriver;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.zyc.webview.ZycWebViewAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;

/** The patient-transfer vehicle page, its bridge into the app, and its payment. */
@RunWith(AppTestRunner.class)
public class ZycTransferTest {
    private final UiDriver ui = new UiDriver();
    /**
     * Base URL of the transfer service on the test backend; pay host, order list and direct pay
     * calls all use it.
     */
    private final String transit = HttpUrlCode.api_home + "transit/";

    @Before
    public void pointTheTransferServiceHere() {
        // The page URL is api_home with its hnCallCenter/ segment replaced by
        // files/transit/index.html, so the same host serves the page.
        System.setProperty("hd320.zyc_h5", HttpUrlCode.api_home.replace("hnCallCenter/", "files/transit/index.html"));
        System.setProperty("hd320.transit_pay", transit);
    }

    private String text(String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }

    private JSONObject order() throws Exception {
        // Only the first transfer order of member 1001 is used.
        return Backend.post(transit + "order_list", "memberId=1001").getJSONArray("list").getJSONObject(0);
    }

    /** The page's pay button with zftype (1 Alipay, 2 WeChat), then the cashier's pay button. */
    private ZycPayMentAct pay(ZycWebViewAct page, JSONObject order, int zftype) throws Exception {
        // Builds the JSON the page would pass to transformPay from the order's orderNo, money and
        // type.
        page.transformPay("{\"orderNo\":\"" + order.getString("orderNo") + "\",\"orderMoney\":\"" + order.getString("money")
                + "\",\"zftype\":" + zftype + ",\"type\":\"" + order.getString("type") + "\"}");
        ui.settle();
        ZycPayMentAct pay = (ZycPayMentAct) ui.current();
        ui.click("ll_psyTest_pay");
        // the Alipay stand-in answers on its own thread, which settle does not track
        for (int i = 0; i < 100 && zftype == 1 && !pay.isFinishing() && "正在支付...".equals(text("tv_pay_text")); i++) {
            Thread.sleep(50);
            ui.settle();
        }
        return pay;
    }

    @After
    public void unpaidAgain() {
        PayTask.testResultStatus = "6001";
    }

    @Test
    public void transferPageCallsTheAppThroughItsBridgeAndThePaymentEndsUnpaid() throws Exception {
        UiDriver.loginAs("1001", "13800000000");
        Application app = RuntimeEnvironment.getApplication();
        // Location, phone-state and storage permissions are granted before the page starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.25);
        here.setLongitude(112.5);
        // This fix, 28.25 and 112.5, is the one expected back in the page below.
        gps.simulateLocation(here);

        BaseDoctorAplication.getApplication().initTXLocSdk(); // as the launch screen does
        ZycWebViewAct page = ui.start(ZycWebViewAct.class);
        // The Tencent WebView wraps a platform WebView; the inner view is the one on which
        // Robolectric's ShadowWebView records loads and scripts.
        WebView view = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(
                com.evvetra.system.app.activity.R.id.webview_wechat)).getView();
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl();
        // The page is opened with the member's id and mobile as query parameters.
        assertTrue(url, url.startsWith(System.getProperty("hd320.zyc_h5") + "?memberId=1001&MEMBER_MOBILE="));
        // The page's android object is the activity itself, so the test can call the bridge
        // methods on page directly.
        assertSame(page, web.getJavascriptInterface("android"));
        String html;
        try (Scanner in = new Scanner(new URL(System.getProperty("hd320.zyc_h5")).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole page one token.
            html = in.useDelimiter("\\A").next();
        }
        // The page must call each bridge method and define both functions the app calls back.
        for (String call : new String[]{"android.getCurrentLocationGPS()", "android.transformPay(", "android.popVC()",
                "function getapplocation(", "function navtoorderprocessing("}) {
            assertTrue(call, html.contains(call));
        }

        // the page's locate button: the position goes back into the page
        page.getCurrentLocationGPS();
        ui.settle();
        assertEquals("javascript:getapplocation('{\"latitude\":28.25,\"longitude\":112.5}')", web.getLastEvaluatedJavascript());

        // the page's pay button with Alipay: the cashier shows the fare and the wallet, Alipay answers unpaid
        JSONObject order = order();
        assertEquals(0, order.getInt("status"));
        ZycPayMentAct pay = pay(page, order, 1);
        assertEquals("转运车费用支付", text("tv_psyPkgName"));
        assertEquals(StringUtils.insertComma(order.getString("money"), 2), text("tv_product_totalconten"));
        String money = Backend.post(HttpUrlCode.api_user_account_get, "memberId=1001").getString("money");
        assertEquals("余额:" + StringUtils.insertComma(Double.parseDouble(money), 2) + "元", text("tv_upgrade_balance"));
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
        // Robolectric does not hand a finished screen's result to its caller, so the test passes
        // RESULT_CANCEL to the page itself.
        assertEquals(ZycPayMentAct.RESULT_CANCEL, shadowOf(pay).getResultCode());
        shadowOf(page).receiveResult(pay.getIntent(), ZycPayMentAct.RESULT_CANCEL, null);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order().getInt("status"));

        // WeChat needs its app; the pay host charges only the order's own fare
        pay(page, order, 2);
        // WeChat reports that its app is not installed, and the order stays unpaid.
        assertEquals("您未安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(400, Backend.post(transit + "api/userManageServer/wxMiniPay/aliAppPay",
                "orderNo=" + order.getString("orderNo") + "&orderMoney=0.01&type=1").getInt("return_code"));
        assertEquals(0, order().getInt("status"));

        // the pay host out of reach: the error is told and the pay button can be tapped again
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("hd320.transit_pay", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        pay(page, order, 1);
        // Restored right after the attempt so that the steps below reach the backend again.
        System.setProperty("hd320.transit_pay", transit);
        assertEquals("网络异常或数据错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("去支付", text("tv_pay_text"));

        // paid only through Alipay's notification (a test sets 9000): the page moves on to its orders
        PayTask.testResultStatus = "9000";
        pay = pay(page, order, 1);
        assertEquals(ZycPayMentAct.RESULT_SUCCESS, shadowOf(pay).getResultCode());
        // The backend now reports status 1 for the order.
        assertEquals(1, order().getInt("status"));
        shadowOf(page).receiveResult(pay.getIntent(), ZycPayMentAct.RESULT_SUCCESS, null);
        // The page is sent on by loading a javascript: URL rather than by evaluating script.
        assertEquals("javascript:navtoorderprocessing(1)", web.getLastLoadedUrl());
        // A second charge for the paid order is answered with 300.
        assertEquals(300, Backend.post(transit + "api/userManageServer/wxMiniPay/aliAppPay",
                "orderNo=" + order.getString("orderNo") + "&orderMoney=120&type=1").getInt("return_code"));

        // a link to another site: the bridge no longer pays or closes for it, and does again back on the transfer page
        web.getWebViewClient().onPageStarted(view, "http://other.example/page.html", null);
        Activity top = ui.current();
        page.transformPay("{\"orderNo\":\"" + order.getString("orderNo") + "\",\"orderMoney\":\"" + order.getString("money")
                + "\",\"zftype\":1,\"type\":\"" + order.getString("type") + "\"}");
        ui.settle();
        // No cashier opened; the top screen is unchanged.
        assertSame(top, ui.current());
        page.popVC();
        assertFalse(page.isFinishing());
        // Loading the transfer page again switches the bridge back on.
        web.getWebViewClient().onPageStarted(view, System.getProperty("hd320.zyc_h5"), null);

        // the page's back button
        page.popVC();
        assertTrue(page.isFinishing());
    }
}
