/*
 * Singleton that starts and stops the probe's Android services through the Context given to init,
 * which must run before any start or stop. startService picks a service by number and keeps its
 * Intent. stopServie maps an EServiceType to the same number and stops the service through the
 * kept Intent.
 */
package com.evvetra.system.etx.server.fts;

import android.content.Context;
import android.content.Intent;

import com.evvetra.system.etx.server.fts.audio.ProbeAudioService;
import com.evvetra.system.etx.server.fts.hand.ProbeHandShakeService;

public class ServiceManager {
	
	
	private static ServiceManager serviceManager = new ServiceManager();
	private Context mContext;
	
	private Intent probeServiceIntent;
	private Intent probeHandshakeServiceIntent;
	private Intent probeUdpServiceIntent;
	
	public static ServiceManager getServiceManager(){
		return serviceManager;
	}
	
	//初始化
	public void init(Context context)
	{
		mContext = context;

	}
	
	public  enum EServiceType{
		TCP_PROBE,UDP_PROBE,UDP_HANDSHAKE;
	}


	/**
	 * Number 2 starts ProbeAudioService and 3 starts ProbeHandShakeService; any other number
	 * starts nothing, and each start replaces the kept Intent.
	 */
	public void startService(int whith){
		
		switch (whith) {
		case 1:   //探头TCP服务
			
			break;	
		case 2:
			//启动udp服务
			probeUdpServiceIntent = new Intent(mContext,ProbeAudioService.class);
			mContext.startService(probeUdpServiceIntent); 
			break;
				
		case 3:
			//udp广播服务
			probeHandshakeServiceIntent = new Intent(mContext, ProbeHandShakeService.class);
			mContext.startService(probeHandshakeServiceIntent); 			
			break;

		default:
			break;
		}

	}
	
	
	public void stopServie(ServiceManager.EServiceType serviceType){
		
		// 与startService一致，服务编号从1开始
		int whith = serviceType.ordinal() + 1;
		switch (whith) {
			
		case 1:
			// Each case clears its Intent after stopping, so a second stop for the same type does
			// nothing.
			if(null!= probeServiceIntent){
				mContext.stopService(probeServiceIntent);
			}
			probeServiceIntent = null;
			break;
		case 2:
			if(null!= probeUdpServiceIntent){
				mContext.stopService(probeUdpServiceIntent);
			}
			probeUdpServiceIntent = null;						

			break;
		case 3:

			if(null != probeHandshakeServiceIntent){
				mContext.stopService(probeHandshakeServiceIntent);
			}
			probeHandshakeServiceIntent = null;
			break;

		default:
			break;
		}
	}
}
