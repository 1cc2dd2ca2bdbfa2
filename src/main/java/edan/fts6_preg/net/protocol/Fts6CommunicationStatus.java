/*
 * Process-wide holder of the TCP, UDP and UDP broadcast ports, each defaulting to an FtsUtils
 * constant, and of the latest probe IP address and receive port. setCurProbeIPAddress stores the
 * array by reference and raises a flag that stays set until ResetNewAddressParseFlag clears it. A
 * reader can therefore check getNewAddressParseFlag to learn whether a new address has arrived
 * since its last reset. Ports are shorts, so values above 32767 read back as negative numbers.
 */
package edan.fts6_preg.net.protocol;

import edan.fts6_preg.net.protocol.fts6Probe.FtsUtils;

public class Fts6CommunicationStatus {
    private static Fts6CommunicationStatus mFts6CommunicationStatus = new Fts6CommunicationStatus();

    private short mTcpServerPort = FtsUtils.TCP_DEFAULT_SERVER_PORT;
    private short mUdpServerPort = FtsUtils.UDP_DEFAULT_SERVER_PORT;
    private short mUdpBroadcastServerPort = FtsUtils.UDP_BROADCAST_SERVER_PORT;

    private boolean mNewAddressParseFlag = false;
    private byte[] mCurProbeIPAddress = null;
    private short mCurProbeIPRevPort = 0;

    public static Fts6CommunicationStatus getInstance() {
        return mFts6CommunicationStatus;
    }


    public void setTcpServerPort(short iPort) {
        mTcpServerPort = iPort;
    }

    public short getTcpServerPort() {
        return mTcpServerPort;
    }

    public void setUdpServerPort(short iPort) {
        mUdpServerPort = iPort;
    }

    public short getUdpServerPort() {
        return mUdpServerPort;
    }

    public void setUdpBroadcastPort(short iPort) {
        mUdpBroadcastServerPort = iPort;
    }

    public short getUdpBroadcastPort() {
        return mUdpBroadcastServerPort;
    }

    public void ResetNewAddressParseFlag() {
        mNewAddressParseFlag = false;
    }

    public boolean getNewAddressParseFlag() {
        return mNewAddressParseFlag;
    }

    public void setCurProbeIPAddress(byte[] arrData, short port) {
        mCurProbeIPAddress = arrData;
        mCurProbeIPRevPort = port;
        mNewAddressParseFlag = true;
    }

    public byte[] getCurProbeIPAddress() {
        return mCurProbeIPAddress;
    }

    public short getCurProbeIPRevPort() {
        return mCurProbeIPRevPort;
    }
}
