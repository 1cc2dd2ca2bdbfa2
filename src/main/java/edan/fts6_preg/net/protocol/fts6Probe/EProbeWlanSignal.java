/*
 * Ordered wireless signal levels from three down to zero, plus an unknown value.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

public enum EProbeWlanSignal {
	Wlan_three,
	Wlan_two,
	Wlan_one,
	Wlan_zero,
	UnKnown,
}
