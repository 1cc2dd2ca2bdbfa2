package com.taltavel.lmtpdecorder.data;

/**
 * 一个完整的设备数据包：mValue 为整包字节（含 0x55 0xAA 包头），dataType 为包类型（mValue[2]）。
 */
public class BluetoothData {
    public int dataType;
    public byte[] mValue;

    public BluetoothData(int dataType, byte[] value) {
        this.dataType = dataType;
        this.mValue = value;
    }
}
