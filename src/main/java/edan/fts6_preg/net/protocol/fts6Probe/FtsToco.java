/*
 * Parses the TLV records of a Toco data frame into a sample number, the contraction value and the
 * battery and wlan signal levels. Unlike the sync parser, it uses each record's length to choose
 * how wide to read the numeric values. Any field whose key is absent keeps its earlier value or
 * its default.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;

/**
 * @ClassName: FtsToco
 * @Description: Toco数据
 */
public class FtsToco extends FtsData {
	public static final int KEY_DataNum = 0x80;
	public static final int KEY_TOCO = 0X81;
	public static final int KEY_Battery = 0x82;
	public static final int KEY_SignalQuality = 0x83;

	/** 数据序号 */
	private int iDataNum = 0;
	/** 宫缩数据 */
	private int iTOCO = 0xFF;
	/** 当前的电池信号 */
	private EProbeBatterySignal eBattery = EProbeBatterySignal.UnKnown;
	/** 当前的wlan信号 */
	private EProbeWlanSignal eWlanSignal = EProbeWlanSignal.UnKnown;

	@Override
	public void Init(byte[] dataArr, byte TLVcount) {
		initStartIndex();
		// The byte counter compared with a byte count means a count above 127 reads no record.
		for (byte i = 0; i < TLVcount; i++) {
			int TKey = ConvertUtils.byteToShort(dataArr, mStartIndex, this);
			int TLength = ConvertUtils.byteToShort(dataArr, mStartIndex, this);
			switch (TKey) {
			case KEY_DataNum:
				iDataNum = ByteToint(dataArr, mStartIndex, TLength, this);
				break;
			case KEY_TOCO:
				// TLength picks the read width, so a one-byte value of 0xC8 gives 200 and a
				// two-byte value is read as a signed short.
				iTOCO = ByteToint(dataArr, mStartIndex, TLength, this);
				break;
			case KEY_Battery:
				// Battery and signal are always read as one unsigned byte, whatever TLength says.
				int iElectricity = ConvertUtils.getByte(dataArr, mStartIndex,
						this) & 0xFF;
				eBattery = getBatteryElectricity(iElectricity);
				break;
			case KEY_SignalQuality:
				int iSignalQuality = ConvertUtils.getByte(dataArr, mStartIndex,
						this) & 0xFF;
				eWlanSignal = getProbeWlanSignal(iSignalQuality);
				break;
			default:
				break;
			}
		}
	}

	/*************************************
	 * Getters of data.(获取解析后的数据)
	 *************************************/
	/** 宫缩数据 */
	public int getToco() {
		// Stays 255 until a frame carrying KEY_TOCO has been parsed.
		return iTOCO;
	}

	/** 宫缩连接的wlan信号 */
	public EProbeWlanSignal getTocoWlanSignal() {
		return eWlanSignal;
	}

	/** 获取电池电量 */
	public EProbeBatterySignal getBatteryElectricity() {
		return eBattery;
	}
}
