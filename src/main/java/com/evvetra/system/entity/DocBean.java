/*
 * Carries one doctor's profile: identity, hospital and department, descriptive text, several
 * prices, and integer flags for work time, display type, famous-doctor, follow and
 * consult-authentication state. All fields are private and every accessor reads or assigns its
 * field directly, with no validation, parsing or derived values, so callers get back exactly what
 * was stored. Field names keep mixed casing (DOC_ID, docDuty, HOSP_ID) and the accessors follow
 * them letter for letter. It implements Serializable with no serialVersionUID, so renaming or
 * retyping any field changes the computed id and breaks reading older serialized copies.
 */
package com.evvetra.system.entity;

import java.io.Serializable;

public class DocBean implements Serializable{

    /**
     * hasAttention : 0：未关注   1：已关注
     * isConsultAuth : 0:未认证 1：已认证
     */

    private String DOC_ID;
    private String DOC_NAME;
    private String docDuty;
    private String docType;
    /**
     * isPlatformDoc, referdoc and the other int flags start at 0 when unset, so an absent value
     * cannot be told apart from an explicit 0.
     */
    private int isPlatformDoc;
    private int referdoc;
    private String hosName;
    private String hosgrade;
    private String DOC_DESCRIGE;
    private String DOC_PHOTO_URL;
    private String DOC_MIBIL;
    private String departName;
    private String INVITE_CODE;
    /**
     * monitorDocPRICE and the four price fields further down are Strings returned untouched; any
     * arithmetic needs parsing by the caller, which must cope with null or non-numeric text.
     */
    private String monitorDocPRICE;
    private int isWorkTime;
    /**
     * type and docType are separate Strings with their own accessors; setting one leaves the other
     * as it was.
     */
    private String type;
    private String DOC_SKILL;
    /**
     * DOC_WORKSTATUS and doc_status are separate ints with separate accessors; setting one never
     * changes the other.
     */
    private int DOC_WORKSTATUS;
    private int docShowType;
    private String docTeamUrl;
    /**
     * HOSP_ID is a String here, while ExpHospEntity holds its HOSP_ID as an int, so matching the
     * two needs a conversion.
     */
    private String HOSP_ID;
    /**
     * docImageTextMoney is the only numeric price, a double, so values such as 0.1 are
     * approximate; it reads 0.0 when unset.
     */
    private double docImageTextMoney;
    private String textconsultation;
    /**
     * EXPENSES_PRICE, STAND_PRICE, JISHUS and OVER_PRICE stay as text, and none of them is printed
     * by toString.
     */
    private String EXPENSES_PRICE;//图文
    private String STAND_PRICE;//视频
    private String JISHUS;//计数
    private String OVER_PRICE;//超时
    /**
     * isFamousDoctor and doc_status share names with fields of ConsultOrderEntity, but each class
     * holds its own copy and nothing here keeps them in step.
     */
    private int isFamousDoctor;
    private int hasAttention;
    private int isConsultAuth;
    private int doc_status;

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

    public String getDocDuty() {
        return docDuty;
    }

    public void setDocDuty(String docDuty) {
        this.docDuty = docDuty;
    }

    public int getIsPlatformDoc() {
        return isPlatformDoc;
    }

    public void setIsPlatformDoc(int isPlatformDoc) {
        this.isPlatformDoc = isPlatformDoc;
    }

    public int getReferdoc() {
        return referdoc;
    }

    public void setReferdoc(int referdoc) {
        this.referdoc = referdoc;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosgrade() {
        return hosgrade;
    }

    public void setHosgrade(String hosgrade) {
        this.hosgrade = hosgrade;
    }

    public String getDOC_DESCRIGE() {
        return DOC_DESCRIGE;
    }

    public void setDOC_DESCRIGE(String DOC_DESCRIGE) {
        this.DOC_DESCRIGE = DOC_DESCRIGE;
    }

    public String getDOC_PHOTO_URL() {
        return DOC_PHOTO_URL;
    }

    public void setDOC_PHOTO_URL(String DOC_PHOTO_URL) {
        this.DOC_PHOTO_URL = DOC_PHOTO_URL;
    }

    public String getDOC_MIBIL() {
        return DOC_MIBIL;
    }

    public void setDOC_MIBIL(String DOC_MIBIL) {
        this.DOC_MIBIL = DOC_MIBIL;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getINVITE_CODE() {
        return INVITE_CODE;
    }

    public void setINVITE_CODE(String INVITE_CODE) {
        this.INVITE_CODE = INVITE_CODE;
    }

    public String getMonitorDocPRICE() {
        return monitorDocPRICE;
    }

    public void setMonitorDocPRICE(String monitorDocPRICE) {
        this.monitorDocPRICE = monitorDocPRICE;
    }

    public int getIsWorkTime() {
        return isWorkTime;
    }

    public void setIsWorkTime(int isWorkTime) {
        this.isWorkTime = isWorkTime;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDOC_SKILL() {
        return DOC_SKILL;
    }

    public void setDOC_SKILL(String DOC_SKILL) {
        this.DOC_SKILL = DOC_SKILL;
    }

    public int getDOC_WORKSTATUS() {
        return DOC_WORKSTATUS;
    }

    public void setDOC_WORKSTATUS(int DOC_WORKSTATUS) {
        this.DOC_WORKSTATUS = DOC_WORKSTATUS;
    }

    public int getDocShowType() {
        return docShowType;
    }

    public void setDocShowType(int docShowType) {
        this.docShowType = docShowType;
    }

    public String getDocTeamUrl() {
        return docTeamUrl;
    }

    public void setDocTeamUrl(String docTeamUrl) {
        this.docTeamUrl = docTeamUrl;
    }

    public String getHOSP_ID() {
        return HOSP_ID;
    }

    public void setHOSP_ID(String HOSP_ID) {
        this.HOSP_ID = HOSP_ID;
    }

    public double getDocImageTextMoney() {
        return docImageTextMoney;
    }

    public void setDocImageTextMoney(double docImageTextMoney) {
        this.docImageTextMoney = docImageTextMoney;
    }

    @Override
    public String toString() {
        // Covers DOC_ID through docImageTextMoney; textconsultation, the four text prices,
        // isFamousDoctor, hasAttention, isConsultAuth and doc_status are not printed, so logging
        // this object hides them.
        return "DocBean{" +
                "DOC_ID='" + DOC_ID + '\'' +
                ", DOC_NAME='" + DOC_NAME + '\'' +
                ", docDuty='" + docDuty + '\'' +
                ", docType='" + docType + '\'' +
                ", isPlatformDoc=" + isPlatformDoc +
                ", referdoc=" + referdoc +
                ", hosName='" + hosName + '\'' +
                ", hosgrade='" + hosgrade + '\'' +
                ", DOC_DESCRIGE='" + DOC_DESCRIGE + '\'' +
                ", DOC_PHOTO_URL='" + DOC_PHOTO_URL + '\'' +
                ", DOC_MIBIL='" + DOC_MIBIL + '\'' +
                ", departName='" + departName + '\'' +
                ", INVITE_CODE='" + INVITE_CODE + '\'' +
                ", monitorDocPRICE='" + monitorDocPRICE + '\'' +
                ", isWorkTime=" + isWorkTime +
                ", type='" + type + '\'' +
                ", DOC_SKILL='" + DOC_SKILL + '\'' +
                ", DOC_WORKSTATUS='" + DOC_WORKSTATUS + '\'' +
                ", docShowType=" + docShowType +
                ", docTeamUrl='" + docTeamUrl + '\'' +
                ", HOSP_ID='" + HOSP_ID + '\'' +
                ", docImageTextMoney=" + docImageTextMoney +
                '}';
    }

    /**
     * The accessors below sit after toString but behave like those above: plain reads and
     * assignments of the matching field.
     */
    public String getTextconsultation() {
        return textconsultation;
    }

    public void setTextconsultation(String textconsultation) {
        this.textconsultation = textconsultation;
    }

    public String getEXPENSES_PRICE() {
        return EXPENSES_PRICE;
    }

    public void setEXPENSES_PRICE(String EXPENSES_PRICE) {
        this.EXPENSES_PRICE = EXPENSES_PRICE;
    }

    public String getSTAND_PRICE() {
        return STAND_PRICE;
    }

    public void setSTAND_PRICE(String STAND_PRICE) {
        this.STAND_PRICE = STAND_PRICE;
    }

    public String getJISHUS() {
        return JISHUS;
    }

    public void setJISHUS(String JISHUS) {
        this.JISHUS = JISHUS;
    }

    public String getOVER_PRICE() {
        return OVER_PRICE;
    }

    public void setOVER_PRICE(String OVER_PRICE) {
        this.OVER_PRICE = OVER_PRICE;
    }

    public int getIsFamousDoctor() {
        return isFamousDoctor;
    }

    public void setIsFamousDoctor(int isFamousDoctor) {
        this.isFamousDoctor = isFamousDoctor;
    }

    public int getHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(int hasAttention) {
        this.hasAttention = hasAttention;
    }

    public int getIsConsultAuth() {
        return isConsultAuth;
    }

    public void setIsConsultAuth(int isConsultAuth) {
        this.isConsultAuth = isConsultAuth;
    }

    public int getDoc_status() {
        return doc_status;
    }

    public void setDoc_status(int doc_status) {
        this.doc_status = doc_status;
    }
}
