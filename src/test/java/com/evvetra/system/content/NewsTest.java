/*
 * Checks the health-news tab of the main screen against the news endpoint for newsType 6 at 10
 * items a page. Opening an item shows its title and a bundled HTML page, which pulls the item's
 * content through a JavaScript bridge. Pulling up appends pages until the backend's total count,
 * and pulling down starts over at one page.
 */
package com.evvetra.system.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.MainActivity;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.NewsDetailActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/** The health-news tab and the news detail page. */
@RunWith(AppTestRunner.class)
public class NewsTest {

    @Test
    public void aNewsItemOpensTheDetailPageWhichShowsItsArticle() throws Exception {
        // Entry 1 of page one pairs with row 1 clicked below.
        JSONObject second = Backend.post(HttpUrlCode.api_news_url_new, "startRow=0&pageSize=10&newsType=6")
                .getJSONArray("list").getJSONObject(1);
        UiDriver ui = new UiDriver();
        ui.start(MainActivity.class);
        ui.click("rb_main_news");
        ContentUi.clickRow(ui, "list", 1);

        assertTrue(ui.current() instanceof NewsDetailActivity);
        assertEquals(second.getString("NEWS_TITLE"), ((TextView) ui.find("view_news_title")).getText().toString());
        // The WebView loads a fixed asset rather than an article URL, so the article text can only
        // arrive through the bridge call checked next.
        assertEquals("file:///android_asset/htmls/news/show.html", ContentUi.loadedUrl(ui.find("wtxvebview")));
        // the page fills itself from the bridge: the news item with its text
        JSONObject shown = new JSONObject((String) ContentUi.callBridge(ui.find("wtxvebview"), "external", "getNewsData"));
        assertEquals(second.getString("NEWS_CONTENT"), shown.getString("NEWS_CONTENT"));
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("htmls/news/show.html")) {
            // The "\\A" delimiter makes next() return the whole stream as one token.
            String html = new Scanner(page, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // The asset must itself call external.getNewsData() and read NEWS_CONTENT, so the page
            // really uses the bridge that was just checked.
            assertTrue(html.contains("external.getNewsData()") && html.contains("NEWS_CONTENT"));
        }

        ui.click("btnBack");
        assertTrue(ui.current() instanceof MainActivity);
    }

    @Test
    public void loadingMoreAppendsPagesUntilTheLastAndRefreshStartsOver() throws Exception {
        int total = Backend.post(HttpUrlCode.api_news_url_new, "startRow=0&pageSize=10&newsType=6").getInt("totalcount");
        UiDriver ui = new UiDriver();
        ui.start(MainActivity.class);
        ui.click("rb_main_news");
        assertEquals(10, ContentUi.rows(ui, "list"));

        // One pull-up appends page two to the first ten rows, giving 20.
        ContentUi.pullUp(ui, "refreshLayout", "list");
        assertEquals(20, ContentUi.rows(ui, "list"));
        // At most five more pulls, stopping once the end toast shows. With pages of 10 this
        // reaches at most 70 rows.
        for (int pull = 0; pull < 5 && !"已加载完毕".equals(ContentUi.toast()); pull++) {
            ContentUi.pullUp(ui, "refreshLayout", "list");
        }
        assertEquals("已加载完毕", ContentUi.toast());
        assertEquals(total, ContentUi.rows(ui, "list"));
        // Collecting titles into a set detects a page appended twice: duplicates would leave the
        // set smaller than total.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < total; i++) {
            titles.add(((TextView) ContentUi.row(ui, "list", i).findViewById(R.id.list_item_news_title)).getText().toString());
        }
        assertEquals(total, titles.size());
        assertTrue(ui.dump().contains("没有更多数据了"));

        // Pull-down reloads page one in place of the list, and the footer returns to its load-more
        // hint.
        ContentUi.pullDown(ui, "refreshLayout", "list");
        assertEquals(10, ContentUi.rows(ui, "list"));
        assertTrue(ui.dump().contains("上拉加载更多"));
    }
}
