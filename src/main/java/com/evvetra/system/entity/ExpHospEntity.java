/*
 * Represents one row of a sectioned hospital list by extending the adapter library's
 * SectionEntity, adding a hospital id, name, public py string and grant flag.
 */
package com.evvetra.system.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ExpHospEntity extends SectionEntity{

    private int HOSP_ID;
    private String HOSP_NAME;//医院名字
    public String py;
    //授权标志 0：待授权  1:已授权
    private int grantFlag;

    /**
     * Also copies the name into HOSP_NAME; the two-argument constructor below leaves HOSP_NAME
     * null until setHOSP_NAME is called.
     */
    public ExpHospEntity(String header) {
        super(header);
        this.HOSP_NAME=header;
    }

    public ExpHospEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public int getHOSP_ID() {
        return HOSP_ID;
    }

    public void setHOSP_ID(int HOSP_ID) {
        this.HOSP_ID = HOSP_ID;
    }

    public String getHOSP_NAME() {
        return HOSP_NAME;
    }

    public void setHOSP_NAME(String HOSP_NAME) {
        this.HOSP_NAME = HOSP_NAME;
    }

    public int getGrantFlag() {
        return grantFlag;
    }

    public void setGrantFlag(int grantFlag) {
        this.grantFlag = grantFlag;
    }
}
