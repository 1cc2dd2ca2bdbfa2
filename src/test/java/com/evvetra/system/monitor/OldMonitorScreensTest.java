/*
 * Opens the older monitoring screens and drives TaltaVelActivity over a Bluetooth link built from
 * Robolectric's Bluetooth shadows and a SimulatedDoppler. taltaVel builds the launch intent.
 * bindable creates the service the screen binds to and registers its binder with the shadow
 * application. stream pushes doppler frames through the GATT callback. The service must be
 * registered before the screen starts so that its bind is answered, and the GATT table is added
 * before the connection is reported.
 */
package com.evvetra.system.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.clj.fastble.SimulatedDevice;
import com.clj.fastble.sim.SimulatedDoppler;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.MonitorAct;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.DoctorFragmentActivity;
import com.evvetra.system.app.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import taltavel.doppler.TaltaVelActivity;
import taltavel.service.BLEBluetoothService;
import taltavel.service.SPPBluetoothService;

/** The older monitoring screens as screens of their own (old versions of the monitoring home and the doppler recording). */
@RunWith(AppTestRunner.class)
public class OldMonitorScreensTest {
    /**
     * One address serves both the remote device in the intent and the connection and disconnection
     * reports on the GATT shadow.
     */
    private static final String MAC = "C4:7F:51:3A:00:17";

    /** TaltaVelActivity as MonitorAct / DoctorFragmentActivity start it for a found device. */
    private static Intent taltaVel(Application app, boolean ble) {
        // getRemoteDevice yields a BluetoothDevice for the fixed address without any scan.
        BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(MAC);
        return new Intent(app, TaltaVelActivity.class)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra("android.bluetooth.device.extra.BLEMARK", String.valueOf(ble))
                .putExtra("pregnantInfo", "{\"GRVAIDA_NAME\":\"李芳\",\"GRVAIDA_AGE\":\"28\",\"GESTATION_DATE\":\"2026-01-05\"}");
    }

    /** The platform creates a bound local service and hands its binder over; the host here needs telling. */
    private static <T extends android.app.Service> T bindable(Application app, Class<T> cls) {
        // The service is created (onCreate runs) but not started. onBind(null) is called directly
        // to get the binder that bindService will hand to the screen.
        T service = Robolectric.buildService(cls).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(null));
        return service;
    }

    @Test
    public void theOlderScreensOpen() {
        UiDriver ui = new UiDriver();
        ui.start(MonitorAct.class);
        ui.find("rv_monitorRv");
        ui.start(DoctorFragmentActivity.class);
        ui.find("fetal_care_img");
        Application app = RuntimeEnvironment.getApplication();
        // The non-BLE screen binds SPPBluetoothService, so that service's binder is registered
        // before the start.
        bindable(app, SPPBluetoothService.class);
        ui.start(taltaVel(app, false));
        assertEquals("开始监护", ((TextView) ui.find("btn_taltavel_startMONI")).getText().toString());
    }

    @Test
    public void taltaVelOverBleShowsTheDopplersHeartRateAndZeroesToco() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the service and screen are set up, so the BLE path runs
        // with it held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BLEBluetoothService service = bindable(app, BLEBluetoothService.class);
        UiDriver ui = new UiDriver();
        TaltaVelActivity screen = ui.start(taltaVel(app, true));

        // the radio link: the doppler's GATT table, connected, then its notifications
        SimulatedDoppler doppler = new SimulatedDoppler("eFM-A0017", MAC);
        BluetoothGattService table = new BluetoothGattService(UUID.fromString(SimulatedDevice.SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(SimulatedDevice.NOTIFY_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        table.addCharacteristic(notify);
        table.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SimulatedDevice.WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The GATT handle is taken from the service's own field, so the shadow wraps the same
        // object whose callback the service registered.
        BluetoothGatt gatt = service.mBluetoothGatt;
        ShadowBluetoothGatt link = Shadows.shadowOf(gatt);
        link.addDiscoverableService(table);
        link.notifyConnection(MAC);
        ui.settle();

        // Five seconds at 20 frames per second is 100 notifications. The heart rate shown
        // afterwards must fall within 110 to 180.
        stream(doppler, link, gatt, notify, 5);
        int fhr = Integer.parseInt(((TextView) screen.findViewById(R.id.tv_taltavel_FHR)).getText().toString());
        assertTrue(fhr >= 110 && fhr <= 180);

        // The zero button writes a command. Its bytes are passed to the doppler so that its next
        // frames carry a zeroed toco, which must then read at most 2.
        ui.click("ib_taltavel_TOCOzero");
        doppler.onWrite(link.getLatestWrittenBytes());
        stream(doppler, link, gatt, notify, 2);
        assertTrue(Integer.parseInt(((TextView) screen.findViewById(R.id.tv_taltavel_TOCO)).getText().toString()) <= 2);

        // the doppler drops out and stays away: after a minute of retries the screen says so
        link.notifyDisconnection(MAC);
        ui.settle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(ShadowToast.showedToast("设备重连失败，请检查手机蓝牙是否正常打开，设备电量是否正常，或重启设备之后再试"));
    }

    /** The doppler's notifications for the given seconds, as the radio delivers them. */
    private static void stream(SimulatedDoppler doppler, ShadowBluetoothGatt link, BluetoothGatt gatt,
                               BluetoothGattCharacteristic notify, int seconds) throws Exception {
        // Sends seconds × 20 frames, each delivered through the registered GATT callback with the
        // characteristic holding the new frame value.
        for (int i = 0; i < seconds * 20; i++) {
            notify.setValue(doppler.nextFrame());
            link.getGattCallback().onCharacteristicChanged(gatt, notify);
            // The short sleeps and the final 300 ms pause give any worker thread time to take in
            // the frames before the main looper is idled, so queued screen updates run.
            Thread.sleep(5);
        }
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
