package com.taltavel.lmtpdecorder;

/**
 * 一个监护采样点（每 250 ms 一个）。
 * status1: bit0-1 胎心信号质量, bit2 AFM 标记, bit3 胎动(FM)标记, bit4 宫缩归零标记；
 * status2: 设备电量。beatZd 为手动胎动标记，beatBd 为自动胎动(AFM)标记。
 */
public class TimeData {
    public int heartRate;
    public int tocoWave;
    public int afmWave;
    public int status1;
    public int status2;
    public int beatZd;
    public int beatBd;

    public TimeData() {
    }

    public TimeData(int heartRate, int tocoWave) {
        this.heartRate = heartRate;
        this.tocoWave = tocoWave;
    }

    public TimeData(int heartRate, int tocoWave, int afmWave, int status1, int status2, int beatZd) {
        this.heartRate = heartRate;
        this.tocoWave = tocoWave;
        this.afmWave = afmWave;
        this.status1 = status1;
        this.status2 = status2;
        this.beatZd = beatZd;
    }
}
