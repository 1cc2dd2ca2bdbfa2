/*
 * Android service that runs ProbeUDPServer's blocking receive loop on a single worker thread.
 * onDestroy closes the socket, which ends the loop, and then shuts the pool down.
 */
package com.evvetra.system.etx.server.fts.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProbeAudioService extends Service implements Runnable{
	
	
	private static ProbeUDPServer ProbeUdpServer;
	private ExecutorService mService;
	

	@Override
	public void onDestroy() {
		
		if(null != ProbeUdpServer){
			ProbeUdpServer.close();	
		}

		if(null != mService){
			mService.shutdownNow();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// A new server is built on every start command. If binding throws, the exception is
			// printed, no worker starts and run never executes.
			ProbeUdpServer = new  ProbeUDPServer();
			mService = Executors.newFixedThreadPool(1);
			mService.execute(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The system does not restart the service after killing it.
		return android.app.Service.START_NOT_STICKY;
		
	}

	@Override
	public void run() {
		
		if(null != ProbeUdpServer){
			ProbeUdpServer.receive();
		}	
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
