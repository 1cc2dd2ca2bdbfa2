/*
 * Collects the samples of one monitoring session and keeps secTime and timing in step with the
 * sample count. addBeat appends samples until save sets the saved flag. Both methods are
 * synchronized on the instance.
 */
package com.taltavel.lmtpdecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次监护的采样记录：每 250 ms 加入一个 TimeData，监护时长按 4 个采样 1 秒计算。
 * save() 结束本次记录，之后不再接受采样。
 */
public class Listener {
    /** 每秒的采样数 */
    private static final int SAMPLES_PER_SECOND = 4;

    public List<TimeData> dataList = new ArrayList<>();
    /** 手动胎动次数 */
    public int beatTimes = 0;
    /** 已监护的秒数 */
    public int secTime = 0;
    /** 已监护时长，mm:ss */
    public String timing = formatTime(0);

    /**
     * Once save sets this, addBeat drops every later sample; nothing here clears it again.
     */
    private boolean saved = false;

    public synchronized void addBeat(TimeData data) {
        if (saved || data == null) {
            return;
        }
        dataList.add(data);
        // Integer division drops the partial second. For example, 10 samples give 2 s and 3
        // samples give 0 s.
        secTime = dataList.size() / SAMPLES_PER_SECOND;
        timing = formatTime(secTime);
    }

    /** 结束记录，时长定格为已收到的采样 */
    public synchronized void save() {
        saved = true;
        secTime = dataList.size() / SAMPLES_PER_SECOND;
        timing = formatTime(secTime);
    }

    /** 秒数格式化为 mm:ss，例如 125 得 "02:05" */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not wrapped into hours, so 3700 gives "61:40".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
