/*
 * Counts clicks per user, day and function number in a private preferences file. init sets the
 * user part of the key, and countClick reads, increments and stores one counter per key.
 */
package com.evvetra.system.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.common.DateUtils;

/**
 * 功能点击统计：按“用户 + 日期 + 功能编号”记录点击次数，保存在本地 SharedPreferences 中。
 */
public class ClickDateUtils {

    private static final String PREF_NAME = "click_date_count";

    private static String memberId = "";

    /**
     * 设置当前用户；未登录时为 ""。
     */
    public static void init(String member) {
        memberId = member == null ? "" : member;
    }

    /**
     * 记录一次功能点击，例如 countClick("1.1.1")。返回该用户今天在该功能上的累计次数。
     */
    public static int countClick(String functionNo) {
        Context context = BaseDoctorAplication.getContext();
        // Without a context or a function number nothing is counted and 0 is returned.
        if (context == null || functionNo == null) {
            return 0;
        }
        String day = DateUtils.getStringDateShort();
        // Example: member 42 clicking 1.1.1 gives the key 42|day|1.1.1. The next day gives a new
        // key, so the count starts again at 1.
        String key = memberId + "|" + day + "|" + functionNo;
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int count = sp.getInt(key, 0) + 1;
        // apply writes in the background; the returned count is the value just computed.
        sp.edit().putInt(key, count).apply();
        return count;
    }
}
