/*
 * Mutable holder for one local record row: an int id plus ten string columns, each with a plain
 * getter and setter and no validation. Times, durations and counts are stored as strings, so any
 * parsing or arithmetic has to happen in the caller.
 */
package com.evvetra.system.entity;

/**
 * 本地胎心记录, 对应本地数据库表 tbl_info_tx 的一行 (见 SQLiteDAOImpl).
 * uploadStatus: "1" 未上传, "2" 已上传.
 */
public class Tbl_info_tx {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String name;
    private String name1;
    private String ua;
    private String afm;
    private String monicount;
    private String uid;
    private String starttime;
    private String endtime;
    private String longtime;
    /**
     * Kept as text, so the status values must be compared with equals on the strings "1" and "2",
     * not as numbers; it is null until set.
     */
    private String uploadStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getAfm() {
        return afm;
    }

    public void setAfm(String afm) {
        this.afm = afm;
    }

    public String getMonicount() {
        return monicount;
    }

    public void setMonicount(String monicount) {
        this.monicount = monicount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getLongtime() {
        return longtime;
    }

    public void setLongtime(String longtime) {
        this.longtime = longtime;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
