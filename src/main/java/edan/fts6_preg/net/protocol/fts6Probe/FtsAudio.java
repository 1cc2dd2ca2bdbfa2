/*
 * Decodes an audio record into a baseline short and a reusable sample buffer. Init walks
 * _iDataCount key/length fields: key 0x81 carries byte-pair samples and key 0x82 a baseline.
 * getAudioData returns the same array every time, and the next Init overwrites it.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;

public class FtsAudio extends FtsData {

	public static final int KEY_AutioData = 0x81;

	public static final int KEY_DataBaseLine = 0x82;

	/**
	 * 100 * 2 * 4 = 800 bytes per audio field, which decodes to 400 two-byte samples.
	 */
	static public final int AUDIO_DATA_LEN = 100 * 2 * 4;

	private short[] mAudioData = null;

	private short iBaseLine = 0;

	public FtsAudio() {
		mAudioData = new short[AUDIO_DATA_LEN / 2];
	}

	@Override
	public void Init(byte[] _marrData, byte _iDataCount) {

		initStartIndex();

		for (byte i = 0; i < _iDataCount; ++i) {

			short iKey = ConvertUtils.byteToShort(_marrData, mStartIndex, this);

			short iLen = ConvertUtils.byteToShort(_marrData, mStartIndex, this);

			switch (iKey) {

				case KEY_AutioData:

					// Other lengths are still consumed so the next key is read at the right
					// offset; in that case the buffer keeps the previous samples.
					if (iLen == AUDIO_DATA_LEN) {
						byte[] tempBuf;
						int j = 0;
						// j counts bytes and k counts samples, so 800 bytes fill indices 0 to 399.
						for (int k = 0; j < iLen; k++) {
							tempBuf = ConvertUtils.getBytes(_marrData,
									mStartIndex, 2, this);
							mAudioData[k] = convertToshort(tempBuf[0],
									tempBuf[1]);
							j += 2;
						}
					} else {
						ConvertUtils.getBytes(_marrData, mStartIndex, iLen, this);
					}

					break;

				case KEY_DataBaseLine:

					iBaseLine = ConvertUtils.byteToShort(_marrData, mStartIndex,
							this);

					break;

			}

		}

	}

	public short[] getAudioData() {
		return mAudioData;
	}

	public short getAudioDataBaseLine() {
		return iBaseLine;
	}

	// 12-bit sample: low nibble of the first byte is the high part
	private short convertToshort(byte _b1, byte _b2) {
		short iShortValue = 0;
		int temp1 = _b1 & 0x0F;
		int temp2 = _b2 & 0xFF;

		// The high nibble of the first byte is dropped, so the result is 0 to 4095; for example,
		// 0x1A, 0x34 gives 0x0A34 = 2612.
		iShortValue = (short) ((temp1 << 8) | temp2);

		return iShortValue;
	}

}
