package com.edan.probe;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;

/**
 * What the Wi-Fi probe stand-ins (Fts6Probe and com.etx.probe.EtxProbe) share: their frames
 * (10-byte big-endian header: frame length, source, window, frame type, CRC, version 0x11, record
 * count; then records tag(2) length(2) value; the CRC is CRC-16/CCITT-FALSE over the whole frame
 * with its CRC bytes zero), the generated heart sound, and closing and sleeping quietly.
 */
public final class Probes {

    private Probes() {
    }

    /** 100 ms of heart sound at 4000 Hz from t0 seconds on: 400 12-bit samples, a 200 Hz click at each beat. */
    public static byte[] heartSound(double t0, int heartRate) {
        double beat = 60.0 / heartRate;
        byte[] samples = new byte[800];
        for (int i = 0; i < 400; i++) {
            double t = t0 + i / 4000.0;
            double inBeat = t % beat;
            double s = inBeat < 0.05 ? Math.sin(2 * Math.PI * 200 * inBeat) * Math.exp(-inBeat * 60) : 0;
            int v = 2048 + (int) (1500 * s);
            samples[2 * i] = (byte) ((v >> 8) & 0x0F);
            samples[2 * i + 1] = (byte) v;
        }
        return samples;
    }

    public static void closeQuietly(Socket tcp, DatagramSocket udp) {
        try {
            if (tcp != null) {
                tcp.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        if (udp != null) {
            udp.close();
        }
    }

    public static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- frames ----

    public static byte[] record(int tag, byte[] value) {
        byte[] r = new byte[4 + value.length];
        r[0] = (byte) (tag >> 8);
        r[1] = (byte) tag;
        r[2] = (byte) (value.length >> 8);
        r[3] = (byte) value.length;
        System.arraycopy(value, 0, r, 4, value.length);
        return r;
    }

    public static byte[] frame(int type, int source, int window, byte[]... records) {
        int len = 10;
        for (byte[] r : records) {
            len += r.length;
        }
        byte[] f = new byte[len];
        f[0] = (byte) (len >> 8);
        f[1] = (byte) len;
        f[2] = (byte) source;
        f[3] = (byte) window;
        f[4] = (byte) (type >> 8);
        f[5] = (byte) type;
        f[8] = 0x11;
        f[9] = (byte) records.length;
        int at = 10;
        for (byte[] r : records) {
            System.arraycopy(r, 0, f, at, r.length);
            at += r.length;
        }
        int crc = crc(f);
        f[6] = (byte) (crc >> 8);
        f[7] = (byte) crc;
        return f;
    }

    /** CRC-16/CCITT-FALSE over the frame with its CRC bytes (6, 7) taken as zero. */
    public static int crc(byte[] f) {
        int crc = 0xFFFF;
        for (int i = 0; i < f.length; i++) {
            int b = (i == 6 || i == 7) ? 0 : f[i] & 0xFF;
            crc ^= b << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    public static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    public static byte[] u16(int v) {
        return new byte[] {(byte) (v >> 8), (byte) v};
    }
}
