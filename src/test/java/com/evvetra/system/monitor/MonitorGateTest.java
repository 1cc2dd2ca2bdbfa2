/*
 * Drives the monitoring home MonitorAct_V2 against the backend, using members and orders that the
 * tests register and pay for through Members. The first test walks the gate's answers in order,
 * and each step changes the backend state that the next tap reads. The steps are: no product,
 * still no product after an unpaid purchase, pregnancy info for a paid 7-day package, a renewal
 * offer, binding by scan, the doppler screen with its intent extras, and finally expiry after a
 * refund. The second test binds probes from menu item 1: refused with no order, refused for the
 * wrong device type, accepted, then refused as already bound. tearDown clears the simulated device
 * and releases Bluetooth connections between tests.
 */
package com.evvetra.system.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.location.LocationManager;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.sim.SimulatedDoppler;
import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.MonitorAct_V2;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.PregnantInfoActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.order.OderRenewalAct;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.taltavel.ble.LCBTManagerEx;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import taltavel.TaltaVelAct_V3;
import taltavel.entity.PregnantEntity;

/**
 * The monitoring gate with orders, and probe binding from the monitoring home's menu: orders bought and paid
 * by the test, probes bound by scanning their QR picture.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorGateTest {
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own UiDriver.
     */
    private final UiDriver ui = new UiDriver();

    @After
    public void tearDown() {
        BleManager.setSimulatedDevice(null);
        LCBTManagerEx.getInstance().releaseAll(0);
    }

    private void shows(String text) {
        String shown = ui.dump();
        // The whole screen dump is the failure message, so a failed check shows what was on screen
        // instead of the expected text.
        assertTrue(shown, shown.contains(text));
    }

    /** Start monitoring: the reminder, then the gate's answer. */
    private void startMonitoring() {
        // Each tap passes a reminder dialog first; the gate's own answer comes after it.
        ui.click("iv_startMonitor");
        ui.clickText("确定");
    }

    @Test
    public void theGateSendsToBuyingPregnancyInfoRenewalAndBindingThenToTheDoppler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test registers its own phone number, so the two tests work on separate members and
        // orders.
        String member = Members.login("13700000041");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Shadows.shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated device name matches the probe scanned later, so once that probe is bound
        // the doppler screen connects to this device.
        BleManager.setSimulatedDevice(new SimulatedDoppler("eFM2101", "C4:7F:51:3A:21:01"));
        ui.start(MonitorAct_V2.class);

        startMonitoring();
        shows("您还没有购买产品");
        ui.clickText("确定");
        // An unpaid purchase leaves the gate's answer unchanged: still no product.
        Members.buy(ui, "103", false);
        startMonitoring();
        shows("您还没有购买产品");
        ui.clickText("确定");

        // the 7-day package, paid: first the pregnancy info, on the screen that lists the package
        Members.buy(ui, "103", true);
        startMonitoring();
        ui.clickText("资料填写");
        assertTrue(ui.current() instanceof PregnantInfoActivity);
        shows("远程胎心监护7天体验套餐");
        ui.current().finish();
        // Saving the pregnancy info is what moves the next tap past this step.
        Members.pregnant(member);

        // near its end: renewal is offered
        startMonitoring();
        // With a 7-day package, only 7 days are left from the start, so renewal is offered at
        // once.
        shows("您的设备使用时间只剩余7天，请问需要续租吗？");
        ui.clickText("去续租");
        JSONObject orders = Backend.post(HttpUrlCode.api_getorderlist_url, "memberId=" + member);
        // The first order in the backend's list is the one just paid; its number must reach the
        // renewal screen and is used again for the refund.
        String orderNo = orders.getJSONArray("list").getJSONObject(0).getString("ORDER_NUMBER");
        assertTrue(ui.current() instanceof OderRenewalAct);
        assertEquals(orderNo, ((ListEntity) ui.current().getIntent().getSerializableExtra("OrderInfo")).getTv06());
        ui.current().finish();

        // no probe bound yet: scan one to bind it
        startMonitoring();
        // The dialog that follows is dismissed with 算了, then the member chooses to bind by
        // scanning.
        ui.clickText("算了");
        ui.clickText("扫码绑定");
        ui.scan("eFM2101");
        shows("设备绑定成功");
        ui.clickText("好的");

        startMonitoring();
        ui.clickText("不再提醒");
        TaltaVelAct_V3 doppler = (TaltaVelAct_V3) ui.current();
        assertEquals("eFM2101", doppler.getIntent().getStringExtra(TaltaVelAct_V3.US_DEVICE_ID));
        // The gate opens the doppler screen with the same extras that
        // DopplerRecordingTest.dopplerScreen builds by hand: device id, force-check 1 and the
        // pregnant entity.
        assertEquals(1, doppler.getIntent().getIntExtra(TaltaVelAct_V3.IS_FORCE_CHECK, 0));
        PregnantEntity pregnant = (PregnantEntity) doppler.getIntent().getSerializableExtra(TaltaVelAct_V3.PREGNANT_INFO);
        assertEquals("李芳", pregnant.getGRVAIDA_NAME());
        assertEquals("28", pregnant.getGRVAIDA_AGE());
        assertTrue(LCBTManagerEx.getInstance().isProbeConnected());
        assertEquals("● eFM2101", ((TextView) doppler.findViewById(com.evvetra.system.app.activity.R.id.tv_deviceNo)).getText().toString());
        doppler.finish();
        // The doppler screen is closed and settled before the refund, so the next tap starts again
        // from the home screen.
        ui.settle();

        // the service ended (refund asked near its end): expired
        assertEquals(200, Backend.post(HttpUrlCode.API_USER_APPLY_REFUND, "memberId=" + member + "&orderNo=" + orderNo).getInt("return_code"));
        startMonitoring();
        shows("您购买的产品已超过使用有效期");
    }

    @Test
    public void theMenuBindsAScannedProbeToAnOrderInService() throws Exception {
        String member = Members.login("13700000042");
        MonitorAct_V2 home = ui.start(MonitorAct_V2.class);
        // Menu item 1 is the binding entry, clicked through the Robolectric activity shadow.
        Shadows.shadowOf(home).clickMenuItem(1);
        ui.settle();
        shows("您还没有购买胎心设备，请先购买再进行设备绑定。");
        ui.clickText("确定");

        Members.buy(ui, "101", true);
        // a Wi-Fi probe does not fit a doppler package
        Shadows.shadowOf(home).clickMenuItem(1);
        ui.settle();
        // This scanned code is a Wi-Fi probe, which the doppler package 101 refuses with a
        // type-mismatch toast.
        ui.scan("(01)ED2201");
        assertEquals("购买的套餐设备类型和要绑定的设备类型不一致，请重新扫描！", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(home).clickMenuItem(1);
        ui.settle();
        ui.scan("eFM2201");
        shows("设备绑定成功");
        ui.clickText("好的");
        JSONArray list = Backend.post(HttpUrlCode.api_getorderlist_url, "memberId=" + member).getJSONArray("list");
        // After binding, the probe's id is stored on the member's first order as Equip_id.
        assertEquals("eFM2201", list.getJSONObject(0).getString("Equip_id"));

        // a probe binds to one order only
        Shadows.shadowOf(home).clickMenuItem(1);
        ui.settle();
        ui.scan("eFM2201");
        // Scanning the same probe again is refused with a toast saying the device is already
        // bound.
        assertEquals("该设备已被绑定", ShadowToast.getTextOfLatestToast());
    }
}
