package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;
import edan.fts6_preg.net.protocol.BaseBean;

/**
 * @ClassName: FtsFrame
 * @Description: 解析探头传送过来的数据包
 */
public class FtsFrame extends BaseBean {
	/**
	 * Frame length，include Headerand frame length<br>
	 * Indicate to data length after the frame length filed(included)
	 */
	private short frameLen;

	/**
	 * USProbeType Indicate which US probe generate the data
	 **/
	private byte uSSource;

	/** Window source **/
	private byte WindowSource;
	/**
	 * The frame type, see the PROBE_FRAMETYPE_* constants
	 */
	private short frameType;

	/**
	 * The validate code (CRC) computed over the whole message
	 */
    private short validateCode;
	
	/**
	 * version number
	 */
	private byte versionNum;
	/**
	 * TLV Count
	 */
	private byte TlvCount;
	/**
	 * data array
	 */
	private byte[] data;

	/**
	 * initailze variable
	 */
	public void Init(byte[] dataArr) {
		frameLen = ConvertUtils.byteToShort(dataArr, mStartIndex, this);
        uSSource = ConvertUtils.getByte(dataArr, mStartIndex, this);
		WindowSource = ConvertUtils.getByte(dataArr, mStartIndex, this);
		frameType = ConvertUtils.byteToShort(dataArr, mStartIndex, this);
		validateCode=ConvertUtils.byteToShort(dataArr, mStartIndex, this);
		versionNum = ConvertUtils.getByte(dataArr, mStartIndex, this);
		TlvCount = ConvertUtils.getByte(dataArr, mStartIndex, this);
		data = ConvertUtils.getBytes(dataArr, mStartIndex,dataArr.length-mStartIndex, this);
	}

	public FtsFrame() {
	}

	public FtsFrame(byte[] dataArr) {
		Init(dataArr);
	}

	/** return frame length */
	public short getFrameLen() {
		return frameLen;
	}

	public void setFrameLen(short frameLen) {
		this.frameLen = frameLen;
	}

	/** return indicate which US probe generate the data */
	public EUSProbeType getUsSource() {
		return FtsUtils.getUSProbeType(uSSource);
	}

	public void setUsSource(EUSProbeType eProbeType) {
		this.uSSource = FtsUtils.getUsSource(eProbeType);
	}

	/** return the frame type */
	public int getFrameType() {
		return frameType;
	}

	public void setFrameType(short frameType) {
		this.frameType = frameType;
	}

	/** return the validate code */
	public short getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(short validateCode) {
		this.validateCode = validateCode;
	}

	/** return the version number */
	public byte getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(byte versionNum) {
		this.versionNum = versionNum;
	}

	/** return the the TLV Count */
	public byte getTlvCount() {
		return TlvCount;
	}

	public void setTlvCount(byte tlvCount) {
		TlvCount = tlvCount;
	}

	/** The Data field (if any) follows immediately after the Header structure */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/************************* Constants(常量定义) *************************/
	/** 探头上传的中间数据包 */
	public static final int PROBE_FRAMETYPE_US = 0x03E9;
	/** 宫缩探头上传的中间数据包 */
	public static final int PROBE_FRAMETYPE_TOCO = 0x03EC;
	/** 探头上传中间数据包（US,TOCO） */
	public static final int PROBE_FRAMETYPE_PROBE_IN_SEAT_DATA = 0x03F7;
	/** 握手 */
	public static final int PROBE_FRAMETYPE_HANDSHAKE = 0x03F6;
	/** US探头同步包 */
	public static final int PROBE_FRAMETYPE_US_SYNC = 0x03F4;
	/** Toco探头同步包 */
	public static final int PROBE_FRAMETYPE_TOCO_SYNC = 0x03F5;
	/** FHR探头音频包 */
	public static final int PROBE_FRAMETYPE_AUDIO_DATA = 0x03F9;
	/** Udp广播包 */
	public static final int PROBE_FRAMETYPE_UDP_IP_BROADCAST = 0x0450;
	/** 探头座 */
	public static final int PROBE_FRAMETYPE_PROBESEAT = 0x03F0;

}
