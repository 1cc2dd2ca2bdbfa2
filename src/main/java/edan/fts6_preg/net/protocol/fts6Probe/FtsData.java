/*
 * Turns probe status bytes into enum levels and reads fixed-width integers for the subclasses that
 * parse TLV payloads. Each subclass implements Init with the raw payload and its record count,
 * then calls these helpers while it walks the records.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;
import edan.common.utility.PositionListener;
import edan.fts6_preg.net.protocol.BaseBean;

/**
 * 
 * @ClassName FtsData
 * @Description Data 解析基类
 */
public abstract class FtsData extends BaseBean {
	//初始化
	public abstract void Init(byte[] data, byte TLVCount);

	/**
	 * 电池信号
	 */
	protected EProbeBatterySignal getBatteryElectricity(int ret) {
		// Only the codes 0x80 to 0x84 map to battery levels zero to four, and any other code gives
		// UnKnown. Callers mask with 0xFF first, so byte 0x82 arrives as 130 rather than -126 and
		// maps to Battery_two.
		if (ret == 0x80) {
			return EProbeBatterySignal.Battery_zero;
		} else if (ret == 0x81) {
			return EProbeBatterySignal.Battery_one;
		} else if (ret == 0x82) {
			return EProbeBatterySignal.Battery_two;
		} else if (ret == 0x83) {
			return EProbeBatterySignal.Battery_three;
		} else if (ret == 0x84) {
			return EProbeBatterySignal.Battery_four;
		} else {
			return EProbeBatterySignal.UnKnown;
		}
	}

	/**
	 * wlan信号
	 */
	protected EProbeWlanSignal getProbeWlanSignal(int ret) {
		// The Wlan scale stops at 0x83, so 0x84 gives UnKnown here even though it is a valid
		// battery code.
		if (ret == 0x80) {
			return EProbeWlanSignal.Wlan_zero;
		} else if (ret == 0x81) {
			return EProbeWlanSignal.Wlan_one;
		} else if (ret == 0x82) {
			return EProbeWlanSignal.Wlan_two;
		} else if (ret == 0x83) {
			return EProbeWlanSignal.Wlan_three;
		} else {
			return EProbeWlanSignal.UnKnown;
		}
	}

	/**
	 * Convert byte to int.
	 * 
	 * @param bytes
	 * @param startIdx
	 * @param StructByteNum
	 * @param offsetListener
	 * @return
	 */
	protected int ByteToint(byte[] bytes, int startIdx, int StructByteNum, PositionListener offsetListener) {
		int value;
		// StructByteNum is the record's length field. A length of 1 is read unsigned, so 0xFF
		// gives 255. A length of 2 widens the short result with its sign. Any length other than 1,
		// 2 or 4 falls through to a four-byte read.
		switch (StructByteNum) {
		case 1:
			value = ConvertUtils.getByte(bytes, startIdx, offsetListener) & 0xFF;
			break;
		case 2:
			value = ConvertUtils.byteToShort(bytes, startIdx, offsetListener);
			break;
		case 4:
			value = ConvertUtils.byteToInt(bytes, startIdx, offsetListener);
			break;
		default:
			value = ConvertUtils.byteToInt(bytes, startIdx, offsetListener);
			break;
		}
		return value;
	}
}
