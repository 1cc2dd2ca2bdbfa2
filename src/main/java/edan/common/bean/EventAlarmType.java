/*
 * String codes for high and low alarms on the two fetal heart rate channels.
 */
package edan.common.bean;

public class EventAlarmType {
	public static String FHR1_HIGH = "390";
	public static String FHR1_LOW = "391";
	public static String FHR2_HIGH = "392";
	public static String FHR2_LOW = "393";

}
