/*
 * Exercises the profile, pregnancy-info, settings, account-deletion, update and feedback screens
 * through UiDriver. Most tests register a fresh member with Accounts.newMember and put it into the
 * session with UiDriver.loginAs before starting a screen, then check toasts, whether the screen
 * finishes and what the backend reports afterwards. The two update tests run requests that settle
 * does not see, so they poll with timed loops, and they clear FileProvider's static root cache
 * first so the install step uses this test's storage.
 */
package com.evvetra.system.account;

import static com.evvetra.system.account.Accounts.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.MainActivity;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.AboutActivity;
import com.evvetra.system.app.activity.FeedbackActivity;
import com.evvetra.system.app.activity.MydatumActivity;
import com.evvetra.system.app.activity.PregnantInfoActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.SystemSettingActivity;
import com.evvetra.system.common.QrcodeDialog;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.update.UpdateService;
import com.evvetra.system.update.VersionInfo;
import com.google.gson.Gson;
import com.evvetra.system.utils.SPUtils;
import com.mob.pushsdk.MobPush;

import edan.common.utility.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Profile, pregnancy info, settings, account deletion, update check, feedback. */
@RunWith(AppTestRunner.class)
public class ProfileSettingsTest {

    /**
     * Current text of the TextView with the given id.
     */
    private static String text(UiDriver ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }

    /** Picks a day in the app's wheel date picker (utils.util.DatePicker) and confirms it. */
    private static void pickDate(UiDriver ui, int year, int month, int day) {
        // The wheel picker's NumberPickers are children 0 to 2 in the order year, month, day; the
        // month wheel takes the calendar month as shown, e.g. pickDate(ui, 2026, 9, 1) puts
        // "2026-09-01" in the field.
        ViewGroup wheels = (ViewGroup) ui.find("timePicker1");
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day);
        // btnOk confirms the wheels and writes the date into the field that opened the picker.
        ui.click("btnOk");
    }

    @Test
    public void editMyProfile() throws Exception {
        String phone = "13700000020";
        String memberId = Accounts.newMember(phone);
        UiDriver.loginAs(memberId, phone);
        UiDriver ui = new UiDriver();
        MydatumActivity screen = ui.start(MydatumActivity.class);
        // The screen is filled from the backend: the registered phone and the name newMember uses.
        assertEquals(phone, text(ui, "tv_view_mobile"));
        assertEquals("测试", text(ui, "tv_view_name"));
        ui.type("tv_view_name", "刘丽");
        ui.type("tv_view_age", "30");
        ui.click("layout_view_sex");
        ui.clickText("女");
        ui.click("layout_view_typed");
        ui.clickText("O型");
        ui.click("layout_view_ispregnant");
        ui.clickText("是");
        // Choosing yes shows the conception-date row, and saving without a date is then refused.
        assertEquals(View.VISIBLE, ui.find("layout_view_conceivedate").getVisibility());
        ui.click("tv_view_userupdate");
        assertEquals("请填写怀孕日期", ShadowToast.getTextOfLatestToast());
        ui.click("layout_view_conceivedate");
        pickDate(ui, 2026, 9, 1);
        assertEquals("2026-09-01", text(ui, "tv_view_view_conceivedate"));
        // Once a date is set the gestational-week row appears as well.
        assertEquals(View.VISIBLE, ui.find("layout_view_gestationalweek").getVisibility());
        ui.click("tv_view_userupdate");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Each edited field is read back from the backend profile by its column name.
        JSONObject profile = Accounts.profile(memberId);
        assertEquals("刘丽", profile.getString("GRVAIDA_NAME"));
        assertEquals("女", profile.getString("MEMBER_GENDER"));
        assertEquals("O型", profile.getString("BLOOD"));
        assertEquals("30", profile.getString("GRVAIDA_AGE"));
        assertEquals("是", profile.getString("is_GRVAIDA"));
        assertEquals("2026-09-01", profile.getString("GESTATION_DATE"));
    }

    @Test
    public void pregnancyInfoAndDueDate() throws Exception {
        String phone = "13700000021";
        String memberId = Accounts.newMember(phone);
        UiDriver.loginAs(memberId, phone);
        String orders = HttpUrlCode.api_getorderlist_url;
        // Before the info is filled the order-list reply for the new member carries isupdate "11";
        // after saving it carries "0".
        assertEquals("11", Backend.post(orders, "memberId=" + memberId).getString("isupdate"));
        UiDriver ui = new UiDriver();
        PregnantInfoActivity screen = ui.start(PregnantInfoActivity.class);
        assertEquals("测试", text(ui, "pregnant_name_edit"));
        // The last-menses field starts empty for a new member.
        assertEquals("", text(ui, "tv_view_view_conceivedate"));
        // Saves are refused first for a missing age, then for a missing date; Accounts.click
        // spaces the repeated taps past the one-second guard.
        click(ui, "tv_view_userupdate");
        assertEquals("请输入孕妇年龄", ShadowToast.getTextOfLatestToast());
        ui.type("pregnant_age_edit", "26");
        click(ui, "tv_view_userupdate");
        assertEquals("请选择末次月经日期", ShadowToast.getTextOfLatestToast());
        click(ui, "layout_view_conceivedate");
        pickDate(ui, 2026, 10, 8);
        assertEquals("2026-10-08", text(ui, "tv_view_view_conceivedate"));
        click(ui, "tv_view_userupdate");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // A good save hands RESULT_OK back to the caller.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        JSONObject reply = Backend.post(orders, "memberId=" + memberId);
        assertEquals("0", reply.getString("isupdate"));
        // The saved date and age show up in the order list's gravidamap.
        assertEquals("2026-10-08", reply.getJSONObject("gravidamap").getString("GESTATION_DATE"));
        assertEquals("26", reply.getJSONObject("gravidamap").getString("GRVAIDA_AGE"));
    }

    @Test
    public void settingsSwitchPushClearCachesAndOpenAboutAndTheHiddenEntries() {
        // Puts the existing member 1001 into the session without going through the login screen.
        UiDriver.loginAs("1001", "13800000000");
        UiDriver ui = new UiDriver();
        SystemSettingActivity settings = ui.start(SystemSettingActivity.class);
        Switch push = (Switch) ui.find("sw_MobPush");
        // Push starts on; switching it off stops MobPush and stores isPushOpened false (read with
        // default true, so a missing key counts as on), and switching back restarts it.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(MobPush.isPushStopped());
        assertFalse(SPUtils.getInstance(settings).getBoolean("isPushOpened", true));
        push.performClick();
        assertFalse(MobPush.isPushStopped());

        // Clearing caches asks for confirmation before it runs.
        ui.click("text_clear_cache");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ui.clickText("确定");

        ui.click("tv_systemSet_aboutUs");
        assertTrue(ui.current() instanceof AboutActivity);
        ui.current().finish();

        // five quick taps on the X5 line open its debug page; five on the title reveal the scan login
        tapFiveTimes(ui, "tv_TbsDebug");
        assertTrue(ui.current() instanceof WebViewTBSAct);
        ui.current().finish();
        // The scan-login entry stays hidden until the title has had its five taps.
        assertEquals(View.GONE, ui.find("tv_SSMLogin").getVisibility());
        tapFiveTimes(ui, "tv_toolBarTitle");
        assertEquals(View.VISIBLE, ui.find("tv_SSMLogin").getVisibility());
        ui.click("tv_SSMLogin");
        Dialog qr = ShadowDialog.getLatestDialog();
        // The scan-login entry opens a QrcodeDialog.
        assertTrue(qr instanceof QrcodeDialog && qr.isShowing());
    }

    /**
     * idle() runs only main-looper work that is already due and does not move the clock, unlike
     * the idleFor in Accounts.click, so all five taps land within one instant and count as quick;
     * the final settle lets the screen react.
     */
    private static void tapFiveTimes(UiDriver ui, String id) {
        View view = ui.find(id);
        for (int i = 0; i < 5; i++) {
            view.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ui.settle();
    }

    @Test
    public void deletingTheAccountLogsOutAndRemovesTheMember() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(SystemSettingActivity.class);
        // With no session the deletion is refused with a login prompt.
        ui.click("tv_accnoutdelete");
        assertEquals("您没有登录，请先登录！", ShadowToast.getTextOfLatestToast());

        String phone = "13700000022";
        String memberId = Accounts.newMember(phone);
        UiDriver.loginAs(memberId, phone);
        // A new settings screen, started after loginAs, picks up the new member's session.
        SystemSettingActivity settings = ui.start(SystemSettingActivity.class);
        ui.click("tv_accnoutdelete");
        // The confirm button of the deletion dialog is found by its text.
        ui.clickText("确认注销");
        assertEquals("您的账号已注销，感谢您的使用，我们有缘再会。", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // Deletion finishes settings, returns to MainActivity, clears MEMBER_ID, stops push, and
        // the backend then answers 404 to the account's login.
        assertTrue(ui.current() instanceof MainActivity);
        assertEquals("", SPUtils.getInstance(settings).get("MEMBER_ID", ""));
        assertTrue(MobPush.isPushStopped());
        assertEquals(404, Backend.post(HttpUrlCode.api_login_url, "loginAccount=" + phone + "&passWord=111111").getInt("return_code"));
    }

    /**
     * FileProvider keeps the roots it read in a static cache, which outlives the test whose storage
     * directories they are; the install intent needs this test's (AppTestRunner could reset it).
     */
    private static void forgetFileProviderRoots() throws Exception {
        // Found by reflection and cleared in place, so the next FileProvider lookup builds its
        // roots again from the current directories.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void versionCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // Must run before the download so the install step's content URI is built from this test's
        // storage.
        forgetFileProviderRoots();
        UiDriver ui = new UiDriver();
        ui.start(SystemSettingActivity.class);
        ui.click("tv_version");
        // the update check and the download run on UpdateTool's own OkHttp client
        Accounts.until(ui, () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // The dialog title names the version the backend offers.
        assertEquals("最新版本：6.9.6", text(ui, "tv_update_title"));
        ui.click("btn_update_id_ok");
        // Waits for the finished-download toast; the assertion after it fails if the 15 s run out
        // first.
        Accounts.until(ui, () -> "最新版本APP已经下载完成,开始安装".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("最新版本APP已经下载完成,开始安装", ShadowToast.getTextOfLatestToast());
        // The APK is saved as HRCSMANAGEAPP.apk in the download folder under the app's root; its
        // bytes must match what the backend's versionUrl serves, fetched again here.
        File apk = new File(FileUtils.getSmartFHRRoot() + File.separator + "download", "HRCSMANAGEAPP.apk");
        // Queries the version endpoint directly to learn the URL that serves the APK.
        String url = Backend.post(System.getProperty("hd320.api_home") + "user/newiosqueryApkVersion", "versionType=1&phoneType=2")
                .getJSONArray("data").getJSONObject(0).getString("versionUrl");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void updateServiceDownloadsWithANotificationThatLeadsBackToTheMainScreen() throws Exception {
        forgetFileProviderRoots();
        // The backend's first version record, turned into a VersionInfo by Gson for the service's
        // intent extra.
        JSONObject info = Backend.post(System.getProperty("hd320.api_home") + "user/newiosqueryApkVersion", "versionType=1&phoneType=2")
                .getJSONArray("data").getJSONObject(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("VersionInfo", new Gson().fromJson(info.toString(), VersionInfo.class));
        // Creates the service and delivers the intent with start id 1; a finished download ends
        // with an activity started for the APK MIME type.
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> Shadows.shadowOf(service).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", Shadows.shadowOf(service).getNextStartedActivity().getType());

        // A URL with ".missing" appended makes the second download fail; the error toast must show
        // and notification 1 must lead back to MainActivity.
        info.put("versionUrl", info.getString("versionUrl") + ".missing");
        intent.putExtra("VersionInfo", new Gson().fromJson(info.toString(), VersionInfo.class));
        service.onStartCommand(intent, 0, 2);
        NotificationManager notices = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> "下载发生错误，请检查是否有网络连接".equals(ShadowToast.getTextOfLatestToast()));
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent.
        Intent back = Shadows.shadowOf(Shadows.shadowOf(notices).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // the system restarts the sticky service without an intent: there is nothing to download
        service.onStartCommand(null, Service.START_FLAG_RETRY, 3);
        // A null intent with START_FLAG_RETRY must start no activity.
        assertNull(Shadows.shadowOf(service).peekNextStartedActivity());
    }

    /** Runs the main looper until done holds, at most 15 s (a service has no screen for UiDriver to settle). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // done is checked before each pass, so a condition that already holds returns at once;
        // each pass sleeps 50 ms for the background thread and then runs the main-looper work that
        // is due. A timeout returns quietly and leaves the failure to the caller's assertions.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void feedbackNeedsTypeAndContent() {
        UiDriver.loginAs("1001", "13800000000");
        UiDriver ui = new UiDriver();
        FeedbackActivity feedback = ui.start(FeedbackActivity.class);
        // The contact phone is filled in from the session's account.
        assertEquals("13800000000", text(ui, "tv_input_myphome"));
        // The first submit is a plain click; after it the submits are refused first for a missing
        // type, then for missing content.
        ui.click("button_feedback_submit");
        assertEquals("请选择您要反馈的类型", ShadowToast.getTextOfLatestToast());
        click(ui, "feedbacktype");
        ui.clickText("系统功能问题");
        assertEquals("系统功能问题", text(ui, "input_feedback_type"));
        click(ui, "button_feedback_submit");
        assertEquals("请输入你要反馈的意见内容", ShadowToast.getTextOfLatestToast());
        ui.type("input_feedback", "胎心曲线希望能放大查看");
        // With both filled in the submit is thanked and the screen closes.
        click(ui, "button_feedback_submit");
        assertEquals("感谢您的反馈，我们会及时处理！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
