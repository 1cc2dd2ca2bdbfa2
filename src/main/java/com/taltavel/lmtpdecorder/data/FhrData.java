package com.taltavel.lmtpdecorder.data;

/**
 * 一个 FHR 状态包解出的数据。
 * fhr1/fhr2: 胎心率 bpm (0..255)；toco: 宫缩压力 (0..100)；afm: 自动胎动强度；
 * fhrSignal: 信号质量 0..3；devicePower: 电量 0..4；isHaveXxx: 该通道是否有效 (0/1)；
 * afmFlag: 设备报告的自动胎动；fmFlag/tocoFlag/docFlag: 本地按下的胎动、宫缩归零、医生标记。
 */
public class FhrData {
    public int fhr1;
    public int fhr2;
    public int toco;
    public int afm;
    public byte fhrSignal;
    public byte afmFlag;
    public byte devicePower;
    public byte isHaveFhr1;
    public byte isHaveFhr2;
    public byte isHaveToco;
    public byte isHaveAfm;
    public byte fmFlag;
    public byte tocoFlag;
    public byte docFlag;
}
