/*
 * Drives the monitoring-record screens end to end in a Robolectric environment. A shared UiDriver
 * finds views by id name and lets the screen settle after each click. The first test records 65 s
 * with the doppler and replays the local row with its sound. It then deletes the row and checks
 * that both the database entry and the MP3 file are gone. The second test uploads two records
 * through the Backend helper, then opens each from the server-side list to check its curve, share
 * intent and print QR code. The server's consult list supplies the MONI_SLAVE_ID that each QR code
 * must carry.
 */
package com.evvetra.system.moni_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.WardshipGraphDetailActivity;
import com.evvetra.system.common.QrcodeDialog;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.monitor.Members;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.my.moni_record.fragment.MonitorLocalRecordFragment;
import com.evvetra.system.my.moni_record.fragment.MonitorNetRecordFragment;
import com.evvetra.system.utils.aes.BackAES;
import com.taltavel.lmtpdecorder.TimeData;
import com.taltavel.view.FhrReplayView30S;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import edan.common.View.RecordWaveView;
import edan.common.utility.FileUtils;
import taltavel.doppler.TaltaVelRecordActivity;
import taltavel.doppler.TaltaVelRecordActivity_V2;
import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

/** The record list, replay with curve and sound, share and print. */
@RunWith(AppTestRunner.class)
public class MonitorRecordsTest {
    /**
     * One driver per test instance; every helper that takes a UiDriver is handed this one, so all
     * of them act on the screen it currently tracks.
     */
    private final UiDriver ui = new UiDriver();

    /**
     * Reads the text of a view found by its id name; a view that is not a TextView makes the cast
     * throw.
     */
    private static String text(UiDriver ui, String id) {
        return ((TextView) ui.find(id)).getText().toString();
    }

    /** The print QR code: "print:" and the record, encrypted as the printer reads it. */
    private void assertPrints(String slaveId, String factory) throws Exception {
        // Takes whichever dialog was shown last, so this must run right after the print click and
        // before any other dialog opens; the dismiss at the end keeps a later call from reading
        // this same dialog.
        QrcodeDialog qr = (QrcodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // Encrypting a different key order or spacing would give different ciphertext, so this
        // check holds only if the screen builds exactly this JSON text from the two values.
        String data = new JSONObject().put("moniSlaveId", slaveId).put("factoryNoType", factory).toString();
        // Records.qrText decodes the dialog's bitmap, which is compared with the print prefix
        // followed by the encrypted record.
        assertEquals("print:" + BackAES.encryptStr(data, "YOUR_AES_KEY_16B", 1), Records.qrText(qr));
        qr.dismiss();
    }

    @Test
    public void aDopplerRecordingIsListedReplayedWithItsSoundAndDeleted() throws Exception {
        Records.newMember("13900120001");
        // Installed before recording so the player can report the length of the MP3 that the
        // recording saves and the replay later opens.
        Records.playMp3s();
        // Sixty-five seconds should read 01:05, but the row is only matched as 01:0 followed by
        // any digit, which tolerates a small difference in the stored length.
        Records.recordWithDoppler(ui, 65);
        MonitorRecordAct records = (MonitorRecordAct) ui.current();
        // After the save, the record screen opens on pager index 1 rather than the first page.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) ui.find("monther_container")).getCurrentItem());
        View row = SendToDoctorTest.localRecord(ui);
        String length = ((TextView) row.findViewById(R.id.record_time_tv)).getText().toString();
        assertTrue(length, length.matches("01:0\\d"));

        row.performClick();
        ui.settle();
        // Tapping a local row opens the V2 replay screen; the cast fails if any other screen
        // opened.
        TaltaVelRecordActivity_V2 replay = (TaltaVelRecordActivity_V2) ui.current();
        assertEquals(length, text(ui, "tv_taltavel_timelenght"));
        assertTrue(text(ui, "tv_totalTime").matches("01:0\\d"));
        assertNull(replay.findViewById(R.id.action_moni_record_print)); // a record not at the doctor's has no menu
        // Three seconds of play must move the clock to exactly 00:03.
        ui.click("ib_play");
        ui.waitSeconds(3);
        assertEquals("00:03", text(ui, "tv_curTime"));
        // The replayed heart rate is checked only against a range of 110 to 180, not against an
        // exact value.
        int fhr = Integer.parseInt(text(ui, "tv_taltavel_FHR"));
        assertTrue(fhr >= 110 && fhr <= 180);
        replay.finish();
        ui.settle();

        // The file name is read before deleting, because the database row that holds it is gone
        // afterwards and the MP3 path is built from it.
        String name = new FHRRecordDaoUtil(records).queryAllFHRRecordEntity().get(0).getFileName();
        SendToDoctorTest.localRecord(ui).findViewById(R.id.del_img).performClick();
        ui.settle();
        ui.clickText("删除");
        assertTrue(new FHRRecordDaoUtil(records).queryAllFHRRecordEntity().isEmpty());
        // The MP3 lives in the record directory as the file name plus .mp3; deleting the record
        // must remove this file as well.
        assertFalse(new File(FileUtils.getRecordFileDir(), name + ".mp3").exists());
        assertEquals(0, SendToDoctorTest.records(ui, MonitorLocalRecordFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void recordsAtTheDoctorsReplayFromTheServerAndAreSharedAndPrinted() throws Exception {
        String member = Records.newMember("13900120002");
        Members.buy(ui, "103", true);
        // Factory 00 gets two samples a second and 01 gets four, so 120 s gives 240 samples and 90
        // s gives 360.
        Records.sendByBackend(member, "16", "00", 120);
        Records.sendByBackend(member, "16", "01", 90);
        ui.start(new Intent(RuntimeEnvironment.getApplication(), MonitorRecordAct.class));
        RecyclerView list = SendToDoctorTest.records(ui, MonitorNetRecordFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        // The server list comes newest first: index 0 is the 01 record and index 1 is the 00
        // record, matching the list rows at the same positions.
        JSONArray sent = Backend.post(HttpUrlCode.API_GET_MONITOR_CONSULT_LIST_NEW, "memberID=" + member).getJSONArray("list");

        // the Wi-Fi probe's record: its wave from the server, shared as a picture, printed
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ui.settle();
        WardshipGraphDetailActivity graph = (WardshipGraphDetailActivity) ui.current();
        RecordWaveView wave = (RecordWaveView) ui.find("recordWaveView");
        // 120 s at two samples a second gives 240 heart-rate points.
        assertEquals(240, wave.fhr1List.size());
        // sendByBackend puts the single movement at samples / 6, here 240 / 6 = 40.
        assertEquals("[40]", wave.moveEventList.toString());
        assertEquals("王芳", text(ui, "tv_ward_name_v"));
        // Records.started performs the click and idles the main looper until a screen is started;
        // the share arrives as a chooser whose inner intent carries the text.
        Intent share = Records.started(graph, () -> ui.find("ib_monitor_share").performClick());
        String picture = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text can begin with words, so the link is cut from its first http.
        picture = picture.substring(picture.indexOf("http"));
        try (InputStream in = new URL(picture).openStream()) {
            byte[] png = in.readAllBytes();
            // A PNG file begins with one signature byte followed by the ASCII letters PNG, so
            // bytes 1 to 3 must read PNG.
            assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        }
        ui.click("ib_monitor_print");
        assertPrints(sent.getJSONObject(1).getString("MONI_SLAVE_ID"), "00");
        graph.finish();
        ui.settle();

        // the doppler's record: the curve from the server, its page shared, printed
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ui.settle();
        TaltaVelRecordActivity_V2 replay = (TaltaVelRecordActivity_V2) ui.current();
        // 90 s is shown as 01:30.
        assertEquals("01:30", text(ui, "tv_taltavel_timelenght"));
        // Records sent through the backend carry no sound file, so the replay states that the
        // audio file is missing.
        assertEquals("音频文件不存在，无法回放声音", text(ui, "tv_taltavel_date"));
        // no sound, yet the curve holds the record's 90 s, four samples a second
        Field curve = FhrReplayView30S.class.getDeclaredField("datas");
        curve.setAccessible(true);
        TimeData[] samples = (TimeData[]) curve.get(ui.find("fhrview"));
        // 90 s times four samples a second gives 360.
        assertEquals(360, samples.length);
        // The first sample is 135 + 0 % 10 = 135, exactly as sendByBackend writes it.
        assertEquals(135, samples[0].heartRate);
        // The share item sits in the options menu, so it is clicked through the activity's shadow
        // rather than as a view.
        share = Records.started(replay, () -> Shadows.shadowOf(replay).clickMenuItem(R.id.action_moni_record_share));
        String page = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(page, page.startsWith("监护时间："));
        try (InputStream in = new URL(page.substring(page.indexOf("http"))).openStream()) {
            // The shared page must state the record's length of 90 s.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("时长：90秒"));
        }
        ui.click("action_moni_record_print");
        assertPrints(sent.getJSONObject(0).getString("MONI_SLAVE_ID"), "01");
        replay.finish();

        // the older replay screen: the same record's curve, and its page shared
        FHRRecordEntity entity = new Gson().fromJson(sent.getJSONObject(0).toString(), FHRRecordEntity.class);
        // The server's JSON for record 0 is mapped directly onto the local entity with Gson and
        // passed to the older screen as its moni_entity extra.
        TaltaVelRecordActivity old = ui.start(new Intent(RuntimeEnvironment.getApplication(), TaltaVelRecordActivity.class)
                .putExtra("moni_entity", entity));
        assertEquals("01:30", text(ui, "tv_taltavel_timelenght"));
        // The absence of the read-failure toast shows that the older screen parsed the curve from
        // that entity.
        assertFalse(ShadowToast.showedToast("数据文件读取失败，无法回放！！"));
        share = Records.started(old, () -> Shadows.shadowOf(old).clickMenuItem(R.id.action_moni_record_share));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).startsWith("监护时间："));
    }
}
