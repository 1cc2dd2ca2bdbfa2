/*
 * Checks a member's system messages end to end. The tabbed notice screen lists them newest first
 * with unread badges. Opening one shows its page in WebViewTBSAct and marks it read on the
 * backend, and the older single-list screen shows the same state. The second test calls the
 * backend directly: a request with no memberId gets 401, only the owning member can set a read
 * flag, and paging reports the full count but returns only the requested slice. The helpers read
 * either the backend list (notice) or a laid-out row by adapter position.
 */
package com.evvetra.system.msg_notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The member's system messages, opening one and its read flag. */
@RunWith(AppTestRunner.class)
public class MessagesTest {

    @Test
    public void openingAnUnreadNoticeShowsItsPageAndMarksItRead() throws Exception {
        // The login comes before the screen starts, so the list it loads is member 1001's.
        UiDriver.loginAs("1001", "13800000000");
        UiDriver ui = new UiDriver();
        // PAGE2 selects the page that lists the system messages.
        ui.start(new Intent(RuntimeEnvironment.getApplication(), MsgNoticeAct.class).putExtra(MsgNoticeAct.PAGE_SELECT, MsgNoticeAct.PAGE2));
        RecyclerView list = (RecyclerView) ui.find("list");
        // newest first: 3, 2, then the read 1
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("呼吸道传染病高发季防护提醒", title(list, 0));
        assertEquals("孕妇学校新课：数胎动的正确方法", title(list, 1));
        assertEquals("2024-05-20 09:30:00", ((TextView) row(list, 1).findViewById(R.id.tv_noticeMsg_time)).getText().toString());
        // Row 1 is unread and shows a badge; row 2, the message already read, shows none.
        assertTrue(badge(list, 1).isShowBadge());
        assertFalse(badge(list, 2).isShowBadge());

        row(list, 1).performClick();
        ui.settle();
        WebViewTBSAct page = (WebViewTBSAct) ui.current();
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/files/article/zp004.html"));
        assertEquals("孕妇学校新课：数胎动的正确方法", page.getIntent().getStringExtra("titlename"));
        // The backend now reports message 2 with isreadtype 1.
        assertEquals(1, notice("2").getInt("isreadtype"));

        page.onBackPressed();
        ui.settle();
        // After going back, row 1's badge must be gone, so the list has taken up the new flag by
        // the time the page closes.
        assertFalse(badge(list, 1).isShowBadge());

        // the older single-list screen shows the same messages and flags
        ui.start(MsgNoticeAct_old.class);
        RecyclerView old = (RecyclerView) ui.find("list");
        assertEquals(3, old.getAdapter().getItemCount());
        assertEquals("孕妇学校新课：数胎动的正确方法", title(old, 1));
        assertFalse(badge(old, 1).isShowBadge());
    }

    @Test
    public void readFlagsBelongToTheMember() throws Exception {
        // Without a memberId, the list call is answered with 401.
        assertEquals(401, Backend.post(HttpUrlCode.API_GET_SYSTEM_MSG, "startRow=0&pageSize=10").getInt("return_code"));
        assertEquals(0, Backend.post(HttpUrlCode.API_GET_SYSTEM_MSG, "memberId=1002").getInt("count"));
        // another member cannot mark 1001's message read
        assertEquals(404, Backend.post(HttpUrlCode.API_UPDATE_MSG_READED, "newsId=3&memberId=1002").getInt("return_code"));
        assertEquals(0, notice("3").getInt("isreadtype"));
        assertEquals(200, Backend.post(HttpUrlCode.API_UPDATE_MSG_READED, "newsId=3&memberId=1001").getInt("return_code"));
        assertEquals(1, notice("3").getInt("isreadtype"));
        // An unknown id gets 404, just like a message belonging to another member.
        assertEquals(404, Backend.post(HttpUrlCode.API_UPDATE_MSG_READED, "newsId=99&memberId=1001").getInt("return_code"));

        // With startRow=2 and pageSize=2 over 3 messages, count stays 3 (the total) and the list
        // holds only the one row left after the first two.
        JSONObject second = Backend.post(HttpUrlCode.API_GET_SYSTEM_MSG, "memberId=1001&startRow=2&pageSize=2");
        assertEquals(3, second.getInt("count"));
        assertEquals(1, second.getJSONArray("list").length());
    }

    /**
     * Fetches the first ten of member 1001's messages and returns the one whose nws_id matches.
     * Ids are compared as strings, and no match fails the test with an AssertionError.
     */
    private static JSONObject notice(String id) throws Exception {
        JSONArray list = Backend.post(HttpUrlCode.API_GET_SYSTEM_MSG, "memberId=1001&startRow=0&pageSize=10").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).getString("nws_id"))) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("no notice " + id);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * works only for rows currently bound.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_noticeMsg_name)).getText().toString();
    }

    private static BGABadgeImageView badge(RecyclerView list, int position) {
        return (BGABadgeImageView) row(list, position).findViewById(R.id.iv_msg_icon);
    }
}
