/*
 * Drives the login, SMS-code login, registration, password-reset and login-required screens
 * through UiDriver against the backend replacement, checking toasts, activity results, values
 * saved in SPUtils and the backend's own records. Tests that need a member of their own register a
 * fresh phone with Accounts.newMember, so each starts from an unused number; the others use the
 * existing account 13800000000, which logs in as member 1001. Repeated clicks on one screen go
 * through Accounts.click so the one-second repeat guard does not drop them, and SMS codes are read
 * back from the backend with Accounts.smsCode.
 */
package com.evvetra.system.account;

import static com.evvetra.system.account.Accounts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.ForgotPasswordActivity;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.UserProtocolActivity;
import com.evvetra.system.app.activity.UserRegisterActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.kefu.KefuLoginActivity;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.view.ChoicePregnantDialog;
import com.evvetra.system.view.dmenu.DoubleListView;
import com.mob.pushsdk.MobPush;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Log in with password or SMS code, the pregnancy question, register, reset password. */
@RunWith(AppTestRunner.class)
public class LoginRegisterTest {

    /**
     * Reads the app's SPUtils store for the application context, where the login screens save the
     * session; an unwritten key comes back as "", which is how a test checks that no session was
     * stored.
     */
    private static String stored(String key) {
        return SPUtils.getInstance(RuntimeEnvironment.getApplication()).get(key, "");
    }

    /**
     * The first click is a plain ui.click because no earlier click in this test can trip the
     * one-second guard.
     */
    @Test
    public void passwordLoginStoresTheSessionWhereTheAppReadsIt() throws Exception {
        UiDriver ui = new UiDriver();
        LoginActivity login = ui.start(LoginActivity.class);
        ui.type("login_mobile", "13800000000");
        ui.type("login_pwd_tv_view", "123456");
        ui.click("login_btnLogin");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.RESULT_LOGIN_SUCCESS, Shadows.shadowOf(login).getResultCode());
        assertEquals("1001", stored("MEMBER_ID"));
        assertEquals("13800000000", stored("LOGIN_ACCOUNT"));
        assertEquals("李芳", stored("MEMBER_NAME"));
        assertEquals("2026-07-20", stored("gestationDate"));
        // MobPush holds the alias in a static field, read by reflection to check that login set
        // the phone number as the alias.
        Field alias = MobPush.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals("13800000000", alias.get(null));
    }

    /**
     * The refusals are triggered in turn on one screen, so their order matters: a 7-digit phone
     * fails the format check before the password is looked at, then an empty password, then a
     * wrong one, then an unregistered phone.
     */
    @Test
    public void loginRefusesShortPhoneEmptyPasswordWrongPasswordAndUnknownAccount() {
        UiDriver ui = new UiDriver();
        LoginActivity login = ui.start(LoginActivity.class);
        ui.type("login_mobile", "1380000");
        click(ui, "login_btnLogin");
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        ui.type("login_mobile", "13800000000");
        click(ui, "login_btnLogin");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        ui.type("login_pwd_tv_view", "654321");
        click(ui, "login_btnLogin");
        assertEquals("登录失败：密码错误", ShadowToast.getTextOfLatestToast());
        ui.type("login_mobile", "13912345678");
        click(ui, "login_btnLogin");
        assertEquals("登录失败：该账号未注册", ShadowToast.getTextOfLatestToast());
        // After all four refusals the screen stays open and nothing is written under MEMBER_ID.
        assertFalse(login.isFinishing());
        assertEquals("", stored("MEMBER_ID"));
    }

    @Test
    public void smsCodeLoginAcceptsOnlyTheRightUnexpiredCode() throws Exception {
        String phone = "13700000010";
        String memberId = Accounts.newMember(phone);
        UiDriver ui = new UiDriver();
        LoginActivity login = ui.start(LoginActivity.class);
        // Switches the form to SMS-code mode, which shows the code row and hides the password row.
        ui.click("tv_view_login_smscodes");
        assertEquals(View.VISIBLE, ui.find("lay_view_smscode_get").getVisibility());
        assertEquals(View.GONE, ui.find("lay_view_pwds_get").getVisibility());
        ui.type("login_mobile", phone);
        click(ui, "tv_view_verification_code");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Read back only after the screen asked for a code, so it is the code that request
        // produced.
        String code = Accounts.smsCode(phone);
        // Builds a wrong code of the same six-digit shape: code + 1 wrapped at 1,000,000 and
        // zero-padded, e.g. "999999" gives "000000" and "004217" gives "004218", so it never
        // equals the real code.
        ui.type("login_code", String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(ui, "login_btnLogin");
        assertEquals("登录失败：验证码错误", ShadowToast.getTextOfLatestToast());
        ui.type("login_code", code);
        click(ui, "login_btnLogin");
        // newMember registers the phone as not pregnant, so a good login opens the pregnancy
        // question instead of closing the screen; the session is already stored at that point.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoicePregnantDialog);
        assertEquals(memberId, stored("MEMBER_ID"));

        // a code is used up by its log-in, and one older than hd320.sms_code_ttl seconds has expired
        LoginActivity again = ui.start(LoginActivity.class);
        // A second login screen on the same driver; the earlier login used the code up, so the
        // same code must now be refused.
        ui.click("tv_view_login_smscodes");
        ui.type("login_mobile", phone);
        ui.type("login_code", code);
        click(ui, "login_btnLogin");
        assertEquals("登录失败：验证码已失效，请重新获取", ShadowToast.getTextOfLatestToast());
        // With a TTL of 0 seconds even a freshly read code counts as expired; finally clears the
        // property so later tests get the backend's normal TTL.
        System.setProperty("hd320.sms_code_ttl", "0");
        try {
            // The previous code was used, so this read yields a fresh one, which the zero TTL then
            // expires.
            ui.type("login_code", Accounts.smsCode(phone));
            click(ui, "login_btnLogin");
        } finally {
            System.clearProperty("hd320.sms_code_ttl");
        }
        assertEquals("登录失败：验证码已失效，请重新获取", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aMemberWhosePregnancyIsUnansweredIsAskedAtLogin() throws Exception {
        String phone = "13700000011";
        String memberId = Accounts.newMember(phone);
        UiDriver ui = new UiDriver();
        LoginActivity login = ui.start(LoginActivity.class);
        ui.type("login_mobile", phone);
        ui.type("login_pwd_tv_view", "111111");
        // 111111 is the password newMember registers with.
        ui.click("login_btnLogin");
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof ChoicePregnantDialog && question.isShowing());
        assertFalse(login.isFinishing());

        // Answers yes and fills the dialog; the date comes from a DatePicker opened by the
        // last-menses field and set on the widget directly.
        ui.click("ll_dialog_choice_isPregnant");
        ui.type("et_pregnant_name", "王丽");
        ui.type("et_pregnant_age", "27");
        ui.click("tv_pregnant_lastMenses");
        ((DatePicker) ui.find("datePicker")).updateDate(2026, 5, 1);
        // The date dialog's confirm button is found by the platform's own OK label.
        ui.clickText(RuntimeEnvironment.getApplication().getString(android.R.string.ok));
        // DatePicker months are zero-based, so updateDate(2026, 5, 1) is 1 June and the field
        // shows it unpadded as "2026-6-1".
        assertEquals("2026-6-1", ((TextView) question.findViewById(R.id.tv_pregnant_lastMenses)).getText().toString());
        // The confirm button is clicked on the dialog's own view; settle then runs the save
        // request before its toast and the finishing screen are checked.
        question.findViewById(R.id.btn_buy_confirm).performClick();
        ui.settle();
        assertEquals("数据更新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        JSONObject profile = Accounts.profile(memberId);
        assertEquals("是", profile.getString("is_GRVAIDA"));
        assertEquals("2026-6-1", profile.getString("GESTATION_DATE"));
        // The backend's login reply now reports woman as 1, so the answer reached the backend and
        // not only the local profile.
        assertEquals(1, Backend.post(HttpUrlCode.api_login_url, "loginAccount=" + phone + "&passWord=111111").getInt("woman"));
    }

    @Test
    public void registerWithSmsCodeAreaAndAgreementThenLogsInAutomatically() throws Exception {
        String phone = "13700000012";
        UiDriver ui = new UiDriver();
        LoginActivity login = ui.start(LoginActivity.class);
        ui.click("tv_register");
        UserRegisterActivity register = (UserRegisterActivity) ui.current();
        ui.click("regist_btnLogin");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ui.type("tv_view_name", "赵娟");
        ui.type("tv_view_passwd", "abc123");
        ui.type("tv_view_urgentName", "赵刚");
        ui.type("tv_view_urgentMobile", "13900000009");
        ui.click("tv_register_area");
        // The area picker is the application's latest PopupWindow; its DoubleListView holds the
        // city list as child 1, expected to have 14 entries.
        PopupWindow areas = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(areas.isShowing());
        ListView cities = (ListView) ((DoubleListView<?, ?>) areas.getContentView()).getChildAt(1);
        assertEquals(14, cities.getCount());
        // Clicks position 1, the second city, on the list itself; settle lets the choice reach the
        // area field.
        cities.performItemClick(null, 1, 1);
        ui.settle();
        assertEquals("株洲市", ((TextView) ui.find("tv_register_area")).getText().toString());

        // an existing phone is refused, and the agreement comes last
        ui.type("tv_view_mobile", "13800000000");
        // A valid code for the taken phone, so the only refusals left come from the agreement box
        // and the duplicate phone.
        ui.type("tv_view_code", Accounts.smsCode("13800000000"));
        click(ui, "regist_btnLogin");
        // The agreement toast shows even though the phone is taken, so the box is checked before
        // the backend is asked.
        assertEquals("请查看协议并同意注册协议", ShadowToast.getTextOfLatestToast());
        click(ui, "user_register_text");
        UserProtocolActivity protocol = (UserProtocolActivity) ui.current();
        // Agreeing closes the protocol screen and ticks the register screen's checkbox.
        ui.click("tv_agreeProtocol");
        assertTrue(protocol.isFinishing());
        assertTrue(((android.widget.CheckBox) ui.find("check_user_register")).isChecked());
        click(ui, "regist_btnLogin");
        assertEquals("注册失败：该手机号已注册", ShadowToast.getTextOfLatestToast());

        ui.type("tv_view_mobile", phone);
        // Asks for a code through the screen so the backend holds one for this phone to read back.
        click(ui, "tv_view_verification_code");
        assertEquals("短信已发送，请注意查收！", ShadowToast.getTextOfLatestToast());
        ui.type("tv_view_code", Accounts.smsCode(phone));
        click(ui, "regist_btnLogin");
        // A good registration closes the register screen, fills the login screen's phone field and
        // logs in, storing the new session.
        assertTrue(register.isFinishing());
        assertEquals(phone, ((TextView) login.findViewById(R.id.login_mobile)).getText().toString());
        assertEquals(phone, stored("LOGIN_ACCOUNT"));
        assertEquals("赵娟", stored("MEMBER_NAME"));
        // registered without the pregnancy box: the first log-in asks
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoicePregnantDialog);
        // The backend profile keeps the registered name and the emergency contact's phone.
        JSONObject profile = Accounts.profile(stored("MEMBER_ID"));
        assertEquals("赵娟", profile.getString("GRVAIDA_NAME"));
        assertEquals("13900000009", profile.getString("GUARDIAN_PHONE"));
    }

    @Test
    public void resetPasswordBySmsCode() throws Exception {
        String phone = "13700000013";
        Accounts.newMember(phone);
        UiDriver ui = new UiDriver();
        ui.start(LoginActivity.class);
        ui.click("tv_view_no_pwd");
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) ui.current();
        ui.type("tv_view_mobile", phone);
        ui.click("tv_view_verification_code");
        assertEquals("短信已发送，请注意查收！", ShadowToast.getTextOfLatestToast());
        String code = Accounts.smsCode(phone);
        ui.type("tv_view_passwd", "222222");
        ui.type("tv_view_newpwd", "333333");
        // Same wrong-code construction as in the SMS-login test.
        ui.type("tv_view_code", String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(ui, "updatepwd_btnLogin");
        // The mismatch toast wins over the wrong code, so the two password fields are compared
        // before the backend is asked.
        assertEquals("确认密码与登录密码不一致", ShadowToast.getTextOfLatestToast());
        ui.type("tv_view_newpwd", "222222");
        click(ui, "updatepwd_btnLogin");
        assertEquals("设置密码失败：验证码错误", ShadowToast.getTextOfLatestToast());
        ui.type("tv_view_code", code);
        click(ui, "updatepwd_btnLogin");
        assertEquals("重置密码成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
        // After the reset the new password logs in with return_code 200 and the old one is
        // refused.
        assertEquals(200, Backend.post(HttpUrlCode.api_login_url, "loginAccount=" + phone + "&passWord=222222").getInt("return_code"));
        assertEquals("密码错误", Backend.post(HttpUrlCode.api_login_url, "loginAccount=" + phone + "&passWord=111111").getString("return_msg"));
    }

    @Test
    public void aScreenThatNeedsAMemberOpensLogin() {
        // No member is put in the session here, so the screen that needs one shows the login
        // prompt and moves on to LoginActivity.
        UiDriver ui = new UiDriver();
        ui.start(KefuLoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.current() instanceof LoginActivity);
    }
}
