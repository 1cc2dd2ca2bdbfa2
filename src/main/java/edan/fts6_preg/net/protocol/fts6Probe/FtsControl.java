package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;
import edan.fts6_preg.net.protocol.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * @ClassName: FtsControl
 * @Description: Fts探头组包
 */
public class FtsControl extends BaseBean {
	/** 0x0001 var control command id */
	private static short mCmdId = 0x0001;

	/** 0x0400 Fhr US ID for select parameter */
	public static final short SET_WINDOW_USSOURCE_CMD = 0x0400;
	/** 0x0401 Fhr Audio_Enable for parameter */
	public static final short SET_FHR_AUDIO_ENABLE_CMD = 0x0401;
	/** 0x0402 Fhr Audio_Volume for parameter */
	public static final short SET_FHR_AUDIO_VOLUME_CMD = 0x0402;
	/** 0x0404 Fhr Toco_Baseline for parameter */
	public static final short SET_TOCO_BASE_LINE_CMD = 0x0404;
	/** 0x0405 Fhr Toco_ToZero for parameter */
	public static final short SET_TOCO_TO_ZERO_CMD = 0x0405;
	/** 0x0406 Fhr set probe name */
	public static final short SET_PRGE_NAME_CMD = 0x0406;
	/** 0x0407 power off */
	public static final short SET_POWER_OFF_CMD = 0x0407;
	/** 0x0408 set probe sound */
	public static final short SET_PROBE_SOUND_CMD = 0x0408;
	/** 0x0409 set Fhr wave type(beat to beat or average) */
	public static final short SET_FHR_WAVE_TYPE_CMD = 0x0409;

	/** 0x0471 Tcp SET_LOCAL_IP_PORT_CMD */
	public static final short SET_LOCAL_IP_CMD = 0x0471;
	/** 0x0472 Tcp SET_AP_INFO_CMD */
	public static final short SET_AP_INFO_CMD = 0x0472;
	/** 0x0473 Tcp SET_DISCONNECT_AP_CMD */
	public static final short SET_DISCONNECT_AP_CMD = 0x0473;

	/**
	 * Make a packet for US window select
	 * 
	 * @param source destination (also written into the packet body)
	 * @param windowID  window id
	 * @param cmdId
	 * @return 回返值
	 */
	public static byte[] MakeWindowUSIDPacket(short source, byte windowID,
			short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x02 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));
		byteArrayLists.add(Byte.valueOf(windowID));
		byteArrayLists.add(Byte.valueOf((byte) source));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_WINDOW_USSOURCE_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for enable Fhr audio
	 * 
	 * @param source
	 *            destination
	 * @param enable
	 *            audio enable flag
	 * @return
	 */
	public static byte[] MakeFhrAudioEnablePacket(short source, byte enable,
			short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x07 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));
		byteArrayLists.add(Byte.valueOf(enable));
		byteArrayLists.addAll(Arrays.asList(new Byte[] { 0, 0, 0, 0, 0, 0 }));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_FHR_AUDIO_ENABLE_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for set Fhr audio volume
	 * 
	 * @param source
	 *            destination
	 * @param volume
	 *            Audio volume
	 * @return
	 */
	public static byte[] MakeFhrAudioVolumePacket(short source,
			byte volume, short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x01 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));
		byteArrayLists.add(Byte.valueOf(volume));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_FHR_AUDIO_VOLUME_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for set Toco baseline
	 * 
	 * @param source
	 *            destination
	 * @param baseLine
	 *            BaseLine
	 * @return
	 */
	public static byte[] MakeTocoBaseLinePacket(short source,
			byte baseLine, short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x01 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));
		byteArrayLists.add(Byte.valueOf(baseLine));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_TOCO_BASE_LINE_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for set Toco to zero
	 * 
	 * @param source
	 *            destination
	 * @param toZero
	 *            to zero value
	 * @return
	 */
	public static byte[] MakeTocoToZeroPacket(short source, byte toZero,
			short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x01 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));
		byteArrayLists.add(Byte.valueOf(toZero));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_TOCO_TO_ZERO_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for turn off probe
	 * 
	 * @param source
	 *            destination
	 * @return
	 */
	public static byte[] MakeTurnOffPacket(short source, short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x01, 0x01 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_POWER_OFF_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for probe sound
	 * 
	 * @param source
	 *            destination
	 * @return
	 */
	public static byte[] MakeProbeSoundPacket(short source, short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x01, 0x01 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_PROBE_SOUND_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for set Fhr wave type
	 * 
	 * @param source
	 *            destination
	 * @param waveType
	 *            Wave type(BeatToBeat or average)
	 * @return
	 */
	public static byte[] MakeFhrWaveTypePacket(short source,
			FtsUtils.EFhrWaveType waveType, short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x01 };

		byteArrayLists.addAll(Arrays.asList(byteArrays));

		if (waveType == FtsUtils.EFhrWaveType.TYPE_BeatTOBeat) {
			byteArrayLists.add((byte) (0x01));
		} else {
			byteArrayLists.add((byte) (0x02));
		}

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_FHR_WAVE_TYPE_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * 
	 * @param source
	 *            destination
	 * @param localIP
	 *            IP is a byte array(4 byte), the first byte is high byte
	 * @param recvPort
	 *            the local port for Tc receiving
	 * @param sendPort
	 *            the local port for Tc sending
	 * @return
	 */
	public static byte[] MakeLocalIpPortPacket(short source,
			byte[] localIP, short recvPort, short sendPort, short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x08 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));
		byteArrayLists.addAll(ConvertUtils.byteArrayToArrayList(localIP));

		byte[] port;
		port = ConvertUtils.shortToByte(recvPort);
		byteArrayLists.add(Byte.valueOf(port[0]));
		byteArrayLists.add(Byte.valueOf(port[1]));

		port = ConvertUtils.shortToByte(sendPort);
		byteArrayLists.add(Byte.valueOf(port[0]));
		byteArrayLists.add(Byte.valueOf(port[1]));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_LOCAL_IP_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * 将宽带信息组包
	 * 
	 * @param source
	 *            destination
	 * @param ssid
	 *            Up to 32 bytes(not include 0x00)
	 * @param pwd
	 *            Up to 32 bytes(not include 0x00)
	 * @return
	 */
	public static byte[] MakeAPInfoPacket(short source, String ssid,
			String pwd, short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x03);

		Byte[] byteArrays = { 0x00, (byte) 0x81 };

		byteArrayLists.addAll(Arrays.asList(byteArrays));

		byte[] ssids = ssid.getBytes();
		short ssidLength = (short) ((ssids.length > 32 ? 32 : ssids.length));
		byte[] tLong;
		tLong = ConvertUtils.shortToByte(ssidLength);
		byteArrayLists.add(Byte.valueOf(tLong[0]));
		byteArrayLists.add(Byte.valueOf(tLong[1]));
		for (int i = 0; i < ssidLength; i++) {
			byteArrayLists.add(Byte.valueOf(ssids[i]));
		}

		byteArrays = new Byte[] { 0x00, (byte) 0x82 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));

		byte[] pwds = pwd.getBytes();
		short pwdLength;
		pwdLength = (short) ((pwds.length > 32 ? 32 : pwds.length));
		tLong = ConvertUtils.shortToByte(pwdLength);
		byteArrayLists.add(Byte.valueOf(tLong[0]));
		byteArrayLists.add(Byte.valueOf(tLong[1]));
		for (int i = 0; i < pwdLength; i++) {
			byteArrayLists.add(Byte.valueOf(pwds[i]));
		}

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_AP_INFO_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for disconnect Ap
	 * 
	 * @param source
	 *            destination
	 * @return
	 */
	public static byte[] MakeProbeDisconnectApPacket(short source, short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		Byte[] byteArrays = { 0x00, (byte) 0x81, 0x00, 0x01, 0x01 };
		byteArrayLists.addAll(Arrays.asList(byteArrays));

		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_DISCONNECT_AP_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Make a packet for set probe's name
	 * 
	 * @param source
	 *            destination
	 * @return
	 */
	public static byte[] MakeSetNamePacket(short source, String name,short cmdId) {
		ArrayList<Byte> byteArrayLists = new ArrayList<Byte>();
		byteArrayLists.add((byte) 0x02);
		if (name.compareTo("") != 0 && !name.isEmpty()) {
			byteArrayLists.add((byte) 0x00);
			byteArrayLists.add((byte) 0x81);
			byte[] names = name.getBytes();
			byte[] tLong = ConvertUtils.shortToByte((short) names.length);
			byteArrayLists.add(Byte.valueOf(tLong[0]));
			byteArrayLists.add(Byte.valueOf(tLong[1]));
			byteArrayLists.addAll(ConvertUtils.byteArrayToArrayList(names));
		} else {
			byteArrayLists.addAll(Arrays.asList(new Byte[] { 0x00, (byte) 0x80,
					0x00, 0x01 }));
			byteArrayLists.add((byte) 0x00);
		}
		AddCmdId(new byte[] {}, byteArrayLists, cmdId);

		AddHeader(byteArrayLists, source, SET_PRGE_NAME_CMD);
		return ConvertUtils.ByteArrayTobyte(byteArrayLists);
	}

	/**
	 * Add Header for FTS protocol
	 * 
	 * @param targetArrayList
	 *            the array list that need to add header
	 * @param source
	 *            destination
	 * @param FrameType
	 *            set function, only for send control data to FTS
	 */
	public static void AddHeader(ArrayList<Byte> targetArrayList, short source,
			short FrameType) {
		ArrayList<Byte> tHead = new ArrayList<Byte>();
		byte[] sources;
		byte[] tTypePre;

		sources = ConvertUtils.shortToByte(source);
		tHead.add(Byte.valueOf(sources[0]));
		tHead.add(Byte.valueOf(sources[1]));

		// frame type
		tTypePre = ConvertUtils.shortToByte(FrameType);
		tHead.add(Byte.valueOf(tTypePre[0]));
		tHead.add(Byte.valueOf(tTypePre[1]));

		// validate code placeholder, replaced by the CRC below
		tHead.add(Byte.valueOf((byte) 0x00));
		tHead.add(Byte.valueOf((byte) 0x00));

		// version
		tHead.add(Byte.valueOf((byte) 0x11));

		targetArrayList.addAll(0, tHead);

		// add frame length
		byte[] tempShort;
		tempShort = ConvertUtils.shortToByte((short) (targetArrayList.size() + 2));

		targetArrayList.add(0, tempShort[1]);
		targetArrayList.add(0, tempShort[0]);

		byte[] tempArray;
		tempArray = ConvertUtils.ByteArrayTobyte(targetArrayList);

		tempShort = ConvertUtils.shortToByte(FtsCrc.ConCRC(tempArray,
				targetArrayList.size()));

		targetArrayList.set(6, tempShort[0]);
		targetArrayList.set(7, tempShort[1]);
	}

	/**
	 * @param head
	 * @param targetArrayList
	 * @param cmdID
	 */
	public static void AddCmdId(byte[] head, ArrayList<Byte> targetArrayList,
			short cmdID) {
		if (head.length < 2) head = new byte[] { 0x00, (byte) 0x82 }; // 命令ID记录的标签 0x0082
		targetArrayList.addAll(Arrays.asList(new Byte[] {
				Byte.valueOf(head[0]), Byte.valueOf(head[1]) }));

		// length 0x0002
		targetArrayList.addAll(Arrays.asList(new Byte[] { Byte.valueOf((byte)0x00),
				Byte.valueOf((byte)0x02) }));

		// add cmd ID as 2 byte
		byte[] cmdId = ConvertUtils.shortToByte(cmdID);
		targetArrayList.add(Byte.valueOf(cmdId[0]));
		targetArrayList.add(Byte.valueOf(cmdId[1]));
	}

	/**
	 * @return
	 */
	public static short MakeCmdID() {
		if (++mCmdId >= 0x7fff) {
			mCmdId = 0x0001;
		}
		return mCmdId;
	}

	/**
	 * Get byte array from string, always returns null
	 * 
	 * @param data
	 * @return
	 */
	private static byte[] getBytesFromString(String data) {
		return null;
	}

	/**
	 * 每一个指令设置的状态，没有发送，发送后探头成功，发送后探头失败，发送后探头超时<br>
	 */
	public enum ESendStatus {
		NONE, SEND, ASK_SUCCESS, ASK_FAIL, ASK_TIMEOUT
	}
}
