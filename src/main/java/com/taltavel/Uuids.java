/*
 * Bluetooth UUID constants: the write characteristic and serial port profile UUIDs are UUID
 * objects, while the two read characteristics and the client characteristic configuration
 * descriptor are lowercase strings compared against UUID.toString output.
 */
package com.taltavel;

import java.util.UUID;

public class Uuids {
    public final static UUID BLE_WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final String BLE_READ_UUID = "0000fed6-0000-1000-8000-00805f9b34fb";
    public static final String BLE_READ_UUID1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
