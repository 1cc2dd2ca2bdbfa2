/*
 * Drives the monitoring home as a visitor who is not logged in. It checks the product grid against
 * the backend's device list, checks that a video item opens the player, and checks that the
 * entries needing a login either refuse or redirect. The expected row count comes from the same
 * backend response the screen loads, so the grid check follows whatever groups the backend serves.
 * The steps must run in this order, because each one acts on the screen the previous step left
 * current.
 */
package com.evvetra.system.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.MonitorAct_V2;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.player.VideoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import taltavel.ProcessServer;

/** The monitoring gate without orders: the monitoring home's grid and its entries for a visitor not logged in. */
@RunWith(AppTestRunner.class)
public class MonitorHomeTest {

    @Test
    public void theHomeShowsProductsAndVideosAndSendsAVisitorToLogIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiDriver ui = new UiDriver();
        MonitorAct_V2 home = ui.start(MonitorAct_V2.class);
        // The home is expected to have started ProcessServer on launch; the check fails if the
        // driver finds no such service.
        assertNotNull(ui.service(ProcessServer.class));

        // one title row per group, then its items
        JSONArray groups = Backend.post(HttpUrlCode.API_GET_PRODECT_DEVICES_LIST, "").getJSONArray("list");
        // Each group gives one title row plus one row per item. For example, groups of 2 and 3
        // items give (1+2)+(1+3) = 7 rows.
        int rows = 0;
        for (int i = 0; i < groups.length(); i++) {
            rows += 1 + groups.getJSONObject(i).getJSONArray("list").length();
        }
        RecyclerView grid = (RecyclerView) ui.find("rv_monitorRv");
        assertEquals(rows, grid.getAdapter().getItemCount());
        // The last row of the grid (position rows - 1) holds this video only when the second group
        // is also the final group. The player URL check depends on that.
        JSONArray videos = groups.getJSONObject(1).getJSONArray("list");
        JSONObject video = videos.getJSONObject(videos.length() - 1);
        ui.click("iv_offBindGuide");
        String dump = ui.dump();
        assertTrue(dump.contains(groups.getJSONObject(0).getString("titlename")));
        assertTrue(dump.contains(groups.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("name")));
        // The last row must be scrolled into view and laid out before
        // findViewHolderForAdapterPosition can return its holder, which is why settle follows.
        grid.scrollToPosition(rows - 1);
        ui.settle();
        grid.findViewHolderForAdapterPosition(rows - 1).itemView.performClick();
        ui.settle();
        assertTrue(ui.current() instanceof VideoPlayerActivity);
        assertEquals(video.getString("videoPath"), ui.current().getIntent().getStringExtra("url"));
        // Finishing the player brings the home back to the front, so the clicks that follow reach
        // its views.
        ui.current().finish();

        // the psychological test and the helpdesk ask for a login first
        ui.click("iv_xinli");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        ui.click("iv_manbing");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // start monitoring: the reminder, then the gate sends a visitor to log in
        ui.click("iv_startMonitor");
        // The two confirm texts are tapped in order: first the reminder, then the gate's dialog.
        // After the second tap the current screen must be LoginActivity.
        ui.clickText("确定");
        ui.clickText("确认");
        assertTrue(ui.current() instanceof LoginActivity);
    }
}
