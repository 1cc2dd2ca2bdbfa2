/*
 * Holds ten string fields: zuopinName, zuopinFrom, path, zuopinClickType, subTitle, creatTime,
 * zuopinPic, muluName, label and zuopinNo. Every accessor reads or assigns its field directly,
 * with no parsing, so creatTime keeps whatever text format it was stored with. It is Serializable
 * without a serialVersionUID, so adding, renaming or retyping a field changes the computed id and
 * old serialized copies no longer load.
 */
package com.evvetra.system.entity;

import java.io.Serializable;

public class TodayNewsEntity implements Serializable {

    private String zuopinName;
    private String zuopinFrom;
    private String path;
    /**
     * zuopinClickType is a String, so any branching on it compares text, not numbers.
     */
    private String zuopinClickType;
    private String subTitle;
    private String creatTime;
    private String zuopinPic;
    private String muluName;
    private String label;
    private String zuopinNo;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getZuopinName() {
        return zuopinName;
    }

    public void setZuopinName(String zuopinName) {
        this.zuopinName = zuopinName;
    }

    public String getZuopinFrom() {
        return zuopinFrom;
    }

    public void setZuopinFrom(String zuopinFrom) {
        this.zuopinFrom = zuopinFrom;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getZuopinClickType() {
        return zuopinClickType;
    }

    public void setZuopinClickType(String zuopinClickType) {
        this.zuopinClickType = zuopinClickType;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getZuopinPic() {
        return zuopinPic;
    }

    public void setZuopinPic(String zuopinPic) {
        this.zuopinPic = zuopinPic;
    }

    public String getMuluName() {
        return muluName;
    }

    public void setMuluName(String muluName) {
        this.muluName = muluName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getZuopinNo() {
        return zuopinNo;
    }

    public void setZuopinNo(String zuopinNo) {
        this.zuopinNo = zuopinNo;
    }
}
