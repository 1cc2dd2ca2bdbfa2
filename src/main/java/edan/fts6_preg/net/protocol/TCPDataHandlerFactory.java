/*
 * Returns a new Fts6ProtocolDataProcess wired to the given listener for PROBE_TCP and null for
 * every other type; a null type throws from the switch.
 */
package edan.fts6_preg.net.protocol;

import edan.fts6_preg.net.ETCPType;
import edan.fts6_preg.net.ITaskIdListener;

public class TCPDataHandlerFactory {
    public static IProtocolDataHandler getProtocolDataHandler(ETCPType eClientType,
                                                              ITaskIdListener callbackListener) {
        IProtocolDataHandler handler = null;
        switch (eClientType) {
            case PROBE_TCP:
                handler = new Fts6ProtocolDataProcess(callbackListener);
                break;
            default:
                break;
        }
        return handler;
    }
}
