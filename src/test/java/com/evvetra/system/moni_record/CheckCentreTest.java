/*
 * Tests the check centre's probe picker against the Backend test server. A SelProbeFragment is
 * hosted in a bare FragmentActivity, rows are ticked by position, and the confirm button opens the
 * monitor for the picked probe type. Device use is read through lock(), whose post itself marks
 * the device in use. tearDown posts status 0 for every device the tests touch, so each test starts
 * with all of them free.
 */
package com.evvetra.system.moni_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.sim.SimulatedDoppler;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.entity.ExpHospEntity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.exphosp.ExpHospEdanAct;
import com.evvetra.system.my.exphosp.ExpHospTaltaVelAct;
import com.evvetra.system.my.exphosp.ExpMonitorHistoryAct;
import com.evvetra.system.my.exphosp.SelProbeFragment;
import com.taltavel.ble.LCBTManagerEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/** The pregnancy-check centre's shared probes, monitored with and uploaded from the centre. */
@RunWith(AppTestRunner.class)
public class CheckCentreTest {
    private final UiDriver ui = new UiDriver();

    @After
    public void tearDown() throws Exception {
        // Resets every device used here to status 0, including any that lock() left in use, and
        // drops the simulated BLE device and the Bluetooth manager's links.
        Backend.post(HttpUrlCode.API_UPDATE_EXP_HOSP_DEVICE_STATUS, "list=[{\"equipId\":\"00a0c9140a01\",\"status\":\"0\"},"
                + "{\"equipId\":\"00a0c9140a02\",\"status\":\"0\"},{\"equipId\":\"00a0c9140a03\",\"status\":\"0\"},"
                + "{\"equipId\":\"" + Records.DEVICE + "\",\"status\":\"0\"}]");
        BleManager.setSimulatedDevice(null);
        LCBTManagerEx.getInstance().releaseAll(0);
    }

    /** The probe picker of the centre (its host, the centre list, is not in the app): a screen holding it. */
    private SelProbeFragment picker() {
        // A centre entity with id 3 and a name, which the picker shows as its heading.
        ExpHospEntity centre = new ExpHospEntity("");
        centre.setHOSP_ID(3);
        centre.setHOSP_NAME("株洲市妇幼保健院");
        FragmentActivity host = ui.start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        SelProbeFragment picker = SelProbeFragment.newInstance(centre);
        // commitNow adds the fragment at once, so its views exist before settle() runs the rest.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        ui.settle();
        return picker;
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for rows not laid out
     * yet.
     */
    private void check(int row) {
        RecyclerView probes = (RecyclerView) ui.find("rv_probeList");
        probes.scrollToPosition(row);
        ui.settle();
        probes.findViewHolderForAdapterPosition(row).itemView.findViewById(android.R.id.text1).performClick();
        ui.settle();
    }

    /**
     * Posts status 1 for one device. 200 means it was free and is now held by this call; 201 means
     * it was already in use. A 200 therefore leaves the device locked until tearDown.
     */
    private static int lock(String equipId) throws Exception {
        return Backend.post(HttpUrlCode.API_UPDATE_EXP_HOSP_DEVICE_STATUS, "list=[{\"equipId\":\"" + equipId + "\",\"status\":\"1\"}]")
                .getInt("return_code");
    }

    @Test
    public void theCentresDopplerIsFoundMonitoredAndItsRecordUploadedThenGivenBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Records.newMember("13900140001");
        // Scanning needs these permissions, the adapter on and the GPS provider on, all set
        // through Robolectric shadows.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // BleManager talks to this simulated doppler instead of real hardware.
        BleManager.setSimulatedDevice(new SimulatedDoppler(Records.DEVICE, "C4:7F:51:3A:00:17"));
        picker();
        assertEquals("株洲市妇幼保健院", ((TextView) ui.find("tv_probeHospName")).getText().toString());
        String list = ui.dump();
        // The dump is the failure message, so a missing row shows the whole screen text.
        assertTrue(list, list.contains("理邦胎心监护仪（WiFi）") && list.contains("宫缩压探头：00a0c9140a02") && list.contains("胎心探头：eFM-A0017"));

        check(5);
        // The button text counts the ticked rows: one here.
        assertEquals("已选择1台", ((Button) ui.find("btn_checkProbe")).getText().toString());
        ui.click("btn_checkProbe");
        assertTrue(ui.dump().contains("正在搜索设备:eFM-A0017"));
        // the doppler answers the phone's scan
        BluetoothDevice doppler = ShadowBluetoothDevice.newInstance("C4:7F:51:3A:00:17");
        Shadows.shadowOf(doppler).setName(Records.DEVICE);
        // The adapter's scan callback is called directly with a name-matched device, RSSI -50 and
        // a minimal advertisement, in place of a radio.
        Shadows.shadowOf(adapter).getSingleLeScanCallback().onLeScan(doppler, -50, new byte[] {2, 1, 6});
        ui.settle();
        ExpHospTaltaVelAct monitor = (ExpHospTaltaVelAct) ui.current();
        // 201: the device is already held by the monitor just opened.
        assertEquals(201, lock(Records.DEVICE)); // taken by this mother

        Records.recordOn(ui, monitor, 65);
        assertTrue(ui.current() instanceof ExpMonitorHistoryAct);
        FHRRecordEntity record = new FHRRecordDaoUtil(app).queryAllFHRRecordEntity().get(0);
        // The record's upload flag reads 2 once the history screen has opened.
        assertEquals(2, record.getIsUpLoad()); // uploaded on opening
        assertEquals("数据上传成功！", ShadowToast.getTextOfLatestToast());
        // The history list holds the one record just made.
        assertEquals(1, ((RecyclerView) ui.find("rv_probeList")).getAdapter().getItemCount());

        // back at the picker the probe is given back
        ui.current().finish();
        ui.settle();
        assertEquals(200, lock(Records.DEVICE));
    }

    @Test
    public void theCentresWiFiProbesOpenTheMonitorWithTheCentreShownAndAProbeInUseIsRefused() throws Exception {
        Records.newMember("13900140002");
        ShadowSettings.setCanDrawOverlays(true);
        picker();
        // This lock takes 0a03 as if another member held it, so picking row 3 must be refused.
        assertEquals(200, lock("00a0c9140a03")); // another mother's
        check(3);
        ui.click("btn_checkProbe");
        assertEquals("设备00a0c9140a03正在使用中，请选择其他设备", ShadowToast.getTextOfLatestToast());
        // the list is loaded again from the server: nothing is picked
        assertTrue(!((android.widget.CheckedTextView) ((RecyclerView) ui.find("rv_probeList")).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(android.R.id.text1)).isChecked());

        // Two rows ticked together become one monitor with both probe numbers.
        check(1);
        check(2);
        ui.click("btn_checkProbe");
        ExpHospEdanAct monitor = (ExpHospEdanAct) ui.current();
        assertEquals("株洲市妇幼保健院", ((TextView) ui.find("tv_hospName")).getText().toString());
        assertEquals("胎心探头：F6US0001\n宫缩压探头：F6TC0001", ((TextView) ui.find("tv_ProbeNo")).getText().toString());
        // Opening the monitor took 0a01, so the lock is refused with 201.
        assertEquals(201, lock("00a0c9140a01"));
        ((EdanMainActivity) monitor).exit();
        ui.settle();
        // Exiting the monitor released 0a01.
        assertEquals(200, lock("00a0c9140a01"));
    }
}
