package com.etx.probe;

import static com.edan.probe.Probes.record;
import static com.edan.probe.Probes.sleepQuietly;
import static com.edan.probe.Probes.u16;

import com.edan.probe.Probes;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Stand-in for the ETX Wi-Fi fetal heart monitor (a device) that the old ETX monitor screen's wtx
 * socket server talks to. It broadcasts its address (frame 0x0450: record 0x81 its IP and UDP
 * port) to the phone's port 6000 until the phone answers (0x0471: record 0x81 the phone's IP, TCP
 * and UDP ports), connects to the phone's TCP port and sends, twice a second, its data frame
 * (0x03E9: record 0x80 a 4-byte counter, 0x81 the fetal heart rate, 0x82 the movement mark, 1, or 2
 * for a movement, which the device marks every 45 s) made from a generated signal, and every 100 ms
 * a heart-sound frame (0x03F9: record 0x81, 400 12-bit samples at 4000 Hz) to the phone's UDP port.
 * When the connection drops it broadcasts again.
 *
 * Frames: 10-byte big-endian header (frame length, source, frame type, CRC, version 0x11, record
 * count), then records tag(2) length(2) value; the CRC is CRC-16/CCITT-FALSE over the whole frame
 * with its CRC bytes zero.
 */
public class EtxProbe {
    private static final int PHONE_PORT = 6000;

    private final InetAddress host;
    private final long startMillis = System.currentTimeMillis();
    private final Thread thread;
    private volatile boolean running = true;
    private volatile int heartRate = 140;
    private volatile DatagramSocket udp;
    private volatile Socket tcp;

    /** Switches the monitor on, on the network of host (127.0.0.1 on this machine). */
    public static EtxProbe start(String host) {
        return new EtxProbe(host);
    }

    private EtxProbe(String host) {
        try {
            this.host = InetAddress.getByName(host);
        } catch (IOException e) {
            throw new IllegalArgumentException(host, e);
        }
        thread = new Thread(this::run, "EtxProbe");
        thread.setDaemon(true);
        thread.start();
    }

    /** The baseline fetal heart rate (bpm) of the generated signal. */
    public void setHeartRate(int bpm) {
        heartRate = bpm;
    }

    /** Switches the monitor off: its connection drops. */
    public void stop() {
        running = false;
        close();
        thread.interrupt();
    }

    private void run() {
        while (running) {
            try {
                udp = new DatagramSocket(new InetSocketAddress(host, 0));
                udp.setSoTimeout(500);
                int[] phone = handshake();
                if (phone == null) {
                    break;
                }
                tcp = new Socket();
                tcp.connect(new InetSocketAddress(host, phone[0]), 3000);
                OutputStream out = tcp.getOutputStream();
                InetSocketAddress audio = new InetSocketAddress(host, phone[1]);
                int counter = 0;
                long nextData = System.currentTimeMillis();
                while (running && !tcp.isClosed()) {
                    long now = System.currentTimeMillis();
                    if (now >= nextData) {
                        out.write(dataFrame(++counter));
                        out.flush();
                        nextData = now + 500;
                    }
                    byte[] sound = soundFrame();
                    udp.send(new DatagramPacket(sound, sound.length, audio));
                    Thread.sleep(100);
                }
            } catch (IOException e) {
                // the phone went away: broadcast again
            } catch (InterruptedException e) {
                break;
            } finally {
                close();
            }
            sleepQuietly(500);
        }
    }

    /** Broadcasts until the phone answers; its TCP and UDP ports, or null when switched off. */
    private int[] handshake() throws IOException {
        byte[] ip = host.getAddress();
        int port = udp.getLocalPort();
        byte[] hello = frame(0x0450, record(0x81, new byte[] {ip[0], ip[1], ip[2], ip[3], (byte) (port >> 8), (byte) port}));
        byte[] buffer = new byte[512];
        while (running) {
            udp.send(new DatagramPacket(hello, hello.length, host, PHONE_PORT));
            try {
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                udp.receive(reply);
                int len = reply.getLength();
                if (len >= 22 && u16(buffer, 4) == 0x0471 && u16(buffer, 10) == 0x81) {
                    return new int[] {u16(buffer, 18), u16(buffer, 20)};
                }
            } catch (SocketTimeoutException e) {
                // no phone yet
            }
        }
        return null;
    }

    private byte[] dataFrame(int counter) {
        double t = (System.currentTimeMillis() - startMillis) / 1000.0;
        int fhr = heartRate + (int) Math.round(6 * Math.sin(2 * Math.PI * t / 30));
        int move = (t % 45) < 0.5 ? 2 : 1;
        return frame(0x03E9, record(0x80, new byte[] {(byte) (counter >> 24), (byte) (counter >> 16), (byte) (counter >> 8), (byte) counter}),
                record(0x81, new byte[] {(byte) fhr}), record(0x82, new byte[] {(byte) move}));
    }

    /** 100 ms of heart sound: a 200 Hz click at each beat. */
    private byte[] soundFrame() {
        byte[] samples = Probes.heartSound((System.currentTimeMillis() - startMillis) / 1000.0, heartRate);
        return frame(0x03F9, record(0x81, samples));
    }

    private static byte[] frame(int type, byte[]... records) {
        return Probes.frame(type, 0x01, 0, records);
    }

    private void close() {
        Probes.closeQuietly(tcp, udp);
    }
}
