package com.evvetra.system.shop;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.ProductdetailActivity;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URLEncoder;

/** Steps the shop tests share: the seed member's addresses, a checkout through its screen, results handed back. */
final class Shop {
    /** The member the test logged in: the backend replacement keeps every test's orders and addresses. */
    static String member = "1001";

    private Shop() {
    }

    /** Logs a member in; each test uses its own member so that it starts with no orders or addresses. */
    static void login(String memberId, String account) {
        member = memberId;
        UiDriver.loginAs(memberId, account);
    }

    static JSONObject post(String url, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder("memberId=" + member);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return Backend.post(url, form.toString());
    }

    static void addAddress(String name, String detail) throws Exception {
        post(HttpUrlCode.api_user_address_add, "name", name, "telephone", "13900000001", "sheng", "湖南省",
                "shi", "长沙市", "qu", "芙蓉区", "address", detail, "isdefault", "1");
    }

    /**
     * Hands the result the finished screen set back to the screen that started it for a result,
     * with the Intent it was started with (a scanner takes each code as a new Intent).
     */
    static void returnResult(UiDriver ui, Activity caller, android.content.Intent started, Activity finished) {
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        ui.settle();
    }

    /** Clicks a view after a second has passed: the screens ignore a second click within one second. */
    static void click(UiDriver ui, String id) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        ui.click(id);
    }

    /** Clicks row position (the list's header row is position 0) of a ListView. */
    static void clickRow(UiDriver ui, String listId, int position) {
        android.widget.ListView list = (android.widget.ListView) ui.find(listId);
        list.performItemClick(null, position, position);
        ui.settle();
    }

    static String text(UiDriver ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }

    /** Reads the agreement, agrees and signs it with a stroke on the signature pad. */
    static void sign(UiDriver ui) {
        click(ui, "rv_sign");
        ui.click("btn_update_id_ok");
        View pad = ui.find("stv_sign");
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 60, 0));
        ui.click("btn_dfSign_save");
    }

    /** The checkout screen of a package, as the package list opens it. */
    static ProductdetailActivity open(UiDriver ui, String packageId) throws Exception {
        JSONObject pkg = Backend.post(HttpUrlCode.API_GET_PACKGE_BY_ID, "packageId=" + packageId).getJSONObject("data");
        return ui.start(new android.content.Intent(RuntimeEnvironment.getApplication(), ProductdetailActivity.class)
                .putExtra("arrjson", pkg.toString()).putExtra("introduceStr", "推荐医生"));
    }

    /** Clicks a pay button and waits while the Alipay stand-in answers on its own thread. */
    static void pay(UiDriver ui, Activity screen, String button) throws InterruptedException {
        click(ui, button);
        for (int i = 0; i < 100 && !screen.isFinishing() && "正在支付...".equals(text(ui, "tv_pay_text")); i++) {
            Thread.sleep(50);
            ui.settle();
        }
    }

    /** Buys a package through the checkout screen by Alipay (the seed member has an address); paid only when the test says so. */
    static ProductdetailActivity buy(UiDriver ui, String packageId, boolean paid) throws Exception {
        ProductdetailActivity checkout = open(ui, packageId);
        ui.type("tv_view_invite_code", "D1001");
        ui.click("layout_view_alipay_pay_icon");
        sign(ui);
        PayTask.testResultStatus = paid ? "9000" : "6001";
        try {
            pay(ui, checkout, "lay_pay_order_buy");
        } finally {
            PayTask.testResultStatus = "6001";
        }
        return checkout;
    }
}
