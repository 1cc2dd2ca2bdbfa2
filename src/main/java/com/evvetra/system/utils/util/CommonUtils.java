/*
 * Click debounce based on one shared static timestamp.
 */
package com.evvetra.system.utils.util;

public class CommonUtils {
    /**
     * 800毫秒内按钮无效 
     */ 
    private static long lastClickTime; 
    public static boolean isFastDoubleClick() { 
        long time = System.currentTimeMillis(); 
        long timeD = time - lastClickTime; 
        // A call within 800 ms returns true and leaves the timestamp alone, so the window counts
        // from the last accepted click; a gap of 0 counts as not fast.
        if (0 < timeD && timeD < 800) { 
            return true; 
        } 
        lastClickTime = time; 
        return false; 
    }
}
