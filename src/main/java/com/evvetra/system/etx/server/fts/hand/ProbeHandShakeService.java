/*
 * Android service that runs ProbeIPHandshakeServer's blocking receive loop on a single worker
 * thread. onDestroy closes the server, which ends the loop, and then shuts the pool down.
 */
package com.evvetra.system.etx.server.fts.hand;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvetra.system.utils.LoggerUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/******************************************
* 功能：探头广播握手服务
******************************************/

public class ProbeHandShakeService extends Service implements Runnable{
	
	private static ProbeIPHandshakeServer objProbeIPHandshakeServer;
	private ExecutorService mService ;

	@Override
	public void onDestroy() {
		
		if(null != objProbeIPHandshakeServer){
			objProbeIPHandshakeServer.close();	
		}

		if(null != mService){
			mService.shutdownNow();
		}
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// The broadcast port is bound here. A failure, such as the port already being in use,
			// is logged and no worker starts.
			objProbeIPHandshakeServer = new  ProbeIPHandshakeServer(this);
			mService = Executors.newFixedThreadPool(1);
			mService.execute(this);
		} catch (Exception e) {
			LoggerUtil.e(e, "ProbeHandShakeService");
			// A failed start returns START_STICKY_COMPATIBILITY, so the system may restart the
			// service; a successful start is not restarted.
			return android.app.Service.START_STICKY_COMPATIBILITY;
		}
		
		return android.app.Service.START_NOT_STICKY;

	}


	@Override
	public void run() {
		if(null != objProbeIPHandshakeServer){
			LoggerUtil.e("probe Handshake server run", "fts");
			objProbeIPHandshakeServer.receive();
		}
		
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
