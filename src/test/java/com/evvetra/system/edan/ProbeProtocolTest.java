/*
 * Tests the Wi-Fi probe link over loopback, plus the FHR alarm and the name command. A client
 * socket plays the probe, and its accepted end is handed to the app's ReceiveTask on its own
 * thread. The test writes frames built with the app's own header and CRC code, then polls
 * PatientDataManager and the PregSetEvents collected through EventBus. The alarm test detaches the
 * monitor zone from the data thread and feeds it readings from a stub IDataSource. Helpers build
 * tag-length-value records, join frames into one write, and read the phone's reply by its two-byte
 * length prefix.
 */
package com.evvetra.system.edan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvetra.system.AppTestRunner;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.UiDriver;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.utils.db.entity.ProbeDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import edan.common.bean.IDataSource;
import edan.common.bean.PatientDataManager;
import edan.common.utility.ConvertUtils;
import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.ETCPType;
import edan.fts6_preg.net.ITCPServer;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.ReceiveTask;
import edan.fts6_preg.net.protocol.fts6Probe.EProbeWlanSignal;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;
import edan.fts6_preg.net.protocol.fts6Probe.FtsCrc;
import edan.fts6_preg.net.protocol.fts6Probe.FtsUs;
import edan.fts6_preg.view.FetalMZoneLayout;
import edan.fts6_preg.view.PregSetEvent;

/** The rules Wi-Fi monitoring rests on: probe frames, their checks, a dropped connection, the FHR alarm. */
@RunWith(AppTestRunner.class)
public class ProbeProtocolTest {
    /**
     * These bytes match the equip_id "00a0c9140a01" given to the bound device below, so a sync
     * record carrying them pairs. OTHER_MAC differs only in its last byte and is absent from the
     * bound list.
     */
    private static final byte[] BOUND_MAC = {0x00, (byte) 0xa0, (byte) 0xc9, 0x14, 0x0a, 0x01};
    private static final byte[] OTHER_MAC = {0x00, (byte) 0xa0, (byte) 0xc9, 0x14, 0x0a, 0x09};

    /**
     * The list is synchronized because events arrive from ReceiveTask threads while the test
     * thread reads them in has().
     */
    private final List<PregSetEvent> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Registered only during the first test. It keeps every PregSetEvent so that a wait can look
     * for a given type.
     */
    @Subscribe
    public void onEvent(PregSetEvent event) {
        // Events are appended in the order they are posted and are never cleared within a test.
        events.add(event);
    }

    @Test
    public void framesAreCheckedPairedAndDroppedWithTheirConnection() throws Exception {
        // Clears devices left by other tests, so the device count of 1 asserted later counts only
        // this probe.
        NetDeviceManager.getInstance().DeleteAllDevice();
        // The app's own bound list is changed in place and left holding a single device whose id
        // is BOUND_MAC in hex.
        List<ProbeDevice> bound = BaseDoctorAplication.getInstance().getDeviceMAC();
        bound.clear();
        ProbeDevice device = new ProbeDevice("");
        device.setEquip_id("00a0c9140a01");
        device.setIsForceCheck(1);
        bound.add(device);
        EventBus.getDefault().register(this);
        // Port 0 picks any free port. The backlog of 2 covers the probe and the stranger. Loopback
        // keeps traffic on this machine.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            Socket probe = connect(server);
            // sync and first parameters in one write: the probe is paired as US1 and shown
            write(probe, frame(0, 1012, record(0x83, BOUND_MAC)), usFrame(150, 0x81));
            // A poll is needed because frames are parsed on the ReceiveTask thread, not the test
            // thread.
            waitFor(() -> Integer.valueOf(150).equals(PatientDataManager.getInstance().getUS1ProbeParameter()));
            assertEquals(EProbeWlanSignal.Wlan_one, PatientDataManager.getInstance().getProbeWlanSignal(IDataSource.EProbeType.ProbeUS1));
            // the phone assigns the probe its window: a checked command frame ending with its id
            byte[] command = readFrame(probe.getInputStream());
            // Offset 4 holds the type. Offsets 6–7 hold the CRC, computed over the whole frame
            // with those two bytes zeroed and masked to 16 bits to match the unsigned u16.
            assertEquals(0x0400, u16(command, 4));
            assertEquals(u16(command, 6), FtsCrc.ConCRC(zeroCrc(command), command.length) & 0xFFFF);
            assertEquals(1, command[14]);
            assertEquals(0x0082, u16(command, command.length - 6));

            // a frame split over two reads
            byte[] split = usFrame(151, 0x82);
            // The cut at byte 7 falls inside the header's CRC, so the receiver must hold the
            // partial frame until the rest arrives.
            write(probe, Arrays.copyOf(split, 7));
            write(probe, Arrays.copyOfRange(split, 7, split.length));
            waitFor(() -> Integer.valueOf(151).equals(PatientDataManager.getInstance().getUS1ProbeParameter()));
            // a frame whose check code is wrong is dropped; the next one counts
            byte[] corrupt = usFrame(99, 0x82);
            // Flipping bit 0x40 of byte 12 breaks the CRC. Waiting for 152 shows that the frame
            // after it, sent in the same write, was still parsed.
            corrupt[12] ^= 0x40;
            write(probe, corrupt, usFrame(152, 0x82));
            waitFor(() -> Integer.valueOf(152).equals(PatientDataManager.getInstance().getUS1ProbeParameter()));

            // a probe not bound to the account is refused
            Socket stranger = connect(server);
            // This connection gets its own ReceiveTask, so refusing it is judged per socket.
            write(stranger, frame(0, 1012, record(0x83, OTHER_MAC)));
            waitFor(() -> has(PregSetEvent.EEventType.MAC_ADDRESS_NOT_AUTHOR));
            // Still one device: the stranger was never added beside the paired probe.
            assertEquals(1, NetDeviceManager.getInstance().getDeviceNum());
            stranger.close();

            // the probe's connection drops: its readings go and the screen is told
            probe.close();
            waitFor(() -> has(PregSetEvent.EEventType.PROBE_DISCONNECT_EVENT));
            assertFalse(NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_1));
            assertNull(PatientDataManager.getInstance().getUS1ProbeParameter());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theFhrAlarmNeedsElevenReadingsOutsideTheRangeAndEndsInsideIt() throws Exception {
        UiDriver ui = EdanMonitorTest.startMonitorOnHotspot();
        EdanMainActivity screen = (EdanMainActivity) ui.current();
        FetalMZoneLayout zone = (FetalMZoneLayout) screen.getMainUIFragmentManager().getCurFragmentView();
        // Detaching stops the data thread from updating the zone, so only feed()'s readings reach
        // it.
        screen.getDataReceiveThread().detach(zone);
        TextView title = (TextView) ui.find("page_title");

        // Five readings of 160 plus ten of 161 leave no alarm, but an eleventh 161 raises one. So
        // 160 counts as inside the range, and eleven readings above it are needed.
        feed(zone, 160, 5);
        feed(zone, 161, 10);
        assertFalse(screen.isOccureAlert);
        feed(zone, 161, 1);
        assertTrue(screen.isOccureAlert);
        assertEquals("胎心率1过高", title.getText().toString());
        // A single reading back inside the range clears the alarm at once and restores the
        // monitor's title.
        feed(zone, 140, 1);
        assertFalse(screen.isOccureAlert);
        assertEquals("胎心监护", title.getText().toString());
        // Twelve readings of 109 exceed the eleven needed below the range, so the title switches
        // to the low-side alarm text.
        feed(zone, 109, 12);
        assertEquals("胎心率1过低", title.getText().toString());
        screen.exit();
    }

    @Test
    public void theNameCommandCarriesTheGivenName() {
        // Builds the command for window 1 with a fresh command id.
        byte[] packet = FtsControl.MakeSetNamePacket((short) 1, "Bed 12", FtsControl.MakeCmdID());
        assertEquals(FtsControl.SET_PRGE_NAME_CMD, u16(packet, 4));
        // An index above 0 means the name record (tag 0x81, one-byte length, the bytes of "Bed
        // 12") sits after the packet's start, inside its body.
        assertTrue(Collections.indexOfSubList(ConvertUtils.byteArrayToArrayList(packet),
                ConvertUtils.byteArrayToArrayList(record(0x81, "Bed 12".getBytes()))) > 0);
    }

    /** Readings of FHR1 at the screen's sampling, as DataReceiveThread hands them on. */
    private static void feed(FetalMZoneLayout zone, int fhr, int times) {
        // Only US1 carries a value; the other channels are null and the signals UnKnown. A new
        // stub is built for each call, fixed to that call's fhr.
        IDataSource source = new IDataSource() {
            public Integer getUS1ProbeParameter() { return fhr; }
            public Integer getUS2ProbeParameter() { return null; }
            public Integer getTOCOProbeParameter() { return null; }
            public Integer getAFMProbeParameter() { return null; }
            public EProbeWlanSignal getProbeWlanSignal(EProbeType type) { return EProbeWlanSignal.UnKnown; }
            public FtsUs.EUsSignal getUsSignal(EProbeType type) { return FtsUs.EUsSignal.UnKnown; }
        };
        for (int i = 0; i < times; i++) {
            zone.update(source);
            // Idling after each update lets the main looper run, so every reading is counted
            // separately.
            EdanMonitorTest.idle();
        }
    }

    private boolean has(PregSetEvent.EEventType type) {
        // Iterating a synchronized list needs its lock, or a concurrent add from a receive thread
        // could break the loop.
        synchronized (events) {
            for (PregSetEvent event : events) {
                if (event.getEventType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The phone's TCP server side: each accepted socket gets the app's ReceiveTask. */
    private static Socket connect(ServerSocket server) throws Exception {
        // The client connects before accept(), so accept() returns the queued connection at once.
        Socket probe = new Socket(server.getInetAddress(), server.getLocalPort());
        Socket accepted = server.accept();
        // A stub server that does nothing on accept or close and always reports itself open.
        ITCPServer open = new ITCPServer() {
            public void accept() { }
            public void close() { }
            public boolean isClosed() { return false; }
        };
        // Each connection gets its own thread. The caller keeps the client end and writes frames
        // as the probe.
        new Thread(new ReceiveTask(accepted, open, ETCPType.PROBE_TCP)).start();
        return probe;
    }

    private static void write(Socket socket, byte[]... frames) throws Exception {
        OutputStream out = socket.getOutputStream();
        // Frames are concatenated so they leave in one write and can reach the receiver in a
        // single read. For example, frames of 20 and 25 bytes become one 45-byte array.
        byte[] all = new byte[0];
        for (byte[] frame : frames) {
            int at = all.length;
            all = Arrays.copyOf(all, at + frame.length);
            System.arraycopy(frame, 0, all, at, frame.length);
        }
        out.write(all);
        out.flush();
    }

    private static byte[] usFrame(int fhr, int wlan) {
        // The frame comes from source 1 (the US1 window) with type 1001 and three records. FHR and
        // the Wi-Fi level are each one byte.
        return frame(1, 1001, record(0x80, 0, 7), record(0x81, fhr), record(0x84, wlan));
    }

    /** A probe frame built with the app's own header code: US source and window, type, CRC. */
    private static byte[] frame(int source, int type, byte[]... records) {
        ArrayList<Byte> list = new ArrayList<>();
        // The record count comes first, then the records. AddHeader then adds the header built
        // from source and type.
        list.add((byte) records.length);
        for (byte[] record : records) {
            for (byte b : record) {
                list.add(b);
            }
        }
        // The source fills both bytes of the short: source 1 gives 0x0101, and 0 gives 0.
        FtsControl.AddHeader(list, (short) (source << 8 | source), (short) type);
        return ConvertUtils.ByteArrayTobyte(list);
    }

    private static byte[] record(int tag, byte[] value) {
        // The head is 0, tag, 0, length, with length as one byte. For example, record(0x81, 150)
        // gives {0, 0x81, 0, 1, (byte) 150}.
        byte[] r = Arrays.copyOf(new byte[] {0, (byte) tag, 0, (byte) value.length}, 4 + value.length);
        System.arraycopy(value, 0, r, 4, value.length);
        return r;
    }

    private static byte[] record(int tag, int... value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            // Each int keeps only its low byte: 150 becomes (byte) -106 and reads back as 150 when
            // taken unsigned.
            bytes[i] = (byte) value[i];
        }
        return record(tag, bytes);
    }

    private static byte[] readFrame(InputStream in) throws Exception {
        byte[] head = new byte[2];
        assertEquals(2, in.read(head));
        // The first two bytes give the frame's total length, counting themselves, so the array is
        // sized from them.
        byte[] frame = Arrays.copyOf(head, u16(head, 0));
        // The loop reads until the frame is full, since one read may return fewer bytes than
        // asked.
        for (int at = 2; at < frame.length; ) {
            at += in.read(frame, at, frame.length - at);
        }
        return frame;
    }

    private static byte[] zeroCrc(byte[] frame) {
        // A clone keeps the received frame's own CRC bytes for the comparison.
        byte[] copy = frame.clone();
        copy[6] = 0;
        copy[7] = 0;
        return copy;
    }

    private static int u16(byte[] b, int at) {
        // Big-endian unsigned: {0x04, 0x00} at the given offset gives 0x0400.
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        EdanMonitorTest.waitFor(condition);
    }
}
