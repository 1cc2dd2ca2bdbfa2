/*
 * Formats dates with a default-locale SimpleDateFormat. A new formatter is built on each call, so
 * no formatter instance is shared between threads.
 */
package edan.common.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** 例如 2024-03-05 14:05:09，date 为 null 时返回 "" */
    public static String getTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /** 监护文件名用的时间，例如 20240305140509 */
    public static String getMonitorFileNameTime(Date date) {
        if (date == null) {
            // A null date means the current time here, whereas getTime returns "" for null.
            date = new Date();
        }
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date);
    }
}
