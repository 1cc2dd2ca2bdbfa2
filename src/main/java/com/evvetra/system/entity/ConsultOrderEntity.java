/*
 * Holds one consultation order as a plain mutable record: order number, time and amount, the
 * doctor and hospital it was placed with, and per-order counters such as unread messages and
 * remaining call time. Each private field has a getter and setter that read or overwrite it
 * directly, with no checks, conversion or side effects, and the class keeps no shared state. It
 * implements Serializable without a serialVersionUID, so Java computes the id from the class
 * shape; adding, removing or retyping a field makes previously serialized instances unreadable.
 */
package com.evvetra.system.entity;

import java.io.Serializable;

public class ConsultOrderEntity implements Serializable {

    /**
     * unreadCount  未读消息数量
     * replyFalg 0:没有评价  1:已评价
     * maxId 最新消息的id
     */

    private String order_no;
    private String orderTime;
    private String username;
    /**
     * STATUS keeps its upper-case name in the field, getter and setter; as an int it reads 0 when
     * never set, so an unset status cannot be told apart from a real 0.
     */
    private int STATUS;
    private String doc_id;
    private String doc_name;
    private String hospName;
    private String depart;
    //未读数量
    private int unreadCount;
    /**
     * Like the other int fields, replyFalg starts at 0, which the javadoc above reads as not yet
     * rated, so a new instance counts as unrated until set.
     */
    private int replyFalg;
    //list的item计数Item
    private int oid;
    /**
     * maxId is kept as a String, so comparing message ids means parsing it or comparing text;
     * nothing here converts it.
     */
    private String maxId;
    /**
     * orderMoney is a float, so amounts such as 0.1 are stored only approximately; it is returned
     * and printed as is.
     */
    private float orderMoney;
    //0:图文咨询 1:视频咨询 2:检查报告,电子处方  3:开药
    private int matterId;
    //医生头像
    private String docPhotoUrl;
    //医生id
    private String member_id;
    //-1:未审核  0:在职  1:停止出诊 2:离职  3:退休   4:顾问  5:专家
    private int doc_status;
    //是否 全国名医 0:不是  1:是
    private int isFamousDoctor;
    /**
     * 视频咨询订单的话，这个字段表示，单次通话剩余时间
     */
    private int calltime;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getReplyFalg() {
        return replyFalg;
    }

    public void setReplyFalg(int replyFalg) {
        this.replyFalg = replyFalg;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public int getMatterId() {
        return matterId;
    }

    public void setMatterId(int matterId) {
        this.matterId = matterId;
    }

    public float getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(float orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getDocPhotoUrl() {
        return docPhotoUrl;
    }

    public void setDocPhotoUrl(String docPhotoUrl) {
        this.docPhotoUrl = docPhotoUrl;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public int getDoc_status() {
        return doc_status;
    }

    public void setDoc_status(int doc_status) {
        this.doc_status = doc_status;
    }

    public int getIsFamousDoctor() {
        return isFamousDoctor;
    }

    public void setIsFamousDoctor(int isFamousDoctor) {
        this.isFamousDoctor = isFamousDoctor;
    }

    public int getCalltime() {
        return calltime;
    }

    public void setCalltime(int calltime) {
        this.calltime = calltime;
    }

    @Override
    public String toString() {
        // Prints only order_no through matterId; fields declared after matterId are left out, so a
        // field added later appears here only if appended to this chain.
        return "ConsultOrderEntity{" +
                "order_no='" + order_no + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", username='" + username + '\'' +
                ", STATUS=" + STATUS +
                ", doc_id='" + doc_id + '\'' +
                ", doc_name='" + doc_name + '\'' +
                ", hospName='" + hospName + '\'' +
                ", depart='" + depart + '\'' +
                ", unreadCount=" + unreadCount +
                ", replyFalg=" + replyFalg +
                ", oid=" + oid +
                ", maxId='" + maxId + '\'' +
                ", orderMoney=" + orderMoney +
                ", matterId=" + matterId +
                '}';
    }
}
