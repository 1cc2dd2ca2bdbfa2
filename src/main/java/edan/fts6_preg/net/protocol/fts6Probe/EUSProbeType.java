package edan.fts6_preg.net.protocol.fts6Probe;

/**
 * 描述：超声探头类型
 *
 */
public enum EUSProbeType {
	/**
	 * 超声1
	 */
	US_1,
	/**
	 * 超声2
	 */
	US_2,
	/**
	 * 超声3
	 */
	US_3,
	/**
	 * 未知类型
	 */
	US_Unknow
}
