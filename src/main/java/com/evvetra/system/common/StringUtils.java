/*
 * Static helpers for text checks, phone masking, money formatting, duration text and pregnancy
 * dates. Every money overload funnels into one BigDecimal formatter. The week, day and due-date
 * helpers all go through stringToDate, so they follow its strict yyyy-MM-dd parsing and yield 0 or
 * "" when it returns null. Formatters are created per call.
 */
package com.evvetra.system.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串、金额、时长和孕周的工具方法。
 * 日期参数按 yyyy-MM-dd 读取，月和日可以不补零（例如 2020-3-5），后面的时间部分被忽略。
 */
public class StringUtils {

    /**
     * Whole-string match of eleven digits, starting with 1 and with a second digit from 3 to 9;
     * callers trim first, so surrounding spaces still pass.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 孕期按 280 天计算预产期 */
    private static final int PREGNANCY_DAYS = 280;

    /**
     * One day in milliseconds, used to turn the gap between two midnights into a day count.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * null、长度为 0 或只含空白字符时返回 true。
     */
    public static boolean isEmpty(CharSequence input) {
        if (input == null || input.length() == 0) {
            return true;
        }
        // Any non-whitespace character makes the text non-empty, so "  a " returns false.
        for (int i = 0; i < input.length(); i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 与 isEmpty 相同，另外把服务端返回的文字 "null"（不分大小写）也当作空。
     */
    public static boolean isEmptyNULL(CharSequence input) {
        // The input is trimmed before the comparison, so " NULL " also counts as empty.
        return isEmpty(input) || "null".equalsIgnoreCase(input.toString().trim());
    }

    /**
     * null 或 "null" 返回 ""，其余原样返回。
     */
    public static String IfTextNullToEmpty(String text) {
        if (text == null || "null".equalsIgnoreCase(text.trim())) {
            return "";
        }
        return text;
    }

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字。null 返回 false。
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && MOBILE.matcher(phoneNumber.trim()).matches();
    }

    /**
     * 隐藏手机号中间四位：13812345678 返回 138****5678。不足 11 位时原样返回，null 返回 ""。
     */
    public static String replaceMobile(String mobile) {
        if (mobile == null) {
            return "";
        }
        if (mobile.length() < 11) {
            return mobile;
        }
        // Keeps the first three characters and everything from index 7 on, so a 12-character input
        // keeps its last five.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * a 不小于 b 时返回 true（余额是否足够支付）。
     */
    public static boolean compareTo(double a, double b) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, and compareTo
        // ignores scale, so 2.0 against 2.00 returns true.
        return BigDecimal.valueOf(a).compareTo(BigDecimal.valueOf(b)) >= 0;
    }

    /**
     * 金额加千分位并保留 digits 位小数（四舍五入）：1234.5, 2 返回 "1,234.50"。
     */
    public static String insertComma(double value, int digits) {
        return format(BigDecimal.valueOf(value), digits, true);
    }

    /**
     * 字符串金额加千分位：null、空或 "null" 返回 ""，不是数字时原样返回。
     */
    public static String insertComma(String value, int digits) {
        return format(value, digits, true);
    }

    /**
     * 与 insertComma 相同但不加千分位（结果还会作为金额提交）：1234.5, 2 返回 "1234.50"。
     */
    public static String insertComma2(double value, int digits) {
        return format(BigDecimal.valueOf(value), digits, false);
    }

    public static String insertComma2(String value, int digits) {
        return format(value, digits, false);
    }

    private static String format(String value, int digits, boolean grouping) {
        BigDecimal number = toNumber(value);
        if (number == null) {
            return isEmptyNULL(value) ? "" : value;
        }
        return format(number, digits, grouping);
    }

    private static BigDecimal toNumber(String value) {
        if (isEmptyNULL(value)) {
            return null;
        }
        try {
            // Existing group commas are removed before parsing, so "1,234.5" with 2 digits
            // reformats to "1,234.50".
            return new BigDecimal(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String format(BigDecimal number, int digits, boolean grouping) {
        // A negative digit count is treated as 0, which gives a whole number.
        if (digits < 0) {
            digits = 0;
        }
        // The pattern grows with digits: 3 digits with grouping gives "#,##0.000", and 0 digits
        // gives "#,##0" with no decimal point.
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        // US symbols force '.' and ',' whatever the device locale; HALF_UP on the exact BigDecimal
        // rounds 2.345 to "2.35" with 2 digits.
        DecimalFormat df = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(number);
    }

    /**
     * 去掉时间字符串末尾的两位小数秒（数据库时间戳的 ".0"）："2020-01-01 12:30:45.0" 返回
     * "2020-01-01 12:30:45"。没有这样的结尾时原样返回，null 返回 ""。
     */
    public static String delStrTimeLastTow(String time) {
        if (time == null) {
            return "";
        }
        int len = time.length();
        // Only a dot followed by one digit at the very end is cut, so "12:30:45.123" is kept
        // whole.
        if (len > 2 && time.charAt(len - 2) == '.' && Character.isDigit(time.charAt(len - 1))) {
            return time.substring(0, len - 2);
        }
        return time;
    }

    /**
     * 秒数转为时长："mm:ss"，满一小时为 "HH:mm:ss"。例如 65 返回 "01:05"，3725 返回 "01:02:05"。
     * 负数按 0 处理。
     */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        // Hours are not capped, so 360000 seconds gives "100:00:00".
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour == 0) {
            return unitFormat(minute) + ":" + unitFormat(second);
        }
        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
    }

    /**
     * 秒数转为中文时长，省略前面为 0 的单位：65 返回 "1分5秒"，3605 返回 "1小时0分5秒"，0 返回 "0秒"。
     */
    public static String secToTime3(int time) {
        if (time <= 0) {
            return "0秒";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        if (hour > 0 || minute > 0) {
            sb.append(minute).append("分");
        }
        // Seconds are always appended, so 3600 gives "1小时0分0秒".
        sb.append(second).append("秒");
        return sb.toString();
    }

    /**
     * 秒数转为中文时长，只写不为 0 的单位：1200 返回 "20分钟"，3630 返回 "1小时30秒"，0 返回 "0秒"。
     */
    public static String secToTime4(int time) {
        if (time <= 0) {
            return "0秒";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        // Each zero unit is dropped on its own, so 3600 gives just "1小时" and 60 gives "1分钟".
        if (minute > 0) {
            sb.append(minute).append("分钟");
        }
        if (second > 0) {
            sb.append(second).append("秒");
        }
        return sb.toString();
    }

    private static String unitFormat(int i) {
        // Pads only values below 10, so 5 becomes "05" and 123 stays "123".
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    /**
     * yyyy-MM-dd（月日可不补零）转为当天 0 点的日期；null 或无法解析时返回 null。
     */
    public static Date stringToDate(String date) {
        if (isEmptyNULL(date)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing returns null for impossible values such as month 13 or day 32, instead of
        // rolling them into the next month or year.
        sdf.setLenient(false);
        return sdf.parse(date.trim(), new ParsePosition(0));
    }

    /**
     * 按生日计算周岁；生日无法解析时返回 0。
     */
    public static int getAge(String birthday) {
        Date birth = stringToDate(birthday);
        if (birth == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        // A birthday later than now yields 0 rather than a negative age.
        if (born.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // The year difference drops by one while this year's birthday has not arrived yet, so a
        // difference of 30 gives 29 on the day before it.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * 按怀孕日期（末次月经）推算预产期：加 280 天，格式 yyyy-MM-dd。无法解析时返回 ""。
     */
    public static String getCalendarbornmanual(String gestationDate) {
        Date start = stringToDate(gestationDate);
        if (start == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        // Adding to DAY_OF_YEAR carries into later months and years, so a start in October lands
        // in the following July.
        cal.add(Calendar.DAY_OF_YEAR, PREGNANCY_DAYS);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
    }

    /**
     * 从怀孕日期到今天的整周数（孕周），作为文字返回，例如 "12"。无法解析时返回 "0"。
     */
    public static String getWeekBetweennumber(String gestationDate) {
        return String.valueOf(getWeekBetweennumbernew(gestationDate, ""));
    }

    /**
     * 从怀孕日期到今天，整周之外的天数（0-6），作为文字返回。无法解析时返回 "0"。
     */
    public static String getDatenumber(String gestationDate) {
        return String.valueOf(getDatenumbernew(gestationDate, ""));
    }

    /**
     * 从怀孕日期到 endDate 的整周数；endDate 为空时算到今天。例如相差 87 天返回 12。
     * 日期无法解析时返回 0。
     */
    public static int getWeekBetweennumbernew(String gestationDate, String endDate) {
        // Integer division truncates toward zero, so a start 10 days after the end gives -1 here
        // and -3 from getDatenumbernew.
        return (int) (daysBetween(gestationDate, endDate) / 7);
    }

    /**
     * 从怀孕日期到 endDate 整周之外的天数；endDate 为空时算到今天。例如相差 87 天返回 3。
     * 日期无法解析时返回 0。
     */
    public static int getDatenumbernew(String gestationDate, String endDate) {
        return (int) (daysBetween(gestationDate, endDate) % 7);
    }

    private static long daysBetween(String startDate, String endDate) {
        Date start = stringToDate(startDate);
        if (start == null) {
            return 0;
        }
        Date end;
        if (isEmptyNULL(endDate)) {
            // An empty end date means today, which is formatted and parsed again so that it is
            // midnight like the start.
            end = stringToDate(DateUtils.getStringDateShort());
        } else {
            end = stringToDate(endDate);
            if (end == null) {
                return 0;
            }
        }
        // 两个日期都是当天 0 点，四舍五入以抵消夏令时的一小时差
        return Math.round((end.getTime() - start.getTime()) / (double) DAY_MILLIS);
    }
}
