/*
 * Parses the TLV records of a probe sync frame into the probe's current settings: window and audio
 * state for a US probe or window and baseline for a Toco probe, plus software version, MAC address
 * and the sync reason. The probe type given to the constructor decides how the KEY_SYNC value is
 * laid out, so it must match the probe that sent the frame. The getters return the values from the
 * last parse, or the field defaults for keys that frame did not carry.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;

/**
 * @ClassName: FtsSync
 * @Description: 同步包
 */
public class FtsSync extends FtsData {
	/** 探头同步类型 */
	public enum ESyncReason {
		/** 定时同步时间 */
		Time_Sync,
		/** 设置同步时间 */
		Set_Sync,
	}

	/** 当前探头数据状态 */
	private EProbeType eProbeType = EProbeType.US_PROBE;

	/** 探头同步的Key */
	public static final int KEY_SYNC = 0x81;
	/** Us状态字段 */
	private byte uSSource = 0;
	/** 窗口ID */
	private byte WindowID = 0;
	/** 是否打开音频 */
	private boolean bAudioSwitch = false;
	/** 音频大小 */
	private byte AudioVolume = 0;
	/** 同步Fhr波形类型 */
	private FtsUtils.EFhrWaveType eWaveType = FtsUtils.EFhrWaveType.TYPE_BeatTOBeat;
	/** TOCO零线 */
	private byte TocoBaseLine = 0;

	/** 探头同步版本Key */
	public static final int KEY_SoftVer = 0x82;
	/**
	 * Filled from a four-byte integer at the start of the KEY_SoftVer value; the two bytes after
	 * it form strSoftVer.
	 */
	private int iSvnVer = 0;
	private String strSoftVer ="";

	/** 探头的 Mac地址 */
	public static final int KEY_MAC = 0x83;
	/**
	 * The same array is overwritten in place on each parse, and getMacAdress hands out this array
	 * itself.
	 */
	private byte[] arrMacAdress = new byte[6];

	public final static int KEY_SYNCREASON = 0x84;
	/** 同步时间的原因 */
	private ESyncReason eSyncReason = ESyncReason.Time_Sync;

	/**
	 * 初始化
	 */
	public FtsSync(EProbeType eProbeType) {
		this.eProbeType = eProbeType;
	}

	@Override
	public void Init(byte[] dataArr, byte TLVcount) {
		initStartIndex();

		// The counter and TLVcount are signed bytes, so a count above 127 is negative and no
		// record is read.
		for (byte i = 0; i < TLVcount; i++) {
			int TKey = ConvertUtils.byteToShort(dataArr, mStartIndex, this);
			// skip the TLV length
			ConvertUtils.byteToShort(dataArr, mStartIndex, this);
			// The record length is discarded, so each case reads a fixed number of value bytes:
			// five for US sync, two for Toco sync, six for version, six for MAC and one for
			// reason.
			switch (TKey) {
			case KEY_SYNC:
				if (eProbeType == EProbeType.US_PROBE) {
					uSSource = ConvertUtils.getByte(dataArr, mStartIndex, this);
					WindowID = ConvertUtils.getByte(dataArr, mStartIndex, this);
					// Only exactly 0x01 switches audio on, and any other value switches it off.
					if (ConvertUtils.getByte(dataArr, mStartIndex, this) == 0x01) {
						bAudioSwitch = true;
					} else {
						bAudioSwitch = false;
					}
					AudioVolume = ConvertUtils.getByte(dataArr, mStartIndex,
							this);
					// Here 0x01 is read as the average wave type and every other value as
					// beat-to-beat.
					if (ConvertUtils.getByte(dataArr, mStartIndex, this) == 0x01) {
						eWaveType = FtsUtils.EFhrWaveType.TYPE_Average;
					} else {
						eWaveType = FtsUtils.EFhrWaveType.TYPE_BeatTOBeat;
					}
				} else {
					// The Toco layout is window ID then baseline, and the audio and wave-type
					// fields keep their earlier values.
					WindowID = ConvertUtils.getByte(dataArr, mStartIndex, this);
					TocoBaseLine = ConvertUtils.getByte(dataArr, mStartIndex,
							this);
				}
				break;
			case KEY_SoftVer:
				iSvnVer = ConvertUtils.byteToInt(dataArr, mStartIndex, this);
				Byte byte1 = ConvertUtils
						.getByte(dataArr, mStartIndex, this);
				Byte byte2 =ConvertUtils
						.getByte(dataArr, mStartIndex, this);
				// Boxed bytes print as signed decimals, so bytes 2 and 5 give "2.5", while a byte
				// of 0x80 would print as -128.
				strSoftVer=byte1.toString()+"."+byte2.toString();
				break;
			case KEY_MAC:
				for (int j = 0; j < 6; j++) {
					arrMacAdress[j] = ConvertUtils.getByte(dataArr,
							mStartIndex, this);
				}
				break;
			case KEY_SYNCREASON:
				// 0x02 marks a sync caused by a settings change, and any other value counts as a
				// timed sync.
				if (ConvertUtils.getByte(dataArr, mStartIndex, this) == 0x02) {
					eSyncReason = ESyncReason.Set_Sync;
				} else {
					eSyncReason = ESyncReason.Time_Sync;
				}
				break;
			default:
				break;
			}
		}
	}

	/** 探头类型 */
	public enum EProbeType {
		US_PROBE, TOCO_PROBE;
	}

	/*************************************
	 * Getters of data.(获取解析后的数据)
	 *************************************/

	/** 当前连接的探头类型 */
	public EUSProbeType getUsProbeType() {
		return FtsUtils.getUSProbeType(uSSource);
	}

	/** 当前US连接的探头窗口ID */
	public byte getWindowID() {
		return WindowID;
	}

	/** 当前是否开启关闭音频 */
	public boolean getAudioSwitch() {
		return bAudioSwitch;
	}

	/** 当前音频的音量 */
	public byte getAudioVolume() {
		return AudioVolume;
	}

	/** 当前胎心线宽同步模式 */
	public FtsUtils.EFhrWaveType getFhrWaveType() {
		return eWaveType;
	}

	/** 当前宫缩零线 */
	public byte getTocoBaseLine() {
		return TocoBaseLine;
	}

	/** 探头内部svn版本号 */
	public int getSvnVersion() {
		return iSvnVer;
	}
	
	/** 探头软件版本 */
	public String getSoftWaveVersion() {
		return strSoftVer;
	}
	
	/** 获取Mac地址 */
	public byte[] getMacAdress() {
		return arrMacAdress;
	}

	/** 同步时间的原因 */
	public ESyncReason getSyncReason() {
		return eSyncReason;
	}

}
