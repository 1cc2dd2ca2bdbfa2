package com.edan.probe;

import static com.edan.probe.Probes.crc;
import static com.edan.probe.Probes.record;
import static com.edan.probe.Probes.sleepQuietly;
import static com.edan.probe.Probes.u16;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Edan FTS-6 Wi-Fi probe (a device: the ultrasound fetal-heart probe or the TOCO
 * probe). It speaks the frame protocol that edan.fts6_preg.net.protocol reads: it broadcasts its
 * address (frame 1104) to the phone's handshake port 6000 until the phone answers with its IP and
 * ports (command 0x0471), connects to the phone's TCP port, sends its sync frame (1012 US / 1013
 * TOCO) and then, twice a second, its parameter frame (1001 FHR, AFM, battery, WLAN and US signal /
 * 1004 TOCO, battery, WLAN) made from a generated signal; with audio enabled the US probe also
 * sends a 100 ms heart-sound frame (1017) to the phone's UDP audio port every 100 ms. Every command
 * of the phone is acknowledged (frame 1014) and acted on: window ID (0x0400, the US source byte of
 * later frames), audio on/off (0x0401), TOCO baseline and zero (0x0404, 0x0405), power off (0x0407:
 * the probe leaves), WLAN name and password (0x0472: kept) and leaving the network (0x0473: the
 * probe reconnects after a second, as it does after joining the new network).
 *
 * Frames: 10-byte big-endian header (frame length, US source, window, frame type, CRC, version
 * 0x11, record count), then records tag(2) length(2) value; the CRC is CRC-16/CCITT-FALSE over the
 * whole frame with its CRC bytes zero.
 *
 * host is the address of the network the probe and the phone are on: the probe binds there,
 * broadcasts there and reports it (127.0.0.1 on this machine).
 */
public class Fts6Probe {

    private static final int HANDSHAKE_PORT = 6000;

    private final boolean toco;
    private final byte[] mac;
    private final InetAddress host;
    private final long startMillis = System.currentTimeMillis();

    private volatile boolean running = true;
    private volatile int heartRate = 140;
    private volatile int window = 0;
    private volatile boolean audioOn = false;
    private volatile int tocoBase = 0;
    private volatile int tocoZero = 0;
    private volatile String wlanSsid = "";
    private volatile boolean leave;
    private int counter;

    private DatagramSocket udp;
    private Socket tcp;
    private InetSocketAddress audioTarget;
    private final Thread thread;

    /** Switches a probe on. mac is 12 hex digits, e.g. "00a0c9140a01". */
    public static Fts6Probe start(boolean toco, String mac, String host) {
        return new Fts6Probe(toco, mac, host);
    }

    private Fts6Probe(boolean toco, String mac, String host) {
        this.toco = toco;
        this.mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            this.mac[i] = (byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            this.host = InetAddress.getByName(host);
        } catch (IOException e) {
            throw new IllegalArgumentException(host, e);
        }
        thread = new Thread(this::run, "Fts6Probe-" + mac);
        thread.setDaemon(true);
        thread.start();
    }

    /** The baseline fetal heart rate (bpm) of the generated signal. */
    public void setHeartRate(int bpm) {
        heartRate = bpm;
    }

    /** The WLAN name the phone last gave the probe (command 0x0472). */
    public String getWlanSsid() {
        return wlanSsid;
    }

    /** Switches the probe off: its connection drops. */
    public void stop() {
        running = false;
        closeQuietly();
        thread.interrupt();
    }

    private void run() {
        while (running) {
            try {
                udp = openUdp();
                udp.setSoTimeout(1000);
                InetSocketAddress phone = handshake();
                if (phone == null) {
                    break;
                }
                tcp = new Socket();
                tcp.connect(phone, 3000);
                tcp.setTcpNoDelay(true);
                leave = false;
                Thread reader = new Thread(this::readCommands, "Fts6Probe-commands");
                reader.setDaemon(true);
                reader.start();
                send(syncFrame());
                long next = System.currentTimeMillis();
                while (running && !leave && !tcp.isClosed()) {
                    long now = System.currentTimeMillis();
                    if (now >= next) {
                        send(toco ? tocoFrame() : usFrame());
                        next = now + 500;
                    }
                    if (!toco && audioOn && window != 0) {
                        byte[] audio = audioFrame();
                        udp.send(new DatagramPacket(audio, audio.length, audioTarget));
                    }
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // the link is gone: start over while switched on
            }
            closeQuietly();
            sleepQuietly(1000);
        }
    }

    /** The probe's UDP port: the phone reads it as a signed 16-bit number, so it stays below 32768. */
    private DatagramSocket openUdp() throws IOException {
        for (int port = 20000 + (int) (Math.random() * 10000); ; port++) {
            try {
                return new DatagramSocket(port, host);
            } catch (java.net.BindException e) {
                if (port > 32000) {
                    throw e;
                }
            }
        }
    }

    /** Broadcasts once a second until the phone answers; returns its TCP address. */
    private InetSocketAddress handshake() throws IOException {
        byte[] ipPort = new byte[6];
        System.arraycopy(host.getAddress(), 0, ipPort, 0, 4);
        ipPort[4] = (byte) (udp.getLocalPort() >> 8);
        ipPort[5] = (byte) udp.getLocalPort();
        byte[] broadcast = frame(1104, 0, record(0x81, ipPort), record(0x83, mac));
        byte[] buf = new byte[1024];
        while (running) {
            udp.send(new DatagramPacket(broadcast, broadcast.length, host, HANDSHAKE_PORT));
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                byte[] reply = new byte[packet.getLength()];
                System.arraycopy(buf, 0, reply, 0, reply.length);
                List<byte[]> records = records(reply);
                if (records != null && type(reply) == 0x0471) {
                    byte[] v = value(records.get(0));
                    InetAddress phone = InetAddress.getByAddress(new byte[] {v[0], v[1], v[2], v[3]});
                    audioTarget = new InetSocketAddress(phone, u16(v, 6));
                    return new InetSocketAddress(phone, u16(v, 4));
                }
            } catch (SocketTimeoutException e) {
                // no answer yet: broadcast again
            }
        }
        return null;
    }

    private void readCommands() {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            InputStream in = tcp.getInputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                pending.write(buf, 0, n);
                byte[] data = pending.toByteArray();
                int at = 0;
                while (data.length - at >= 10 && data.length - at >= u16(data, at)) {
                    int len = u16(data, at);
                    if (len < 10) {
                        at = data.length;
                        break;
                    }
                    byte[] frame = new byte[len];
                    System.arraycopy(data, at, frame, 0, len);
                    at += len;
                    command(frame);
                }
                pending.reset();
                pending.write(data, at, data.length - at);
            }
        } catch (IOException e) {
            // connection closed
        }
        leave = true;
    }

    private void command(byte[] frame) throws IOException {
        List<byte[]> records = records(frame);
        if (records == null || records.isEmpty()) {
            return;
        }
        byte[] first = value(records.get(0));
        int type = type(frame);
        switch (type) {
            case 0x0400: window = first[0]; break;
            case 0x0401: audioOn = first[0] == 1; break;
            case 0x0404: tocoBase = first[0]; break;
            case 0x0405: tocoZero = rawToco(); break;
            case 0x0472: wlanSsid = new String(first, "UTF-8"); break;
            default: break;
        }
        byte[] cmdId = value(records.get(records.size() - 1));
        sleepQuietly(30); // the probe's own processing time
        send(frame(1014, 0, record(0x81, cmdId), record(0x82, new byte[] {1})));
        if (type == 0x0407) {
            running = false;
        }
        if (type == 0x0407 || type == 0x0473) {
            leave = true;
            closeQuietly();
        }
    }

    private byte[] syncFrame() {
        byte[] settings = toco ? new byte[] {0, (byte) tocoBase} : new byte[] {0, 0, 0, 5, 0};
        return frame(toco ? 1013 : 1012, 0, record(0x81, settings), record(0x82, new byte[] {0, 0, 0, 1, 1, 0}),
                record(0x83, mac), record(0x84, new byte[] {1}));
    }

    private byte[] usFrame() {
        double t = seconds();
        int fhr = heartRate + (int) Math.round(5 * Math.sin(2 * Math.PI * t / 20));
        int afm = (t % 45) < 3 ? 80 : 10;
        return frame(1001, window, record(0x80, u16(++counter)), record(0x81, new byte[] {(byte) fhr}),
                record(0x82, new byte[] {(byte) afm}), record(0x83, new byte[] {(byte) 0x84}),
                record(0x84, new byte[] {(byte) 0x83}), record(0x85, new byte[] {(byte) 0x82}));
    }

    private byte[] tocoFrame() {
        int value = Math.max(0, Math.min(100, rawToco() - tocoZero + tocoBase));
        return frame(1004, 0, record(0x80, u16(++counter)), record(0x81, new byte[] {(byte) value}),
                record(0x82, new byte[] {(byte) 0x84}), record(0x83, new byte[] {(byte) 0x83}));
    }

    /** Uterine pressure: a 60 s contraction every 2 minutes over a resting 8. */
    private int rawToco() {
        double phase = seconds() % 120;
        return 8 + (phase < 60 ? (int) Math.round(50 * Math.pow(Math.sin(Math.PI * phase / 60), 2)) : 0);
    }

    /** 100 ms of heart sound at 4000 Hz: 400 12-bit samples, a 200 Hz click at each beat. */
    private byte[] audioFrame() {
        byte[] samples = Probes.heartSound(seconds(), heartRate);
        return frame(1017, window, record(0x81, samples), record(0x82, u16(2048)));
    }

    private double seconds() {
        return (System.currentTimeMillis() - startMillis) / 1000.0;
    }

    private synchronized void send(byte[] frame) throws IOException {
        OutputStream out = tcp.getOutputStream();
        out.write(frame);
        out.flush();
    }

    private void closeQuietly() {
        Probes.closeQuietly(tcp, udp);
    }

    // ---- frames ----

    private static byte[] frame(int type, int source, byte[]... records) {
        return Probes.frame(type, source, source, records);
    }

    /** The frame's records, or null when its length or CRC is wrong. */
    private static List<byte[]> records(byte[] f) {
        if (f.length < 10 || u16(f, 0) != f.length || u16(f, 6) != crc(f)) {
            return null;
        }
        List<byte[]> list = new ArrayList<>();
        int at = 10;
        for (int i = 0; i < (f[9] & 0xFF) && at + 4 <= f.length; i++) {
            int len = u16(f, at + 2);
            byte[] r = new byte[4 + len];
            System.arraycopy(f, at, r, 0, Math.min(r.length, f.length - at));
            list.add(r);
            at += 4 + len;
        }
        return list;
    }

    private static byte[] value(byte[] record) {
        byte[] v = new byte[record.length - 4];
        System.arraycopy(record, 4, v, 0, v.length);
        return v;
    }

    private static int type(byte[] f) {
        return u16(f, 4);
    }
}
