/*
 * Holds the message-header length, the default socket ports and timeout, and the byte codes for
 * probe data sources. It also converts between those source bytes and EUSProbeType values in both
 * directions.
 */
package com.evvetra.system.etx.server;

public class FtsUtils {

    /*************************************
     *           消息包头共10个字节
     *************************************/
    public static final int HEAD_LENGTH = 10;


    /************************************
     *          TCP Socket服务器默认端口
     ***********************************/
    public static final int TCP_DEFAULT_SERVER_PORT = 5521;
    /************************************
     *         UDP socket 服务器端口号
     ***********************************/
    public static final int UDP_DEFAULT_SERVER_PORT = 6001;
    /***********************************
     *        服务器广播端口号
     **********************************/
    public static final int UDP_BROADCAST_SERVER_PORT = 6000;
    /************************************
     *        Tcp server 超时时间10s
     ***********************************/
    public static final int TCP_SERVER_TIME_OUT = 10000;
    /***********************************
     *         探头的数据源
     **********************************/
    public static final byte SOURCE_TOCO = 0x00;
    /**
     * SOURCE_UNKNOW has the same value 0x00 as SOURCE_TOCO, so getUSProbeType maps a TOCO source
     * byte to US_Unknow as well.
     */
    public static final byte SOURCE_UNKNOW = 0x00;
    public static final byte SOURCE_US1 = 0x01;
    public static final byte SOURCE_US2 = 0x02;
    public static final byte SOURCE_US3 = 0x03;


    /**
     * Starts from US_Unknow and overwrites it only on a match. Any byte other than 0x01 to 0x03,
     * negative ones included, stays US_Unknow.
     */
    public static EUSProbeType getUSProbeType(byte source) {
        EUSProbeType type = EUSProbeType.US_Unknow;
        if (source == FtsUtils.SOURCE_US1) {
            type = EUSProbeType.US_1;
        } else if (source == FtsUtils.SOURCE_US2) {
            type = EUSProbeType.US_2;
        } else if (source == FtsUtils.SOURCE_US3) {
            type = EUSProbeType.US_3;
        }
        return type;
    }

    /**
     * The inverse of getUSProbeType for the three US types. Any other value, null included, gives
     * SOURCE_UNKNOW, since == against null never matches.
     */
    public static byte getUsSource(EUSProbeType type) {
        byte byteType = SOURCE_UNKNOW;
        if (type == EUSProbeType.US_1) {
            byteType = SOURCE_US1;
        } else if (type == EUSProbeType.US_2) {
            byteType = SOURCE_US2;
        } else if (type == EUSProbeType.US_3) {
            byteType = SOURCE_US3;
        }

        return byteType;

    }
}
