package com.clj.fastble.scan;

/**
 * Stand-in for FastBle's BleScanRuleConfig (Bluetooth device I/O): which device names a scan lets
 * through (fuzzy: the name contains one of them; otherwise: equals one of them; none given: all),
 * and how long a scan runs (0 or less: until cancelled).
 */
public class BleScanRuleConfig {

    private String[] names;
    private boolean fuzzy;
    private long scanTimeOut = 10000;

    public boolean matches(String name) {
        if (names == null || names.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String n : names) {
            if (n != null && (fuzzy ? name.contains(n) : name.equals(n))) {
                return true;
            }
        }
        return false;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {

        private String[] names;
        private boolean fuzzy;
        private long scanTimeOut = 10000;

        public Builder setDeviceName(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            this.names = names;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            this.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.names = names;
            config.fuzzy = fuzzy;
            config.scanTimeOut = scanTimeOut;
            return config;
        }
    }
}
