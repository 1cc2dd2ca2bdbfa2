/*
 * Parses a probe broadcast record, walking _iDataCount key/length fields from the start position.
 * Key 0x81 yields a 4-byte IP address followed by a 2-byte UDP port, and key 0x83 yields a 6-byte
 * MAC address. Each is exposed through its own getter.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;

public class FtsBroadcast extends FtsData {

	public static final int KEY_MAC = 0x83;

	private static final int KEY_IP_ADDRESS = 0x81;

	/**
	 * Stays null until a 0x81 field has been parsed, unlike the MAC array, which starts as six
	 * zero bytes.
	 */
	private byte[] arrIPAddress = null;

	private short udpPort = 0;

	private byte[] arrMacAdress = new byte[6];

	@Override
	public void Init(byte[] _marrData, byte _iDataCount) {

		initStartIndex();

		for (byte i = 0; i < _iDataCount; ++i) {

			short iKey = ConvertUtils.byteToShort(_marrData, mStartIndex, this);

			// field length, not needed here
			short iLen = ConvertUtils.byteToShort(_marrData, mStartIndex, this);

			switch (iKey) {

				case KEY_IP_ADDRESS:

					// The port is read right after the 4 address bytes within the same field.
					arrIPAddress = ConvertUtils.getBytes(_marrData,
							mStartIndex, 4, this);

					udpPort = ConvertUtils.byteToShort(_marrData, mStartIndex,
							this);

					break;

				case KEY_MAC:

					// Copies byte by byte into the existing array, so a caller holding
					// getMacAdress's result sees later updates.
					for (int iIndex = 0; iIndex < 6; iIndex++) {
						arrMacAdress[iIndex] = ConvertUtils.getByte(_marrData,
								mStartIndex, this);
					}

					break;

			}

		}

	}

	public byte[] getProbeIPAddress() {
		return arrIPAddress;
	}

	public short getProbeUdpPort() {
		return udpPort;
	}

	public byte[] getMacAdress() {
		return arrMacAdress;
	}

}
