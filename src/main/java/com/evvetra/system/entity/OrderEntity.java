/*
 * Describes one order: a numeric id, user name, start and end times as text, order number, package
 * name and photo URL, a package title and a list of OrderDeviceEntity entries. Accessors read and
 * assign fields directly without copying, so getDatalist returns the very list passed to
 * setDatalist.
 */
package com.evvetra.system.entity;

import java.io.Serializable;
import java.util.List;

public class OrderEntity implements Serializable {

    /**
     * The explicit serialVersionUID keeps the serialized form readable across compatible field
     * changes; leave it unchanged unless old serialized copies should be rejected.
     */
    private static final long serialVersionUID = -1057436913713365905L;

    private long id;
    private String userName;
    private String START_TIME;
    private String END_TIME;
    private String ORDER_NUMBER;
    private String PACKAGE_NAME, EQU_PHOTO_URL;

    private String packgeTitle;//套餐的标题

    /**
     * Java serialization of an OrderEntity succeeds only if this list and every element in it are
     * serializable too.
     */
    private List<OrderDeviceEntity> datalist;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(String START_TIME) {
        this.START_TIME = START_TIME;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }

    public String getORDER_NUMBER() {
        return ORDER_NUMBER;
    }

    public void setORDER_NUMBER(String ORDER_NUMBER) {
        this.ORDER_NUMBER = ORDER_NUMBER;
    }

    public String getPACKAGE_NAME() {
        return PACKAGE_NAME;
    }

    public void setPACKAGE_NAME(String PACKAGE_NAME) {
        this.PACKAGE_NAME = PACKAGE_NAME;
    }

    public String getEQU_PHOTO_URL() {
        return EQU_PHOTO_URL;
    }

    public void setEQU_PHOTO_URL(String EQU_PHOTO_URL) {
        this.EQU_PHOTO_URL = EQU_PHOTO_URL;
    }

    public String getPackgeTitle() {
        return packgeTitle;
    }

    public void setPackgeTitle(String packgeTitle) {
        this.packgeTitle = packgeTitle;
    }

    public List<OrderDeviceEntity> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<OrderDeviceEntity> datalist) {
        this.datalist = datalist;
    }

    @Override
    public String toString() {
        // Omits datalist, so logged output shows the order header but none of its entries.
        return "OrderEntity{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", START_TIME='" + START_TIME + '\'' +
                ", END_TIME='" + END_TIME + '\'' +
                ", ORDER_NUMBER='" + ORDER_NUMBER + '\'' +
                ", PACKAGE_NAME='" + PACKAGE_NAME + '\'' +
                ", EQU_PHOTO_URL='" + EQU_PHOTO_URL + '\'' +
                ", packgeTitle='" + packgeTitle + '\'' +
                '}';
    }
}
