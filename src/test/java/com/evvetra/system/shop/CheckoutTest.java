/*
 * Covers the product checkout screen, the package sheet that ProductTypeDetail opens and the older
 * product lists that lead to the checkout. The first test steps through the refusals of the buy
 * button in turn: no address, unsigned agreement, empty invite code, short wallet balance, a
 * cancelled Alipay payment and the third pay option. It then reads the member's orders through
 * Shop.post. The second test uses sheet to reach views in the package dialog and scan to feed
 * codes to the scanner the page's menu opens. The scanner's result is handed back through
 * Shop.returnResult.
 */
package com.evvetra.system.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.ProductTypeDetail;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.MyOrderActivity;
import com.evvetra.system.app.activity.ProductdetailActivity;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product page, its package list and the checkout, with the rules the checkout rests on. */
@RunWith(AppTestRunner.class)
public class CheckoutTest {
    private final UiDriver ui = new UiDriver();

    @Test
    public void checkoutRefusesWithoutAddressOrSignatureAndAnUnpaidOrderStaysUnpaid() throws Exception {
        Shop.login("1001", "13800000000");
        // Shop.open returns the checkout for product 101; its reference is kept for the
        // isFinishing check at the end.
        ProductdetailActivity checkout = Shop.open(ui, "101");
        assertEquals("远程胎心监护60天套餐", Shop.text(ui, "tv_view_product_v2_title"));
        // rent 199 + deposit 500 + the forced gift, less the member's 20 yuan package coupon
        assertEquals("679.00", Shop.text(ui, "tv_product_totalconten"));
        assertEquals(View.VISIBLE, ui.find("lay_view_addr_visibility").getVisibility());
        // Alipay is picked first so that the missing address is the first refusal.
        ui.click("layout_view_alipay_pay_icon");
        Shop.click(ui, "lay_pay_order_buy");
        assertEquals("收货地址不能为空，请选择收货地址！", ShadowToast.getTextOfLatestToast());

        // the self-pickup point chosen in the address screens comes back to the checkout
        Shop.click(ui, "lay_view_addr_visibility");
        // Choosing self-pickup switches the address list to pickup points; the tapped point is
        // then handed back to the checkout.
        ui.click("selftake_rala");
        Shop.clickRow(ui, "list_addr", 1);
        assertTrue(ui.current() instanceof ProductdetailActivity);
        assertEquals("收货地址:湖南省长沙市芙蓉区健康路18号门诊楼二楼", Shop.text(ui, "tv_view_record_addr"));

        Shop.click(ui, "lay_pay_order_buy");
        assertEquals("请同意相关服务协议！", ShadowToast.getTextOfLatestToast());
        // Shop.sign leaves the agreement box ticked, as the next line checks.
        Shop.sign(ui);
        assertTrue(((android.widget.CheckBox) ui.find("check_user_orderby_xieyi")).isChecked());
        Shop.click(ui, "lay_pay_order_buy");
        // With no code entered, the screen fills in a default and refuses this tap, so a doctor is
        // picked next.
        assertEquals("邀请码不可为空,已填写默认邀请码：0000", ShadowToast.getTextOfLatestToast());
        // the invite code of a doctor picked from the doctor list
        Shop.click(ui, "tv_select_invite_code");
        android.app.Activity doctors = ui.current();
        assertTrue(doctors instanceof com.evvetra.system.my.tx_consult.TXDocAllList);
        // The doctor list's result is set directly instead of tapping a doctor row.
        doctors.setResult(android.app.Activity.RESULT_OK, new Intent().putExtra("INVITE_CODE", "D2001"));
        doctors.finish();
        ui.settle(); // the driver hands the result back
        assertEquals("D2001", Shop.text(ui, "tv_view_invite_code"));

        ui.click("layout_view_wallet_pay_icon");
        Shop.click(ui, "lay_pay_order_buy");
        // The wallet is refused for lack of balance. Alipay is then cancelled, and the third
        // option is refused.
        assertEquals("很抱歉，您的余额不足，请充值后再支付！", ShadowToast.getTextOfLatestToast());
        ui.click("layout_view_alipay_pay_icon");
        Shop.pay(ui, checkout, "lay_pay_order_buy");
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
        ui.click("layout_view_weixin_pay_icon");
        Shop.click(ui, "lay_pay_order_buy");
        assertEquals("您未安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
        // None of the refusals closes the checkout.
        assertFalse(checkout.isFinishing());
        JSONObject orders = Shop.post(HttpUrlCode.api_user_order_showlist);
        assertEquals("2", orders.getString("totalcount"));
        // Both orders the attempts created have STATUS 5, and filtering on order_status "1" finds
        // none.
        assertEquals(5, orders.getJSONArray("list").getJSONObject(0).getInt("STATUS"));
        assertEquals(5, orders.getJSONArray("list").getJSONObject(1).getInt("STATUS"));
        assertEquals("0", Shop.post(HttpUrlCode.api_user_order_showlist, "order_status", "1").getString("totalcount"));
    }

    @Test
    public void productPageListsPackagesOfTheProductAndOfAScannedHospitalAndCallsBack() throws Exception {
        Shop.login("1001", "13800000000");
        MonitorListBean product = new MonitorListBean();
        product.setFactoryType("01");
        // Replacing "hnCallCenter/" at the end of api_home with "files/product/1.html" points the
        // product's detail page at a file on the same server.
        product.setImageLinkUrl(HttpUrlCode.api_home.replace("hnCallCenter/", "files/product/1.html"));
        product.setRepertory(50);
        ProductTypeDetail page = ui.start(new Intent(RuntimeEnvironment.getApplication(), ProductTypeDetail.class).putExtra("productData", product));
        ui.click("ib_Presale_call");
        assertEquals("呼叫成功，请等待接听96320的客服电话", ShadowToast.getTextOfLatestToast());

        ui.click("btn_buy_now");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) ui.find("lv_product");
        assertEquals(4, list.getAdapter().getItemCount()); // a group title and its three packages
        // Position 2 is the second package, because position 0 is the group title.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("远程胎心监护90天套餐", Shop.text(ui, "tv_product_title"));
        // Confirming the chosen package opens the checkout for it, where a recommending doctor is
        // required.
        ui.click("btn_buy_confirm");
        assertTrue(ui.current() instanceof ProductdetailActivity);
        assertEquals("远程胎心监护90天套餐", Shop.text(ui, "tv_view_product_v2_title"));
        assertEquals("推荐医生[必填]", Shop.text(ui, "tv_RecommandDoc"));

        // a hospital's QR code lists that hospital's own packages; a goods QR code opens its package
        sheet("iv_pac_close").performClick();
        // A "params:" code reuses the same list to show the hospital's own packages. Its count
        // drops to 2, and the hospital name shows in the sheet.
        scan(page, "params:H001");
        assertEquals("市妇幼保健院", ((android.widget.TextView) sheet("tv_packageHospName")).getText().toString());
        assertEquals(View.VISIBLE, sheet("tv_packageHospName").getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        sheet("iv_pac_close").performClick();
        // A "GoodsID:" code opens that product's checkout, and an unknown id only shows a toast.
        scan(page, "GoodsID:201");
        assertEquals("家用多普勒胎心仪租用30天", Shop.text(ui, "tv_view_product_v2_title"));
        assertTrue(Shop.text(ui, "tv_view_protocol").contains("[止吐义使用知情同意书]"));
        scan(page, "GoodsID:999");
        assertEquals("未找到该商品，请确认二维码", ShadowToast.getTextOfLatestToast());
    }

    /** A view of the package sheet (the sheet stays up under the screens it opens). */
    private static View sheet(String id) {
        // The shown-dialog list can still hold dialogs already dismissed, so it is scanned newest
        // first and each dialog's isShowing is checked.
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = shown.get(i);
            if (dialog instanceof com.evvetra.system.view.ShopTagRecyclerDiglog && dialog.isShowing()) {
                // The id is resolved by name in the dialog's own package, so callers pass layout
                // id names.
                return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
            }
        }
        throw new AssertionError("the package sheet is not shown");
    }

    /** Scans a code with the goods scanner that the page's menu opens. */
    private void scan(android.app.Activity page, String code) {
        // Menu item id 1 is the one that opens the scanner; settling brings the scanner to the
        // front.
        org.robolectric.Shadows.shadowOf(page).clickMenuItem(1);
        ui.settle();
        android.app.Activity scanner = ui.current();
        // The intent that started the scanner is kept so Shop.returnResult can match the result to
        // it.
        Intent started = scanner.getIntent();
        // The scanned text arrives as a new intent's scan_text extra, as if the scanner had read
        // it.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(scanner,
                new Intent().putExtra("scan_text", code));
        ui.settle();
        Shop.returnResult(ui, page, started, scanner);
    }

    @Test
    public void theOlderProductListsOpenTheCheckout() throws Exception {
        Shop.login("2002", "13900002002");
        ui.start(com.evvetra.system.app.activity.OnlineProductActivity.class);
        Shop.click(ui, "product01");
        assertTrue(ui.current() instanceof com.evvetra.system.app.activity.ProductActivity);
        // The quotes in the dump make each price and title match whole text only.
        assertTrue(ui.dump(), ui.dump().contains("\"远程胎心监护7天体验套餐\"") && ui.dump().contains("\"39.00/套\""));
        // Row 2 of the older product list opens the 60-day package's checkout.
        Shop.clickRow(ui, "list_new", 2);
        assertEquals("远程胎心监护60天套餐", Shop.text(ui, "tv_view_product_v2_title"));

        // The doctor screen opened on its product page lists the packages with their per-set
        // prices.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), com.evvetra.system.app.activity.DoctorFragmentActivity.class)
                .putExtra(com.evvetra.system.app.activity.DoctorFragmentActivity.LOAD_PADGE, com.evvetra.system.app.activity.DoctorFragmentActivity.PRODECT_PAGE));
        assertTrue(ui.dump(), ui.dump().contains("\"269.00/套\"") && ui.dump().contains("\"299.00/套\""));
        Shop.clickRow(ui, "list_new", 4);
        assertEquals("远程胎心监护7天体验套餐", Shop.text(ui, "tv_view_product_v2_title"));
        // The checkout also shows the package's validity hint.
        assertTrue(Shop.text(ui, "tv_exp_hints").startsWith("自付款之日起计算"));
    }
}
