/*
 * Four fixed source kinds. ordinal() follows declaration order, so reordering the constants
 * changes those values.
 */
package edan.fts6_doctor.device;

/**
 * 胎心音数据的来源设备。
 */
public enum EDeviceType {
    DEVICE_AUDIO,
    DEVICE_BLUE,
    DEVICE_DEMO,
    DEVICE_WIFI
}
