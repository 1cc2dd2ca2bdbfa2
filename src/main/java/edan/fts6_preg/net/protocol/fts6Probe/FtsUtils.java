/*
 * Holds the probe network constants and converts between the ultrasound source byte and the
 * EUSProbeType enum in both directions.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

public class FtsUtils {
    public static final int TCP_DEFAULT_SERVER_PORT = 5521;//底层服务默认5521
    public static final int UDP_DEFAULT_SERVER_PORT = 6001;
    public static final int UDP_BROADCAST_SERVER_PORT = 6000;
    public static final int HEAD_LENGTH = 10;
    public static final int TCP_SERVER_TIME_OUT = 10000;

    public static final byte SOURCE_UNKNOW = 0X00;
    public static final byte SOURCE_US1 = 0X01;
    public static final byte SOURCE_US2 = 0X02;
    public static final byte SOURCE_US3 = 0X03;

    /**
     * TOCO shares the value 0 with SOURCE_UNKNOW, so getUSProbeType turns a TOCO source byte into
     * US_Unknow.
     */
    public static final byte SOURCE_TOCO = 0X00;

    public static EUSProbeType getUSProbeType(final byte bSource) {
        EUSProbeType eUSProbeType = EUSProbeType.US_Unknow;
        if (bSource == SOURCE_US1) {
            eUSProbeType = EUSProbeType.US_1;
        } else if (bSource == SOURCE_US2) {
            eUSProbeType = EUSProbeType.US_2;
        } else if (bSource == SOURCE_US3) {
            eUSProbeType = EUSProbeType.US_3;
        }
        return eUSProbeType;
    }

    /**
     * Inverse of getUSProbeType for US_1 to US_3; any other type, including US_Unknow, becomes 0.
     */
    public static byte getUsSource(EUSProbeType eusProbeType) {
        if (eusProbeType == EUSProbeType.US_1) return SOURCE_US1;
        if (eusProbeType == EUSProbeType.US_2) return SOURCE_US2;
        if (eusProbeType == EUSProbeType.US_3) return SOURCE_US3;

        return SOURCE_UNKNOW;
    }


    public enum EFhrWaveType {
        TYPE_BeatTOBeat,
        TYPE_Average,
    }
}
