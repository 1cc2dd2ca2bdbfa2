/*
 * Callback that receives the new offset after a ByteCodec read or write.
 */
package com.evvetra.system.etx.server;

public interface PositionUpdater {
    void updatePosition(int position);

}
