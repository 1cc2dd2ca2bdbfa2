/*
 * Runs the phone side of the probe link on two daemon threads, one per socket, which start through
 * startServer and end on their own once SendUDPPacket.canConnect turns false. The UDP thread
 * answers probe broadcasts via SendUDPPacket.replyHandshake, plays audio frames through
 * AudioService and hands every non-broadcast packet of at least 10 bytes to mUdpListener. The TCP
 * thread accepts one probe connection at a time, reads it frame by frame and passes frames that
 * pass checkCrc to SendUDPPacket.dispatch. Both paths read the same 10-byte header with u16.
 */
package com.evvetra.system.wtx.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import edan.fts6_preg.net.protocol.fts6Probe.FtsCrc;

/**
 * 手机端的探头服务（FTS 帧协议）：
 * UDP 6000 收探头广播（帧类型 0x0450）并回复握手包，也收音频帧（0x03F9，800 字节 12 位采样）；
 * TCP 8866 接收探头的数据连接，按帧长切分、校验 CRC 后交给 SendUDPPacket 的监听者。
 * 只在界面允许探头连接（SendUDPPacket.canConnect）时占用这两个端口，不再允许时一秒内释放。
 * _server 为 startServer() 创建的实例。
 */
public class Server {
    private static final int UDP_PORT = 6000;
    private static final int TCP_PORT = 8866;
    private static final int FRAME_BROADCAST = 0x0450;
    private static final int FRAME_AUDIO = 0x03F9;
    /**
     * Header layout as read here: bytes 0-1 are the frame length, 4-5 the frame type, 6-7 the CRC
     * and 9 the TLV count; TLVs start at byte 10.
     */
    private static final int HEAD_LEN = 10;

    public static Server _server = null;

    /** 收到一个 UDP 包（音频帧等） */
    public interface OnDataReceivedUdpListener {
        void onudpReceived(byte[] data);
    }

    private volatile OnDataReceivedUdpListener mUdpListener = null;
    /**
     * Command id placed in each handshake reply; nextCmdId advances it before each use.
     */
    private short mCmdId = 0x0400;

    /** 启动服务；已在运行的线程不会重复启动，已退出的（如端口被占用）会重新启动 */
    public static synchronized void startServer() {
        if (_server == null) {
            _server = new Server();
        }
        _server.start();
    }

    public void setOnDataUdpListener(OnDataReceivedUdpListener listener) {
        mUdpListener = listener;
    }

    private Thread mUdpThread = null;
    private Thread mTcpThread = null;

    private synchronized void start() {
        // Each thread is checked on its own, so if only the TCP thread has exited, only that
        // thread is restarted.
        mUdpThread = startIfStopped(mUdpThread, new Runnable() {
            @Override
            public void run() {
                runUdp();
            }
        }, "wtx-udp");
        mTcpThread = startIfStopped(mTcpThread, new Runnable() {
            @Override
            public void run() {
                runTcp();
            }
        }, "wtx-tcp");
    }

    /** thread 不存在或已退出时以 name 启动一个新的守护线程运行 task，返回正在运行的线程 */
    private static Thread startIfStopped(Thread thread, Runnable task, String name) {
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(task, name);
            thread.setDaemon(true);
            thread.start();
        }
        return thread;
    }

    private void runUdp() {
        DatagramSocket socket = null;
        try {
            // If the port is taken the constructor throws, the IOException ends the thread, and a
            // later startServer call tries again.
            socket = new DatagramSocket(UDP_PORT);
            // The one-second timeout lets the loop notice canConnect going false even when no
            // packets arrive.
            socket.setSoTimeout(1000);
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    if (!SendUDPPacket.canConnect) {
                        break;
                    }
                    continue;
                }
                if (!SendUDPPacket.canConnect) {
                    break;
                }
                // Copied out because buf is overwritten by the next receive while listeners may
                // keep the array.
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
                if (data.length < HEAD_LEN) {
                    continue;
                }
                int type = u16(data, 4);
                if (type == FRAME_BROADCAST) {
                    if (SendUDPPacket.canConnect && checkCrc(data)) {
                        int port = probePort(data);
                        // Falls back to the packet's source port when the broadcast carries no
                        // usable port TLV.
                        SendUDPPacket.replyHandshake(socket, packet.getAddress(),
                                port > 0 ? port : packet.getPort(), TCP_PORT, UDP_PORT, nextCmdId());
                    }
                } else {
                    // Audio frames are played and are still passed to the UDP listener as well.
                    if (type == FRAME_AUDIO) {
                        playAudio(data);
                    }
                    OnDataReceivedUdpListener listener = mUdpListener;
                    if (listener != null) {
                        listener.onudpReceived(data);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private void runTcp() {
        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket(TCP_PORT);
            serverSocket.setSoTimeout(1000);
            while (true) {
                Socket socket;
                try {
                    socket = serverSocket.accept();
                } catch (SocketTimeoutException e) {
                    if (!SendUDPPacket.canConnect) {
                        break;
                    }
                    continue;
                }
                if (!SendUDPPacket.canConnect) {
                    socket.close();
                    break;
                }
                // Runs on the accept thread, so a second probe is not accepted until this
                // connection ends.
                readFrames(socket);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 一个探头连接：读帧直到断开或界面不再允许连接 */
    private void readFrames(Socket socket) {
        SendUDPPacket.isConnectService = true;
        try {
            socket.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[2];
            // Rechecked after every frame and after each 5-second read timeout, so a live
            // connection notices canConnect going false within about that time.
            while (SendUDPPacket.canConnect) {
                try {
                    in.readFully(head);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                int len = u16(head, 0);
                // A length under the header size cannot be a frame, so the connection is dropped
                // rather than read further.
                if (len < HEAD_LEN) {
                    break;
                }
                byte[] frame = new byte[len];
                frame[0] = head[0];
                frame[1] = head[1];
                // Blocks until the rest of the frame arrives; EOF from a disconnect surfaces as an
                // IOException and ends the connection.
                in.readFully(frame, 2, len - 2);
                // Frames that fail the checksum are dropped, but the connection stays open.
                if (checkCrc(frame)) {
                    SendUDPPacket.dispatch(frame);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            SendUDPPacket.isConnectService = false;
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 音频帧 TLV 0x81：400 个 12 位采样（每个 2 字节，第一个字节低 4 位为高位），转成 16 位 PCM 播放 */
    private void playAudio(byte[] frame) {
        int pos = HEAD_LEN;
        int count = frame[9];
        for (int i = 0; i < count && pos + 4 <= frame.length; i++) {
            int key = u16(frame, pos);
            int len = u16(frame, pos + 2);
            pos += 4;
            if (key == 0x81 && pos + len <= frame.length) {
                short[] pcm = new short[len / 2];
                for (int k = 0; k < pcm.length; k++) {
                    // Example: bytes 0x08,0x00 give 2048 and PCM 0; 0x0F,0xFF give 4095 and 32752;
                    // 0x00,0x00 give 0 and -32768, which centres the unsigned range and scales it
                    // by 16.
                    int v = ((frame[pos + 2 * k] & 0x0F) << 8) | (frame[pos + 2 * k + 1] & 0xFF);
                    pcm[k] = (short) ((v - 2048) << 4);
                }
                AudioService.getInstance().setData(pcm, pcm.length);
            }
            pos += len;
        }
    }

    /** 广播帧 TLV 0x81 中探头的 IP(4) 和接收端口(2) */
    private static int probePort(byte[] frame) {
        int pos = HEAD_LEN;
        int count = frame[9];
        for (int i = 0; i < count && pos + 4 <= frame.length; i++) {
            int key = u16(frame, pos);
            int len = u16(frame, pos + 2);
            pos += 4;
            if (key == 0x81 && len >= 6 && pos + 6 <= frame.length) {
                // The value holds 4 bytes of IP followed by 2 bytes of port, so the port sits at
                // value offset 4.
                return u16(frame, pos + 4);
            }
            pos += len;
        }
        return -1;
    }

    private static boolean checkCrc(byte[] frame) {
        // The declared length is capped to the bytes actually present, and bytes 6 and 7 are
        // zeroed in a copy so the received frame keeps its CRC.
        int len = Math.min(u16(frame, 0), frame.length);
        short received = (short) u16(frame, 6);
        byte[] copy = new byte[len];
        System.arraycopy(frame, 0, copy, 0, len);
        copy[6] = 0;
        copy[7] = 0;
        return FtsCrc.ConCRC(copy, len) == received;
    }

    private synchronized short nextCmdId() {
        // The first call returns 0x0401; once the increment reaches 0x7fff the id restarts at 1,
        // so it stays positive as a short.
        if (++mCmdId >= 0x7fff) {
            mCmdId = 1;
        }
        return mCmdId;
    }

    private static int u16(byte[] b, int off) {
        // Big-endian unsigned 16-bit read, e.g. bytes 0x04,0x50 give 0x0450.
        return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
    }
}
