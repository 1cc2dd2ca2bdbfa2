/*
 * Runs TaltaVelAct_V3 under Robolectric with a simulated Bluetooth doppler and checks what a
 * recording leaves behind. dopplerScreen grants permissions, turns on Bluetooth and GPS, registers
 * the simulated device and builds the launch intent. startScreen logs in and starts that screen.
 * monitor replaces the screen's sampling timer with samples the test takes itself, one per 250 ms
 * of looper time. The tests then check the displayed readings, the database row, and the .fhr and
 * .mp3 files for a full recording. They also check that a recording stopped early is deleted.
 * tearDown clears the simulated device and releases every Bluetooth connection, so no probe stays
 * connected into the next test.
 */
package com.evvetra.system.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.sim.SimulatedDoppler;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.taltavel.ble.LCBTManagerEx;
import com.taltavel.data.LCDataUpTimer;
import com.taltavel.view.TaltaVelRealtimeDrawView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import edan.common.utility.FileUtils;
import taltavel.TaltaVelAct_V3;
import taltavel.entity.FHRRecordEntity;
import taltavel.entity.PregnantEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/** Recording with the Bluetooth doppler in TaltaVelAct_V3, as the gate starts it. */
@RunWith(AppTestRunner.class)
public class DopplerRecordingTest {
    /**
     * The same name is given to the simulated device and to the US_DEVICE_ID extra, so the screen
     * connects to the device the test registered.
     */
    private static final String DEVICE = "eFM-A0017";

    /** The doppler in range, Bluetooth and location on, and the extras the monitoring gate passes. */
    public static Intent dopplerScreen(Application app) {
        // Without these location and Bluetooth permissions granted, the screen could not scan for
        // or connect to the simulated device.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Bluetooth and the GPS provider are switched on through Robolectric shadows.
        Shadows.shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Later BleManager scans and connections reach this simulated doppler until tearDown sets
        // it back to null.
        BleManager.setSimulatedDevice(new SimulatedDoppler(DEVICE, "C4:7F:51:3A:00:17"));
        PregnantEntity pregnant = new PregnantEntity();
        pregnant.setGRVAIDA_NAME("李芳");
        pregnant.setGRVAIDA_AGE("28");
        pregnant.setGESTATION_DATE(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 30L * 7 * 24 * 3600 * 1000)));
        return new Intent(app, TaltaVelAct_V3.class)
                .putExtra(TaltaVelAct_V3.PREGNANT_INFO, pregnant)
                .putExtra(TaltaVelAct_V3.US_DEVICE_ID, DEVICE)
                .putExtra(TaltaVelAct_V3.IS_FORCE_CHECK, 1);
    }

    @After
    public void tearDown() {
        BleManager.setSimulatedDevice(null);
        LCBTManagerEx.getInstance().releaseAll(0);
    }

    /** Monitoring goes on for the given seconds: the doppler streams, and the screen's sampler takes 4 samples a second. */
    public static void monitor(TaltaVelAct_V3 screen, int seconds) throws Exception {
        // The sampler is read by its declared field name through reflection, so renaming that
        // field in the activity breaks this helper.
        Field field = TaltaVelAct_V3.class.getDeclaredField("lcDataUpThread");
        field.setAccessible(true);
        LCDataUpTimer sampler = (LCDataUpTimer) field.get(screen);
        sampler.cancel(); // its timer's own ticks stop: the test takes the samples in its stead
        for (int i = 0; i < seconds * 4; i++) {
            // Each pass advances the main looper 250 ms, then takes one sample, giving 4 samples
            // per simulated second.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A short pause in real time before each sample lets threads that do not run on the
            // main looper make progress.
            Thread.sleep(2);
            sampler.run();
        }
        // A final idle runs the tasks the last samples posted, so the views show the latest values
        // before the caller reads them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TaltaVelAct_V3 screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logged in, the doppler screen started by ui, its surfaces shown. */
    private static TaltaVelAct_V3 startScreen(Application app, UiDriver ui) {
        UiDriver.loginAs("1001", "13800000000");
        TaltaVelAct_V3 screen = ui.start(dopplerScreen(app));
        UiDriver.showSurfaces(screen.getWindow().getDecorView());
        return screen;
    }

    @Test
    public void aRecordingShowsTheHeartRateAndLeavesFhrFileMp3AndRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiDriver ui = new UiDriver();
        TaltaVelAct_V3 screen = startScreen(app, ui);
        // The probe is already connected as soon as the screen opens, before monitoring starts.
        assertTrue(LCBTManagerEx.getInstance().isProbeConnected());
        assertEquals("● " + DEVICE, text(screen, R.id.tv_deviceNo));
        // the member is in her 30th week: the late-pregnancy prompt (from week 28)
        assertEquals("孕晚期\n（28周以后）", text(screen, R.id.tv_taltavel_prompt_stage));
        Button start = screen.findViewById(R.id.btn_taltavel_startMONI);
        assertEquals("开始监护", start.getText().toString());

        ui.click("btn_taltavel_startMONI");
        // Twenty seconds here plus 45 below make 65 seconds of monitoring in all.
        monitor(screen, 20);
        int fhr = Integer.parseInt(text(screen, R.id.tv_taltavel_FHR));
        assertTrue(fhr >= 110 && fhr <= 180);
        TaltaVelRealtimeDrawView curve = screen.findViewById(R.id.fhrview);
        // At 4 samples a second, 20 seconds should put well over 20 points on the curve; the check
        // asks only for 20.
        assertTrue(curve.GetWaveLength() >= 20);

        ui.click("btn_taltavel_takeFM");
        assertEquals("1", text(screen, R.id.tv_taltavel_FM));
        ui.click("ib_taltavel_TOCOzero");
        monitor(screen, 45);
        // After the TOCO zero and 45 more seconds, the pressure shown is at most 5.
        assertTrue(Integer.parseInt(text(screen, R.id.tv_taltavel_TOCO)) <= 5);

        ui.click("btn_taltavel_stopMONI");
        // Confirming the dialog after stopping saves the record, opens MonitorRecordAct on page 2
        // and disconnects the probe.
        ui.click("btn_dialog_add_illness_ok");
        assertTrue(ui.current() instanceof MonitorRecordAct);
        assertEquals(2, ui.current().getIntent().getIntExtra("page_select", 0));
        assertTrue(!LCBTManagerEx.getInstance().isProbeConnected());

        List<FHRRecordEntity> rows = new FHRRecordDaoUtil(app).queryAllFHRRecordEntity();
        assertEquals(1, rows.size());
        FHRRecordEntity row = rows.get(0);
        assertEquals("01", row.getFactoryNo());
        assertEquals("1001", row.getMemberId());
        assertEquals("李芳", row.getTRUENAME());
        assertEquals("1", row.getMonicount());
        assertEquals(0, row.getIsExpHosp());
        // LOGNTIME is multiplied by 4 to compare it with samples, so 65 monitored seconds give at
        // least 260 quarters.
        int quarters = Integer.parseInt(row.getLOGNTIME()) * 4;
        assertTrue(quarters >= 260);

        File fhrFile = new File(FileUtils.getRecordFileDir(), row.getFileName() + ".fhr");
        byte[] samples = read(fhrFile);
        // Each sample in the .fhr file takes 6 bytes, and the count must fall between quarters and
        // quarters + 3.
        assertTrue(samples.length / 6 + " " + quarters, samples.length / 6 >= quarters && samples.length / 6 < quarters + 4);
        int heard = 0;
        for (int i = 0; i < samples.length; i += 6) {
            // The first byte of a sample is the rate, read as unsigned through & 0xff.
            int rate = samples[i] & 0xff;
            assertTrue(rate == 255 || rate >= 110 && rate <= 180); // 255: no reading yet
            heard += rate == 255 ? 0 : 1;
        }
        // At most 8 samples, about two seconds, may lack a reading.
        assertTrue(heard >= quarters - 8);
        byte[] mp3 = read(new File(FileUtils.getRecordFileDir(), row.getFileName() + ".mp3"));
        assertTrue(mp3.length > 10000);
        // The file must begin with an MPEG audio frame sync: eleven set bits across the first two
        // bytes.
        assertTrue((mp3[0] & 0xff) == 0xFF && (mp3[1] & 0xE0) == 0xE0);
    }

    @Test
    public void aRecordingUnderAMinuteIsDiscarded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiDriver ui = new UiDriver();
        TaltaVelAct_V3 screen = startScreen(app, ui);
        ui.click("btn_taltavel_startMONI");
        monitor(screen, 10);
        // The row and the .mp3 file already exist while monitoring is still running.
        assertEquals(1, new FHRRecordDaoUtil(app).queryAllFHRRecordEntity().size());
        String name = new FHRRecordDaoUtil(app).queryAllFHRRecordEntity().get(0).getFileName();
        File mp3 = new File(FileUtils.getRecordFileDir(), name + ".mp3");
        assertTrue(mp3.exists());

        ui.click("btn_taltavel_stopMONI");
        ui.clickText("确定");
        // Gives the screen 300 ms of looper time to finish and delete the record after
        // confirmation.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.isFinishing());
        assertEquals(0, new FHRRecordDaoUtil(app).queryAllFHRRecordEntity().size());
        // A 10-second recording is discarded completely: the row and both files are gone.
        assertTrue(!mp3.exists() && !new File(FileUtils.getRecordFileDir(), name + ".fhr").exists());
    }

    private static byte[] read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            // Keeps reading until the array is full, because one read call may return fewer bytes
            // than requested.
            while (n < bytes.length) {
                n += in.read(bytes, n, bytes.length - n);
            }
            return bytes;
        }
    }
}
