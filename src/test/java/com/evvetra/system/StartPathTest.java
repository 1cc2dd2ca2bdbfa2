/*
 * Robolectric tests that walk the app's start path through UiDriver: the consent dialog on the
 * welcome screen, the guide pager leading to MainActivity, the main tabs checked against what
 * Backend.post returns, and the StartApp command driven by system properties. Each test builds its
 * own UiDriver, but state read on a later launch lives in SPUtils and SettingSharedPreUtils, so a
 * second start within one test sees what the first stored. startApp sets its properties before
 * StartApp.start and clears them in finally, so a refused run leaves nothing behind for the next
 * call.
 */
package com.evvetra.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvetra.system.app.activity.GuideActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.config.HD320APPService;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.sharedpreference.SettingSharedPreUtils;
import com.evvetra.system.start.WelcomestartActivity;
import com.evvetra.system.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Consent, first-run guide, the main screen and its tabs; the start command and the purchase gate. */
@RunWith(AppTestRunner.class)
public class StartPathTest {

    @Test
    public void decliningConsentClosesTheAppAndAsksAgainNextTime() {
        UiDriver ui = new UiDriver();
        WelcomestartActivity welcome = ui.start(WelcomestartActivity.class);
        // The consent dialog shown during start; kept to compare against the one the next launch
        // shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ui.click("btn_update_id_cancel");
        assertTrue(welcome.isFinishing());
        assertFalse(SPUtils.getInstance(welcome).getBoolean("isAgreePrivace", false));
        // Declining must queue no further screen, so the next started activity is null.
        assertEquals(null, Shadows.shadowOf(welcome).getNextStartedActivity());

        ui.start(WelcomestartActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A different, showing dialog on relaunch proves the refusal was not stored as consent.
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
    }

    @Test
    public void acceptingConsentStartsTheServicesAndTheGuideLeadsToTheMainScreen() {
        UiDriver ui = new UiDriver();
        ui.start(WelcomestartActivity.class);
        ui.click("btn_update_id_ok");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SPUtils.getInstance(app).getBoolean("isAgreePrivace", false));
        // UiDriver only records a service once a screen asked to start it, so non-null means
        // accepting consent started HD320APPService.
        assertNotNull(ui.service(HD320APPService.class));
        assertTrue(ui.current() instanceof GuideActivity);

        View enter = ui.find("logout_status_layout");
        // The enter layout stays hidden on the first pages and appears only when the pager reaches
        // index 3.
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) ui.find("viewpager")).setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        ui.click("logout_status_layout");
        assertTrue(ui.current() instanceof MainActivity);
        // Read with default false, this is true only if clicking enter stored the guide state.
        assertTrue(SettingSharedPreUtils.getGuideState(app, false));

        // the next launch skips the dialog and the guide
        ui.start(WelcomestartActivity.class);
        assertTrue(ui.current() instanceof MainActivity);
    }

    @Test
    public void mainTabsShowWhatTheBackendHolds() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(MainActivity.class);
        // Expected title: the first row Backend.post returns for this URL with the first page of
        // 10 rows.
        String todayTitle = Backend.post(HttpUrlCode.api_querydayknowList_url, "startRow=0&pageSize=10")
                .getJSONArray("list").getJSONObject(0).getString("zuopinName");
        assertEquals(todayTitle, firstText(ui, "rv_home_todaynews", R.id.tv_item_home_todaynews_title));

        ui.click("rb_main_news");
        String newsTitle = Backend.post(HttpUrlCode.api_news_url_new, "startRow=0&pageSize=10&newsType=6")
                .getJSONArray("list").getJSONObject(0).getString("NEWS_TITLE");
        assertEquals(newsTitle, firstText(ui, "list", R.id.list_item_news_title));

        ui.click("rb_main_course");
        String category = Backend.post(HttpUrlCode.api_class_nine_url, "startRow=0&pageSize=10")
                .getJSONArray("list").getJSONObject(0).getString("muluName");
        assertEquals(category, firstText(ui, "rv_knowledgeClass", R.id.tv_item));
        RecyclerView classes = (RecyclerView) ui.find("rv_knowledgeClass");
        // The category list ends with an extra "更多" row after the backend's categories, so
        // itemCount - 1 points at it.
        assertEquals("更多", ((TextView) classes.getLayoutManager()
                .findViewByPosition(classes.getAdapter().getItemCount() - 1).findViewById(R.id.tv_item)).getText());
    }

    /** Runs the start command with these settings (name, value, ...). */
    private static void startApp(String... settings) throws Exception {
        try {
            // Settings are name/value pairs; an odd count makes settings[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < settings.length; i += 2) {
                System.setProperty(settings[i], settings[i + 1]);
            }
            new StartApp().start();
        } finally {
            for (int i = 0; i < settings.length; i += 2) {
                System.clearProperty(settings[i]);
            }
        }
    }

    @Test
    public void theStartCommandPassesNoPurchaseCheck() throws Exception {
        try {
            startApp("member", "1001:13800000000", "activity", "TaltaVelAct_V3");
            fail("a monitoring screen opened without the purchase check");
        } catch (IllegalArgumentException refused) {
            // The refusal must name MonitorAct_V2, the screen the purchase check guards, even
            // though TaltaVelAct_V3 was requested.
            assertTrue(refused.getMessage(), refused.getMessage().contains("MonitorAct_V2"));
        }
        // the probes are switched on, not bound to a member who bought nothing
        startApp("member", "1001:13800000000", "probe", "fts6", "activity", "MonitorAct_V2");
        // An empty device MAC after the probe run means no device was bound to the member.
        assertTrue(BaseDoctorAplication.getInstance().getDeviceMAC().isEmpty());
        try {
            startApp("steps", "post:pay/alipay_notify=app_id=hd320-alipay-app&out_trade_no=1&total_amount=0.01&trade_status=TRADE_SUCCESS");
            fail("a payment notification was posted");
        } catch (IllegalArgumentException refused) {
            // The notification step must be refused with a message naming the endpoint it tried to
            // post to.
            assertTrue(refused.getMessage(), refused.getMessage().contains("pay/alipay_notify"));
        }
    }

    private static String firstText(UiDriver ui, String listId, int textId) {
        RecyclerView list = (RecyclerView) ui.find(listId);
        assertTrue("empty " + listId, list.getAdapter().getItemCount() > 0);
        // findViewByPosition returns null when row 0 has not been laid out, so the next assertion
        // catches that before the cast.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(row);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }
}
