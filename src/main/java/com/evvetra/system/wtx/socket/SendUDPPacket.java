/*
 * Static hub shared by Server's socket threads and the UI: the volatile flags and listener are
 * written on one thread and read on another. Server passes checksum-verified TCP frames to
 * dispatch, which forwards them only while isStart is set, and calls replyHandshake for probe
 * broadcasts.
 */
package com.evvetra.system.wtx.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 探头连接状态和数据分发，以及回复探头广播的握手包。
 * canConnect：界面允许探头连接；isConnectService：探头的 TCP 数据连接已建立；
 * isStart：正在监护，只有此时收到的数据帧才交给监听者。
 */
public class SendUDPPacket {
    public static volatile boolean canConnect = false;
    public static volatile boolean isConnectService = false;
    public static volatile boolean isStart = false;

    /** 收到探头的一个完整数据帧（FTS 帧，含帧头） */
    public interface OnDataReceivedListener {
        void onReceived(byte[] data);
    }

    private static volatile OnDataReceivedListener sListener = null;

    public static void setOnDataListener(OnDataReceivedListener listener) {
        sListener = listener;
    }

    /** 监护中把数据帧交给监听者 */
    static void dispatch(byte[] frame) {
        // Read once into a local, so a listener cleared on another thread between the check and
        // the call cannot lead to a call on null.
        OnDataReceivedListener listener = sListener;
        if (isStart && listener != null) {
            listener.onReceived(frame);
        }
    }

    /**
     * 回复探头广播：告诉探头本机 IP、TCP 数据端口和 UDP 音频端口（帧类型 0x0471）。
     * 本机 IP 取发往探头时使用的本地地址。
     */
    static void replyHandshake(DatagramSocket socket, InetAddress probe, int probePort,
                               int tcpPort, int udpPort, short cmdId) throws IOException {
        // If no IPv4 local address is found the helper returns null and the frame carries 0.0.0.0.
        byte[] ip = IPv4Util.ServerIp(localAddressTowards(probe, probePort));
        // A 10-byte header, TLV 0x81 with 8 bytes (IP, TCP port, UDP port) and TLV 0x82 with 2
        // bytes (command id): 10+4+8+4+2 = 28, matching the length field.
        byte[] frame = new byte[]{
                0x00, 0x1C,             // 帧长 28
                0x01, 0x00,             // 源
                0x04, 0x71,             // 帧类型：设置本机 IP 和端口
                0x00, 0x00,             // 校验码
                0x11,                   // 版本
                0x02,                   // TLV 个数
                0x00, (byte) 0x81, 0x00, 0x08,
                ip[0], ip[1], ip[2], ip[3],
                (byte) (tcpPort >> 8), (byte) tcpPort,
                (byte) (udpPort >> 8), (byte) udpPort,
                0x00, (byte) 0x82, 0x00, 0x02,
                (byte) (cmdId >> 8), (byte) cmdId
        };
        // Runs after the frame is complete, since it fills bytes 6 and 7 from the whole array.
        Crc.ConCRC(frame, frame.length);
        socket.send(new DatagramPacket(frame, frame.length, probe, probePort));
    }

    private static String localAddressTowards(InetAddress probe, int port) {
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            // Connecting a datagram socket sends nothing; it only makes the system choose the
            // route and local address used toward the probe.
            s.connect(probe, port);
            InetAddress local = s.getLocalAddress();
            if (local == null || local.isAnyLocalAddress() || local.getAddress().length != 4) {
                return null;
            }
            return local.getHostAddress();
        } catch (IOException e) {
            return null;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }
}
