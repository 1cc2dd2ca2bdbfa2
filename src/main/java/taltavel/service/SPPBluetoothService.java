/*
 * Keeps a Bluetooth SPP link to one device as a bound Android service and feeds its bytes into an
 * LMTPDecoder320. start() stops any earlier threads and runs a ConnectThread that opens an
 * insecure RFCOMM socket to mBtDevice. On success it posts MSG_CONNECT_FINISHED, and the handler
 * then starts a ReadThread that pushes raw bytes into the decoder. The decoder reports parsed
 * readings through LMTPDListener, which forwards them to the ServiceCallback, and it sends device
 * commands back over the socket's output stream. Status codes passed to the callback are 0 for
 * connected, 1 for failure, 2 for recording started and 3 for recording finished.
 */
package taltavel.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import taltavel.decode.LMTPDecoder320;

public class SPPBluetoothService extends BluetoothBaseService{
	public static final int MSG_CONNECT_FINISHED = 10;
	/**
	 * Service record UUID the remote device must publish for the RFCOMM connect to succeed.
	 */
	public static final UUID MY_UUID = Uuids.SPP_UUID;
	public BluetoothDevice mBtDevice;
	
	public BluetoothAdapter mAdapter;
	public BluetoothSocket mSocket = null;
	public OutputStream mOutputStream = null;
	
	public boolean isRecord = false;
	
	public LMTPDecoder320 mLMTPDecoder = null;
	
	public LMTPDListener mLMTPDListener = null;
	
	public ServiceCallback mCallback = null;
	
	/**
	 * Returned from onBind so that clients in the same process reach this service object through
	 * getService.
	 */
	public BluetoothBinder mBinder = new BluetoothBinder();
	
	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return mBinder;
	}

	@Override
	public void onCreate() {
		
		mAdapter = getDefaultBTAdapter(getApplicationContext());
		
		mLMTPDecoder = new LMTPDecoder320();
		mLMTPDListener = new LMTPDListener();
		mLMTPDecoder.setLMTPDecoderListener(mLMTPDListener);
		// The decoder is built and prepared once per service life; start() and cancel() only
		// switch its work on and off, and onDestroy releases it.
		mLMTPDecoder.prepare();
	
	}

	public class BluetoothBinder extends Binder
	{
		public SPPBluetoothService getService()
		{
			return SPPBluetoothService.this;
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the service, and the read thread is started from there.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_CONNECT_FINISHED:
				if (mCallback != null) {
					mCallback.dispServiceStatus(0);
				}
				
				// Set before the thread starts, or its read loop would exit at once.
				isReading = true;
				mReadThread = new ReadThread();
				mReadThread.start();
				
				break;
				
			}
			
		}
	};
	
	ConnectThread mConnectThread = null;
	
	public BluetoothAdapter getDefaultBTAdapter(Context context) {
		// API 17 and below use the static default adapter; API 18 and above fetch it from
		// BluetoothManager.
		return  Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 ? 
			    BluetoothAdapter.getDefaultAdapter() :
			        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
			                ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE))
			                                   .getAdapter() :
			                null;
	}
	
	private class ConnectThread extends Thread{
		/**
		 * Read from mBtDevice when the thread object is built, so setBluetoothDevice must be
		 * called before start().
		 */
		private BluetoothDevice mDevice = mBtDevice;
		BluetoothSocket tempSocket = null;
		
		public ConnectThread(BluetoothDevice device) {
			
		}
		
		public void run() {
			
			try{
				tempSocket = mDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
			}catch (IOException e) {
				
				if (mCallback != null) {
					mCallback.dispServiceStatus(1);
					
				}
				return;
			}
			
			// Stored in the service field so that ReadThread and both cancel methods use and close
			// the same socket.
			mSocket = tempSocket;
			// An ongoing discovery scan slows an RFCOMM connection, so it is stopped before
			// connect.
			mAdapter.cancelDiscovery();
			
			try{

				mSocket.connect();
				
				if (mCallback != null) {
					mCallback.dispServiceStatus(0);
				}
				
				// Hands off to the handler, which starts reading; the output stream is fetched
				// only after this message is sent.
				mHandler.sendEmptyMessage(MSG_CONNECT_FINISHED);
			}catch (IOException e)
			{
				try {
					// Releases the half-opened socket before failure is reported.
					mSocket.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
				
				if (mCallback != null) {
					mCallback.dispServiceStatus(1);
				}
				return;
			}
			
			try{
				mOutputStream = mSocket.getOutputStream();
				
			}catch (IOException e) {
				mOutputStream = null;
				e.printStackTrace();
			}

		}
		
		public void cancel() {
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					// The service's reference is cleared even when close throws.
					mConnectThread = null;
				}
			}
		}
	}
	
	ReadThread mReadThread = null;
	
	private boolean isReading = false;
	class LMTPDListener implements LMTPDecoderListener
	{

		@Override
		public void fhrDataChanged(FhrData fhrData) {
			
			String info = String.format("FHR1: %-3d\n" + "TOCO: %-3d\n" + "AFM: %-3d\n"
					+ "SIGN: %-3d\n" + "afmFlag: %-3d\n" + "BATT: %-3d\n"
					+ "isFHR1: %-3d\n" + "isTOCO: %-3d\n" + "isAFM: %-3d\n",
					fhrData.fhr1, fhrData.toco, fhrData.afm,
					fhrData.fhrSignal, fhrData.afmFlag,
					fhrData.devicePower, fhrData.isHaveFhr1,
					fhrData.isHaveToco, fhrData.isHaveAfm);
			if (fhrData.fmFlag != 0)
				Log.v("LMTPD", "LMTPD...1...fm");
			if (fhrData.tocoFlag != 0)
				Log.v("LMTPD", "LMTPD...2...toco");
			if(mCallback != null){
				mCallback.dispInfor(info);
			}
			
			if(mCallback != null){
				mCallback.dispData(fhrData);
			}
		}

		@Override
		public void fhrDataError(int error) {
			
		}

		@Override
		public void sendCommand(byte[] command) {
			// Commands are dropped while no output stream exists, that is before a connection is
			// made or after getting the stream failed.
			if (mOutputStream !=null ) {
				try {
					mOutputStream.write(command);
					mOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private class ReadThread extends Thread{
		
		private InputStream mIs = null;
		@Override
		public void run() {
			
			try {
				mIs = mSocket.getInputStream();
				if(mCallback != null)
					mCallback.dispServiceStatus(0);
			} catch (IOException e) {
				if(mCallback != null){
					mCallback.dispServiceStatus(1);
				}
				
				isReading = false;
			}
			
			// Each read takes up to 107 bytes, and read_bytes tells the decoder how many of them
			// are valid.
			byte[] buf = new byte[107];
			
			int read_bytes = 0;
			while(isReading){
				try {
					read_bytes = mIs.read(buf);
					if(mLMTPDecoder != null){
						mLMTPDecoder.putData(buf, 0, read_bytes);
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					// Closing the socket from cancel() makes the blocking read throw, which ends
					// the loop here.
					isReading = false;
					if(mCallback != null)
						mCallback.dispServiceStatus(1);
				}
				
			}
		}
		
		public void cancel(){
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void setBluetoothDevice(BluetoothDevice btDevice)
	{
		mBtDevice = btDevice;
	}

	@Override
	public void start() {
			//之前未终止的线程先结束，再重新连接
			
			if(mConnectThread != null  ){
				if(mConnectThread.isAlive()){
					mConnectThread.cancel();
				}
				mConnectThread = null;
			}
			
			if(mReadThread != null  ){
				if(mReadThread.isAlive()){
					mReadThread.cancel();
				}
				mReadThread = null;
				
			}
		
		if(mConnectThread == null){
			mConnectThread = new ConnectThread(mBtDevice);
		}
		
		// The decoder's startWork runs at once and does not wait for the connection to finish.
		mConnectThread.start();
		
		if(mLMTPDecoder != null){
			mLMTPDecoder.startWork();
		}
	}

	@Override
	public void cancel() {
		// Cleared first so that ReadThread's loop stops once its blocking read throws after the
		// socket is closed.
		isReading = false;
		
		if(mReadThread != null  ){
			if(mReadThread.isAlive()){
				mReadThread.cancel();
			}
			mReadThread = null;
		}
		
		if(mConnectThread != null  ){
			if(mConnectThread.isAlive()){
				mConnectThread.cancel();
			}
			mConnectThread = null;
		}
		
		if(mLMTPDecoder != null){
			mLMTPDecoder.stopWork();
		}
	}

	@Override
	public boolean getReadingStatus() {
		return isReading;
	}

	@Override
	public void  recordStart(String savepath) {
		// Recording is delegated to the decoder, with savepath as the name under the record
		// directory; this needs a decoder that onDestroy has not yet released.
		mLMTPDecoder.beginRecordWave(FileUtils.getRecordFileDir(), savepath);
		isRecord = true;
		if(mCallback != null)
			mCallback.dispServiceStatus(2);
		
	}

	@Override
	public void recordFinished() {
		isRecord = false;
		mLMTPDecoder.finishRecordWave();
		if(mCallback != null)
			mCallback.dispServiceStatus(3);
	}
	

	@Override
	public boolean getRecordStatus() {
		return isRecord;
	}

	@Override
	public void setTocoResetSpp(int tocoValue) {
		// The decoder builds the command bytes and writes them through LMTPDListener.sendCommand.
		mLMTPDecoder.sendTocoReset(tocoValue);
	}

	@Override
	public void setFM() {
		mLMTPDecoder.setFM();
	}

	@Override
	public void setFhrVolume(int volume) {
		mLMTPDecoder.sendFhrVolue(volume);
	}

	@Override
	public void playSound() {
		mLMTPDecoder.playSound(); 
	}

	@Override
	public void PauseSound() {
		mLMTPDecoder.PauseSound(); 
	}
	
	
	
	@Override
	public void setCallback(ServiceCallback callback) {
		mCallback = callback;		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Threads and socket are stopped before the decoder is released, so the read thread no
		// longer feeds it.
		cancel();
		
		if(mLMTPDecoder != null){
			
			mLMTPDecoder.release();
			mLMTPDecoder = null;
		}
		
		mLMTPDListener = null;
	}
}
