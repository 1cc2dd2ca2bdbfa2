/*
 * Parses trimmed hex text leniently; a result of 0 cannot tell "0" from bad input, which includes
 * values past 7fffffff such as "ffffffff".
 */
package com.evvetra.system.wtx.socket;

public class Utils {

    /** 十六进制字符串转整数，例如 "8c" 得 140；null、空串或非法字符返回 0 */
    public static int HexToInt(String hex) {
        if (hex == null || hex.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(hex.trim(), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
