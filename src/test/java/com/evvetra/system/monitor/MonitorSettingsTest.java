/*
 * Changes each monitoring setting through its row and picker, checks the values written to SPUtils
 * and AppConfig, then starts the screen again to see them read back. It ends by opening the
 * instructions screen. Between taps, later() advances the main looper clock by one second. Without
 * it, the next row's tap would be dropped by the rows' one-second guard.
 */
package com.evvetra.system.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.InstructionsActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.TutelageSetupActivity;
import com.evvetra.system.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import edan.common.AppConfig;

/** Monitoring settings and the usage instructions. */
@RunWith(AppTestRunner.class)
public class MonitorSettingsTest {

    /**
     * Reads the shown text of a view by id; the cast fails if the id is not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap a second later (the rows ignore a second tap within one second). */
    private static void later() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void settingsAreStoredAndShownAgain() {
        UiDriver ui = new UiDriver();
        TutelageSetupActivity setup = ui.start(TutelageSetupActivity.class);
        // These are the values shown before anything is changed, so the later checks prove that
        // the choices replaced them.
        assertEquals("20分钟", text(setup, R.id.tv_autoSave));
        assertEquals("是", text(setup, R.id.tv_UpLimittimeStr));

        ui.click("lay_expAutoSave");
        ui.clickText("10分钟");
        later();
        ui.click("lay_type");
        ui.clickText("手动");
        later();
        ui.click("lay_UpTimeLimit");
        ui.clickText("否");
        later();
        ui.click("lay_address");
        ui.clickText("15");
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        // The 10-minute choice is stored in seconds: 10 × 60 = 600.
        assertEquals(600, sp.getInt(TutelageSetupActivity.SP_EXP_AUTO_SAVE_LENGTH, 0));
        // The fallback 1 passed to getInt means a missing key fails this check, so reading 0
        // proves the choice was written.
        assertEquals(0, sp.getInt("isForceTXUpLimitTime", 1));
        assertEquals("15", sp.getString("BASELINE_NUM", ""));
        // The type choice is kept in AppConfig's history rather than in SPUtils; 1 is the value
        // this test expects for manual.
        assertEquals(1, AppConfig.getHistory().getFetusType());

        // A fresh instance must read the stored values back instead of showing the defaults seen
        // at the start.
        TutelageSetupActivity again = ui.start(TutelageSetupActivity.class);
        assertEquals("10分钟", text(again, R.id.tv_autoSave));
        assertEquals("手动", text(again, R.id.type_tv));
        assertEquals("否", text(again, R.id.tv_UpLimittimeStr));

        InstructionsActivity help = ui.start(InstructionsActivity.class);
        assertTrue(text(help, R.id.instruction_content).contains("宫缩压归零"));
    }
}
