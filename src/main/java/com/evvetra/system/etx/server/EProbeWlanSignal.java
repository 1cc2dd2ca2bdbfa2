/*
 * Wlan signal levels from three down to zero, plus UnKnown.
 */
package com.evvetra.system.etx.server;

public enum EProbeWlanSignal {
    Wlan_three,
	Wlan_two,
	Wlan_one,
	Wlan_zero,
	UnKnown,
}
