/*
 * Tests the older Wi-Fi monitor and the old record screens. The first test runs a simulated
 * EtxProbe on loopback and calls the chart page's "external" JavaScript bridge by reflection. It
 * shifts the screen's private start time back so stopping passes the one-minute floor, then
 * follows the saved SQLite row through list, replay and deletion. The second seeds records on the
 * Backend server and locally to reach the doctor reply, doctor and hospital search, probe settings
 * and chart test page. @Before closes a handshake server left in a static field, and @After clears
 * SendUDPPacket.canConnect.
 */
package com.evvetra.system.moni_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.etx.probe.EtxProbe;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.ConsultChatActivity;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.AskDoctorDetailActivity_V3;
import com.evvetra.system.app.activity.HeartRecordActivity;
import com.evvetra.system.app.activity.InquireDoctorActivity;
import com.evvetra.system.app.activity.StMainActivity;
import com.evvetra.system.app.activity.ToConnectDoctorActivity;
import com.evvetra.system.app.activity.ToUsConnectActivity;
import com.evvetra.system.app.activity.WardshipGraphActivity;
import com.evvetra.system.doctor.Doctors;
import com.evvetra.system.entity.Tbl_info_tx;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.monitor.Members;
import com.evvetra.system.utils.db.SQLiteDAOImpl;
import com.evvetra.system.wtx.socket.SendUDPPacket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import edan.common.AppConfig;
import edan.common.View.RecordWaveView;
import edan.fts6_preg.net.ProbeIPHandshakeServer;
import edan.fts6_preg.service.ProbeHandShakeService;
import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/** The old ETX Wi-Fi monitor with its web chart and its SQLite records, and the old record screens. */
@RunWith(AppTestRunner.class)
public class EtxMonitorTest {
    private final UiDriver ui = new UiDriver();

    /**
     * The Wi-Fi probe monitor of an earlier test may still listen on the phone's port 6000 (a
     * service the driver started is not destroyed when the screen stops it): it is closed, as when
     * that monitor is left.
     */
    @Before
    public void noOtherMonitorListening() throws Exception {
        // The server sits in a private static field, so it is read and cleared by reflection with
        // a null receiver.
        Field field = ProbeHandShakeService.class.getDeclaredField("objProbeIPHandshakeServer");
        field.setAccessible(true);
        if (field.get(null) != null) {
            ((ProbeIPHandshakeServer) field.get(null)).close();
            // Nulling the field after closing lets the next monitor start its own server on the
            // port.
            field.set(null, null);
        }
    }

    @After
    public void portsFree() {
        SendUDPPacket.canConnect = false; // the screen's server gives its ports up
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 150 times 100 ms apart, about 15 seconds, settling the UI each round. The
        // final assert fails if the condition is still false.
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(100);
            ui.settle();
        }
        assertTrue(done.call());
    }

    /** What the page's script gets from the app's "external" interface. */
    private static Object page(WebView web, String method) throws Exception {
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("external");
        // getMethod finds only public no-argument methods. Results come back boxed, so
        // assertEquals(1, ...) compares Integers.
        java.lang.reflect.Method call = bridge.getClass().getMethod(method);
        call.setAccessible(true); // the bridge classes are not public; the page reaches them all the same
        return call.invoke(bridge);
    }

    @Test
    public void theMonitorShowsTheDevicesHeartRateAndKeepsAMinutesRecordInItsTable() throws Exception {
        String member = Records.newMember("13900150001");
        EtxProbe device = EtxProbe.start("127.0.0.1");
        try {
            WardshipGraphActivity monitor = ui.start(WardshipGraphActivity.class);
            WebView web = (WebView) ui.find("wtxvebview");
            assertEquals("file:///android_asset/htmls/etx/chart.html", Shadows.shadowOf(web).getLastLoadedUrl());
            // Waits until the parameter panel is visible before calling the page's bridge.
            waitFor(() -> ui.find("fetal_monitor_param_layout").getVisibility() == View.VISIBLE);

            assertEquals(1, page(web, "onStart"));
            // the page asks for the device's data twice a second
            for (int i = 0; i < 12; i++) {
                Thread.sleep(500);
                ui.settle();
                page(web, "getDeviceData");
            }
            // The regex accepts 130 through 149.
            assertTrue(((TextView) ui.find("param_value")).getText().toString().matches("1[3-4]\\d"));
            int fhr = new JSONObject((String) page(web, "getDeviceData")).getInt("tx1");
            assertTrue(fhr >= 130 && fhr <= 150);

            // Stopping before a minute returns 0 and toasts, and no row is saved.
            assertEquals(0, page(web, "onStop"));
            assertEquals("监护时间不允许小于1分钟", ShadowToast.getTextOfLatestToast());
            Field start = WardshipGraphActivity.class.getDeclaredField("startTicks");
            start.setAccessible(true);
            // Moving the start 61000 ms earlier makes the elapsed time over a minute, so the next
            // stop returns 1 and saves a row.
            start.setLong(monitor, start.getLong(monitor) - 61000);
            assertEquals(1, page(web, "onStop"));
            List<Tbl_info_tx> kept = new SQLiteDAOImpl(monitor).findAll("1", member);
            assertEquals(1, kept.size());
            // The name holds the readings as comma-separated numbers, the last one in 130–149. The
            // length reads "01:" plus seconds.
            assertTrue(kept.get(0).getName().matches("(\\d*,)*1[3-4]\\d"));
            String length = kept.get(0).getLongtime();
            assertTrue(length, length.matches("01:\\d\\d"));

            // the old record screen: the record waits on this phone, and can be deleted
            ui.click("fetal_recode_tv");
            assertTrue(ui.current() instanceof HeartRecordActivity);
            ui.click("wait_upload_tv");
            ListView list = (ListView) ui.find("list_record");
            // Header and footer views are subtracted, so only record rows are counted.
            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            assertTrue(ui.dump().contains(length));
            // a tap replays the record's readings; asking a doctor about it needs a package bought
            list.getChildAt(list.getHeaderViewsCount()).performClick();
            ui.settle();
            // The replay holds one point per stored reading.
            assertEquals(kept.get(0).getName().split(",").length, ((RecordWaveView) ui.find("recordWaveView")).fhr1List.size());
            ui.current().finish();
            ui.settle();
            ui.find("edit_img").performClick();
            ui.settle();
            assertEquals("你没有购买过胎监产品，请购买后再使用！", ShadowToast.getTextOfLatestToast());
            ui.find("del_img").performClick();
            ui.clickText("确认");
            // Confirming the delete removes the member's row from the table.
            assertTrue(new SQLiteDAOImpl(monitor).findAll("1", member).isEmpty());
        } finally {
            // Stopped in finally so the simulated device does not outlive a failed test.
            device.stop();
        }
    }

    @Test
    public void theOldRecordScreensListRecordsAtTheDoctorsOpenTheReplyAndFindDoctors() throws Exception {
        String member = Records.newMember("13900150002");
        // Buys package 103 for the member; later the ask button depends on a package bought.
        Members.buy(ui, "103", true);
        String consultId = Records.sendByBackend(member, "16", "00", 60);
        // The doctor's reply is posted straight to the server, so the record's chat shows it.
        Backend.post(HttpUrlCode.api_home + "doctor/monitor_reply", "consultId=" + consultId + "&docId=16&content=胎心正常");
        HeartRecordActivity records = ui.start(HeartRecordActivity.class);
        assertTrue(ui.dump().contains("60"));
        ListView list = (ListView) ui.find("list_record");
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        ui.settle();
        // The replay for the record sent with 60 shows 120 points.
        assertEquals(120, ((RecordWaveView) ui.find("recordWaveView")).fhr1List.size());
        ui.current().finish();
        ui.settle();
        ui.find("edit_img").performClick();
        ui.settle();
        // With a reply on record, the ask button opens the consult chat rather than the doctor
        // search.
        assertTrue(ui.current() instanceof ConsultChatActivity);
        assertTrue(ui.dump().contains("胎心正常"));

        // a record waiting on this phone, with a package bought: the old doctor search for it
        ui.current().finish();
        ui.settle();
        Tbl_info_tx local = new Tbl_info_tx();
        local.setName("140,141");
        local.setUid(member);
        local.setStarttime("2024-05-01 10:00:00");
        local.setLongtime("20:05");
        // Saved with upload status "1", the row is listed under the waiting tab.
        local.setUploadStatus("1");
        new SQLiteDAOImpl(records).save(local);
        ui.click("wait_upload_tv");
        ui.find("edit_img").performClick();
        ui.settle();
        assertTrue(ui.current() instanceof ToConnectDoctorActivity);

        // the search names a doctor to the doctor's page, with the free readings left
        FHRRecordEntity record = new FHRRecordEntity();
        record.setFactoryNo("00");
        record.setMONI_INFO("140,141");
        // The consult id is the row id the insert returns.
        record.setCONSULT_ID(String.valueOf(new FHRRecordDaoUtil(records).insertFHRRecordEntityReId(record)));
        ui.start(new Intent(RuntimeEnvironment.getApplication(), ToConnectDoctorActivity.class)
                .putExtra("moni_entity", record).putExtra("mConsultTime", "1"));
        assertTrue(ui.dump().contains("杨慧"));
        ((ListView) ui.find("list_fragment")).performItemClick(null, 2, 0); // 王丽华: her readings are deducted
        ui.settle();
        assertTrue(ui.current() instanceof AskDoctorDetailActivity_V3);
        assertTrue(((TextView) ui.find("tv_tx_docPrice")).getText().toString().endsWith("【可抵扣】"));
        ui.current().finish();
        ui.settle();
        ui.click("area_tv");
        // Filtering by area keeps only that area's doctors.
        ui.clickText("株洲市");
        String found = ui.dump();
        assertTrue(found, found.contains("郑丽") && !found.contains("杨慧"));
        // The "hospital" extra switches the query screen to hospitals, as its title shows.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), InquireDoctorActivity.class).putExtra("inqure", "hospital"));
        assertEquals("医院查询", ((TextView) ui.find("title_tv")).getText().toString());
        // the hospitals the list holds, shown or scrolled to
        List<String> hospitals = Doctors.shown((ListView) ui.find("list_fragment"));
        assertTrue(hospitals.toString(), hospitals.contains("湘西自治州人民医院"));

        // how the probe joins the network
        ui.start(ToUsConnectActivity.class);
        ui.click("wifi_linear");
        ui.click("connect_num_linear");
        ui.clickText("2个");
        assertEquals("2", ((TextView) ui.find("connect_number_tv")).getText().toString());
        ui.click("connect_tv");
        // Choosing two probes and confirming saves 2 as the probe number in AppConfig's history.
        assertEquals(2, AppConfig.getHistory().getProbeNum());

        // the chart test page
        ui.start(StMainActivity.class);
        WebView web = (WebView) ui.find("wtxvebview");
        assertEquals("file:///android_asset/chart.html", Shadows.shadowOf(web).getLastLoadedUrl());
        // The chart test page's bridge returns device data with no device connected, tx1 lying in
        // 100–170.
        int fhr = new JSONObject((String) page(web, "getDeviceData")).getInt("tx1");
        assertTrue(fhr >= 100 && fhr <= 170);
    }
}
