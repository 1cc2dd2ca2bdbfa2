/*
 * Eagerly created singleton that starts and stops the three probe services by type: TCP_PROBE maps
 * to ProbeDataService, UDP_PROBE to ProbeAudioService and UDP_HANDSHAKE to ProbeHandShakeService.
 * init must supply a Context before startService or stopServie is called, because both use
 * mContext. The Intent built at start is kept for each type and reused later to stop that service.
 */
package edan.fts6_preg.service;

import android.content.Context;
import android.content.Intent;

public class ServiceManager {

    public enum EServiceType {
        TCP_PROBE,
        UDP_PROBE,
        UDP_HANDSHAKE
    }

    private Context mContext;
    private static ServiceManager serviceManager = new ServiceManager();

    /**
     * Each intent stays null until its service is first started, which is how stopServie tells
     * that nothing was started and skips the stop call.
     */
    private Intent probeServiceIntent;
    private Intent probeUdpServiceIntent; // udp 语音
    private Intent probeHandshakeServiceIntent;

    private ServiceManager() {
    }

    public void init(Context context) {
        this.mContext = context;
    }

    public static ServiceManager getServiceManager() {
        return serviceManager;
    }

    /**
     * Calling this again for a service that is already running delivers another onStartCommand,
     * and in these services each onStartCommand creates a new server and a new executor.
     */
    public void startService(EServiceType serviceType) {
        switch (serviceType) {
            case TCP_PROBE:
                probeServiceIntent = new Intent(mContext, ProbeDataService.class);
                mContext.startService(probeServiceIntent);
                break;
            case UDP_PROBE:
                probeUdpServiceIntent = new Intent(mContext, ProbeAudioService.class);
                mContext.startService(probeUdpServiceIntent);
                break;
            case UDP_HANDSHAKE:
                probeHandshakeServiceIntent = new Intent(mContext, ProbeHandShakeService.class);
                mContext.startService(probeHandshakeServiceIntent);
                break;
            default:
                break;
        }
    }

    public void stopServie(EServiceType serviceType) {

        switch (serviceType) {
            case TCP_PROBE:
                if (probeServiceIntent != null) mContext.stopService(probeServiceIntent);
                break;
            case UDP_PROBE:
                if (probeUdpServiceIntent != null) mContext.stopService(probeUdpServiceIntent);
                break;
            case UDP_HANDSHAKE:
                if (probeHandshakeServiceIntent != null)
                    mContext.stopService(probeHandshakeServiceIntent);
                break;
            default:
                break;
        }
    }

}
