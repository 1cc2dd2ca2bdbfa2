/*
 * Buys two paid packages as one member and works their rows in my orders. The older 7-day trial is
 * refunded, and the newer 60-day package is renewed once from its deposit and once through the
 * Alipay cashier, then upgraded; each step is checked against the END_TIME the backend reports. A
 * second test binds a scanned probe from the order detail and carries a device exchange through
 * approval and shipping. The row and dialog helpers find views inside one list row or in the
 * dialog on top, and order() reads the backend's order list by package name.
 */
package com.evvetra.system.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.BarterServiceActivity;
import com.evvetra.system.app.activity.BarterServiceDescActivity;
import com.evvetra.system.app.activity.MyOrderActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.order.OderRenewalAct;
import com.evvetra.system.my.order.OrderDetail;
import com.evvetra.system.my.order.RefundDepositAct;
import com.evvetra.system.my.order.RenewalRecordListAct;
import com.evvetra.system.my.order.UpgradeOrderAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A paid order in my orders, with renewal, upgrade, refund, its detail and the device exchange. */
@RunWith(AppTestRunner.class)
public class OrdersTest {
    private final UiDriver ui = new UiDriver();

    @After
    public void unpaidAgain() {
        PayTask.testResultStatus = "6001";
    }

    /**
     * Scrolls first because a RecyclerView has a view holder only for positions it has laid out;
     * settle lets that layout run before the holder is read.
     */
    private View row(int position) {
        RecyclerView list = (RecyclerView) ui.find("list");
        list.scrollToPosition(position);
        ui.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks the id up by name and searches only this row, so the button of that order is clicked
     * rather than the first match on the screen.
     */
    private void clickIn(View row, String id) {
        row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())).performClick();
        ui.settle();
    }

    /**
     * Reads the list afresh on each call and returns the first order whose PACKAGE_NAME matches;
     * when none does, it fails the test with the package name.
     */
    private static JSONObject order(String packageName) throws Exception {
        JSONArray list = Shop.post(HttpUrlCode.api_user_order_showlist).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (packageName.equals(list.getJSONObject(i).getString("PACKAGE_NAME"))) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("no order of " + packageName);
    }

    /** Picks an item of the list dialog on top. */
    private void pick(int position) {
        // Passes no item view, and passes the position as the id as well.
        findList((android.view.ViewGroup) ui.shownRoot()).performItemClick(null, position, position);
        ui.settle();
    }

    /**
     * Searches the view tree depth-first and returns the first ListView met, or null when there is
     * none.
     */
    private static android.widget.ListView findList(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            android.widget.ListView found = child instanceof android.widget.ListView ? (android.widget.ListView) child
                    : child instanceof android.view.ViewGroup ? findList((android.view.ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void paidOrdersAreRenewedUpgradedAndRefundedFromMyOrders() throws Exception {
        Shop.login("2003", "13900002003");
        Shop.addAddress("李芳", "健康路1号");
        Shop.buy(ui, "103", true);
        // Bought second, this 60-day package is row 0, and the 7-day trial bought first is row 1.
        Shop.buy(ui, "101", true);
        MyOrderActivity orders = (MyOrderActivity) ui.current();
        assertEquals("远程胎心监护60天套餐", Shop.text(ui, "tv_view_product_v2_title"));
        View trial = row(1);
        // the 7-day trial is near its end: it may be refunded
        assertEquals(View.VISIBLE, trial.findViewById(com.evvetra.system.app.activity.R.id.btn_order_refund).getVisibility());
        View latest = row(0);
        assertEquals(View.VISIBLE, latest.findViewById(com.evvetra.system.app.activity.R.id.btn_order_renewal).getVisibility());
        assertEquals(View.VISIBLE, latest.findViewById(com.evvetra.system.app.activity.R.id.btn_order_upgrade).getVisibility());
        // Refund shows only on the trial row.
        assertEquals(View.GONE, latest.findViewById(com.evvetra.system.app.activity.R.id.btn_order_refund).getVisibility());

        clickIn(trial, "btn_order_refund");
        RefundDepositAct refund = (RefundDepositAct) ui.current();
        ui.click("btn_applyRefund");
        assertEquals("退款申请已提交，请按说明寄回设备", ShadowToast.getTextOfLatestToast());
        assertTrue(refund.isFinishing());
        // After the refund, the trial's STATUS is 4, and the list filtered by order_status 2
        // counts one order.
        assertEquals(4, order("远程胎心监护7天体验套餐").getInt("STATUS"));
        assertEquals("1", Shop.post(HttpUrlCode.api_user_order_showlist, "order_status", "2").getString("totalcount"));

        // renew a week, paid from the deposit above its reserve
        String end = order("远程胎心监护60天套餐").getString("END_TIME");
        clickIn(latest, "btn_order_renewal");
        assertTrue(ui.current() instanceof OderRenewalAct);
        ui.click("btn_orderRenewal_length");
        // Item 1 of the length list gives weeks, so one unit adds 7 days below; item 0, picked
        // later, gives days, so 2 adds 2.
        pick(1);
        ui.type("et_renewal_length", "1");
        // One week costs 30.00, which the record list later shows as ￥30.00.
        assertEquals("30.00", Shop.text(ui, "tv_pay_total"));
        assertEquals("押金支付最多可续租13周", Shop.text(ui, "tv_renewal_maxtext"));
        ui.click("btn_renewal_confirm");
        ui.clickText("续租");
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.current() instanceof RenewalRecordListAct);
        // The dump of the view tree is the failure message, and it must hold both texts of the new
        // record.
        assertTrue(ui.dump(), ui.dump().contains("\"1周\"") && ui.dump().contains("\"￥30.00\""));
        assertEquals(java.time.LocalDate.parse(end).plusDays(7).toString(), order("远程胎心监护60天套餐").getString("END_TIME"));

        // renew two days more, paid at the cashier by Alipay
        clickIn(latest, "btn_order_renewal");
        OderRenewalAct renewal = (OderRenewalAct) ui.current();
        ui.click("btn_orderRenewal_length");
        pick(0);
        ui.type("et_renewal_length", "2");
        // Choosing the other payment leads to the cashier instead of paying from the deposit.
        ui.click("rb_pay_other");
        ui.click("btn_renewal_confirm");
        ui.clickText("续租");
        // Kept because Shop.pay waits on this screen finishing.
        Activity cashier = ui.current();
        ui.click("layout_view_alipay_pay_icon");
        PayTask.testResultStatus = "9000";
        Shop.pay(ui, cashier, "lay_pay_order_buy");
        assertEquals("支付成功，订单申请延期成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(java.time.LocalDate.parse(end).plusDays(9).toString(), order("远程胎心监护60天套餐").getString("END_TIME"));

        // upgrade to the 90-day package, delivered to the default address, paid by Alipay
        clickIn(latest, "btn_order_upgrade");
        UpgradeOrderAct upgrade = (UpgradeOrderAct) ui.current();
        assertEquals("70.00", Shop.text(ui, "tv_product_totalconten"));
        // The address comes from addAddress: the province, city and district it posts, followed by
        // the street given.
        assertTrue(Shop.text(ui, "tv_upgrade_addr").contains("湖南省长沙市芙蓉区健康路1号"));
        ui.click("nrb_upgrade_alipay");
        PayTask.testResultStatus = "9000";
        Shop.pay(ui, upgrade, "ll_upgrade_pay");
        assertTrue(upgrade.isFinishing());
        JSONObject upgraded = order("远程胎心监护60天套餐");
        // The order keeps its package name, and the upgrade shows in upPackageName.
        assertEquals("远程胎心监护90天套餐", upgraded.getString("upPackageName"));
        assertEquals(0, upgraded.getInt("isUpgrade"));
        // The renewals' 9 days plus the 30 days the 90-day package adds over the 60-day one give
        // 39.
        assertEquals(java.time.LocalDate.parse(end).plusDays(39).toString(), upgraded.getString("END_TIME"));
        orders.finish();

        // opened from a notification, my orders leads back to the main screen
        ui.start(new Intent(orders, MyOrderActivity.class).putExtra(MyOrderActivity.START_FLAG, 1));
        ui.current().onBackPressed();
        ui.settle();
        assertTrue(ui.current() instanceof com.evvetra.system.MainActivity);
    }

    @Test
    public void aBoundDeviceOfAPaidOrderIsExchanged() throws Exception {
        Shop.login("2004", "13900002004");
        Shop.addAddress("李芳", "健康路1号");
        Shop.buy(ui, "101", true);
        Activity orders = ui.current();
        ((RecyclerView) ui.find("list")).findViewHolderForAdapterPosition(0).itemView.performClick();
        ui.settle();
        OrderDetail detail = (OrderDetail) ui.current();
        assertEquals("湖南省长沙市芙蓉区健康路1号", Shop.text(ui, "tv_orderdetail_addr"));
        ui.click("ll_returnProbe");
        // Returning the probe first asks in a dialog, which the test closes without an answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the scanner hands the probe's code back; a Wi-Fi probe does not fit this package
        ui.click("ll_scanBindProbe");
        Activity scanner = ui.current();
        // The starting Intent is taken before the code arrives, because returnResult must hand the
        // result back with the Intent the scanner was started with.
        Intent scan = scanner.getIntent();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(scanner,
                new Intent().putExtra("scan_text", "eFM1001"));
        ui.settle();
        Shop.returnResult(ui, detail, scan, scanner);
        assertEquals("设备激活成功，请放心使用！", Shop.text(ui, "tv_bindSuccessHint"));
        // Binding another serial to the same order straight through the API is refused with 400.
        assertEquals(400, Shop.post(HttpUrlCode.API_BIND_PORBE_BY_USER, "orderNo",
                order("远程胎心监护60天套餐").getString("ORDER_NUMBER"), "sreiaNo", "(01)ED2001").getInt("return_code"));

        ui.start(BarterServiceActivity.class);
        assertEquals("胎心监护探头 eFM1001", Shop.text(ui, "tv_devName"));
        ((CheckBox) ui.find("cb_check")).performClick();
        ui.click("btn_barter");
        ui.type("et_barter_reason", "探头没有声音");
        ui.click("btn_barterDialog_ok");
        assertEquals("申请已提交，请等待审核通过。", ShadowToast.getTextOfLatestToast());
        ui.click("btn_barter");
        // After the application is sent, the button is labelled 待审核, pending review.
        assertEquals("待审核", Shop.text(ui, "btn_barter"));

        // the back office approves; the member sends the device back
        String barterId = Shop.post(HttpUrlCode.api_getbarterlist_url).getString("barterId");
        assertEquals(200, Backend.post(HttpUrlCode.api_home + "admin/barter_audit", "status=2&barterId=" + barterId).getInt("return_code"));
        // Started again to load the approved state; the button now opens the shipping form.
        ui.start(BarterServiceActivity.class);
        ui.click("btn_barter");
        BarterServiceDescActivity shipping = (BarterServiceDescActivity) ui.current();
        ui.type("et_barter_sendName", "李芳");
        ui.type("et_barter_mobile", "13900000001");
        ui.type("et_barter_expressType", "顺丰速运");
        ui.type("et_barter_expressNo", "SF1234567890");
        ui.click("btn_barter_expSubmit");
        assertEquals("物流信息已提交，我们会尽快为您处理", ShadowToast.getTextOfLatestToast());
        assertTrue(shipping.isFinishing());
        // Once the shipping is sent, applyStatus reads -1.
        assertEquals(-1, Shop.post(HttpUrlCode.api_getbarterlist_url).getInt("applyStatus"));

        // the order's deposit may pay a monitoring consult at the cashier: then none is left to return
        assertEquals(200, Shop.post(HttpUrlCode.API_DEPOSIT_BUY_TX_CONSULT).getInt("return_code"));
        assertEquals(0, Shop.post(HttpUrlCode.API_GET_ORDER_DEPOSIT_LIST).getInt("totalcount"));
        orders.finish();
    }
}
