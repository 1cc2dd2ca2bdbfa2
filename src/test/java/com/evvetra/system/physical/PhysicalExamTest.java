/*
 * Drives the physical-exam screens through UiDriver and checks what they show against replies from
 * Backend. The first test logs in and walks from the hospital list to one hospital's detail. It
 * then goes back to the list and on to that hospital's package grid, one package's detail and its
 * booking control. The second test starts logged out to get the login prompt, then posts straight
 * to the call, service and package endpoints to pin their return codes. Both tests rely on
 * itemClick and text, and each settles the UI after every tap before reading views.
 */
package com.evvetra.system.physical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.HospitalDetailActivity;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.PhysicalPackageActivity;
import com.evvetra.system.app.activity.PhysicalPackageDetailActivity;
import com.evvetra.system.app.activity.PhysicalsActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Hospitals with physical-exam packages, a package's detail and the booking call. */
@RunWith(AppTestRunner.class)
public class PhysicalExamTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own driver.
     */
    private final UiDriver ui = new UiDriver();

    @Test
    public void browsingHospitalsAndPackagesReachesAPackagesDetailAndItsBookingCall() throws Exception {
        UiDriver.loginAs("1001", "13800000000");
        ui.start(PhysicalsActivity.class);
        ListView hospitals = (ListView) ui.find("list_fragment");
        // the list's header row comes first
        assertEquals("湖南省妇幼保健院", text(hospitals.getChildAt(1), R.id.list_item_nearby_v2_title));
        assertEquals("中南大学湘雅医院", text(hospitals.getChildAt(2), R.id.list_item_nearby_v2_title));

        // Tapping the photo, not the row, opens the hospital detail instead of the package screen.
        hospitals.getChildAt(1).findViewById(R.id.list_item_nearby_v2_photo).performClick();
        ui.settle();
        assertTrue(ui.current() instanceof HospitalDetailActivity);
        assertEquals("长沙市开福区湘春路53号", ((TextView) ui.find("list_item_hospital_address")).getText().toString());
        // Finishing the detail brings the hospital list back to the front, so the hospitals
        // reference found earlier can still be clicked.
        ui.current().finish();

        // Position 1 is the first hospital, because position 0 is the header.
        itemClick(hospitals, 1);
        assertTrue(ui.current() instanceof PhysicalPackageActivity);
        AdapterView<?> packages = (AdapterView<?>) ui.find("gridview");
        assertEquals(2, packages.getCount());
        assertEquals("群体:产后妈妈", text(packages.getChildAt(1), R.id.phy_package_type));

        // The package grid has no header, so position 0 is its first package.
        itemClick(packages, 0);
        assertTrue(ui.current() instanceof PhysicalPackageDetailActivity);
        assertEquals("孕前优生检查套餐", ((TextView) ui.find("tv_view_name")).getText().toString());
        assertEquals("￥680", ((TextView) ui.find("tv_view_money")).getText().toString());
        ListView services = (ListView) ui.find("list_view_item");
        assertEquals(3, services.getCount());
        // Building row 1 with a null convertView reads it from the adapter whether or not the list
        // has laid it out yet.
        assertEquals("血常规、尿常规、肝肾功能、血型、TORCH筛查", text(services.getAdapter().getView(1, null, services), R.id.tv_view_coneten).trim());
        // Tapping the detail tab swaps the service list for the detail layout, which the next two
        // checks confirm.
        ui.click("tv_view_detail_item");
        assertEquals(View.VISIBLE, ui.find("lay_detail_item").getVisibility());
        assertEquals(View.GONE, services.getVisibility());

        // the screen drops a second tap within a second
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The test only checks the booking label and that no "呼叫失败！" toast appeared; the latest
        // toast can be null if none was shown.
        ui.click("hosp_mobile");
        assertTrue(((TextView) ui.find("package_tv_view")).getText().toString().startsWith("立即预约("));
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().equals("呼叫失败！"));
    }

    @Test
    public void theBookingCallNeedsALoggedInMemberAndThePackagesLine() throws Exception {
        ui.start(PhysicalsActivity.class);
        itemClick((ListView) ui.find("list_fragment"), 2);
        itemClick((AdapterView<?>) ui.find("gridview"), 0);
        ui.click("hosp_mobile");
        assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.current() instanceof LoginActivity);

        // The prefix ends in "called=", so each request below only appends the number being
        // dialled.
        String call = "memberId=1001&hospId=2&caller=13800000000&type=3&called=";
        assertEquals(200, Backend.post(HttpUrlCode.api_doctor_call_url, call + "0731-89753999").getInt("return_code"));
        assertEquals(404, Backend.post(HttpUrlCode.api_doctor_call_url, call + "0731-84332000").getInt("return_code"));
        // The substring drops the leading "memberId=1001&", leaving
        // "hospId=2&caller=13800000000&type=3&called=0731-89753999", which is refused with 401.
        assertEquals(401, Backend.post(HttpUrlCode.api_doctor_call_url, call.substring("memberId=1001&".length()) + "0731-89753999").getInt("return_code"));
        // An unknown package id gets 404, while an unknown hospital's package query still succeeds
        // with an empty list.
        assertEquals(404, Backend.post(HttpUrlCode.api_physical_service_url, "exPackageId=99").getInt("return_code"));
        assertEquals(0, Backend.post(HttpUrlCode.api_physical_package_url, "hospId=99").getJSONArray("list").length());
    }

    /**
     * The child index is used as the adapter position. This only holds while the list is
     * unscrolled, with position 0 as the first child.
     */
    private void itemClick(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ui.settle();
    }

    /**
     * If the row has no view with this id, findViewById returns null and the call fails with a
     * NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
