package com.evvetra.system.moni_record;

import android.content.Intent;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.evvetra.system.Backend;
import com.evvetra.system.UiDriver;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.monitor.DopplerRecordingTest;
import com.evvetra.system.monitor.Members;
import com.taltavel.ble.LCBTManagerEx;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import taltavel.TaltaVelAct_V3;

/** What the monitoring-record tests share: a member, a recording, a record sent, MP3 playback. */
public final class Records {
    static final String DEVICE = "eFM-A0017";

    private Records() {
    }

    /**
     * MediaPlayer here decodes nothing; on a device it reads an MP3's length from its frames, so
     * the player is told each MP3's length from its frames (a file, or a URL it downloads).
     */
    public static void playMp3s() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            String where;
            try {
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                where = (String) path.get(source);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            try (InputStream in = where.startsWith("http") ? new URL(where).openStream() : new FileInputStream(where)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new ShadowMediaPlayer.MediaInfo(mp3Millis(out.toByteArray()), 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** The length of an MP3 in ms: the samples of its MPEG audio frames over their rate. */
    static int mp3Millis(byte[] mp3) {
        int[][] bitrates = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
                {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
        int[][] rates = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};
        int pos = 0;
        if (mp3.length > 10 && mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3') {
            pos = 10 + ((mp3[6] & 0x7f) << 21 | (mp3[7] & 0x7f) << 14 | (mp3[8] & 0x7f) << 7 | (mp3[9] & 0x7f));
        }
        double millis = 0;
        while (pos + 4 <= mp3.length) {
            int version = (mp3[pos + 1] >> 3) & 3;
            int bitrate = (mp3[pos + 2] >> 4) & 15;
            int rate = (mp3[pos + 2] >> 2) & 3;
            if ((mp3[pos] & 0xff) != 0xff || (mp3[pos + 1] & 0xe0) != 0xe0 || version == 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                pos++;
                continue;
            }
            int sampleRate = rates[version][rate];
            int samples = version == 3 ? 1152 : 576;
            int kbps = bitrates[version == 3 ? 0 : 1][bitrate];
            pos += samples / 8 * kbps * 1000 / sampleRate + ((mp3[pos + 2] >> 1) & 1);
            millis += samples * 1000.0 / sampleRate;
        }
        return (int) millis;
    }

    /** A new pregnant member (registered with the SMS code the backend sent) with an address, logged in: answers the MEMBER_ID. */
    static String newMember(String phone) throws Exception {
        return Members.login(phone, "王芳", "isGrvaida=1&grvaidaAge=27&gestationDate="
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 200L * 86400000L)));
    }

    /**
     * A record of the given seconds sent to doctor docId through the backend as the record screen
     * sends it (a heart rate about 140, a contraction at the middle, a movement after 10 s); answers
     * the request's CONSULT_ID.
     */
    static String sendByBackend(String memberId, String docId, String factory, int seconds) throws Exception {
        int samples = "01".equals(factory) ? seconds * 4 : seconds * 2;
        StringBuilder fhr = new StringBuilder(), ua = new StringBuilder(), afm = new StringBuilder(), moves = new StringBuilder();
        for (int i = 0; i < samples; i++) {
            String sep = i == 0 ? "" : ",";
            fhr.append(sep).append(135 + i % 10);
            ua.append(sep).append(i > samples / 3 && i < samples / 2 ? 40 : 10);
            afm.append(sep).append(i == samples / 6 ? 80 : 10);
            moves.append(sep).append(i == samples / 6 ? 1 : 0);
        }
        JSONObject reply = Backend.post(HttpUrlCode.api_user_upload_monitoring, "memberID=" + memberId + "&doctorID=" + docId
                + "&outlayType=0&factoryNoType=" + factory + "&moniInfo=" + fhr + "&moniUA=" + ua + "&moniAFM=" + afm
                + "&handFM=" + moves + "&lognTime=" + seconds + "&moniCount=1&desc=" + URLEncoder.encode("请医生看看胎心", "UTF-8")
                + "&statTime=" + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), "UTF-8"));
        if (reply.getInt("return_code") != 200) {
            throw new AssertionError(reply.toString());
        }
        JSONObject list = Backend.post(HttpUrlCode.API_GET_MONITOR_CONSULT_LIST_NEW, "memberID=" + memberId);
        return list.getJSONArray("list").getJSONObject(0).getString("CONSULT_ID");
    }

    /** Runs the action and lets the screen work (network replies too) until it starts another screen, which is answered. */
    static Intent started(android.app.Activity screen, Runnable action) throws InterruptedException {
        action.run();
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing started by " + screen);
    }

    /** The text of the QR code the shown dialog holds. */
    static String qrText(android.app.Dialog dialog) throws Exception {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) findImage(dialog.getWindow().getDecorView()).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static android.widget.ImageView findImage(android.view.View view) {
        if (view instanceof android.widget.ImageView) {
            return (android.widget.ImageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ImageView found = findImage(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The doppler screen as the monitoring gate starts it, with the doppler in range. */
    static Intent dopplerScreen() {
        return DopplerRecordingTest.dopplerScreen(RuntimeEnvironment.getApplication());
    }

    /** Records for the given seconds with the doppler and saves: the screen then opens the record list. */
    static void recordWithDoppler(UiDriver ui, int seconds) throws Exception {
        recordOn(ui, ui.start(dopplerScreen()), seconds);
    }

    /** Records on the doppler screen shown for the given seconds and saves. */
    static void recordOn(UiDriver ui, TaltaVelAct_V3 screen, int seconds) throws Exception {
        ui.click("btn_taltavel_startMONI");
        DopplerRecordingTest.monitor(screen, seconds);
        ui.click("btn_taltavel_stopMONI");
        ui.click("btn_dialog_add_illness_ok");
        BleManager.setSimulatedDevice(null);
        LCBTManagerEx.getInstance().releaseAll(0);
    }
}
