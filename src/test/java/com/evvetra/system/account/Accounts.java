package com.evvetra.system.account;

import android.os.Looper;

import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.aes.BackAES;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the account tests share: SMS codes and new members from the backend, slow clicks. */
final class Accounts {
    private Accounts() {
    }

    /**
     * The phone's current SMS code: the backend replacement hands back the code it "sent" in
     * sms_code (a phone keeps its code until it is used or expires).
     */
    static String smsCode(String phone) throws Exception {
        String params = BackAES.encryptStr(new JSONObject().put("usertel", phone).put("usertype", 1).toString(), "YOUR_AES_KEY_16B", 1);
        return Backend.post(HttpUrlCode.api_verification_code_url, "params=" + URLEncoder.encode(params, "UTF-8")).getString("sms_code");
    }

    /** Registers phone (password 111111, name 测试, not marked pregnant) and answers its MEMBER_ID. */
    static String newMember(String phone) throws Exception {
        JSONObject reply = Backend.post(HttpUrlCode.api_userregisternew_url, "loginAccount=" + phone + "&code=" + smsCode(phone)
                + "&username=" + URLEncoder.encode("测试", "UTF-8") + "&passWord=111111&areaId=430100&isGrvaida=0");
        return reply.getJSONArray("user").getJSONObject(0).getString("MEMBER_ID");
    }

    static JSONObject profile(String memberId) throws Exception {
        return Backend.post(HttpUrlCode.api_login_user_get, "memberId=" + memberId).getJSONArray("list").getJSONObject(0);
    }

    /** Clicks after a second has passed, as a user would (the screens ignore a second click within one second). */
    static void click(UiDriver ui, String id) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ui.click(id);
    }

    /** Settles until done holds (for requests on a client of their own, which settle does not see), at most 15 s. */
    static void until(UiDriver ui, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ui.settle();
        }
    }
}
