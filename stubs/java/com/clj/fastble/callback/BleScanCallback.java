package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Stand-in for FastBle's BleScanCallback (Bluetooth device I/O); see BleManager. Called on the main thread. */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Every device the scan rule lets through. */
    public void onLeScan(BleDevice bleDevice) {
    }

    /** Each device the scan rule lets through, once per scan. */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
