package com.clj.fastble.sim;

import com.clj.fastble.SimulatedDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Part of the FastBle stand-in: the Bluetooth fetal doppler (a device that isn't here), set with
 * BleManager.setSimulatedDevice(new SimulatedDoppler(name, mac)). It streams what the project's
 * decoders (com.taltavel.services.LCDecoderThread, taltavel.decode.LMTPDecoder320) read, made from
 * a generated signal: a fetal heart rate around 140 bpm with slow variation and beat-to-beat
 * variability, accelerations with the occasional fetal movement, uterine pressure with a
 * contraction every few minutes, and the doppler sound of each heartbeat.
 *
 * Every frame starts 0x55 0xAA, then its type:
 * - 1, audio, 107 bytes: [3..102] 100 bytes IMA ADPCM (200 samples at 4000 Hz, low nibble first),
 *   [104..105] the predictor before them (little-endian), [106] the step index before them;
 * - 2, FHR status, 10 bytes: [3] FHR1 bpm, [4] FHR2, [5] TOCO 0..100, [6] AFM, [7] bits 0-1
 *   signal quality, bit 2 fetal movement, [8] bits 0-3 battery 0..4, bits 4-7 FHR1/FHR2/TOCO/AFM
 *   present, [9] sum of bytes 3..8;
 * - 3, numbered FHR status (while monitoring), 12 bytes: [3..4] number (little-endian), [5..10]
 *   as bytes 3..8 of type 2, [11] byte sum of bytes 0..10;
 * - 5 / 6, 9 bytes: the start / stop command answered (its bytes with the type in byte 2).
 * One audio frame goes out every 50 ms; every fifth one is followed by any answer due and a
 * status frame (4 a second).
 *
 * Commands it takes (9 bytes 55 AA 0A FF p1 cmd p2 p3 sum, sum = low byte of bytes 3..7; others
 * are ignored): 01 TOCO zero (the pressure now becomes the zero of the reading), 05 start (p1 1,
 * answered with 5, status frames are numbered from 0) or stop (p1 0, answered with 6, unnumbered
 * again). The acknowledgement of a number (06) needs no answer; volume and alarm commands
 * (02..04) set the doppler's own speaker and alarm, which the stream does not carry.
 */
public class SimulatedDoppler implements SimulatedDevice {

    private static final int SAMPLE_RATE = 4000;
    private static final int SAMPLES_PER_FRAME = 200;
    private static final int FRAME_MS = 1000 * SAMPLES_PER_FRAME / SAMPLE_RATE;
    private static final int FRAMES_PER_STATUS = 5;

    private final String name;
    private final String mac;
    private final Random random;

    private long frames;            // audio frames sent
    private long sample;            // audio samples made
    private double beatPhase;       // heartbeats, fraction = place in the current beat
    private int beatCarrier;        // carrier picked for the current beat
    private double variability;     // beat-to-beat variation, bpm
    private double movementStart = -1;
    private double movementLength;
    private double nextMovement;
    private double contractionStart;
    private double contractionLength;
    private double contractionPeak;
    private double tocoZero;
    private boolean monitoring;
    private int number;
    private final List<byte[]> answers = new ArrayList<>();

    private int predictor;
    private int stepIndex;

    public SimulatedDoppler(String name, String mac) {
        this.name = name;
        this.mac = mac;
        this.random = new Random(mac.hashCode());
        nextMovement = 20 + 20 * random.nextDouble();
        contractionStart = 60 + 60 * random.nextDouble();
        newContraction(contractionStart);
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String mac() {
        return mac;
    }

    @Override
    public long frameIntervalMs() {
        return FRAME_MS;
    }

    @Override
    public byte[] nextFrame() {
        byte[] audio = audioFrame();
        frames++;
        if (frames % FRAMES_PER_STATUS != 0) {
            return audio;
        }
        List<byte[]> parts = new ArrayList<>();
        parts.add(audio);
        parts.addAll(answers);
        answers.clear();
        parts.add(statusFrame(seconds()));
        int size = 0;
        for (byte[] part : parts) {
            size += part.length;
        }
        byte[] out = new byte[size];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }

    @Override
    public void onWrite(byte[] data) {
        for (int at = 0; at + 9 <= data.length; at += 9) {
            if ((data[at] & 0xff) != 0x55 || (data[at + 1] & 0xff) != 0xAA || data[at + 2] != 0x0A) {
                return;
            }
            int sum = 0;
            for (int i = 3; i < 8; i++) {
                sum += data[at + i];
            }
            if ((byte) sum != data[at + 8]) {
                continue;
            }
            int p1 = data[at + 4] & 0xff;
            switch (data[at + 5]) {
                case 0x01:
                    tocoZero = pressure(seconds());
                    break;
                case 0x05:
                    monitoring = p1 == 1;
                    if (monitoring) {
                        number = 0;
                    }
                    byte[] answer = new byte[9];
                    System.arraycopy(data, at, answer, 0, 9);
                    answer[2] = (byte) (monitoring ? 5 : 6);
                    answers.add(answer);
                    break;
                default:
                    break;
            }
        }
    }

    private double seconds() {
        return sample / (double) SAMPLE_RATE;
    }

    // ---- the signal ----

    /** Fetal heart rate at t seconds, bpm. */
    private double heartRate(double t) {
        double rate = 140 + 6 * Math.sin(2 * Math.PI * t / 97) + 3 * Math.sin(2 * Math.PI * t / 31 + 1) + variability;
        if (movementStart >= 0 && t < movementStart + movementLength) {
            rate += 18 * Math.sin(Math.PI * (t - movementStart) / movementLength);
        }
        return rate;
    }

    /** Uterine pressure at t seconds, before the zero is taken off. */
    private double pressure(double t) {
        double p = 14 + 2 * Math.sin(2 * Math.PI * t / 41);
        if (t >= contractionStart && t < contractionStart + contractionLength) {
            double x = (t - contractionStart) / contractionLength;
            p += contractionPeak * Math.pow(Math.sin(Math.PI * x), 2);
        }
        return p;
    }

    private void newContraction(double start) {
        contractionStart = start;
        contractionLength = 60 + 30 * random.nextDouble();
        contractionPeak = 35 + 20 * random.nextDouble();
    }

    /** Advances the slow parts of the signal to t seconds (once per status frame). */
    private void advance(double t) {
        variability += random.nextGaussian() * 0.8 - variability * 0.15;
        if (t >= nextMovement) {
            movementStart = t;
            movementLength = 15 + 10 * random.nextDouble();
            nextMovement = t + 60 + 90 * random.nextDouble();
        }
        if (t >= contractionStart + contractionLength) {
            newContraction(t + 120 + 120 * random.nextDouble());
        }
    }

    private byte[] statusFrame(double t) {
        advance(t);
        int fhr = (int) Math.round(heartRate(t));
        int toco = (int) Math.round(Math.max(0, Math.min(100, pressure(t) - tocoZero)));
        boolean moving = movementStart >= 0 && t < movementStart + 2;
        int afm = moving ? 30 + random.nextInt(40) : random.nextInt(3);
        int battery = Math.max(0, 4 - (int) (t / 3600));
        byte[] body = {
                (byte) fhr, 0, (byte) toco, (byte) afm,
                (byte) (3 | (moving ? 4 : 0)),
                (byte) (battery | 0x10 | 0x40 | 0x80)
        };
        byte[] frame;
        if (monitoring) {
            frame = new byte[12];
            frame[0] = 0x55;
            frame[1] = (byte) 0xAA;
            frame[2] = 3;
            frame[3] = (byte) number;
            frame[4] = (byte) (number >> 8);
            System.arraycopy(body, 0, frame, 5, body.length);
            number = (number + 1) & 0xffff;
            byte sum = 0;
            for (int i = 0; i < 11; i++) {
                sum += frame[i];
            }
            frame[11] = sum;
        } else {
            frame = new byte[10];
            frame[0] = 0x55;
            frame[1] = (byte) 0xAA;
            frame[2] = 2;
            System.arraycopy(body, 0, frame, 3, body.length);
            int sum = 0;
            for (int i = 3; i < 9; i++) {
                sum += frame[i];
            }
            frame[9] = (byte) sum;
        }
        return frame;
    }

    // ---- the sound ----

    /**
     * 200 samples of doppler sound: each heartbeat is heard as two short whooshes (valves and
     * wall, a carrier of a few hundred Hz shaped by a fast attack and decay), over a low hiss.
     */
    private short[] sound() {
        short[] pcm = new short[SAMPLES_PER_FRAME];
        for (int i = 0; i < pcm.length; i++) {
            double t = sample / (double) SAMPLE_RATE;
            double rate = heartRate(t);
            double before = beatPhase;
            beatPhase += rate / 60.0 / SAMPLE_RATE;
            if ((long) beatPhase != (long) before) {
                beatCarrier = 250 + random.nextInt(250);
            }
            double beatSeconds = 60.0 / rate;
            double inBeat = (beatPhase - Math.floor(beatPhase)) * beatSeconds;
            double v = whoosh(inBeat, t, 1.0) + whoosh(inBeat - 0.18, t, 0.6);
            v += 0.02 * (random.nextDouble() * 2 - 1);
            pcm[i] = (short) Math.max(-32768, Math.min(32767, Math.round(v * 12000)));
            sample++;
        }
        return pcm;
    }

    private double whoosh(double tau, double t, double gain) {
        if (tau < 0 || tau > 0.12) {
            return 0;
        }
        double envelope = (1 - Math.exp(-tau / 0.004)) * Math.exp(-tau / 0.025);
        double carrier = Math.sin(2 * Math.PI * beatCarrier * t) + 0.5 * Math.sin(2 * Math.PI * beatCarrier * 1.7 * t + 0.5)
                + 0.3 * (random.nextDouble() * 2 - 1);
        return gain * envelope * carrier;
    }

    private byte[] audioFrame() {
        short[] pcm = sound();
        byte[] frame = new byte[107];
        frame[0] = 0x55;
        frame[1] = (byte) 0xAA;
        frame[2] = 1;
        frame[104] = (byte) predictor;
        frame[105] = (byte) (predictor >> 8);
        frame[106] = (byte) stepIndex;
        for (int i = 0; i < pcm.length; i += 2) {
            frame[3 + i / 2] = (byte) (encode(pcm[i]) | (encode(pcm[i + 1]) << 4));
        }
        return frame;
    }

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };

    /** IMA ADPCM: one sample to a 4-bit code, moving the encoder state as the decoder will. */
    private int encode(int value) {
        int step = STEP_TABLE[stepIndex];
        int diff = value - predictor;
        int code = 0;
        if (diff < 0) {
            code = 8;
            diff = -diff;
        }
        int delta = step >> 3;
        if (diff >= step) {
            code |= 4;
            diff -= step;
            delta += step;
        }
        if (diff >= step >> 1) {
            code |= 2;
            diff -= step >> 1;
            delta += step >> 1;
        }
        if (diff >= step >> 2) {
            code |= 1;
            delta += step >> 2;
        }
        predictor += (code & 8) != 0 ? -delta : delta;
        predictor = Math.max(-32768, Math.min(32767, predictor));
        stepIndex = Math.max(0, Math.min(88, stepIndex + INDEX_TABLE[code]));
        return code;
    }
}
