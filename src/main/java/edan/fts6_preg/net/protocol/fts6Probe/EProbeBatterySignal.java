/*
 * Ordered battery levels from four down to zero, plus a separate unknown value.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

public enum EProbeBatterySignal {
	Battery_four,
	Battery_three,
	Battery_two,
	Battery_one,
	Battery_zero,
	UnKnown, // unknown
}
