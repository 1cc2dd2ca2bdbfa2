package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for FastBle's BleDevice (Bluetooth device I/O): a device found by a scan. Name and MAC
 * are kept apart from the android BluetoothDevice, which may be null where no adapter exists.
 */
public class BleDevice {

    private final BluetoothDevice device;
    private final String name;
    private final String mac;

    public BleDevice(BluetoothDevice device, String name, String mac) {
        this.device = device;
        this.name = name;
        this.mac = mac;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
