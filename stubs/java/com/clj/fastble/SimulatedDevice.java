package com.clj.fastble;

/**
 * Part of the FastBle stand-in: the Bluetooth doppler that BleManager simulates, set with
 * BleManager.setSimulatedDevice. Its GATT table is the one the project's code reads from the
 * doppler: service SERVICE_UUID with NOTIFY_UUID (notify) and WRITE_UUID (write).
 * All methods are called on the main thread.
 */
public interface SimulatedDevice {

    String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    String NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    /** The advertised name, matched against the scan rule. */
    String name();

    /** The device address, "AA:BB:CC:DD:EE:FF". */
    String mac();

    /** The next notification frame; null sends nothing this time. */
    byte[] nextFrame();

    /** Milliseconds between two frames while notifications are on. */
    long frameIntervalMs();

    /** A packet the app wrote to WRITE_UUID. */
    void onWrite(byte[] data);
}
