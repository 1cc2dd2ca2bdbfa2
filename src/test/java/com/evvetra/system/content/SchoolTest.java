/*
 * Exercises the pregnancy-school screens, reached from the main screen's course tab, from a
 * fragment host and from the course menu. Most tests fetch a backend list first, find the expected
 * cell or item in it and click the same position in the UI. They then compare the screen that
 * opens (article page, video player, category list or menu) with the reply. Other tests cover an
 * empty category's state and its end-of-list toast, and the daily, banner and column entries. The
 * last covers the mini-program entry, whose confirmation dialog can be turned off by a stored
 * preference.
 */
package com.evvetra.system.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.MainActivity;
import com.evvetra.system.PregnantSchoolFragment;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.BannerClickActivity;
import com.evvetra.system.app.activity.CourseTypeMenuActivity;
import com.evvetra.system.app.activity.FragContentActivity;
import com.evvetra.system.app.activity.MoreZuopinClassActivity;
import com.evvetra.system.app.activity.MoreZuopinMvClassActivity;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.player.VideoPlayerActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.view.coursemenu.CourseTypeMenuSubEntity;

import cn.jzvd.Jzvd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The pregnancy school (courseware tab and its stand-alone copy), the course screens and the mini-program entry. */
@RunWith(AppTestRunner.class)
public class SchoolTest {

    @Test
    public void aCategoryListsItsItemsAndOpensItsArticlesAndVideos() throws Exception {
        // The grid shows the classes in reply order, so the index of muluNo m202 in the reply is
        // the cell to click. If m202 is absent, getJSONObject throws JSONException once the index
        // passes the end.
        JSONArray classes = Backend.post(HttpUrlCode.api_class_nine_url, "startRow=0&pageSize=10").getJSONArray("list");
        int cell = 0;
        while (!"m202".equals(classes.getJSONObject(cell).getString("muluNo"))) {
            cell++;
        }
        JSONArray items = Backend.post(HttpUrlCode.api_querykbZuopinList_url, "startRow=0&pageSize=10&muluNo=m202").getJSONArray("list");
        UiDriver ui = new UiDriver();
        ui.start(MainActivity.class);
        ui.click("rb_main_course");
        ContentUi.clickRow(ui, "rv_knowledgeClass", cell);

        assertTrue(ui.current() instanceof MoreZuopinClassActivity);
        assertEquals(classes.getJSONObject(cell).getString("muluName"), text(ui, "tv_view_title"));
        ListView list = (ListView) ui.find("courseware_pf_list");
        // The adapter count includes header and footer views, so both are subtracted to leave only
        // the item rows.
        assertEquals(items.length(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(View.GONE, ui.find("iv_list_emptyview").getVisibility());

        // every article has its page, which the replacement makes from the article's text
        for (int i = 0; i < items.length(); i++) {
            if ("1".equals(items.getJSONObject(i).getString("zuopinClickType"))) {
                // This makes a network request to the item's path and expects the page to contain
                // the item's textbox text. An empty path throws MalformedURLException.
                try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(items.getJSONObject(i).getString("path")).openStream(), "UTF-8")) {
                    assertTrue(page.useDelimiter("\\A").next().contains(items.getJSONObject(i).getString("textbox")));
                }
            }
        }
        // The list has one header view, so item i sits at list position i+1.
        int article = indexOf(items, "1", true);
        ContentUi.clickListRow(ui, "courseware_pf_list", article + 1);
        assertTrue(ui.current() instanceof BannerClickActivity);
        // The page's title shows zuopinName and its webview loads the item's path.
        assertEquals(items.getJSONObject(article).getString("zuopinName"), text(ui, "textView"));
        assertEquals(items.getJSONObject(article).getString("path"), ContentUi.loadedUrl(ui.find("webview")));
        // Going back makes the list current again for the video click.
        ui.click("btnBack");

        // Items of type 2 open the video player. The Jzvd data source must carry the item's path
        // as its URL and its zuopinName as the title.
        int video = indexOf(items, "2", true);
        ContentUi.clickListRow(ui, "courseware_pf_list", video + 1);
        assertTrue(ui.current() instanceof VideoPlayerActivity);
        Jzvd player = (Jzvd) ui.find("jz_videoPlayer");
        assertEquals(items.getJSONObject(video).getString("path"), player.jzDataSource.getCurrentUrl().toString());
        assertEquals(items.getJSONObject(video).getString("zuopinName"), player.jzDataSource.title);
    }

    @Test
    public void theMoreCellOpensTheCategoryMenuAndAnEmptyCategoryShowsItsEmptyState() throws Exception {
        UiDriver ui = new UiDriver();
        ui.start(MainActivity.class);
        ui.click("rb_main_course");
        // The last grid cell is the entry that opens the category menu.
        ContentUi.clickRow(ui, "rv_knowledgeClass", ContentUi.rows(ui, "rv_knowledgeClass") - 1);
        assertTrue(ui.current() instanceof CourseTypeMenuActivity);
        JSONArray groups = Backend.post(HttpUrlCode.api_classInfoAppmuen_url, "").getJSONArray("list");
        ListView left = (ListView) ui.find("left_listview");
        // The left list has one row per group in the menu reply.
        assertEquals(groups.length(), left.getAdapter().getCount());

        // a group on the left scrolls the right list to that group's header
        ListView right = (ListView) ui.find("pinnedListView");
        ContentUi.clickListRow(ui, "left_listview", 1);
        // The right list holds each group's header followed by its erjilist entries. So the second
        // group's header sits at the first group's entry count plus one: 5 entries put it at
        // position 6.
        assertEquals(groups.getJSONObject(0).getJSONArray("erjilist").length() + 1, right.getFirstVisiblePosition());

        int empty = 0;
        // Group headers are not CourseTypeMenuSubEntity, so they are skipped while searching for
        // the entry with this name.
        while (!(right.getAdapter().getItem(empty) instanceof CourseTypeMenuSubEntity)
                || !"早教启蒙".equals(((CourseTypeMenuSubEntity) right.getAdapter().getItem(empty)).getMuluName())) {
            empty++;
        }
        ContentUi.clickListRow(ui, "pinnedListView", empty);
        assertTrue(ui.current() instanceof MoreZuopinClassActivity);
        assertEquals("早教启蒙", text(ui, "tv_view_title"));
        // This category has no items, so its empty view is visible.
        assertEquals(View.VISIBLE, ui.find("iv_list_emptyview").getVisibility());
        // scrolling to the end of a list that has no next page asks for nothing more
        RefreshListView list = (RefreshListView) ui.find("courseware_pf_list");
        // Feeds the idle scroll state straight to the list's listener. Settling lets the resulting
        // work finish before the toast is read.
        list.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
        ui.settle();
        assertEquals("已加载完毕", ContentUi.toast());
    }

    @Test
    public void dailySelectedBannerAndColumnEntriesOpenTheirScreens() throws Exception {
        // The first daily entry (typeNo 3) and the first pictype 2 banner give the expected page
        // path and banner URL.
        JSONObject daily = Backend.post(HttpUrlCode.api_querydayknowList_url, "startRow=0&pageSize=2&typeNo=3")
                .getJSONArray("list").getJSONObject(0);
        JSONObject banner = Backend.post(HttpUrlCode.api_getinfoappindex_url, "pictype=2").getJSONArray("list").getJSONObject(0);
        UiDriver ui = new UiDriver();
        ui.start(MainActivity.class);
        ui.click("rb_main_course");

        // an article opens its page
        ContentUi.clickRow(ui, "rv_dailyKnowledge", 0);
        assertTrue(ui.current() instanceof BannerClickActivity);
        assertEquals(daily.getString("path"), ContentUi.loadedUrl(ui.find("webview")));
        // Going back and settling makes the main screen current again before the next click.
        ui.current().onBackPressed();
        ui.settle();

        ContentUi.clickBanner(ui, "coursewareBanner", 0);
        assertTrue(ui.current() instanceof WebViewTBSAct);
        assertEquals(banner.getString("PIC_URL"), ui.current().getIntent().getStringExtra("url"));
        ui.current().onBackPressed();
        ui.settle();

        // The column's list must show every item of page one for typeNo 6.
        int videos = Backend.post(HttpUrlCode.api_queryclassList_url, "startRow=0&pageSize=10&typeNo=6").getJSONArray("list").length();
        ui.click("img_click_mothercare");
        assertTrue(ui.current() instanceof MoreZuopinMvClassActivity);
        assertEquals("孕妈关爱", text(ui, "tv_view_title"));
        ListView list = (ListView) ui.find("courseware_pf_list");
        assertEquals(videos, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void theSchoolScreenShowsTheSameCoursesAndItsBackButtonClosesIt() throws Exception {
        String first = Backend.post(HttpUrlCode.api_querygoodknowList_url, "startRow=0&pageSize=10")
                .getJSONArray("list").getJSONObject(0).getString("zuopinName");
        UiDriver ui = new UiDriver();
        // FragContentActivity hosts the fragment class named by the "fragment" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragContentActivity.class)
                .putExtra("fragment", PregnantSchoolFragment.class.getName());
        FragContentActivity host = ui.start(intent);
        assertEquals(first, ((TextView) ContentUi.row(ui, "rv_knowledge_selected", 0)
                .findViewById(com.evvetra.system.app.activity.R.id.list_item_home_courseware_title)).getText().toString());
        ui.click("btnBack");
        // The back button finishes the host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void theMiniProgramEntryAsksOnceThenJumpsStraightAway() {
        // Logging in first supplies the member details that the jump request below carries.
        UiDriver.loginAs("1001", "13800000000");
        UiDriver ui = new UiDriver();
        ui.start(MainActivity.class);
        ui.click("rb_main_course");
        ui.click("ll_startPregnantSc");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Choosing "don't show again" and then confirming closes the dialog and stores
        // isShowMiniPrgDialog as true.
        ui.clickText("不再提示");
        ui.clickText("确定");
        assertFalse(ask.isShowing());
        assertTrue(SPUtils.getInstance(ui.current()).getBoolean("isShowMiniPrgDialog", false));
        // WeChat is not installed here: the launch request, with the member's details, goes nowhere and the app stays put
        List<ShadowLog.LogItem> jumps = ShadowLog.getLogsForTag("jumpToMiniPrg");
        // The expected date parameter is computed with the same StringUtils.getCalendarbornmanual
        // call, so this check follows that method's output.
        assertEquals("pages/index/index?tel=13800000000&age=28&name=李芳&parturition_date="
                + StringUtils.getCalendarbornmanual("2026-07-20"), jumps.get(jumps.size() - 1).msg);
        assertTrue(ui.current() instanceof MainActivity);

        // The preference is now set, so a second click shows no dialog and adds exactly one more
        // log entry.
        ui.click("ll_startPregnantSc");
        assertFalse(ask.isShowing());
        assertEquals(jumps.size() + 1, ShadowLog.getLogsForTag("jumpToMiniPrg").size());
        assertTrue(ui.current() instanceof MainActivity);
    }

    /** The first item of the given zuopinClickType, with (or without) a page path. */
    private static int indexOf(JSONArray items, String type, boolean withPath) throws Exception {
        // withPath is compared with a non-empty path: true picks an item with a path, false one
        // whose path is empty. getString throws JSONException if either key is missing, and no
        // match fails with AssertionError.
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (type.equals(item.getString("zuopinClickType")) && withPath == !item.getString("path").isEmpty()) {
                return i;
            }
        }
        throw new AssertionError("no item of type " + type);
    }

    private static String text(UiDriver ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }
}
