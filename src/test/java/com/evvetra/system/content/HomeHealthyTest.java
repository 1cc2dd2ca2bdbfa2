/*
 * Drives the home-health screens and checks them against backend replies. The first test fetches
 * the portal, the first category's channels and page one of that channel's articles. It then walks
 * the portal list, the doctor card's consult, the category detail with its channel tabs, and one
 * article, comparing each screen with those replies. The second test opens a banner's video and
 * the empty-data text for a category with no channels and for a channel with no articles. The
 * categories in the second test are named directly rather than read from a reply.
 */
package com.evvetra.system.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_psy.ConsultPsyAct;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.home_healthy.HomeHealthyAct;
import com.evvetra.system.home_healthy.HomeHealthyClassifyDetail;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.player.VideoPlayerActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The home-health portal, its categories' channel tabs and their article lists. */
@RunWith(AppTestRunner.class)
public class HomeHealthyTest {

    @Test
    public void thePortalLeadsThroughACategoryToItsChannelsArticles() throws Exception {
        // The category is the first entry of the first group. Its muluNo selects the channels, and
        // the first channel's muluNo selects the articles at startRow 0 and pageSize 10. These are
        // what the detail list is later compared with.
        JSONObject portal = Backend.post(HttpUrlCode.API_GET_HOME_HEALTHY_LIST, "");
        JSONArray groups = portal.getJSONArray("list");
        JSONObject category = groups.getJSONObject(0).getJSONArray("list").getJSONObject(0);
        JSONArray channels = Backend.post(HttpUrlCode.API_GET_HOME_HEALTHY_CLASSIFY_TWO,
                "parentMuluNo=" + category.getString("muluNo")).getJSONArray("list");
        JSONArray articles = Backend.post(HttpUrlCode.API_GET_HOME_HEALTHY_CLASSIFY_TWO_DETAIL,
                "startRow=0&pageSize=10&muluNo=" + channels.getJSONObject(0).getString("muluNo")).getJSONArray("list");
        UiDriver.loginAs("1001", "13800000000");
        UiDriver ui = new UiDriver();
        ui.start(HomeHealthyAct.class);
        // Each group adds one header row plus one row per entry. Two groups of 3 and 4 entries
        // give (1+3) + (1+4) = 9 rows.
        int rows = 0;
        for (int i = 0; i < groups.length(); i++) {
            rows += 1 + groups.getJSONObject(i).getJSONArray("list").length();
        }
        assertEquals(rows, ContentUi.rows(ui, "list"));
        // Row 0 is the first group's header, so it shows that group's title.
        assertEquals(groups.getJSONObject(0).getString("title"), text(ContentUi.row(ui, "list", 0), R.id.tv_homeHealthy_grid_title));
        // the card consult opens the consult with the portal's doctor
        String doctor = portal.getJSONObject("doctorInfo").getString("DOC_NAME");
        assertEquals(doctor, ((TextView) ui.find("tv_hh_docName")).getText().toString());
        ui.click("btn_consultHDcard");
        assertTrue(ui.current() instanceof ConsultPsyAct);
        assertEquals(doctor, ((DocBean) ui.current().getIntent().getSerializableExtra(ConsultPsyAct.DOC_BEAN)).getDOC_NAME());
        // Finishing the consult and settling makes the portal current again, so the next row
        // lookup reads the portal list.
        ui.current().finish();
        ui.settle();

        // Row 1 is the first entry under the first header, which is the category fetched above, so
        // its name button opens that category's detail.
        ContentUi.row(ui, "list", 1).findViewById(R.id.btn_homeHealthy_grid_name).performClick();
        ui.settle();
        assertTrue(ui.current() instanceof HomeHealthyClassifyDetail);
        // The surrounding quotes make the check match the name as a whole quoted value in the
        // dump, not as part of a longer text.
        assertTrue(ui.dump().contains('"' + category.getString("muluName") + '"'));
        TabLayout tabs = (TabLayout) ui.find("tab_channel");
        assertEquals(channels.length(), tabs.getTabCount());
        assertEquals(channels.getJSONObject(0).getString("title"), tabs.getTabAt(0).getText().toString());
        // Only the first channel's first page is loaded at this point, so the row count equals
        // that page's length.
        assertEquals(articles.length(), ContentUi.rows(ui, "list"));
        assertEquals(articles.getJSONObject(0).getString("zuopinName"), text(ContentUi.row(ui, "list", 0), R.id.tv_item_home_todaynews_title));

        ContentUi.clickRow(ui, "list", 0);
        assertTrue(ui.current() instanceof WebViewTBSAct);
        // The article's path becomes the url extra and its subTitle, not its zuopinName, becomes
        // the titlename extra.
        assertEquals(articles.getJSONObject(0).getString("path"), ui.current().getIntent().getStringExtra("url"));
        assertEquals(articles.getJSONObject(0).getString("subTitle"), ui.current().getIntent().getStringExtra("titlename"));
    }

    @Test
    public void aBannerPlaysItsVideoAndEmptyRepliesShowTheEmptyState() throws Exception {
        // Entry 1 of the pictype 7 reply pairs with banner position 1 clicked below.
        JSONObject banner = Backend.post(HttpUrlCode.api_getinfoappindex_url, "pictype=7").getJSONArray("list").getJSONObject(1);
        UiDriver ui = new UiDriver();
        ui.start(HomeHealthyAct.class);
        ContentUi.clickBanner(ui, "banner_healthy_top", 1);
        assertTrue(ui.current() instanceof VideoPlayerActivity);
        assertEquals(banner.getString("PIC_URL"), ui.current().getIntent().getStringExtra("url"));

        // a category without channels
        ui.start(detail("h23", "用药安全"));
        assertTrue(ui.dump().contains("暂无数据"));
        assertEquals(View.GONE, ui.find("vp_content").getVisibility());

        // a channel without articles: the second tab of 产后康复
        ui.start(detail("h12", "产后康复"));
        assertFalse(ui.dump().contains("暂无数据"));
        ui.swipe("vp_content");
        assertTrue(ui.dump().contains("暂无数据"));
    }

    /**
     * Puts the category code under the activity's CHANNET_MULU_NO key and the name under
     * "muluName".
     */
    private static Intent detail(String muluNo, String muluName) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeHealthyClassifyDetail.class)
                .putExtra(HomeHealthyClassifyDetail.CHANNET_MULU_NO, muluNo).putExtra("muluName", muluName);
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id inside the row is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
