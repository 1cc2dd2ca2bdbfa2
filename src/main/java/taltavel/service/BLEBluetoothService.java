/*
 * Connects to one BLE device over GATT, receives its notified bytes and decodes them into fetal
 * heart rate data for a bound client. Notifications arrive on the GATT callback thread and are
 * written into a piped stream; a ReadThread, started through mHandler, reads that pipe in chunks
 * and feeds LMTPDecoder320, whose LMTPDListener formats each FhrData and forwards it to mCallback.
 * Commands from the decoder and from setTocoResetBLE go back through the write characteristic
 * chosen during service discovery. A client calls setBluetoothDevice and start, may then record,
 * and cancel or onDestroy tears down the pipe, GATT connection and decoder.
 */
package taltavel.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.taltavel.lmtpdecorder.LMTPDecoderListener;
import com.taltavel.lmtpdecorder.data.FhrData;

import edan.common.utility.FileUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.UUID;

import taltavel.decode.LMTPDecoder320;

public class BLEBluetoothService extends BluetoothBaseService {
    private static final String TAG = "BLEBluetoothService";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * Receives text, decoded data and status codes: 0 follows each chunk read, 1 a read failure or
     * a disconnect, 2 the start and 3 the end of recording. Every use checks for null, so events
     * are dropped until setCallback runs.
     */
    public BluetoothBaseService.ServiceCallback mCallback=null;
    public boolean isRecord=false;
    public LMTPDecoder320 mLMTPDecoder = null;
    public LMTPDListener mLMTPDListener = null;
    public BLEBluetoothService.BluetoothBinder mBinder = new BluetoothBinder();

    /**
     * The pipe links the GATT callback thread, which writes notified bytes into po, to the
     * ReadThread, which reads them from pi.
     */
    public PipedInputStream pi;
    public PipedOutputStream po ;

    public BluetoothAdapter mAdapter;
    public BluetoothDevice mBtDevice;

    @Override
    public void onCreate() {
        mAdapter = getDefaultBTAdapter(this.getApplicationContext());
        mLMTPDListener = new LMTPDListener();
        // The decoder is prepared here so it exists before start; cancel releases it and clears
        // the field, and start then builds a fresh one.
        createDecoder();
    }

    private void createDecoder() {
        mLMTPDecoder = new LMTPDecoder320();
        mLMTPDecoder.setLMTPDecoderListener(mLMTPDListener);
        mLMTPDecoder.prepare();
    }

    public BluetoothAdapter getDefaultBTAdapter(Context context){
        BluetoothAdapter ret = null;
        // JELLY_BEAN_MR1 is API 17 and JELLY_BEAN_MR2 is API 18, so the two branches cover every
        // version; from 18 on the adapter comes from the BluetoothManager system service.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            ret = BluetoothAdapter.getDefaultAdapter();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BluetoothManager manager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
            ret = manager.getAdapter();
        }
        return ret;
    }

    class LMTPDListener implements LMTPDecoderListener {

        /** 胎心和胎动更新 */
        @Override
        public void fhrDataChanged(FhrData fhrData) {
            // Each value is left-justified in a field of three, so an fhr1 of 140 gives the line
            // "FHR1: 140" and 5 gives "FHR1: 5  ".
            String msg = String.format("FHR1: %-3d\nTOCO: %-3d\nAFM: %-3d\n" +
                            "SIGN: %-3d\nafmFlag: %-3d\nBATT: %-3d\nisFHR1: %-3d\nisTOCO: %-3d\nisAFM: %-3d\n",
                    fhrData.fhr1, fhrData.toco, fhrData.afm, fhrData.fhrSignal, fhrData.afmFlag,fhrData.devicePower,
                    fhrData.isHaveFhr1, fhrData.isHaveToco, fhrData.isHaveAfm);

            // fmFlag and tocoFlag only produce log entries here; the client still sees them inside
            // fhrData passed to dispData.
            if (fhrData.fmFlag != 0) {
                Log.e("LMTPD", "LMTPD...1...fm");// 胎动
            }

            if (fhrData.tocoFlag != 0) {
                Log.e("LMTPD", "LMTPD...2...toco");// 宫缩触发
            }
            if (mCallback != null) {
                mCallback.dispInfor(msg);
            }
            if (mCallback != null) {
                mCallback.dispData(fhrData);
            }
        }

        /** 胎心错误 */
        @Override
        public void fhrDataError(int error) {
        }

        /* 发送回写数据 */
        @Override
        public void sendCommand(byte[] writeData) {
            // The decoder's bytes go out through the GATT write characteristic, and are dropped
            // with a log entry if discovery has not set it.
            writeCharacteristic(writeData);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class BluetoothBinder extends Binder {
        public BLEBluetoothService getService() {
            // 返回当前Service对象，客户端可调用其公共方法
            return BLEBluetoothService.this;
        }
    }

    @Override
    public void setBluetoothDevice(BluetoothDevice btDev) {
        mBtDevice = btDev;
    }
    
    /**
     * 开始连接设备
     */
    @Override
    public void start() {
        // A previous read thread's cancel disconnects and closes the old GATT connection before a
        // new one is opened.
        if (mReadThread != null) {
            if (mReadThread.isAlive()) {
                mReadThread.cancel();
            }
            mReadThread = null;
        }

        if(mBtDevice==null){
            mBtDevice  = mAdapter.getRemoteDevice(String.valueOf(mBtDevice));
        }
        // autoConnect is false, so the connection is attempted directly; the outcome arrives later
        // in mGattCallback, which starts service discovery.
        mBluetoothGatt = mBtDevice.connectGatt(this, false, mGattCallback);

        // 建立管道
        closePipe();
        // Closing the old writer first lets a reader on the previous pipe see end of stream once
        // its buffered bytes are read; the new pair is then connected so bytes written to po
        // become readable from pi.
        pi = new PipedInputStream();
        po = new PipedOutputStream();
        try {
            pi.connect(po);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The read thread is started from mHandler rather than here, after the new pipe exists,
        // because handleMessage is what sets isReading and creates the thread.
        mHandler.sendEmptyMessage(MSG_CONNECT_FINISHED);

        if (mLMTPDecoder == null) {
            createDecoder();
        }

        // startWork is skipped while the decoder is already working, so repeated start calls do
        // not restart it.
        if (!mLMTPDecoder.isWorking()) {
            mLMTPDecoder.startWork();
        }
    }

    @Override
    public void cancel() {
        // Clearing isReading stops the read loop after its current pass, and closing po lets a
        // waiting read return end of stream.
        isReading=false;
        closePipe();
        if (mReadThread != null) {
            mReadThread.cancel();
            mReadThread = null;
        }
        if (mLMTPDecoder != null) {
            mLMTPDecoder.release();
            mLMTPDecoder = null;
        }
    }

    private void closePipe() {
        if (po != null) {
            try {
                po.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean getReadingStatus() {
        return isReading;
    }

    ReadThread mReadThread = null;
    private boolean isReading = false;
    private class ReadThread extends Thread {
        @Override
        public void run() {
            int readLen = 0;
            // At most 107 bytes are taken per read, so a larger burst reaches the decoder over
            // several reads; readLen tells putData how many bytes are valid.
            byte[] datas = new byte[107];

            while (isReading) {
                try {
                    // 从管道读取BLE收到的数据并交给解码器
                    readLen = pi.read(datas);
                    // A negative count means the writer was closed and the pipe drained, so the
                    // loop ends.
                    if (readLen < 0) {
                        break;
                    }

                    if (mLMTPDecoder != null) {
                        mLMTPDecoder.putData(datas, 0, readLen);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                   if(mCallback!=null){
                       mCallback.dispServiceStatus(0);
                    }
                } catch (IOException e) {
                    // An IOException from the pipe reports status 1 and clears isReading, ending
                    // the loop.
                    if(mCallback!=null){
                        mCallback.dispServiceStatus(1);
                    }
                    isReading = false;
                }
            }
        }

        /**
         * Only the GATT connection is closed here; the loop itself ends through isReading or the
         * pipe.
         */
        public void cancel() {
            try {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static final int MSG_CONNECT_FINISHED = 10;
    /**
     * The Handler binds to the looper of the thread that constructs the service, so
     * MSG_CONNECT_FINISHED is handled there and the ReadThread is started from that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_CONNECT_FINISHED:
                    isReading = true;
                    mReadThread = new ReadThread();
                    mReadThread.start();
                    break ;
            }
        }
    };

    @Override
    public void recordStart(String fileName) {
            // mLMTPDecoder is used without a null check, so recording has to begin while a decoder
            // exists, after onCreate or start and before cancel; the wave file goes into
            // FileUtils.getRecordFileDir under fileName.
            mLMTPDecoder.beginRecordWave(FileUtils.getRecordFileDir(), fileName);
            isRecord = true;
            if(mCallback!=null){
                mCallback.dispServiceStatus(2);
            }
    }

    @Override
    public void recordFinished() {
        isRecord = false;
        if (mLMTPDecoder != null) {
            // The null check lets recordFinished still report status 3 after cancel has released
            // the decoder.
            mLMTPDecoder.finishRecordWave();
        }
        if(mCallback!=null){
            mCallback.dispServiceStatus(3);
        }
    }

    @Override
    public boolean getRecordStatus() {
        return isRecord;
    }

    @Override
    public void setTocoResetBLE(byte[] order) {
        // The order bytes go to the device as given; nothing is sent until service discovery has
        // set the write characteristic.
        writeCharacteristic(order);
    }

    @Override
    public void setFM() {
        mLMTPDecoder.setFM();
    }

    /**
     * 设置音量大小
     * @param position
     */
    @Override
    public void setFhrVolume(int position) {
        mLMTPDecoder.sendFhrVolue(position);
    }

    @Override
    public void playSound() {
        if (mLMTPDecoder != null) {
            mLMTPDecoder.playSound();
        }
    }

    @Override
    public void PauseSound() {
        if (mLMTPDecoder != null) {
            mLMTPDecoder.PauseSound();
        }
    }
    @Override
    public void setCallback(ServiceCallback callback) {
        this.mCallback=callback;
    }

    private void broadcastUpdate(final String action,final BluetoothGattCharacteristic characteristic) {
        byte[] datas = characteristic.getValue();
        try {
            // flush wakes the reading side; PipedOutputStream.write waits while the pipe's buffer
            // is full until the ReadThread takes bytes out.
            po.write(datas);
            po.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic write_characteristic;

    /**
     * Walks the discovered services and stops at the first characteristic whose UUID matches one
     * of the two accepted values; the write characteristic is taken from that same service and
     * notification is enabled on the matched one.
     */
    private void connectCharacter(List<BluetoothGattService> gattServices) {
        if(gattServices == null){
            return;
        }
        String uuid ;
        for (BluetoothGattService gattService : gattServices) {

            List<BluetoothGattCharacteristic>  gattCharacteristics =  gattService.getCharacteristics();
            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                if((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0){
                    uuid = gattCharacteristic.getUuid().toString();
                }
                if((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0){
                    uuid = gattCharacteristic.getUuid().toString();
                }if(!uuid.equals("0000fed6-0000-1000-8000-00805f9b34fb")&&!uuid.equals("0000fff1-0000-1000-8000-00805f9b34fb")){
                    continue;
                }
                // If the service has no characteristic with Uuids.BLE_WRITE_UUID,
                // write_characteristic stays null and every later write is dropped with a log
                // entry.
                write_characteristic = gattService.getCharacteristic(Uuids.BLE_WRITE_UUID);
                setCharacteristicNotification(gattCharacteristic, true);
                return;
            }
        }
    }
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mAdapter == null || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // 0x2902 is the standard Client Characteristic Configuration descriptor; writing
        // ENABLE_NOTIFICATION_VALUE to it asks the device to send notifications, which
        // setCharacteristicNotification only enables on the local side.
        BluetoothGattDescriptor  descriptor = characteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if(descriptor!=null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(byte[] buf) {
        // Both the connection and the write characteristic must exist, so buffers sent before
        // discovery finishes are logged and discarded.
        if (mBluetoothGatt == null || write_characteristic == null) {
            Log.e(TAG, "BluetoothAdapter not initialized");
            return;
        }
        write_characteristic.setValue(buf);
        Log.e("writeCharacteristic","writeCharacteristic:"+buf);
        mBluetoothGatt.writeCharacteristic(write_characteristic);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Service discovery starts only once the link is up; its outcome arrives in
                // onServicesDiscovered.
                Log.e("TAG","onConnectionStateChange:" + mBluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("TAG","onConnectionStateChange()->1");
                if(mCallback!=null){
                    mCallback.dispServiceStatus(1);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // On success the services are scanned for the notify and write characteristics; on
                // failure nothing is subscribed and only the status is logged.
                connectCharacter(mBluetoothGatt.getServices());
            } else {
                Log.e("TAG","onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("TAG","onCharacteristicRead" +"：" + characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("TAG","onCharacteristicWrite" +"：" + characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            characteristic.getValue();
            // Each notification's bytes are pushed into the pipe for the ReadThread to decode.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel closes the pipe, disconnects GATT through the read thread and releases the
        // decoder when the service goes away.
        cancel();
        mLMTPDListener=null;
    }
}
