/*
 * Robolectric tests of the fetal monitor screen EdanMainActivity working with simulated probes on
 * the loopback address, plus its probe set-up mode, patient page and temporary records.
 * startMonitor binds the given MACs as devices, logs in and starts the screen.
 * startMonitorOnHotspot also declines the hotspot dialog and makes the surfaces show. The screen
 * starts its probe services, and runStartedServices collects them so a test can destroy them at
 * the end. The probes and services work outside the main looper, so waitFor keeps advancing the
 * looper and sleeping in real time until a condition holds or 30 s pass. Each monitor test ends in
 * a finally block that exits the screen, stops the probes and destroys the services.
 */
package com.evvetra.system.edan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.edan.probe.Fts6Probe;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.my.moni_record.fragment.MonitorLocalRecordFragment;
import com.evvetra.system.utils.db.entity.ProbeDevice;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import edan.common.AppConfig;
import edan.common.cache.TmpRecord;
import edan.common.utility.FileUtils;
import edan.fts6_preg.activity.MainUIFragmentManager;
import edan.fts6_preg.config.FetalAlarmConfig;
import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.TimeCheck;
import edan.fts6_preg.view.FetalMZoneLayout;
import edan.fts6_preg.view.PregSetEvent;
import edan.fts6_preg.view.ProbeInitFragment;
import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/** Wi-Fi fetal monitoring with the FTS-6 probes, through the app's own services. */
@RunWith(AppTestRunner.class)
public class EdanMonitorTest {
    /**
     * MACs of the two simulated probes, the ultrasound one and the contraction one, in the same
     * undelimited form used for the bound device and for Fts6Probe.start.
     */
    static final String US_MAC = "00a0c9140a01";
    static final String TOCO_MAC = "00a0c9140a02";

    /**
     * One full session: both probes connect, heart sound plays, an alarm is raised, a fetal
     * movement is marked, the recording is saved, then a probe is lost and the saved record is
     * listed.
     */
    @Test
    public void findsTheProbesShowsFhrAndTocoRaisesTheAlarmAndRecords() throws Exception {
        AppConfig.getHistory().setFetusType(1); // fetal movements marked by hand
        UiDriver ui = startMonitorOnHotspot(US_MAC, TOCO_MAC);
        EdanMainActivity screen = (EdanMainActivity) ui.current();
        // The services the screen started are collected here so the finally block can destroy
        // them.
        List<ServiceController<? extends Service>> services = runStartedServices(ui);
        // The first argument is false for the ultrasound probe and true for the contraction probe;
        // both use the loopback host that startMonitor sets as hd320.probe_host.
        Fts6Probe us = Fts6Probe.start(false, US_MAC, "127.0.0.1");
        Fts6Probe toco = Fts6Probe.start(true, TOCO_MAC, "127.0.0.1");
        try {
            // Both panels show only digits once each probe's data has reached the screen.
            waitFor(() -> isNumber(param(ui, "fhr1_param")) && isNumber(param(ui, "toco_param")));
            int fhr = Integer.parseInt(param(ui, "fhr1_param"));
            // The first heart rate has to lie between 130 and 150, both included.
            assertTrue(fhr >= 130 && fhr <= 150);
            assertEquals(View.GONE, ui.find("promptDisplay").getVisibility());
            assertTrue(NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_1));
            assertTrue(NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.TOCO));

            // tapping the FHR1 panel turns the heart sound on: the probe's audio reaches the speaker
            List<byte[]> sound = Collections.synchronizedList(new ArrayList<>());
            // The listener sees every buffer written to any AudioTrack. It is added just before
            // the tap and removed once sound arrives, since the listener list is static.
            ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> sound.add(data);
            ShadowAudioTrack.addAudioDataListener(speaker);
            ui.click("fhr1_param");
            waitFor(() -> !sound.isEmpty());
            ShadowAudioTrack.removeAudioDataListener(speaker);

            // floatWaveBtn is private, so it is read by reflection; clicking it starts the
            // recording.
            View waveButton = (View) field(EdanMainActivity.class, "floatWaveBtn").get(screen);
            waveButton.performClick();
            waitFor(() -> FetalMZoneLayout.isDataStartStatus());
            // A rate of 175 is high enough for the screen to flag an alarm, titled as FHR1 too
            // high and held as one entry in the warning cache.
            us.setHeartRate(175);
            waitFor(() -> screen.isOccureAlert);
            assertEquals("胎心率1过高", ((TextView) ui.find("page_title")).getText().toString());
            assertEquals(1, FetalAlarmConfig.getInstance().getWarnCahe().size());

            // the mother marks a fetal movement; a second one within 15 s is refused
            View movementButton = (View) field(EdanMainActivity.class, "floatView").get(screen);
            movementButton.performClick();
            waitFor(() -> "1".equals(param(ui, "afm_param")));
            // The second click comes straight after the first, inside the 15 s window, so only the
            // refusal toast results.
            movementButton.performClick();
            assertEquals("每15秒才能进行一次胎动点击", ShadowToast.getTextOfLatestToast());

            // the recording has run its minute
            FetalMZoneLayout zone = (FetalMZoneLayout) screen.getMainUIFragmentManager().getCurFragmentView();
            Field startTicks = field(FetalMZoneLayout.class, "startTicks");
            // Moving startTicks back by 61 000 ms makes the recording look 61 s old without
            // waiting; the next wave button click then stops and saves it.
            startTicks.setLong(zone, startTicks.getLong(zone) - 61000);
            waveButton.performClick();
            idle();
            assertFalse(FetalMZoneLayout.isDataStartStatus());
            // Exactly one database row is saved for the logged-in member, and it carries the alarm
            // and the hand-marked movement from above.
            List<FHRRecordEntity> rows = new FHRRecordDaoUtil(screen).queryAllFHRRecordEntity();
            assertEquals(1, rows.size());
            FHRRecordEntity row = rows.get(0);
            assertEquals("1001", row.getMemberId());
            assertEquals("00", row.getFactoryNo());
            assertTrue(row.getMONI_INFO().contains("17"));
            assertFalse(row.getWARN_DATA().isEmpty());
            assertFalse(row.getHandFM().isEmpty());
            // The trace file is written after the row, so the test waits until one .trc file is in
            // the directory.
            waitFor(() -> trcFiles().length == 1);

            // a probe switched off drops its connection: its panel goes
            toco.stop();
            waitFor(() -> ui.find("toco_param").getVisibility() == View.GONE);
            // After the contraction probe stops, its panel is hidden and the device manager no
            // longer reports it as working.
            assertFalse(NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.TOCO));

            ui.click("fetal_recode_tv");
            assertTrue(ui.current() instanceof MonitorRecordAct);
            for (Fragment page : ((FragmentActivity) ui.current()).getSupportFragmentManager().getFragments()) {
                if (page instanceof MonitorLocalRecordFragment) {
                    // The local record page lists the one saved recording.
                    assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.list)).getAdapter().getItemCount());
                }
            }
        } finally {
            screen.exit();
            us.stop();
            toco.stop();
            for (ServiceController<? extends Service> service : services) {
                service.destroy();
            }
        }
    }

    /**
     * Connected to an unknown router, the screen first sets up the probe's Wi-Fi with the router's
     * name and the typed password, then connects.
     */
    @Test
    public void setsUpTheProbeOnTheHomeRouterFirst() throws Exception {
        // The shadow Wi-Fi manager reports a connection to "HomeWifi", which the set-up form takes
        // as its SSID.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(wifi).setSSID("HomeWifi");
        Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        UiDriver ui = startMonitor(US_MAC);
        EdanMainActivity screen = (EdanMainActivity) ui.current();
        // on a router not used with the probe before, the probe's network is set up first
        assertEquals("HomeWifi", ((TextView) ui.find("wifi_ssid_edit")).getText().toString());
        ui.type("wifi_pwd_edit", "homepass1");
        ui.click("set_probe_info_btn");
        ui.clickText("取消");
        // Declining the hotspot dialog leaves the cover view showing over the screen while the
        // probe is set up.
        assertEquals(View.VISIBLE, ui.find("cover_view").getVisibility());
        List<ServiceController<? extends Service>> services = runStartedServices(ui);
        Fts6Probe us = Fts6Probe.start(false, US_MAC, "127.0.0.1");
        try {
            // the probe gets the router's name and password, leaves, comes back and the monitor shows
            waitFor(() -> "HomeWifi".equals(us.getWlanSsid()));
            // Display updates are paused while the screen switches to the monitor view and its
            // surfaces are shown, and resumed afterwards.
            screen.getDataReceiveThread().setUpdated(false);
            waitFor(() -> screen.getMainUIFragmentManager().getCurFragmentView() instanceof FetalMZoneLayout);
            idle();
            UiDriver.showSurfaces(screen.getWindow().getDecorView());
            screen.getDataReceiveThread().setUpdated(true);
            assertEquals("探头连接成功", ShadowToast.getTextOfLatestToast());
            assertEquals("HomeWifi", AppConfig.getHistory().getProbeWifiSSID());
            // The router's name and the typed password are kept in the app's config for later
            // sessions.
            assertEquals("homepass1", AppConfig.getHistory().getProbeWifiPwd());
            waitFor(() -> isNumber(param(ui, "fhr1_param")));
        } finally {
            screen.exit();
            us.stop();
            for (ServiceController<? extends Service> service : services) {
                service.destroy();
            }
        }
    }

    /**
     * The set-up screen runs twice, first on the router and then on the hotspot; each time the
     * success message shows and its timeout timer is cancelled.
     */
    @Test
    public void theProbeSetupScreenStopsItsTimeoutOnceTheProbesAreSet() throws Exception {
        // on the home router the probe takes the router's name and password
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(wifi).setSSID("HomeWifi");
        Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        UiDriver ui = startProbeSetup();
        ui.type("wifi_pwd_edit", "homepass1");
        ui.click("set_probe_info_btn");
        ui.clickText("取消");
        // Events posted on the default EventBus drive the set-up page without a probe: first the
        // probe works normally, then its AP settings are accepted.
        EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.PROBE_WORK_NORMALLY_EVENT, EDeviceType.US_1));
        EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.SET_AP_INFO_SUCESS_EVENT, EDeviceType.US_1));
        assertProbeSetAndTimeoutStopped(ui);
        ((EdanMainActivity) ui.current()).exit();

        // that set-up switched Wi-Fi off for the hotspot: now the hotspot with the probe's own name
        // and password, so the probe only has to come up
        ui = startProbeSetup();
        // On the second pass the form is submitted without a password and only the works-normally
        // event is posted.
        ui.click("set_probe_info_btn");
        ui.clickText("取消");
        EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.PROBE_WORK_NORMALLY_EVENT, EDeviceType.US_1));
        assertProbeSetAndTimeoutStopped(ui);
        ((EdanMainActivity) ui.current()).exit();
    }

    /**
     * The patient page loads with index -1, lists six rows, and colours the third child of the
     * first row in the primary colour.
     */
    @Test
    public void thePatientInfoPageOpensWithItsRows() {
        UiDriver ui = startMonitorOnHotspot();
        EdanMainActivity screen = (EdanMainActivity) ui.current();
        screen.getMainUIFragmentManager().loadFragment(MainUIFragmentManager.EFragmentType.PATIENT_UI, -1);
        ui.settle();
        ListView rows = (ListView) ui.find("preginfo_lv");
        assertEquals(6, rows.getAdapter().getCount());
        // getView is called directly with no convertView, so the first row is built fresh even if
        // it was never laid out.
        TextView doctorId = (TextView) ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(2);
        assertEquals(screen.getResources().getColor(R.color.colorPrimary), doctorId.getCurrentTextColor());
        screen.exit();
    }

    /**
     * A temporary record saved under a file name is read back into a new record with the same
     * name, and its start time comes with it.
     */
    @Test
    public void aTemporaryRecordIsReadBackWithItsStart() {
        TmpRecord saved = new TmpRecord();
        saved.setFileName("20240301101500");
        saved.setStartTimeCount(1709259300000L);
        AppConfig.saveTmpRecord(saved);
        TmpRecord loaded = new TmpRecord();
        loaded.setFileName("20240301101500");
        AppConfig.initTmpRecord(loaded);
        assertEquals(1709259300000L, loaded.getStartTimeCount());
    }

    /** The probe set-up screen as the settings page opens it (EdanMainActivity with isSetUI). */
    private static UiDriver startProbeSetup() {
        // Devices left by an earlier test are removed before the set-up screen starts.
        NetDeviceManager.getInstance().DeleteAllDevice();
        UiDriver.loginAs("1001", "13800000000");
        UiDriver ui = new UiDriver();
        // SET_UI_KEY true opens EdanMainActivity on its probe set-up page instead of the monitor.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), EdanMainActivity.class).putExtra(EdanMainActivity.SET_UI_KEY, true));
        return ui;
    }

    private static void assertProbeSetAndTimeoutStopped(UiDriver ui) throws Exception {
        // idle lets the posted events take effect on the main thread before the page is read.
        idle();
        assertEquals("探头设置成功！", ((TextView) ui.find("tv_connectting")).getText().toString());
        ProbeInitFragment page = (ProbeInitFragment) ((EdanMainActivity) ui.current()).getMainUIFragmentManager().getCurFragmentView();
        // The page's TimeCheck is private, and so is its mTimer; both are read by reflection, and
        // a null timer means the timeout was stopped.
        assertNull(field(TimeCheck.class, "mTimer").get(field(ProbeInitFragment.class, "timeCheck").get(page)));
    }

    /** Starts the monitor screen as the purchase gate leaves things: bound probes, logged in. */
    static UiDriver startMonitor(String... macs) {
        // Points the probe host at the loopback address where the tests start their probes.
        System.setProperty("hd320.probe_host", "127.0.0.1");
        NetDeviceManager.getInstance().DeleteAllDevice();
        UiDriver.loginAs("1001", "13800000000");
        // what MonitorAct_V2.saveAuthorDeviceMac keeps from the order list
        List<ProbeDevice> bound = BaseDoctorAplication.getInstance().getDeviceMAC();
        // The bound-device list belongs to the application singleton and is cleared in place, so
        // only the MACs given here are bound; each is added with force check set to 1.
        bound.clear();
        for (String mac : macs) {
            ProbeDevice device = new ProbeDevice("");
            device.setEquip_id(mac);
            device.setIsForceCheck(1);
            bound.add(device);
        }
        UiDriver ui = new UiDriver();
        ui.start(EdanMainActivity.class);
        return ui;
    }

    /** Without Wi-Fi the phone's hotspot is used, which the app cannot open itself here: it asks the user, who declines. */
    static UiDriver startMonitorOnHotspot(String... macs) {
        UiDriver ui = startMonitor(macs);
        // The hotspot request comes as a dialog; "取消" declines it.
        ui.clickText("取消");
        // The screen's surfaces are made to show before any test reads the panels.
        UiDriver.showSurfaces(ui.current().getWindow().getDecorView());
        return ui;
    }

    /** The probe services the screen started (the driver runs them as the system would). */
    static List<ServiceController<? extends Service>> runStartedServices(UiDriver ui) {
        List<ServiceController<? extends Service>> services = new ArrayList<>();
        for (ServiceController<? extends Service> service : ui.services()) {
            // Only services whose classes sit under the "edan." package prefix count as probe
            // services.
            if (service.get().getClass().getName().startsWith("edan.")) {
                services.add(service);
            }
        }
        return services;
    }

    static String param(UiDriver ui, String panel) {
        // Each panel holds its value in a param_value child.
        return ((TextView) ui.find(panel).findViewById(R.id.param_value)).getText().toString();
    }

    private static boolean isNumber(String text) {
        // Only one or more digits match, so an empty value or a placeholder counts as no data yet.
        return text.matches("\\d+");
    }

    private static File[] trcFiles() {
        // listFiles returns null when the directory does not exist, and that case becomes an empty
        // array so callers can always read length.
        File[] files = new File(FileUtils.getPregTrcDir()).listFiles((dir, name) -> name.endsWith(".trc"));
        return files == null ? new File[0] : files;
    }

    static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class, private ones included,
        // and setAccessible allows reading and writing them.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void idle() {
        // Advances the main looper by 100 ms of simulated time and runs what falls due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the main thread run until the condition holds (at most 30 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 30 s deadline is wall-clock time; each round gives the looper 100 ms of simulated
        // time and the other threads 100 ms of real time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(100);
        }
    }
}
