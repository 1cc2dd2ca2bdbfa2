/*
 * Android started service that builds a probe IP handshake server, passing this service to its
 * constructor, and runs its receive call on a single worker thread; onDestroy closes the server
 * and stops the thread.
 */
package edan.fts6_preg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import edan.common.FunHelper;
import edan.fts6_preg.net.ProbeIPHandshakeServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProbeHandShakeService extends Service implements Runnable {

    private ExecutorService mService;
    /**
     * Static, so one server is shared by all instances. If the constructor throws, the field keeps
     * its earlier value, possibly null, and run then does nothing.
     */
    private static ProbeIPHandshakeServer objProbeIPHandshakeServer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            objProbeIPHandshakeServer = new ProbeIPHandshakeServer(this);
        } catch (Exception e) {
            FunHelper.PrintException(e,"ProbeHandShakeService");
        }


        mService = Executors.newFixedThreadPool(1);
        mService.execute(this);

        return Service.START_NOT_STICKY;
    }

    @Override
    public void run() {
        if (objProbeIPHandshakeServer != null) {
            FunHelper.PrintException("probe Handshake server run", "fts");
            objProbeIPHandshakeServer.receive();
        }
    }

    @Override
    public void onDestroy() {
        if (objProbeIPHandshakeServer != null) {
            objProbeIPHandshakeServer.close();
        }

        // shutdownNow interrupts the worker running receive and drops any queued task.
        mService.shutdownNow();
        super.onDestroy();
    }

    public ProbeHandShakeService() {
        super();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
