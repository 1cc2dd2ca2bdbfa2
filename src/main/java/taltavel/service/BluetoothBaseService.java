/*
 * The contract that each Bluetooth transport service implements. The screen sets a device and a
 * callback, then calls start and cancel. Recording, sound and fetal movement marks go through the
 * same object. The two toco-reset methods do nothing by default, so a subclass overrides only the
 * one for its own transport.
 */
package taltavel.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;

import com.taltavel.lmtpdecorder.data.FhrData;

/**
 * 蓝牙胎心设备服务的基类（BLE 与 SPP 两种连接方式）。
 * 回调状态码：0 已连接/读取中，1 断开或出错，2 开始录音，3 结束录音。
 */
public abstract class BluetoothBaseService extends Service {

    /** 服务向界面回传信息 */
    public interface ServiceCallback {
        /** 调试信息文本 */
        void dispInfor(String infor);

        /** 服务状态 */
        void dispServiceStatus(int status);

        /** 解码出的胎心数据 */
        void dispData(FhrData data);
    }

    /** 设置要连接的设备 */
    public abstract void setBluetoothDevice(BluetoothDevice device);

    /** 连接设备并开始解码 */
    public abstract void start();

    /** 断开连接，停止解码 */
    public abstract void cancel();

    /** 是否正在读取设备数据 */
    public abstract boolean getReadingStatus();

    /** 开始录音，fileName 不带扩展名 */
    public abstract void recordStart(String fileName);

    /**
     * Ends the recording begun by recordStart.
     */
    public abstract void recordFinished();

    /**
     * Reports whether a recording is in progress.
     */
    public abstract boolean getRecordStatus();

    /** 手动胎动标记 */
    public abstract void setFM();

    public abstract void setFhrVolume(int volume);

    public abstract void playSound();

    /**
     * The counterpart of playSound.
     */
    public abstract void PauseSound();

    /**
     * Status codes and decoded data reach the screen only through this callback.
     */
    public abstract void setCallback(ServiceCallback callback);

    /** BLE 方式：直接写入已组好的宫缩归零指令 */
    public void setTocoResetBLE(byte[] order) {
    }

    /** SPP 方式：按档位由解码器组宫缩归零指令 */
    public void setTocoResetSpp(int level) {
    }
}
