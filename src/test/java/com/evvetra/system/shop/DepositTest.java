/*
 * Buys one package as member 2005 and follows its deposit from the my-account deposit screen.
 * Until the back office posts that the device was received, the return button stays hidden and the
 * return API answers 400. Afterwards the button, a confirm dialog, the result screen and the
 * apply-record list carry the application through, and the backend's deposit list is left empty.
 */
package com.evvetra.system.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.FragContentActivity;
import com.evvetra.system.app.activity.MyAccountActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.account.OrderDepositApplyRecordAct;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The deposits of paid orders, asked back once the returned device is in the warehouse. */
@RunWith(AppTestRunner.class)
public class DepositTest {
    private final UiDriver ui = new UiDriver();

    @Test
    public void theDepositIsAskedBackOnlyAfterTheDeviceIsBackInTheWarehouse() throws Exception {
        Shop.login("2005", "13900002005");
        Shop.addAddress("李芳", "健康路1号");
        Shop.buy(ui, "101", true);
        // Index 0 is the only order, since the member starts with none and bought one above.
        String orderNo = Shop.post(HttpUrlCode.api_user_order_showlist).getJSONArray("list").getJSONObject(0).getString("ORDER_NUMBER");

        ui.start(MyAccountActivity.class);
        ui.click("lay_deposit");
        assertEquals("￥500.00", Shop.text(ui, "tv_orderDeposit_ReturnMoney"));
        assertEquals(View.GONE, ui.find("btn_returnDeposit").getVisibility());
        // The API itself refuses the early return, not only the hidden button.
        assertEquals(400, Shop.post(HttpUrlCode.API_APPLY_RETURN_ORDER_DEPOSIT_, "orderNo", orderNo, "money", "500").getInt("return_code"));

        // the warehouse receives the returned device
        assertEquals(200, Backend.post(HttpUrlCode.api_home + "admin/device_received", "orderNo=" + orderNo).getInt("return_code"));
        // The screen is started again so that it reloads the deposit after the receipt.
        ui.start(MyAccountActivity.class);
        ui.click("lay_deposit");
        ui.click("btn_returnDeposit");
        // Confirms the dialog that the return button opens.
        ui.clickText("确定");
        assertTrue(ui.current() instanceof FragContentActivity);
        assertEquals("申请成功", Shop.text(ui, "tv_depositApplyResult"));
        ui.click("btn_depositApplyList");
        assertTrue(ui.current() instanceof OrderDepositApplyRecordAct);
        assertEquals(orderNo, Shop.text(ui, "tv_LI_depositApplyRecord_orderNo"));
        assertEquals("￥500.00元", Shop.text(ui, "tv_LI_depositApplyRecord_backDepositTotal"));
        assertEquals(0, Shop.post(HttpUrlCode.API_GET_ORDER_DEPOSIT_LIST).getInt("totalcount"));
    }
}
