package com.evvetra.system.monitor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.ProductdetailActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.aes.BackAES;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** What the gate, binding and activation tests share: a new member, a package the test pays. */
public final class Members {
    private Members() {
    }

    /** Registers phone as a member (not marked pregnant), logs it in and answers its MEMBER_ID. */
    public static String login(String phone) throws Exception {
        return login(phone, "李芳", "isGrvaida=0");
    }

    /**
     * Registers phone as a member named name with the given pregnancy fields (registered with the
     * SMS code the backend sent), logs it in, gives it an address and answers its MEMBER_ID.
     */
    public static String login(String phone, String name, String pregnancy) throws Exception {
        String params = BackAES.encryptStr(new JSONObject().put("usertel", phone).put("usertype", 1).toString(), "YOUR_AES_KEY_16B", 1);
        String code = Backend.post(HttpUrlCode.api_verification_code_url, "params=" + URLEncoder.encode(params, "UTF-8")).getString("sms_code");
        String memberId = Backend.post(HttpUrlCode.api_userregisternew_url, "loginAccount=" + phone + "&code=" + code
                + "&username=" + URLEncoder.encode(name, "UTF-8") + "&passWord=111111&areaId=430100&" + pregnancy)
                .getJSONArray("user").getJSONObject(0).getString("MEMBER_ID");
        UiDriver.loginAs(memberId, phone);
        address(memberId, phone);
        return memberId;
    }

    /** Gives the member a default delivery address, which the checkout needs. */
    public static void address(String memberId, String phone) throws Exception {
        Backend.post(HttpUrlCode.api_user_address_add, "memberId=" + memberId + "&name=" + URLEncoder.encode("李芳", "UTF-8")
                + "&telephone=" + phone + "&sheng=" + URLEncoder.encode("湖南省", "UTF-8") + "&shi=" + URLEncoder.encode("长沙市", "UTF-8")
                + "&qu=" + URLEncoder.encode("芙蓉区", "UTF-8") + "&address=" + URLEncoder.encode("健康路1号", "UTF-8") + "&isdefault=1");
    }

    /** Saves the member's pregnancy info as the pregnancy-info screen does. */
    public static void pregnant(String memberId) throws Exception {
        Backend.post(HttpUrlCode.api_getgravida_url, "memberId=" + memberId + "&isPregrant=1&grvaidaName="
                + URLEncoder.encode("李芳", "UTF-8") + "&grvaidaAge=28&gestationDate=" + java.time.LocalDate.now().minusWeeks(30));
    }

    /**
     * Buys a package at its checkout screen by Alipay; the test alone has the Alipay stand-in
     * answer paid (else it answers unpaid). Leaves the screens the checkout opened closed.
     */
    public static void buy(UiDriver ui, String packageId, boolean paid) throws Exception {
        buy(ui, packageId, "0000", paid);
    }

    /** Buys a package as above, naming the doctor who invited the member by the doctor's invite code. */
    public static void buy(UiDriver ui, String packageId, String inviteCode, boolean paid) throws Exception {
        Activity before = ui.current();
        JSONObject pkg = Backend.post(HttpUrlCode.API_GET_PACKGE_BY_ID, "packageId=" + packageId).getJSONObject("data");
        ProductdetailActivity checkout = ui.start(new Intent(RuntimeEnvironment.getApplication(), ProductdetailActivity.class)
                .putExtra("arrjson", pkg.toString()).putExtra("introduceStr", "推荐医生"));
        ui.type("tv_view_invite_code", inviteCode);
        ui.click("layout_view_alipay_pay_icon");
        ui.click("rv_sign");
        ui.click("btn_update_id_ok");
        ui.draw("stv_sign");
        ui.click("btn_dfSign_save");
        PayTask.testResultStatus = paid ? "9000" : "6001";
        try {
            ui.click("lay_pay_order_buy");
            for (int i = 0; i < 100 && !checkout.isFinishing()
                    && "正在支付...".contentEquals(((TextView) ui.find("tv_pay_text")).getText()); i++) {
                Thread.sleep(50);
                ui.settle();
            }
        } finally {
            PayTask.testResultStatus = "6001";
        }
        while (ui.current() != before && !ui.current().isFinishing()) {
            ui.current().finish();
            ui.settle();
        }
    }
}
