/*
 * Runs a BLE session with a probe through FastBle's BleManager and feeds the bytes it notifies
 * into LCDecoderManage. startScan's onScanning stores the device, cancels the scan and posts
 * connect; after connection, connectCharacter finds a read characteristic and InitBleLeFuTester
 * enables notifications, whose success starts decoding and audio. bleDevice, postHandler, filePath
 * and the listener are shared by all these callbacks. init must run first because it creates
 * postHandler, and either release method destroys BleManager and nulls postHandler, so init is
 * needed again before another scan.
 */
package com.taltavel.ble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.i12320.utilkit.log.UtilLog;
import com.taltavel.Uuids;
import com.taltavel.lmtpdecorder.data.FhrCommandMaker;
import com.taltavel.services.AudioPlayerManager;
import com.taltavel.services.LCDecoderManage;

import java.io.File;
import java.util.List;

public class LCBTManagerEx {
    private static final String TAG = "LCBTManagerEx";
    /**
     * Optional; every forwarding site checks it for null, and both release paths clear it before
     * tearing down.
     */
    private OnLCBlueToothListener onLCBlueToothListener;
    /**
     * Set by each onScanning result and used by notify, writes and isProbeConnected; releaseRes
     * clears it.
     */
    private BleDevice bleDevice;
    /**
     * Base path without extension set by startRecord; delWavFile appends .mp3 and .fhr to it.
     */
    private String filePath;
    /**
     * Bound to the Looper of the thread that calls init; the scan-to-connect, service-read and
     * reconnect delays are all posted here.
     */
    private Handler postHandler;
    private final static int MTU = 180;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that construction happen once even across threads.
     */
    private static class SingletonHolder {
        private final static LCBTManagerEx INSTANCE = new LCBTManagerEx();
    }

    private LCBTManagerEx() {
    }

    public static LCBTManagerEx getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must run before startScan; it also sets 3 reconnect attempts 500 ms apart, a 10 s connect
     * timeout and a 5 s operation timeout.
     */
    public void init(Application application) {
        BleManager.getInstance().init(application);
        BleManager.getInstance().
                enableLog(true)
                .setReConnectCount(3, 500)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
        postHandler = new Handler();
    }

    public void setOnLCBlueToothListener(OnLCBlueToothListener onLCBlueToothListener) {
        this.onLCBlueToothListener = onLCBlueToothListener;
    }

    public BleDevice getBleDevice() {

        return bleDevice;
    }

    /**
     * 设置扫描规则
     */
    public void setScanRule(boolean isChecked, String... names) {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(isChecked, names)
                .setScanTimeOut(0)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * 不扫描指定设备
     */
    public void startScanUseDefaultRule() {
        UtilLog.i(TAG, "不扫描指定设备,eFM");
        setScanRule(true, "eFM");
        startScan();
    }

    /**
     * 有扫描指定设备
     */
    public void startScanWithDeviceId(String... names) {
        UtilLog.i(TAG, "扫描指定设备：");
        for (String name : names) {
            UtilLog.i(TAG, "指定设备：" + name);
        }
        setScanRule(false, names);
        startScan();
    }

    public void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {

            @Override
            public void onScanStarted(boolean success) {
                // Forwarded whether or not the scan actually started, since the success flag is
                // not checked.
                UtilLog.i(TAG, "开始扫描");
                if (onLCBlueToothListener != null) {
                    onLCBlueToothListener.onScanStarted();
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
                UtilLog.i(TAG, "扫描到设备" + bleDevice.getName() + "mac:" + bleDevice.getMac());
            }

            @Override
            public void onScanning(final BleDevice result) {
                // Each reported device overwrites bleDevice and triggers onScanSuccess before the
                // connection check.
                bleDevice = result;
                if (onLCBlueToothListener != null) {
                    onLCBlueToothListener.onScanSuccess();
                }
                // Only an unconnected device cancels the scan and gets a connect 200 ms later,
                // outside the scan callback; an already connected one is stored but not
                // reconnected.
                if (!BleManager.getInstance().isConnected(result)) {
                    BleManager.getInstance().cancelScan();
                    postHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UtilLog.i(TAG, "设备可以连接，开始连接：" + result.getName());
                            connect(result);
                        }
                    }, 200);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                UtilLog.i(TAG, "扫描结束");
            }
        });
    }

    /**
     * The callbacks' bleDevice parameters shadow the field; notify and write later use the field
     * set in onScanning.
     */
    private void connect(final BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                UtilLog.i(TAG, "连接开始onStartConnect");
                if (onLCBlueToothListener != null) {
                    onLCBlueToothListener.onStartConnect();
                }
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                UtilLog.i(TAG, "连接失败onStartConnect");
                if (onLCBlueToothListener != null) {
                    onLCBlueToothListener.onConnectFail();
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, final BluetoothGatt gatt, int status) {
                UtilLog.i(TAG, "连接成功并发现服务" + bleDevice.getName());
                if (onLCBlueToothListener != null) {
                    onLCBlueToothListener.onConnectSuccess();
                }

                // Services are read from the connected gatt 100 ms later on postHandler and then
                // searched for the notify characteristic.
                postHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<BluetoothGattService> services = gatt.getServices();
                        connectCharacter(services);
                    }
                }, 100);
            }

            @Override
            public void onDisConnected(final boolean isActiveDisConnected, final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                UtilLog.i(TAG, bleDevice.getName() + "isActiveDisConnected=" + isActiveDisConnected);
                if (onLCBlueToothListener != null) {
                    onLCBlueToothListener.onDisConnected(isActiveDisConnected);
                }
                // Only a disconnect not started locally triggers recovery: the decoder buffer is
                // cleared so old bytes are not mixed into the new session, and one connect is
                // posted 200 ms later; a failed connect is not retried here.
                if (!isActiveDisConnected) {
                    LCDecoderManage.getInstance().clearBuffer();
                    postHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect(bleDevice);
                        }
                    }, 200);
                }
            }

        });


    }

    /**
     * Walks services in order and stops at the first characteristic whose UUID string equals
     * either read UUID, enabling notify with its service's UUID. Example: if service A has neither
     * and service B holds 0000fff1-0000-1000-8000-00805f9b34fb, B's UUID and that characteristic
     * are used. With no match nothing is enabled and no listener callback fires.
     */
    private void connectCharacter(List<BluetoothGattService> services) {
        if (services == null) {
            return;
        }
        BluetoothGattService gattService = null;
        int count = services.size();
        for (int j = 0; j < count; j++) {
            gattService = services.get(j);
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                String uuid = characteristic.getUuid().toString();
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    uuid = characteristic.getUuid().toString();
                }
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    uuid = characteristic.getUuid().toString();
                }
                if (uuid.equals(Uuids.BLE_READ_UUID) || uuid.equals(Uuids.BLE_READ_UUID1)) {
                    UtilLog.i(TAG, "uuid:" + uuid);
                    UtilLog.i(TAG, "gattService_uuid:" + gattService.getUuid().toString());
                    InitBleLeFuTester(gattService.getUuid().toString(), uuid);
                    return;
                }
            }

        }

    }

    /**
     * Decoding and audio start before the listener hears onNotifySuccess; incoming chunks are
     * buffered only while the decoder is decoding, so bytes arriving at other times are dropped.
     */
    private void InitBleLeFuTester(String serviceuuid, String uuid) {
        BleManager.getInstance().notify(bleDevice, serviceuuid, uuid, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                UtilLog.i(TAG, bleDevice.getName() + "开启数据通知服务成功");
                initDecodeAndStartDecode();
                if (onLCBlueToothListener != null) {
                    onLCBlueToothListener.onNotifySuccess();
                }
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                // Failure is only logged; the listener is not told and nothing is retried.
                UtilLog.e(TAG, bleDevice.getName() + "开启数据通知服务失败");
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (LCDecoderManage.getInstance().isDecoding()) {
                    LCDecoderManage.getInstance().putDataToFhrBuffer(data);
                }
            }
        });
    }

    /**
     * init runs only when the decoder is not yet inited, but decoding and playback start on every
     * notify success, including after each reconnect.
     */
    private void initDecodeAndStartDecode() {
        if (!LCDecoderManage.getInstance().isInited()) {
            LCDecoderManage.getInstance().init();
        }
        LCDecoderManage.getInstance().startDecode();
        //播放声音
        AudioPlayerManager.getInstance().play();
    }


    public boolean isDecodeStarted() {
        return LCDecoderManage.getInstance().isDecoding();
    }

    /**
     * Stops decoding if running and any MP3 recording, then releases the decoder even when
     * decoding was not running.
     */
    private void stopDecode() {
        if (LCDecoderManage.getInstance().isDecoding()) {
            LCDecoderManage.getInstance().stopDecode();
        }
        stopRecord();
        LCDecoderManage.getInstance().release();
    }

    private void stopdeCodeAndDelFile() {
        stopDecode();
        delWavFile();
    }

    /**
     * Example: startRecord(new File("/sdcard/rec"), "a") sets filePath to /sdcard/rec/a, so
     * /sdcard/rec/a.mp3 and /sdcard/rec/a.fhr are deleted if present. Nothing happens when
     * startRecord was never called.
     */
    private void delWavFile() {
        if (!TextUtils.isEmpty(filePath)) {
            UtilLog.i("delFile", filePath);
            try {
                File mp3file = new File(filePath + ".mp3");
                File fhrfile = new File(filePath + ".fhr");
                try {
                    if (mp3file.exists()) {
                        mp3file.delete();
                    }
                    if (fhrfile.exists()) {
                        fhrfile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * filePath is stored even when recording does not start, so a later delete still targets it;
     * recording starts only while the probe is connected and the decoder is decoding.
     */
    public void startRecord(File file, String name) {
        filePath = file + File.separator + name;
        if (isProbeConnected() && LCDecoderManage.getInstance().isDecoding()) {
            LCDecoderManage.getInstance().startRecordMp3(filePath);
        }

    }

    public void stopRecord() {
        if (LCDecoderManage.getInstance().isStartRecordMp3()) {
            LCDecoderManage.getInstance().stopRecordMp3();
        }
    }


    /**
     * The listener is cleared first so callbacks raised by the teardown are not forwarded;
     * decoding and recording stop before BleManager is destroyed, and releaseRes last drops
     * pending posts such as a queued reconnect.
     */
    public void releaseAll(int code) {
        UtilLog.i(TAG, "releaseAll（）：停止解码，断开连接");
        onLCBlueToothListener = null;
        stopDecode();
        diconnectBT(code);
        releaseRes();
    }

    /**
     * Same teardown as releaseAll, but also deletes the recording files at filePath after decoding
     * and recording stop.
     */
    public void releaseAllAndDelWavFile(int code) {
        UtilLog.i(TAG, "releaseAllAndDelWavFile（）：停止并删除文件");
        onLCBlueToothListener = null;
        stopdeCodeAndDelFile();
        diconnectBT(code);
        releaseRes();
    }

    private void releaseRes() {
        if (postHandler != null) {
            // Passing null removes every pending Runnable, including a posted connect or service
            // read.
            postHandler.removeCallbacksAndMessages(null);
            postHandler = null;
        }

        if (bleDevice != null) {
            bleDevice = null;
        }
    }


    /**
     * code is only logged. Exceptions from the BleManager calls are caught and printed, so the
     * release methods still reach releaseRes.
     */
    private void diconnectBT(int code) {
        UtilLog.i(TAG, "diconnectBT，断开所有连接" + code);
        onLCBlueToothListener = null;
        try {
            if (BleManager.getInstance().getBluetoothAdapter() != null) {
                BleManager.getInstance().cancelScan();
            }
            BleManager.getInstance().clearCharacterCallback(bleDevice);
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * False when no device has been found or after releaseRes; otherwise BleManager reports the
     * live connection state.
     */
    public boolean isProbeConnected() {
        if (bleDevice != null) {
            return BleManager.getInstance().isConnected(bleDevice);
        }
        return false;
    }


    public boolean isBlueEnable() {

        return BleManager.getInstance().isBlueEnable();
    }

    public void setFM() {
        if (LCDecoderManage.getInstance().isDecoding()) {
            LCDecoderManage.getInstance().setFM();
        }
    }

    /**
     * Sends FhrCommandMaker.tocoReset(1) only while connected; otherwise nothing is sent and no
     * callback fires.
     */
    public void setTocoResetBLE() {
        if (isProbeConnected()) {
            writeCharacteristic(FhrCommandMaker.tocoReset(1));
        }
    }

    /**
     * Writes to the fixed service 0000fff0-0000-1000-8000-00805f9b34fb and BLE_WRITE_UUID on the
     * stored bleDevice; the listener is notified on each onWriteSuccess call, which carries
     * current and total counts.
     */
    private void writeCharacteristic(byte[] MUSBT_data) {
        BleManager.getInstance().write(
                bleDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                Uuids.BLE_WRITE_UUID.toString(),
                MUSBT_data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (onLCBlueToothListener != null) {
                            onLCBlueToothListener.onWriteSuccess();
                        }
                        UtilLog.d(TAG, "数据发送成功：" + HexUtil.formatHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        if (onLCBlueToothListener != null) {
                            onLCBlueToothListener.onWriteFailure();
                        }
                    }
                });
    }


    /**
     * A command sent while the probe is not connected is dropped with no failure callback.
     */
    public void sendCommand(byte[] commandArr) {
        if (isProbeConnected()) {
            writeCharacteristic(commandArr);
        }
    }

    /**
     * Callbacks follow the session order: scan started, device found, connect start, failure or
     * success, disconnect with whether it was local, write results, and notify enabled after
     * decoding has already started.
     */
    public interface OnLCBlueToothListener {
        void onScanStarted();

        void onScanSuccess();

        void onStartConnect();

        void onConnectFail();

        void onConnectSuccess();

        void onDisConnected(boolean isActiveDisConnected);

        void onWriteSuccess();

        void onWriteFailure();

        void onNotifySuccess();
    }
}
