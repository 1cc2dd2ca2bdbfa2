/*
 * Opens today's pregnancy-info screen with a fixed reply passed as an extra. It checks the week
 * and day texts and the article views built from that reply. It also checks that opening the
 * screen records one read per member and item on the backend, and that a logged-out start shows a
 * login prompt.
 */
package com.evvetra.system.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.PregnantTodayInfoAct;
import com.evvetra.system.UiDriver;
import com.evvetra.system.interfaces.HttpUrlCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Today's pregnancy info and the member's read record. */
@RunWith(AppTestRunner.class)
public class TodayInfoTest {
    /**
     * One entry: week 12 day 3, day 87 with 193 to go, and two news items. Each item yields a
     * title view and a content view, hence 4 children.
     */
    private static final String INFO = "{\"list\":[{\"rcmId\":84,\"gravidaweek\":12,\"gravidaday\":3,\"firstday\":87,\"lastday\":193,"
            + "\"news\":[{\"title\":\"宝宝的变化\",\"content\":\"胎儿身长约6厘米，手指和脚趾已经分开。\"},"
            + "{\"title\":\"妈妈的变化\",\"content\":\"早孕反应开始减轻，子宫逐渐升出盆腔。\"}]}]}";

    @Test
    public void todaysInfoShowsTheWeekAndArticlesAndRecordsTheRead() throws Exception {
        // The same rcmId 9001 is posted every time, so after the first call its own record no
        // longer changes the count. Any rise then comes only from the screen's read of rcmId 84.
        String other = "memberId=1001&rcmId=9001";
        int before = Backend.post(HttpUrlCode.API_INSERT_PREGNANT_READ_RECORD, other).getInt("readCount");
        UiDriver.loginAs("1001", "13800000000");
        UiDriver ui = new UiDriver();
        ui.start(intent());
        assertEquals("孕12周3天", text(ui, "tv_pregnantInfoAct_gravidaday"));
        assertEquals("已孕87天，距离宝宝出生还有193天", text(ui, "tv_pregnantInfoAct_lastday"));
        LinearLayout articles = (LinearLayout) ui.find("ll_babyInfo");
        assertEquals(4, articles.getChildCount());
        assertEquals("宝宝的变化", ((TextView) articles.getChildAt(0)).getText().toString());
        assertEquals("早孕反应开始减轻，子宫逐渐升出盆腔。", ((TextView) articles.getChildAt(3)).getText().toString());
        // No toast at all on a logged-in start.
        assertEquals(null, ContentUi.toast());
        // the screen's read of rcmId 84 is stored for the member; reading it again adds nothing
        assertEquals(before + 1, Backend.post(HttpUrlCode.API_INSERT_PREGNANT_READ_RECORD, other).getInt("readCount"));
        ui.start(intent());
        assertEquals(before + 1, Backend.post(HttpUrlCode.API_INSERT_PREGNANT_READ_RECORD, other).getInt("readCount"));

        // Empty credentials stand for a logged-out member.
        UiDriver.loginAs("", "");
        ui.start(intent());
        assertEquals("请先登录", ContentUi.toast());
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), PregnantTodayInfoAct.class).putExtra("PregnantInfo", INFO);
    }

    private static String text(UiDriver ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }
}
