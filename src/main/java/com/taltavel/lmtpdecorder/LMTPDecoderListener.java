package com.taltavel.lmtpdecorder;

import com.taltavel.lmtpdecorder.data.FhrData;

/**
 * 解码器回调：FHR 数据更新、错误上报，以及解码器需要回写给设备的命令帧。
 */
public interface LMTPDecoderListener {

    /** 收到一个 FHR 数据包 */
    void fhrDataChanged(FhrData fhrData);

    /** 解码错误 */
    void fhrDataError(int error);

    /** 解码器要发给设备的命令（由 FhrCommandMaker 生成） */
    void sendCommand(byte[] command);
}
