/*
 * Consumes protocol bytes, of which the first dataLen are valid, and can be reset.
 */
package com.evvetra.system.etx.server;

public interface IProtocolDataHandler {
    void process(byte[] data, int dataLen);

    void reset();
}
