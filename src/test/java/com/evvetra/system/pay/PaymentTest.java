/*
 * Tests the wallet screen and PaymentActivity against the backend. Recharging by Alipay and paying
 * from the wallet change the balance and the account records, while cancelled or unavailable
 * channels leave it unchanged. Wallet or deposit payments are refused when the money does not
 * cover them, and the server accepts only a signed Alipay notification for the order's amount.
 * PayTask.testResultStatus chooses what the Alipay call reports; it is set to 9000 before a
 * payment meant to succeed and reset to 6001 after each test. The shared ui field lets recharge
 * and payAndWait act on whichever screen the driver currently shows.
 */
package com.evvetra.system.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.AccountRecordActivity;
import com.evvetra.system.app.activity.MyAccountActivity;
import com.evvetra.system.app.activity.wxapi.WXPayEntryActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/** The wallet and the cashier, with the Alipay and WeChat stand-ins. */
@RunWith(AppTestRunner.class)
public class PaymentTest {
    private final UiDriver ui = new UiDriver();

    @Before
    public void dropReceiversOfEarlierTests() throws Exception {
        // LocalBroadcastManager is a singleton that outlives each test's Application
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void unpaidAgain() {
        // 6001 is the status the cancel test relies on by leaving it unset.
        PayTask.testResultStatus = "6001";
    }

    private static BigDecimal balance() throws Exception {
        // The balance arrives as a string and is parsed into a BigDecimal, so sums such as before
        // + 50 compare exactly. BigDecimal equals also compares scale.
        return new BigDecimal(Backend.post(HttpUrlCode.api_user_account_get, "memberId=1001").getString("money"));
    }

    private String shownBalance() {
        // Thousands separators are removed so the shown text can be compared with toPlainString.
        return ((TextView) ui.find("tv_view_account")).getText().toString().replace(",", "");
    }

    /** Settles until the cashier has closed or re-enabled its button (the Alipay thread is not tracked by settle). */
    private void payAndWait(Activity pay) throws InterruptedException {
        ui.click("lay_pay_order_buy");
        // Polls up to 100 times, 50 ms apart (about 5 seconds). It stops as soon as the cashier
        // finishes or its button text leaves the in-progress label, and it runs settle each round
        // so posted results reach the screen.
        for (int i = 0; i < 100 && !pay.isFinishing() && "正在支付...".contentEquals(((TextView) ui.find("tv_pay_text")).getText()); i++) {
            Thread.sleep(50);
            ui.settle();
        }
    }

    private PaymentActivity recharge(MyAccountActivity account, String money, String channel) {
        // Tapping the recharge row must leave the cashier as the current screen, so the cast and
        // typing apply to it.
        ui.click("lay_view_account_recharge");
        PaymentActivity pay = (PaymentActivity) ui.current();
        ui.type("money_view_text", money);
        ui.click(channel);
        return pay;
    }

    @Test
    public void alipayRechargePaidByTheTestRaisesTheBalanceAndAWalletPaymentLowersIt() throws Exception {
        UiDriver.loginAs("1001", "13800000000");
        BigDecimal before = balance();
        MyAccountActivity account = ui.start(MyAccountActivity.class);
        // setScale(2) gives the two decimals the screen shows; for example, 100 becomes 100.00.
        assertEquals(before.setScale(2).toPlainString(), shownBalance());

        PaymentActivity pay = recharge(account, "50", "layout_view_alipay_pay_icon");
        // The status is set after the channel is chosen but before paying, so this Alipay call
        // reports success.
        PayTask.testResultStatus = "9000";
        payAndWait(pay);
        assertTrue(pay.isFinishing());
        assertEquals(PaymentActivity.RESULT_SUCCESS, Shadows.shadowOf(pay).getResultCode());
        assertEquals(before.add(new BigDecimal("50")), balance());
        // The cashier's result is delivered to the wallet screen as an activity result. Afterwards
        // the shown balance must include the recharge.
        Shadows.shadowOf(account).receiveResult(pay.getIntent(), PaymentActivity.RESULT_SUCCESS, null);
        ui.settle();
        assertEquals(before.add(new BigDecimal("50")).setScale(2).toPlainString(), shownBalance());

        // a text consult paid from the wallet
        PaymentActivity.actionStartTextConsult(account, "图文咨询", "王医生 图文咨询", "20", "T9001");
        ui.settle();
        pay = (PaymentActivity) ui.current();
        ui.click("layout_view_wallet_pay_icon");
        payAndWait(pay);
        assertEquals(PaymentActivity.RESULT_SUCCESS, Shadows.shadowOf(pay).getResultCode());
        // The net change is +50 for the recharge and −20 for the consult, which gives +30.
        assertEquals(before.add(new BigDecimal("30")), balance());

        ui.start(AccountRecordActivity.class);
        String list = ui.dump();
        // The dump serves as the assertion message, so a failure shows what the record list held.
        assertTrue(list, list.contains("消费(图文咨询)") && list.contains("\"-20.00\""));
        assertTrue(list, list.contains("充值/退款(支付宝)") && list.contains("\"+50.00\""));
    }

    @Test
    public void cancelledAlipayAndWeChatWithoutTheAppLeaveTheRechargeUnpaid() throws Exception {
        UiDriver.loginAs("1001", "13800000000");
        BigDecimal before = balance();
        MyAccountActivity account = ui.start(MyAccountActivity.class);

        PaymentActivity pay = recharge(account, "30", "layout_view_alipay_pay_icon");
        payAndWait(pay);
        // With the default 6001, the cashier stays open, sets RESULT_CANCEL, and its button
        // returns to the pay label.
        assertFalse(pay.isFinishing());
        assertEquals(PaymentActivity.RESULT_CANCEL, Shadows.shadowOf(pay).getResultCode());
        assertEquals("去支付", ((TextView) ui.find("tv_pay_text")).getText().toString());

        ui.click("layout_view_weixin_pay_icon");
        ui.click("lay_pay_order_buy");
        // No WeChat app is present, so the pay tap only shows a toast.
        assertEquals("您未安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
        // WeChat's callback claiming success does not make the order paid: the server is asked
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        ui.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PaymentActivity.RESULT_SERVER_ERROR, Shadows.shadowOf(pay).getResultCode());
        assertEquals(before, balance());
    }

    @Test
    public void walletAndDepositPaymentsNeedMoneyThatCoversThem() throws Exception {
        UiDriver.loginAs("1001", "13800000000");
        MyAccountActivity account = ui.start(MyAccountActivity.class);
        BigDecimal before = balance();
        // 99999 is more than the balance, so choosing the wallet is refused on the device with a
        // toast and the cashier stays open.
        PaymentActivity.actionStartRenewalPay(account, "续约服务", "订单续租30天", "99999", "R1");
        ui.settle();
        PaymentActivity pay = (PaymentActivity) ui.current();
        ui.click("layout_view_wallet_pay_icon");
        ui.click("lay_pay_order_buy");
        assertEquals("账号余额不足，请充值或选择其它方式支付！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // the server refuses it too, and keeps no order
        JSONObject refused = Backend.post(HttpUrlCode.api_get_pay_order_args,
                "memberId=1001&GoodsType=5&GoodsId=R1&paytype=3&total_fee=99999&body=x");
        assertEquals(300, refused.getInt("return_code"));
        assertEquals(before, balance());

        // a monitoring consult may be paid by deposit, which the member does not hold
        PaymentActivity.actionStartConsultPay(account, "胎心咨询费用", "胎心咨询次数购买", "15");
        ui.settle();
        ui.click("layout_view_deposit_pay_icon");
        ui.click("lay_pay_order_buy");
        // The member holds no deposit, so choosing it is refused with a toast.
        assertEquals("没有可用的押金", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAlipaysSignedNotificationForTheRightAmountPaysAnOrder() throws Exception {
        BigDecimal before = balance();
        // Creates an order without the UI; its orderId and orderString drive the rest. Until the
        // order is paid, the result query returns 201.
        JSONObject order = Backend.post(HttpUrlCode.api_get_pay_order_args,
                "memberId=1001&GoodsType=3&GoodsId=0&paytype=2&total_fee=12.5&body=x");
        String orderId = order.getString("orderId");
        String result = "memberId=1001&GoodsType=3&outTradeNo=" + orderId;
        assertEquals(201, Backend.post(HttpUrlCode.api_get_pay_result_of_server, result).getInt("return_code"));

        // an unsigned notification, which any process could post, is refused
        String orderString = order.getString("orderString");
        // notify_url is read from the order string by parsing it as a query behind a leading "?".
        String notifyUrl = android.net.Uri.parse("?" + orderString).getQueryParameter("notify_url");
        // This post carries no signature; the server answers 400 and the order stays at 201.
        assertEquals(400, Backend.post(notifyUrl, "app_id=hd320-alipay-app&trade_status=TRADE_SUCCESS&trade_no=T1&total_amount=12.50"
                + "&out_trade_no=" + orderId).getInt("return_code"));
        assertEquals(201, Backend.post(HttpUrlCode.api_get_pay_result_of_server, result).getInt("return_code"));

        // Alipay's signed notification of another amount is refused too; of the order's, pays it once
        PayTask.testResultStatus = "9000";
        // The order string with its URL-encoded amount changed from 12.50 to 0.01 is signed and
        // sent by PayTask with status 9000, yet the order still reports 201.
        new PayTask(null).payV2(orderString.replace("%3A%2212.50%22", "%3A%220.01%22"), true);
        assertEquals(201, Backend.post(HttpUrlCode.api_get_pay_result_of_server, result).getInt("return_code"));
        // The paid notification is sent twice. The order becomes 200, and the balance rises by
        // 12.50 once, not twice.
        new PayTask(null).payV2(orderString, true);
        new PayTask(null).payV2(orderString, true);
        assertEquals(200, Backend.post(HttpUrlCode.api_get_pay_result_of_server, result).getInt("return_code"));
        assertEquals(before.add(new BigDecimal("12.50")), balance());
    }
}
