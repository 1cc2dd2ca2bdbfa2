/*
 * Plain holder for one filter choice: an area, a hospital or a department. dataType says which
 * name field a list row should show, and only the getters, setters and toString carry any logic.
 */
package com.evvetra.system.my.tx_consult;

public class TXFilterBean {
    private String DEPART_ID;
    private String DEPART_NAME;
    private String HOSP_ID;
    private String HOSP_NAME;


    /**
     * Read as row text only when dataType is 0.
     */
    private String area;

    /**
     * 数据类型
     * 0-区域
     * 1-医院
     * 2-诊室
     */
    private int dataType;

    public String getDEPART_ID() {
        return DEPART_ID;
    }

    public void setDEPART_ID(String DEPART_ID) {
        this.DEPART_ID = DEPART_ID;
    }

    public String getDEPART_NAME() {
        return DEPART_NAME;
    }

    public void setDEPART_NAME(String DEPART_NAME) {
        this.DEPART_NAME = DEPART_NAME;
    }

    public String getHOSP_ID() {
        return HOSP_ID;
    }

    public void setHOSP_ID(String HOSP_ID) {
        this.HOSP_ID = HOSP_ID;
    }

    public String getHOSP_NAME() {
        return HOSP_NAME;
    }

    public void setHOSP_NAME(String HOSP_NAME) {
        this.HOSP_NAME = HOSP_NAME;
    }

    /**
     * A bean whose type was never set reports 0, the int default, so it is shown as an area.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Prints all six fields, area first; a null string appears as null.
     */
    @Override
    public String toString() {
        return "TXFilterBean{" +
                "area='" + area + '\'' +
                ", DEPART_ID='" + DEPART_ID + '\'' +
                ", DEPART_NAME='" + DEPART_NAME + '\'' +
                ", HOSP_ID='" + HOSP_ID + '\'' +
                ", HOSP_NAME='" + HOSP_NAME + '\'' +
                ", dataType=" + dataType +
                '}';
    }
}
