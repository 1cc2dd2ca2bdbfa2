/*
 * Checks the project's decoder against frames streamed by the simulated doppler, with no Bluetooth
 * involved. The first test drives an LCDecoderThread by hand. stream() queues one frame at a time,
 * steps the decoder, and collects each new reading of heart rate, TOCO and status from the
 * LCDataManager singleton. Along the way it checks the decoded sound's beat rate against the
 * reported rate, a TOCO zero command, and the start-monitoring command. The second test runs the
 * real decoding thread through LCDecoderManage and polls the singleton until a heart rate appears.
 */
package com.evvetra.system.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.clj.fastble.sim.SimulatedDoppler;
import com.evvetra.system.AppTestRunner;
import com.taltavel.data.LCDataManager;
import com.taltavel.lmtpdecorder.data.FhrCommandMaker;
import com.taltavel.services.LCDecoderManage;
import com.taltavel.services.LCDecoderThread;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The project's decoder (LCDecoderThread) on the frames the simulated doppler streams. */
@RunWith(AppTestRunner.class)
public class DopplerDecoderTest {

    /**
     * JUnit 4 builds a new instance for each test, so every test starts with its own simulated
     * doppler and an empty sound list.
     */
    private final SimulatedDoppler doppler = new SimulatedDoppler("eFM-T0001", "C4:7F:51:3A:00:01");
    private final List<short[]> sound = new ArrayList<>();
    /**
     * Records every array handed to decodeData, in call order; the first test later expects
     * exactly one per frame and measures beats from them.
     */
    private final LCDecoderThread decoder = new LCDecoderThread() {
        @Override
        public void decodeData(short[] data) {
            sound.add(data);
        }
    };

    /** Streams seconds of frames through the decoder; returns the readings, 4 a second. */
    private List<int[]> stream(int seconds) {
        List<int[]> readings = new ArrayList<>();
        // 20 frames a second, because a frame is 200 samples at 4000 Hz, which is 50 ms; 90
        // seconds gives 1800 frames.
        for (int i = 0; i < seconds * 20; i++) {
            // Clearing the rate before each frame means a nonzero value afterwards is a reading
            // produced by this frame alone, not one left over from an earlier frame.
            LCDataManager.getInstance().setFhrParameter(0);
            decoder.putDataToFhrBuffer(doppler.nextFrame());
            // The decoder is stepped by hand, four cycle calls per queued frame.
            for (int n = 0; n < 4; n++) {
                decoder.cycle();
            }
            if (LCDataManager.getInstance().getFhrParameter() != 0) {
                readings.add(new int[]{LCDataManager.getInstance().getFhrParameter(),
                        LCDataManager.getInstance().getTOCOParameter(), LCDataManager.getInstance().getStatus1()});
            }
        }
        return readings;
    }

    @Test
    public void heartRateTocoMovementAndSoundComeThroughTheDecoder() {
        decoder.prepare();
        List<int[]> readings = stream(90);
        // 90 seconds at 4 readings a second is 360, so one reading comes out for every 5 frames.
        assertEquals(360, readings.size());
        int min = 255, max = 0, sum = 0, moved = 0;
        for (int[] r : readings) {
            min = Math.min(min, r[0]);
            max = Math.max(max, r[0]);
            sum += r[0];
            assertTrue(r[1] >= 8 && r[1] <= 100);
            // Every reading must have both low status bits set; the bit worth 4 varies and is
            // counted as movement.
            assertEquals(3, r[2] & 3);
            moved += (r[2] & 4) != 0 ? 1 : 0;
        }
        // The rate must stay within 110..180 and still move by at least 8 bpm, so a constant value
        // fails.
        assertTrue(min >= 110 && max <= 180 && max - min >= 8);
        assertTrue(Math.abs(sum / readings.size() - 140) <= 10);
        assertTrue(moved > 0);

        // 200 samples at 4000 Hz a frame; the beats heard have the rate reported
        assertEquals(90 * 20, sound.size());
        // The last 200 frames are the last 10 seconds of sound.
        int heard = beatsPerMinute(sound.subList(sound.size() - 200, sound.size()));
        // Twenty readings back is 5 seconds before the end, the middle of that 10-second window.
        int reported = readings.get(readings.size() - 20)[0];
        assertTrue(heard + " vs " + reported, Math.abs(heard - reported) <= 12);

        // TOCO zero: the pressure now reads 0
        doppler.onWrite(FhrCommandMaker.tocoReset(1));
        List<int[]> after = stream(1);
        // Only the last reading of the following second is checked, after the reset has had time
        // to take effect.
        assertTrue(after.get(after.size() - 1)[1] <= 2);

        // start monitoring: answered, then numbered frames, still decoded in order
        doppler.onWrite(FhrCommandMaker.makeSatrtOrStopCmd(true, 0));
        decoder.monState = true;
        // Five seconds still give 20 readings, the same 4 a second as before monitoring started.
        assertEquals(20, stream(5).size());
    }

    @Test
    public void decodingResumesAfterAPause() throws Exception {
        LCDecoderManage decoding = LCDecoderManage.getInstance();
        // LCDecoderManage is a singleton, so this test shares its state with the rest of the
        // process until release().
        decoding.init();
        try {
            // Start, stop and start again checks that isDecoding follows each call and that
            // decoding works after the pause.
            decoding.startDecode();
            decoding.stopDecode();
            assertFalse(decoding.isDecoding());
            decoding.startDecode();
            assertTrue(decoding.isDecoding());
            LCDataManager.getInstance().setFhrParameter(0);
            // Twenty frames queue one second of sound for the decoder's own thread.
            for (int i = 0; i < 20; i++) {
                decoding.putDataToFhrBuffer(doppler.nextFrame());
            }
            // Polls every 100 ms for at most 50 tries, about 5 seconds, and stops as soon as a
            // rate appears.
            for (int wait = 0; wait < 50 && LCDataManager.getInstance().getFhrParameter() == 0; wait++) {
                Thread.sleep(100);
            }
            assertTrue(LCDataManager.getInstance().getFhrParameter() > 0);
        } finally {
            // Released in finally so the singleton does not keep decoding into later tests when an
            // assertion fails.
            decoding.release();
        }
    }

    /** The beat rate of the sound: the strongest period of its loudness, 100..200 bpm. */
    private static int beatsPerMinute(List<short[]> frames) {
        // Loudness is summed over blocks of 40 samples, 10 ms each. This relies on frame lengths
        // being a multiple of 40; 200-sample frames give 5 blocks each, 1000 for 200 frames.
        List<Double> energy = new ArrayList<>();
        for (short[] frame : frames) {
            for (int b = 0; b < frame.length; b += 40) {
                double e = 0;
                for (int i = b; i < b + 40; i++) {
                    e += Math.abs(frame[i]);
                }
                energy.add(e);
            }
        }
        int best = 0;
        double bestScore = -1;
        // Lags of 30..60 blocks are periods of 0.3 to 0.6 seconds. Each score is the mean product
        // of block energies that far apart, divided by the number of pairs so longer lags are not
        // penalised for having fewer terms.
        for (int lag = 30; lag <= 60; lag++) {
            double score = 0;
            for (int i = 0; i + lag < energy.size(); i++) {
                score += energy.get(i) * energy.get(i + lag);
            }
            score /= energy.size() - lag;
            if (score > bestScore) {
                bestScore = score;
                best = lag;
            }
        }
        // A minute holds 6000 blocks of 10 ms, so a best lag of 43 gives 6000 / 43 = 139 bpm.
        // Because the comparison is strict, a tie keeps the shorter lag.
        return 6000 / best;
    }
}
