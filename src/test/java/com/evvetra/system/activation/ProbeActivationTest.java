/*
 * Drives the probe activation screen through UiDriver against the Backend test server and checks
 * each result both on screen and through backend queries. Each test logs a member in, opens the
 * activation screen and calls Members.buy, then enters an invite code, scans a probe's QR content
 * and signs. The first test goes on from the success screen: it fakes granted permissions, an
 * enabled Bluetooth adapter and GPS, a simulated Doppler probe and a bound BLEBluetoothService, so
 * that starting monitoring reaches TaltaVelActivity. tearDown clears the simulated probe after
 * every test, so a later test never finds it.
 */
package com.evvetra.system.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.sim.SimulatedDoppler;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.MonitorAct_V2;
import com.evvetra.system.UiDriver;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.monitor.Members;
import com.evvetra.system.my.device_activation.VMDeviceActivationAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import taltavel.doppler.TaltaVelActivity;
import taltavel.service.BLEBluetoothService;

/** Activating a probe with a doctor's invite code, its scanned QR picture and a signed agreement. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeActivationTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own driver.
     */
    private final UiDriver ui = new UiDriver();

    @After
    public void tearDown() {
        // Undoes the simulated probe that the first test installs before it starts monitoring.
        BleManager.setSimulatedDevice(null);
    }

    private String text(String id) {
        // The cast fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) ui.find(id)).getText().toString();
    }

    /** Types the invite code into the four boxes, after clearing what they hold. */
    private void enterCode(String code) {
        // Every box is emptied first so digits left from an earlier code cannot mix with the new
        // one.
        ViewGroup boxes = (ViewGroup) ui.find("verificationCodeInput");
        for (int i = boxes.getChildCount() - 1; i >= 0; i--) {
            ((EditText) boxes.getChildAt(i)).setText("");
        }
        // One character per box; a code longer than the box count fails with a
        // NullPointerException, because getChildAt answers null past the last child.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        // Lets queued UI work run so the code's check has updated the error text and the OK icon
        // before anyone asserts on them.
        ui.settle();
    }

    /** Scans the probe's QR picture, reads and agrees to the agreement and signs it. */
    private void scanAndSign(String probe) throws Exception {
        // The steps go in this order: open the scanner, hand it the probe id as the scanned
        // content, confirm the id, draw a signature, then save it.
        ui.click("iv_Scan");
        ui.scan(probe);
        ui.click("btn_update_id_ok");
        ui.draw("stv_sign");
        ui.click("btn_dfSign_save");
    }

    @Test
    public void aWrongCodeFirstThenTheDoctorsCodeAScannedProbeAndASignatureActivateIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The member is marked pregnant, which the monitor screen later relies on for the
        // pregnancy info it receives.
        String member = Members.login("13700000051");
        Members.pregnant(member);
        VMDeviceActivationAct activation = ui.start(VMDeviceActivationAct.class);
        Members.buy(ui, "101", true);

        // A wrong code shows the error text and leaves the confirm icon hidden, so the flow cannot
        // go on.
        enterCode("9999");
        assertEquals("邀请码有误，请重新输入。", text("tv_vfCode_error"));
        assertEquals(View.GONE, ui.find("iv_verrificationOK").getVisibility());
        enterCode("2101");
        ui.click("iv_verrificationOK");
        // After the doctor's code is accepted, the second step label must show the expected active
        // color.
        assertEquals(0xFF0097FE, ((TextView) ui.find("tv_activation2")).getCurrentTextColor());

        scanAndSign("eFM2301");
        assertEquals("设备eFM2301激活成功！", text("tv_activationResult"));
        // The backend's order list now names the activated probe on its first entry.
        JSONObject orders = Backend.post(HttpUrlCode.api_getorderlist_url, "memberId=" + member);
        assertEquals("eFM2301", orders.getJSONArray("list").getJSONObject(0).getString("Equip_id"));
        // refused: an unknown invite code, a probe already bound
        assertEquals("邀请码有误，请重新输入", Backend.post(HttpUrlCode.API_ACTIVATION_PROBE,
                "memberId=" + member + "&inviteCode=9999&sreiaNo=eFM2302").getString("return_msg"));
        // Activating the same probe again with the valid code is refused as already bound.
        assertEquals("该设备已被绑定", Backend.post(HttpUrlCode.API_ACTIVATION_PROBE,
                "memberId=" + member + "&inviteCode=2101&sreiaNo=eFM2301").getString("return_msg"));

        // the success screen leads to the monitoring home, or checks the order and finds the probe
        ui.click("btnNavToMonitor");
        // The monitoring home is closed and the queue settled so the activation success screen is
        // in front again.
        assertTrue(ui.current() instanceof MonitorAct_V2);
        ui.current().finish();
        ui.settle();
        // These permissions, the enabled adapter and the GPS provider let the scan start without
        // any prompt or settings screen.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Shadows.shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BleManager.setSimulatedDevice(new SimulatedDoppler("eFM2301", "C4:7F:51:3A:23:01"));
        // Binding BLEBluetoothService resolves to the binder of a service that Robolectric really
        // created, so the scan goes through that service's code.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEBluetoothService.class),
                Robolectric.buildService(BLEBluetoothService.class).create().get().onBind(null));
        ui.click("btn_startMonitor");
        ui.settle(); // the screen opens 200 ms after the probe is found
        // Opening the monitor also finishes the activation screen.
        assertTrue(activation.isFinishing());
        assertTrue(ui.current() instanceof TaltaVelActivity);
        // The found device reaches the monitor screen as an intent extra whose address is the
        // simulated probe's.
        BluetoothDevice device = ui.current().getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        assertEquals("C4:7F:51:3A:23:01", device.getAddress());
        // The pregnancy info passes as a JSON string holding the member's name field.
        assertTrue(ui.current().getIntent().getStringExtra("pregnantInfo").contains("\"GRVAIDA_NAME\":\"李芳\""));
    }

    @Test
    public void withoutAValidOrderTheProbeIsNotActivated() throws Exception {
        String member = Members.login("13700000052");
        ui.start(VMDeviceActivationAct.class);
        // The false flag sets up the member without a valid order, in contrast to the first test.
        Members.buy(ui, "101", false);
        // Uses the screen's default code entry instead of typing one into the boxes.
        ui.click("tv_defaultCode");
        ui.click("iv_verrificationOK");
        scanAndSign("eFM2401");
        String shown = ui.dump();
        // The whole shown text is the assertion message, so a failure prints what the screen held
        // instead.
        assertTrue(shown, shown.contains("设备验证失败") && shown.contains("您没有可激活该设备的有效订单，请先购买胎心监护套餐"));
        // A refused activation leaves the member's order list empty.
        assertEquals(0, Backend.post(HttpUrlCode.api_getorderlist_url, "memberId=" + member).getJSONArray("list").length());
    }
}
