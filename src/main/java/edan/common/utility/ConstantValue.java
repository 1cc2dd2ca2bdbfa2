/*
 * Shared audio constants: an 8000 Hz sample rate, 4000 Hz for output over Wi-Fi, a 16-bit default
 * sample format and the GBK charset name.
 */
package edan.common.utility;

public class ConstantValue {
	/* 数据采样率and格式 */
	public final static int SAMPLE_RATE = 8000;
	// 输出声音是Wifi情况下传输的采样率
	public final static int SAMPLE_RATE_OUT_WIFI = 4000;
	public final static int AUDIO_FORMAT_16BIT = 16;
	public final static int AUDIO_FORMAT_8BIT = 8;
	// 默认使用16位
	public final static int AUDIO_FORMAT = AUDIO_FORMAT_16BIT;

	public final static String CHARSET_GBK = "GBK";
}
