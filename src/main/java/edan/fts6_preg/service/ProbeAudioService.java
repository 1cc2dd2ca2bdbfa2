/*
 * Android started service that creates a probe UDP server and runs its receive call on a single
 * worker thread; onDestroy closes the server and interrupts that thread.
 */
package edan.fts6_preg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import edan.common.FunHelper;
import edan.fts6_preg.net.ProbeUDPServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProbeAudioService extends Service implements Runnable{

    private ExecutorService mService;
    /**
     * Static, so one server is shared by all instances. If construction in onStartCommand throws,
     * the field keeps its earlier value, possibly null, and run skips receive when it is null.
     */
    private static ProbeUDPServer ProbeUdpServer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            ProbeUdpServer = new ProbeUDPServer();
        } catch (Exception e) {
           FunHelper.PrintException(e,"ProbeAudioService");
        }
        mService = Executors.newFixedThreadPool(1);
        mService.execute(this);

        // START_NOT_STICKY means Android does not recreate the service after killing it unless a
        // new start request arrives.
        return  Service.START_NOT_STICKY;
    }

    @Override
    public void run() {
        if (ProbeUdpServer != null) {
            FunHelper.PrintException("ProbeAudioService  run", "fts");
            ProbeUdpServer.receive();
        }
    }

    @Override
    public void onDestroy() {
        if (ProbeUdpServer != null) {
            ProbeUdpServer.close();
        }
        mService.shutdownNow();
        FunHelper.PrintException("ProbeAudioService ondestroy()", "stop");
        super.onDestroy();
    }

    public ProbeAudioService() {
        super();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
