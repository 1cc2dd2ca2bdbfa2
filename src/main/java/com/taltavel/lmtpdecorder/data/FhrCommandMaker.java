/*
 * Builds the 9-byte command frames sent to the device. Each public method limits its argument and
 * passes a parameter, a command number and two extra parameters to make. make fills the fixed
 * header bytes and appends the checksum. The methods are static and keep no state.
 */
package com.taltavel.lmtpdecorder.data;

/**
 * 发给设备的命令帧，9 字节：
 * 0x55 0xAA 0x0A 0xFF 参数 命令号 参数2 参数3 校验和，
 * 校验和为第 3 字节到倒数第 2 字节之和的低 8 位（与宫缩归零指令相同）。
 */
public class FhrCommandMaker {
    private static final int CMD_TOCO_RESET = 0x01;
    private static final int CMD_FHR_VOLUME = 0x02;
    private static final int CMD_ALARM_VOLUME = 0x03;
    private static final int CMD_ALARM_LEVEL = 0x04;
    private static final int CMD_START_STOP = 0x05;
    private static final int CMD_MON_INDEX_ACK = 0x06;

    /** 宫缩归零，档位 0-3，超出范围按 0 处理 */
    public static byte[] tocoReset(int level) {
        if (level > 3 || level < 0) {
            level = 0;
        }
        return make(level, CMD_TOCO_RESET, 0xFF, 0xFF);
    }

    /** 胎心音量 */
    public static byte[] fhrVolume(int volume) {
        return make(clamp(volume), CMD_FHR_VOLUME, 0xFF, 0xFF);
    }

    /** 报警提示音音量 */
    public static byte[] alarmVolume(int volume) {
        return make(clamp(volume), CMD_ALARM_VOLUME, 0xFF, 0xFF);
    }

    /** 胎心报警等级 */
    public static byte[] alarmLevel(int level) {
        return make(clamp(level), CMD_ALARM_LEVEL, 0xFF, 0xFF);
    }

    /** 开始(1)/停止(0)监护，mode 放在参数2 */
    public static byte[] makeSatrtOrStopCmd(boolean start, int mode) {
        // Only the low 8 bits of mode are sent.
        return make(start ? 1 : 0, CMD_START_STOP, mode & 0xFF, 0xFF);
    }

    /** 回复监护包序号，序号低字节在参数2、高字节在参数3 */
    public static byte[] replyMonIndexAckCmd(int monIndex) {
        // For example, monIndex 300 (0x012C) puts 0x2C in byte 6 and 0x01 in byte 7.
        return make(0xFF, CMD_MON_INDEX_ACK, monIndex & 0xFF, (monIndex >> 8) & 0xFF);
    }

    private static int clamp(int v) {
        // Values are limited to 0..255 rather than wrapped, so 300 gives 255 and -5 gives 0.
        return v < 0 ? 0 : (v > 0xFF ? 0xFF : v);
    }

    private static byte[] make(int param, int cmd, int param2, int param3) {
        byte[] data = new byte[9];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0xAA;
        data[2] = (byte) 0x0A;
        data[3] = (byte) 0xFF;
        data[4] = (byte) param;
        data[5] = (byte) cmd;
        data[6] = (byte) param2;
        data[7] = (byte) param3;
        data[8] = checkSum(data);
        return data;
    }

    /** 第 3 字节到倒数第 2 字节之和的低 8 位 */
    private static byte checkSum(byte[] data) {
        int s = 0;
        // The sum covers bytes 3 through 7. Signed bytes still give the right low 8 bits after
        // masking. For example, tocoReset(0) has bytes FF 00 01 FF FF: 255+0+1+255+255 = 766 =
        // 0x2FE, so the checksum is 0xFE.
        for (int i = 3; i < data.length - 1; i++) {
            s = (s + data[i]) & 0xff;
        }
        return (byte) s;
    }
}
