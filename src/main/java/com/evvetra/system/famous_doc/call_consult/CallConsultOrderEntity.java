/*
 * Holds one call-consultation order as returned by the order-list request, where Gson fills each
 * instance from one element of the callList array by matching JSON keys to these field names. The
 * class is Serializable because the list screen passes the whole object to the detail screen as an
 * intent extra. The list adapter reads status, calltime, orderMoney, isFamousDoctor, orderTime,
 * DOC_NAME and username to build a row.
 */
package com.evvetra.system.famous_doc.call_consult;

import java.io.Serializable;

/**
 * Field names double as JSON keys, so renaming a field such as DOC_NAME or replyFalg makes parsing
 * leave it at its default without any error.
 */
public class CallConsultOrderEntity implements Serializable {

    /*
     * calltime      //通话时间
     * callStartTime //通话开始时间
     * callEndTime   //通话结束时间
     * status        // 3为已完成   4为待退款    5为已退款
     */
    private int status;
    private String maxId;
    /**
     * Primitive fields such as this one default to 0 when the JSON lacks their key, while String
     * fields stay null.
     */
    private int oid;
    private String username;
    private String orderTime;
    /**
     * A value above zero makes the list row show a call duration; zero, which is also the default
     * when the key is absent, hides it.
     */
    private int calltime;
    private String callStartTime;
    private String callEndTime;

    private String order_no;
    private String DOC_ID;
    private String DOC_NAME;
    private String DOC_MIBIL;
    private String hospName;
    private String depart;
    private int unreadCount;
    private int replyFalg;
    /**
     * Parsed as a float and passed to the list's money formatter with 2 as its second argument.
     */
    private float orderMoney;
    private int matterId;
    private String docPhotoUrl;
    private String member_id;
    private int doc_status;
    /**
     * 0 hides the list row's famous-doctor badge; any other value shows it.
     */
    private int isFamousDoctor;

    /**
     * Gson writes the fields directly, so these accessors play no part in parsing.
     */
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

    /**
     * The list adapter switches on this value: codes 2 to 6 get a label, while 100 to 105 and any
     * unlisted code get none.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDOC_ID() {
        return DOC_ID;
    }

    public void setDOC_ID(String DOC_ID) {
        this.DOC_ID = DOC_ID;
    }

    public String getDOC_NAME() {
        return DOC_NAME;
    }

    public void setDOC_NAME(String DOC_NAME) {
        this.DOC_NAME = DOC_NAME;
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

    public float getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(float orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getMatterId() {
        return matterId;
    }

    public void setMatterId(int matterId) {
        this.matterId = matterId;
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

    public String getDOC_MIBIL() {
        return DOC_MIBIL;
    }

    public void setDOC_MIBIL(String DOC_MIBIL) {
        this.DOC_MIBIL = DOC_MIBIL;
    }

    public String getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(String callStartTime) {
        this.callStartTime = callStartTime;
    }

    public String getCallEndTime() {
        return callEndTime;
    }

    public void setCallEndTime(String callEndTime) {
        this.callEndTime = callEndTime;
    }
}
