/*
 * Mutable holder for a single address string.
 */
package com.evvetra.system.wtx.socket;

public class Mode {
    String addr;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
