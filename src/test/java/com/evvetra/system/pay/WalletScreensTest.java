/*
 * Checks the coupon list, the empty withdrawal records, the points screen's back button, and
 * binding withdrawal accounts either by Alipay details or by WeChat authorisation. texts()
 * flattens a row's TextViews into one pipe-separated string, so a whole coupon row is compared at
 * once. For WeChat, the screen's private api field is replaced by a dynamic proxy that reports
 * WeChat as installed and records the SendAuth.Req sent. WXEntryActivity is then given two
 * answers: one with a foreign state, which must leave the nickname empty, and one with the
 * recorded state, which must fill it in.
 */
package com.evvetra.system.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.MyAccountActivity;
import com.evvetra.system.app.activity.MyintegraldetailActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.VouchersActivity;
import com.evvetra.system.app.activity.WithdrawsRecordActivity;
import com.evvetra.system.app.activity.wxapi.WXEntryActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.wx_author.BindPayAccountActivity;
import com.evvetra.system.wx_author.WithdrawalsNewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** Withdrawal records and accounts, binding by WeChat and Alipay, coupons. */
@RunWith(AppTestRunner.class)
public class WalletScreensTest {
    private final UiDriver ui = new UiDriver();

    /**
     * Walks depth first in child order: a TextView adds its text and a pipe, a ViewGroup adds its
     * children's texts, and any other view adds nothing. For example, a group holding TextViews A
     * and B gives "A|B|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void couponsShowTheirStateAndTheWithdrawalRecordsTheirEmptyView() {
        UiDriver.loginAs("1001", "13800000000");
        ui.start(VouchersActivity.class);
        ListView list = (ListView) ui.find("list_vouchers");
        // The ListView wraps its adapter for header and footer rows; the wrapped adapter counts
        // only the coupons.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("20|满199元可用|胎心监护服务包|新用户注册赠送|2024-06-01 至 2030-12-31|未使用|", texts(rows.getView(0, null, list)));
        assertTrue(texts(rows.getView(1, null, list)).endsWith("孕妇学校活动|2024-03-01 至 2024-05-31|已过期|"));
        assertTrue(texts(rows.getView(2, null, list)).endsWith("已使用|"));
        // the unused coupon in a row the list recycles from the expired one: no expired stamp or overlay
        View recycled = rows.getView(0, rows.getView(1, null, list), list);
        assertNull(((ImageView) recycled.findViewById(R.id.tv_view_img_st)).getDrawable());
        assertEquals(0xFFFF7043, ((ColorDrawable) recycled.findViewById(R.id.lay_view_title01).getBackground()).getColor());

        ui.start(MyAccountActivity.class);
        ui.click("lay_view_account_tixian");
        assertTrue(ui.current() instanceof WithdrawsRecordActivity);
        // The member has no withdrawal records, so the list shows its empty view.
        assertEquals(View.VISIBLE, ui.find("iv_list_emptyview").getVisibility());

        MyintegraldetailActivity points = ui.start(MyintegraldetailActivity.class);
        ui.click("btnBack");
        assertTrue(points.isFinishing());
    }

    @Test
    public void aWithdrawalAccountIsBoundByAlipayAccountOrByWeChatAuthorisation() throws Exception {
        UiDriver.loginAs("1001", "13800000000");
        ui.start(MyAccountActivity.class);
        ui.click("lay_withdrawsaccount");
        ui.click("ll_withdrawAlipay");
        ui.type("et_BPAA_alipayAccount", "lifang@example.com");
        ui.type("et_BPAA_realName", "李芳");
        // A five-digit mobile number is rejected with a toast and nothing is saved; the
        // eleven-digit number then saves.
        ui.type("et_BPAA_mobile", "12345");
        ui.click("btn_savePayAccount");
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        ui.type("et_BPAA_mobile", "13800000000");
        ui.click("btn_savePayAccount");
        assertEquals("支付帐户绑定成功！", ShadowToast.getTextOfLatestToast());

        // PAY_TYPE set to WEIPAY opens the same binding screen in its WeChat mode.
        Intent wechat = new Intent(ui.current(), BindPayAccountActivity.class).putExtra(BindPayAccountActivity.PAY_TYPE, BindPayAccountActivity.WEIPAY);
        ui.start(wechat);
        ui.click("ll_wechatPay_author");
        // The first tap still goes through the screen's own api, which finds no WeChat and shows a
        // toast.
        assertEquals("您未安装微信,请先安装微信！", ShadowToast.getTextOfLatestToast());
        // with WeChat installed the screen sends its sign-in request, carrying its own state
        SendAuth.Req[] asked = new SendAuth.Req[1];
        Field api = BindPayAccountActivity.class.getDeclaredField("api");
        api.setAccessible(true);
        // The proxy reports WeChat as installed and getWXAppSupportAPI as Integer.MAX_VALUE, so
        // any level check passes. sendReq stores the request in asked[0], and every other method
        // returns null.
        api.set(ui.current(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "isWXAppInstalled": return true;
                case "getWXAppSupportAPI": return Integer.MAX_VALUE;
                case "sendReq": asked[0] = (SendAuth.Req) args[0]; return true;
                default: return null;
            }
        }));
        ui.click("ll_wechatPay_author");
        // WeChat's sign-in answer, handed to the app's callback screen as the SDK would
        System.setProperty("hd320.wx_api", HttpUrlCode.api_home + "wx/");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxauth-1001";
        // an answer to some other request is not taken: no WeChat account is fetched
        resp.state = "another-request";
        // The callback screen is created on its own and handed the answer directly, as the SDK
        // would.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().onResp(resp);
        TextView nickName = (TextView) ui.find("tv_BPAA_wechatName");
        // A fixed wait of 20 × 50 ms gives a wrongly accepted answer time to fill in the name
        // before the empty check.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ui.settle();
        }
        assertEquals("", nickName.getText().toString());
        resp.state = asked[0].state;
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().onResp(resp);
        // the WeChat calls go through the screen's own OkHttpClient, which settle does not watch
        for (int i = 0; i < 100 && nickName.getText().length() == 0; i++) {
            Thread.sleep(50);
            ui.settle();
        }
        assertEquals("芳芳", nickName.getText().toString());
        ui.type("et_BPAA_realName", "李芳");
        ui.type("et_BPAA_mobile", "13800000000");
        // Saving with a name and mobile binds the WeChat account alongside the Alipay one.
        ui.click("btn_savePayAccount");

        ui.start(WithdrawalsNewActivity.class);
        assertEquals("lifang@example.com（李芳）", ((TextView) ui.find("tv_withdrawAlipayAccount")).getText().toString());
        assertEquals("芳芳（李芳）", ((TextView) ui.find("tv_withdrawWechatAccount")).getText().toString());
        JSONArray bound = Backend.post(HttpUrlCode.API_GET_BIND_PAY_ACCOUNT, "memberId=1001").getJSONArray("list");
        // Both bindings are on the backend: the Alipay account and the WeChat account.
        assertEquals(2, bound.length());
    }
}
