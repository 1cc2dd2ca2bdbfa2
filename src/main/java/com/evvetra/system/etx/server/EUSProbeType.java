/*
 * Probe sources US_1 to US_3 plus US_Unknow, converted from raw bytes through FtsUtils.
 */
package com.evvetra.system.etx.server;

public enum EUSProbeType {
	US_1,
	US_2,
	US_3,
	US_Unknow,
}
