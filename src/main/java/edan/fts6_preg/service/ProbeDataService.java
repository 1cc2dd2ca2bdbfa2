/*
 * Android started service that obtains the probe TCP server from TCPServerFactory and calls its
 * accept on a single worker thread; onDestroy closes the server and interrupts that thread.
 */
package edan.fts6_preg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import edan.common.FunHelper;
import edan.fts6_preg.net.ETCPType;
import edan.fts6_preg.net.ITCPServer;
import edan.fts6_preg.net.TCPServerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProbeDataService extends Service implements Runnable {
    private ITCPServer tcpServer;
    private ExecutorService mService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A failure here is only logged. tcpServer then keeps its earlier value, and run skips
            // accept when it is null.
            tcpServer = TCPServerFactory.getTCPServer(ETCPType.PROBE_TCP);
        } catch (Exception e) {
            FunHelper.PrintException(e, "ProbeDataService");
        }
        mService = Executors.newFixedThreadPool(1);
        mService.execute(this);

        return Service.START_NOT_STICKY;
    }

    @Override
    public void run() {
        if (tcpServer != null) {
            FunHelper.PrintException("probe server run", "fts");
            tcpServer.accept();
        }
    }

    @Override
    public void onDestroy() {
        if (tcpServer != null) {
            // The server is closed first, then shutdownNow interrupts the worker thread and
            // discards any run that has not yet started.
            tcpServer.close();
        }
        mService.shutdownNow();
        super.onDestroy();
    }

    public ProbeDataService() {
        super();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
