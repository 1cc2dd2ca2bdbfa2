/*
 * Scan state and the connections map, keyed by MAC, are shared by the methods below. Results reach
 * callbacks through one main-looper Handler, which is created on first use if init was not called,
 * and destroy removes every pending post from it.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for FastBle (BLE library; the Bluetooth doppler behind it is a device that isn't here).
 * The device is simulated: setSimulatedDevice is the stand-in's control surface. Until a device is
 * set, a scan finds nothing. A set device is found by a scan whose rule matches its name, connects,
 * exposes its GATT table (SimulatedDevice), and after notify() its frames reach
 * onCharacteristicChanged every frameIntervalMs; writes go to its onWrite. Clearing or replacing
 * the device drops its link (onDisConnected with isActiveDisConnected false). All callbacks run on
 * the main thread.
 *
 * The BluetoothGatt handed to onConnectSuccess comes from the platform (connectGatt on the
 * adapter's BluetoothDevice). Its service list can only be filled through the host: under
 * Robolectric, through the ShadowBluetoothGatt by reflection; where that is missing, connect fails.
 */
public class BleManager {

    private static final String TAG = "BleManager";
    private static final BleManager INSTANCE = new BleManager();

    private Application application;
    private Handler handler;
    private boolean logEnabled;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    /**
     * This value is stored but never read, because write and notify finish at once here; FastBle
     * uses it to time those operations out.
     */
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private volatile SimulatedDevice simulated;
    private BleScanCallback scanCallback;
    private boolean scanStarted;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    private static class Connection {
        BleDevice device;
        BluetoothGatt gatt;
        BleGattCallback gattCallback;
        BleNotifyCallback notifyCallback;
        Runnable pump;
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Control surface: the doppler in range, or null for none. */
    public static void setSimulatedDevice(final SimulatedDevice device) {
        final BleManager m = INSTANCE;
        m.simulated = device;
        m.handler().post(new Runnable() {
            @Override
            public void run() {
                for (Connection c : new ArrayList<>(m.connections.values())) {
                    if (device == null || !device.mac().equalsIgnoreCase(c.device.getMac())) {
                        m.drop(c, false, BluetoothGatt.GATT_FAILURE);
                    }
                }
                m.advertise();
            }
        });
    }

    public void init(Application app) {
        application = app;
        handler = new Handler(Looper.getMainLooper());
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = Math.max(0, time);
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (application != null) {
            BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void scan(final BleScanCallback callback) {
        if (scanCallback != null || !isBlueEnable()) {
            log("scan refused: " + (scanCallback != null ? "already scanning" : "Bluetooth off"));
            handler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        scanCallback = callback;
        scanStarted = false;
        scanResults.clear();
        handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
                scanStarted = true;
                advertise();
            }
        });
        if (scanRule.getScanTimeOut() > 0) {
            handler().postDelayed(scanTimeout, scanRule.getScanTimeOut());
        }
    }

    public void cancelScan() {
        final BleScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanCallback = null;
        handler().removeCallbacks(scanTimeout);
        final List<BleDevice> found = new ArrayList<>(scanResults);
        handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(found);
            }
        });
    }

    /** The simulated device advertises: a running scan whose rule matches its name reports it once. */
    private void advertise() {
        SimulatedDevice device = simulated;
        BleScanCallback callback = scanCallback;
        if (device == null || callback == null || !scanStarted || !scanRule.matches(device.name())) {
            return;
        }
        for (BleDevice d : scanResults) {
            if (d.getMac().equalsIgnoreCase(device.mac())) {
                return;
            }
        }
        BleDevice found = new BleDevice(remoteDevice(device.mac()), device.name(), device.mac());
        scanResults.add(found);
        log("found " + found.getName() + " " + found.getMac());
        callback.onLeScan(found);
        if (scanCallback == callback) {
            callback.onScanning(found);
        }
    }

    private BluetoothDevice remoteDevice(String mac) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return null;
        }
        return adapter.getRemoteDevice(mac);
    }

    /**
     * Unlike FastBle, only the simulated device's address can connect. For any other address, each
     * attempt waits connectOverTime and then reConnectInterval before the next one. With 2
     * retries, 10000 ms and 5000 ms, onConnectFail arrives 40000 ms after onStartConnect, which is
     * sent only once.
     */
    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                attemptConnect(bleDevice, callback, reConnectCount);
            }
        });
    }

    private void attemptConnect(final BleDevice bleDevice, final BleGattCallback callback, final int retriesLeft) {
        SimulatedDevice device = simulated;
        if (device != null && device.mac().equalsIgnoreCase(bleDevice.getMac())) {
            BluetoothGatt gatt = openGatt(bleDevice.getDevice());
            if (gatt == null) {
                callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT,
                        "no BluetoothGatt can be made for the simulated device here"));
                return;
            }
            Connection old = connections.get(bleDevice.getMac());
            if (old != null) {
                stopPump(old);
            }
            Connection c = new Connection();
            c.device = bleDevice;
            c.gatt = gatt;
            c.gattCallback = callback;
            connections.put(bleDevice.getMac(), c);
            log("connected " + bleDevice.getMac());
            callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
            return;
        }
        // Nothing answers at that address: the attempt times out, then is retried.
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (retriesLeft > 0) {
                    handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attemptConnect(bleDevice, callback, retriesLeft - 1);
                        }
                    }, reConnectInterval);
                } else {
                    callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_TIMEOUT,
                            "connect timed out: " + bleDevice.getMac()));
                }
            }
        }, connectOverTime);
    }

    /** A GATT client for the device whose services are the simulated device's GATT table. */
    private BluetoothGatt openGatt(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SimulatedDevice.SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SimulatedDevice.NOTIFY_UUID),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SimulatedDevice.WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGatt gatt = device.connectGatt(application, false, new BluetoothGattCallback() {
        });
        if (gatt == null) {
            return null;
        }
        try {
            Class<?> shadowGatt = Class.forName("org.robolectric.shadows.ShadowBluetoothGatt");
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, gatt);
            shadowGatt.getMethod("addDiscoverableService", BluetoothGattService.class).invoke(shadow, service);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "the GATT table of the simulated device cannot be exposed here", e);
            gatt.close();
            return null;
        }
        gatt.discoverServices();
        return gatt;
    }

    /**
     * This is true while the MAC has an entry in connections; unlike FastBle, it does not ask the
     * platform for the connection state.
     */
    public boolean isConnected(BleDevice bleDevice) {
        return connection(bleDevice) != null;
    }

    /** The link to bleDevice, or null when it is not connected. */
    private Connection connection(BleDevice bleDevice) {
        return bleDevice == null ? null : connections.get(bleDevice.getMac());
    }

    public void notify(final BleDevice bleDevice, final String serviceUuid, final String characteristicUuid,
                       final BleNotifyCallback callback) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                final Connection c = connection(bleDevice);
                if (c == null) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected"));
                    return;
                }
                if (!SimulatedDevice.SERVICE_UUID.equalsIgnoreCase(serviceUuid)
                        || !SimulatedDevice.NOTIFY_UUID.equalsIgnoreCase(characteristicUuid)) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER,
                            "this characteristic does not support notify"));
                    return;
                }
                stopPump(c);
                c.notifyCallback = callback;
                callback.onNotifySuccess();
                startPump(c);
            }
        });
    }

    /** Sends the device's frames to the notify callback at its rate, from now on. */
    private void startPump(final Connection c) {
        SimulatedDevice first = simulated;
        final long start = SystemClock.uptimeMillis() + (first == null ? 0 : Math.max(1, first.frameIntervalMs()));
        c.pump = new Runnable() {
            private long due = start;

            @Override
            public void run() {
                SimulatedDevice device = simulated;
                if (device == null || c.pump != this || c.notifyCallback == null) {
                    return;
                }
                due += Math.max(1, device.frameIntervalMs());
                handler().postAtTime(this, due);
                byte[] frame = device.nextFrame();
                if (frame != null) {
                    c.notifyCallback.onCharacteristicChanged(frame);
                }
            }
        };
        handler().postAtTime(c.pump, start);
    }

    private void stopPump(Connection c) {
        if (c.pump != null) {
            handler().removeCallbacks(c.pump);
            c.pump = null;
        }
    }

    /**
     * The whole array goes to onWrite in one step and is reported as packet 1 of 1. FastBle by
     * default splits data longer than 20 bytes and reports each packet.
     */
    public void write(final BleDevice bleDevice, final String serviceUuid, final String characteristicUuid,
                      final byte[] data, final BleWriteCallback callback) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                Connection c = connection(bleDevice);
                SimulatedDevice device = simulated;
                if (c == null || device == null) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected"));
                } else if (data == null || data.length == 0) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "data is empty"));
                } else if (!SimulatedDevice.SERVICE_UUID.equalsIgnoreCase(serviceUuid)
                        || !SimulatedDevice.WRITE_UUID.equalsIgnoreCase(characteristicUuid)) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER,
                            "this characteristic does not support write"));
                } else {
                    device.onWrite(data.clone());
                    callback.onWriteSuccess(1, 1, data);
                }
            }
        });
    }

    public void clearCharacterCallback(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        if (c != null) {
            stopPump(c);
            c.notifyCallback = null;
        }
    }

    public void disconnectAllDevice() {
        for (Connection c : new ArrayList<>(connections.values())) {
            drop(c, true, BluetoothGatt.GATT_SUCCESS);
        }
    }

    private void drop(final Connection c, final boolean active, final int status) {
        stopPump(c);
        connections.remove(c.device.getMac());
        c.gatt.close();
        log("disconnected " + c.device.getMac() + (active ? "" : " (link lost)"));
        handler().post(new Runnable() {
            @Override
            public void run() {
                c.gattCallback.onDisConnected(active, c.device, c.gatt, status);
            }
        });
    }

    /** Stops the scan and every link without callbacks, and drops pending callbacks. */
    public void destroy() {
        scanCallback = null;
        for (Connection c : connections.values()) {
            stopPump(c);
            c.gatt.close();
        }
        connections.clear();
        handler().removeCallbacksAndMessages(null);
    }

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
