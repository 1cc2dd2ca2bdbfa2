/*
 * Exercises the receiving-address screens: the list, the add and edit form with its region picker,
 * default marking, deletion and the chooser the checkout uses. UI steps go through UiDriver and
 * the Shop helpers. defaultName and Shop.post read the server's view of the member's addresses to
 * confirm each step. The second test seeds twelve addresses and acts on a row reached by
 * scrolling. This checks that a row's buttons act on the address it shows, even though rows
 * scrolled in reuse rows scrolled out.
 */
package com.evvetra.system.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.ReceivingAddUserListActivity;
import com.evvetra.system.app.activity.ReceivingAddrListActivity;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Receiving addresses added, edited, made default and deleted, and chosen for an order. */
@RunWith(AppTestRunner.class)
public class AddressTest {
    private final UiDriver ui = new UiDriver();

    /** A view of the address list's row (0 is the first address). */
    private View inRow(int row, String id) {
        ListView list = (ListView) ui.find("list_addr");
        // Adding 1 skips the header, and subtracting the first visible position turns the adapter
        // position into a child index. For example, row 9 with position 4 first on screen is child
        // 6.
        View item = list.getChildAt(row + 1 - list.getFirstVisiblePosition());
        // The id is resolved from its name at run time, so callers pass layout id names as
        // strings.
        return item.findViewById(item.getResources().getIdentifier(id, "id", item.getContext().getPackageName()));
    }

    /** Fills the address form, choosing the district at index district of 长沙市 in the region picker. */
    private void fill(String name, String phone, int district, String detail) {
        ui.type("tv_view_name", name);
        ui.type("tv_view_mobile", phone);
        Shop.click(ui, "lay_view_region");
        java.util.List<NumberPicker> wheels = new java.util.ArrayList<>();
        // The wheels are collected depth-first in child order, so index 2 is the third picker. In
        // the tests, 0 gives 芙蓉区 and 2 gives 岳麓区.
        wheels(ui.shownRoot(), wheels);
        wheels.get(2).setValue(district);
        ui.clickText("确定");
        ui.type("tv_view_addr", detail);
    }

    /**
     * Children are visited in order, so the list order follows the layout order of the pickers.
     */
    private static void wheels(View view, java.util.List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * When asDefault is true the default box is ticked before commit. Every call asserts the add
     * succeeded.
     */
    private void add(String name, String phone, String detail, boolean asDefault) {
        Shop.click(ui, "lay_view_btnxz");
        fill(name, phone, 0, detail);
        if (asDefault) {
            ui.click("check_tv_view_box");
        }
        Shop.click(ui, "send_addrcommit");
        assertEquals("成功新增收货地址", ShadowToast.getTextOfLatestToast());
    }

    private static String defaultName() throws Exception {
        JSONArray list = Shop.post(HttpUrlCode.api_user_addr_default_record).getJSONArray("addressList");
        // An empty string means the member has no default address.
        return list.length() == 0 ? "" : list.getJSONObject(0).getString("NAME");
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultDeletedAndChosen() throws Exception {
        Shop.login("2006", "13900002006");
        ui.start(ReceivingAddrListActivity.class);
        Shop.click(ui, "lay_view_btnxz");
        ui.type("tv_view_name", "李芳");
        // A seven-digit number is refused, and finishing the form returns to the list for the adds
        // below.
        ui.type("tv_view_mobile", "1390000");
        Shop.click(ui, "send_addrcommit");
        assertEquals("请输入如正确的电话号码！", ShadowToast.getTextOfLatestToast());
        ui.current().finish();

        // the first address becomes the default; a later one only when asked
        add("李芳", "13900000001", "健康路1号", false);
        assertEquals("李芳", defaultName());
        add("王强", "13900000002", "人民路2号", false);
        assertEquals("李芳", defaultName());
        add("张敏", "13900000003", "解放路3号", true);
        assertEquals("张敏", defaultName());
        assertEquals("张敏", ((android.widget.TextView) inRow(0, "tv_view_record_name")).getText().toString());
        assertTrue(((CheckBox) inRow(0, "lay_view_check")).isChecked());

        // 王强 (second row) becomes the default
        inRow(1, "lay_view_check").performClick();
        // Setting a default shows "设置成功"; the server then reports 王强 as the default.
        ui.settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王强", defaultName());

        // edit 李芳: name and district
        inRow(2, "lay_view_update").performClick();
        ui.settle();
        // The edit form opens with the saved region filled in.
        assertEquals("湖南省 长沙市 芙蓉区", Shop.text(ui, "tv_view_region"));
        fill("李芳芳", "13900000001", 2, "麓山路8号");
        Shop.click(ui, "send_addrcommit");
        assertEquals("成功修改收货地址", ShadowToast.getTextOfLatestToast());
        // The edited address stays in row 2 and is shown joined into one line.
        assertEquals("湖南省长沙市岳麓区麓山路8号", ((android.widget.TextView) inRow(2, "tv_view_record_addr")).getText().toString());

        // deleting the default makes the newest address left the default
        inRow(0, "lay_view_del").performClick();
        // After the switch, row 0 holds the default 王强, with 李芳 in row 2, so this deletes the
        // default.
        ui.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张敏", defaultName());
        // The count comes back as a string, and two addresses remain.
        assertEquals("2", Shop.post(HttpUrlCode.api_user_address_showlist).getString("totalcount"));

        // the checkout starts with the default address; the chooser hands back the one picked
        Shop.open(ui, "101");
        // The checkout preselects the remaining default address.
        assertEquals("张敏", Shop.text(ui, "tv_view_record_name"));
        ReceivingAddUserListActivity chooser = ui.start(ReceivingAddUserListActivity.class);
        assertTrue(ui.dump(), ui.dump().contains("[默认地址]湖南省长沙市芙蓉区解放路3号"));
        Shop.clickRow(ui, "list_addr", 2);
        assertEquals(10, Shadows.shadowOf(chooser).getResultCode());
        // The chooser finishes with the picked row's full address in the ADDRESS extra.
        assertEquals("湖南省长沙市岳麓区麓山路8号", Shadows.shadowOf(chooser).getResultIntent().getStringExtra("ADDRESS"));
    }

    /** Scrolls the address list until its tenth row (the page's last) is shown: rows scrolled in reuse rows scrolled out. */
    private void scrollToTenthRow() {
        ListView list = (ListView) ui.find("list_addr");
        // The loop is bounded at 20 passes of a third of the list height each. Adapter position 10
        // is the tenth address because position 0 is the header.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < 10; i++) {
            list.scrollListBy(list.getHeight() / 3);
            ui.settle();
        }
    }

    @Test
    public void aRowScrolledIntoViewMakesDefaultAndDeletesItsOwnAddress() throws Exception {
        Shop.login("2007", "13900002007");
        // Twelve addresses are more than the ten rows the list shows per page.
        for (int i = 1; i <= 12; i++) {
            Shop.addAddress("收件人" + i, "健康路" + i + "号");
        }
        ui.start(ReceivingAddrListActivity.class);
        scrollToTenthRow();
        // The name is read before the tap so the server's default can be compared with the row
        // actually tapped.
        String chosen = ((android.widget.TextView) inRow(9, "tv_view_record_name")).getText().toString();
        inRow(9, "lay_view_check").performClick();
        ui.settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(chosen, defaultName());

        // scrollToTenthRow returns at once when position 10 is already shown, so calling it again
        // costs nothing if the list did not move.
        scrollToTenthRow();
        String deleted = ((android.widget.TextView) inRow(9, "tv_view_record_name")).getText().toString();
        inRow(9, "lay_view_del").performClick();
        ui.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Asking for 20 rows from row 0 returns all remaining addresses in one page.
        JSONArray left = Shop.post(HttpUrlCode.api_user_address_showlist, "pageSize", "20", "startRow", "0").getJSONArray("list");
        assertEquals(11, left.length());
        // The quotes keep a deleted "收件人1" from matching inside "收件人10" or "收件人12".
        assertFalse(left.toString(), left.toString().contains("\"" + deleted + "\""));
        // The earlier default is still the default after the deletion.
        assertEquals(chosen, defaultName());
    }
}
