/*
 * Holds Bluetooth UUID constants: SPP_UUID is the standard Serial Port Profile UUID used for the
 * RFCOMM socket, and the others are BLE characteristic and descriptor UUIDs.
 */
package taltavel.service;

import java.util.UUID;

public class Uuids {

	// BLE characteristic
    public static final String BLE_READ_UUID = "0000fed6-0000-1000-8000-00805f9b34fb";
    
    // BLE characteristic
    public static final String BLE_READ_UUID1 = "0000fff1-0000-1000-8000-00805f9b34fb";

    public static final UUID BLE_WRITE_UUID = UUID
            .fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    // SPP uuid
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Standard Client Characteristic Configuration descriptor, written to enable notifications.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

}
