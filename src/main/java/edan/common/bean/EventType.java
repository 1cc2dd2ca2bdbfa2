/*
 * Integer event type codes written in hexadecimal, such as FetalMove and AutoZero.
 */
package edan.common.bean;

public class EventType {
    public static int FetalMove = 0X0102;
    public static int AutoZero = 0X0101;
    public static int LoginEvent =0x0103;
    public static int PhsyAlarm =0x0429;

}
