/*
 * Holds one record as plain text, with a getter and a setter for each field and no other logic.
 * Every field is a String and starts as null, so counts, ages, times and flags stay as text, and
 * any parsing or defaulting is left to the code that reads them. Implementing Serializable lets an
 * instance be put into an Intent extra or a Bundle as it is.
 */
package com.evvetra.system.my.moni_record.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field changes that value, and instances serialized before the
 * change then fail to read back.
 */
public class FHRNetDataEntity implements Serializable {
    /**
     * Field names keep their upper-case, underscored spelling and the accessors mirror it
     * (getDOC_NAME, setCREATE_TIME), so any code that maps values by field or accessor name
     * depends on this exact spelling, and renaming one breaks that mapping.
     */
    private String   DOC_NAME;
    private String   CREATE_TIME;
    private String   GESTATION_DATE;

    private String   CONSULT_INFO;
    private String   PREGNANCY;
    private String   IS_REPLY;
    private String   MONI_AFM;
    private String   CONSULT_ID;
    private String   gravidaweek;  //孕周
    private String   MONI_UA;
    /**
     * Neither flag nor isLook is checked or limited to any set of values here, so a null, empty or
     * unexpected string is stored exactly as given.
     */
    private String   flag;
    private String   MONI_INFO2;
    private String   TRUENAME;
    private String   VALUE;
    private String   MONI_INFO;
    private String   gravidaday;   //孕天
    private String   OUTLAY_TYPE;
    private String   MONI_SLAVE_ID;
    private String   isLook;
    private String   MEMBER_AGE; //年龄
    private String   LOGNTIME;
    private String   Arrjson;

    public String getDOC_NAME() {
        return DOC_NAME;
    }

    public void setDOC_NAME(String DOC_NAME) {
        this.DOC_NAME = DOC_NAME;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getGESTATION_DATE() {
        return GESTATION_DATE;
    }

    public void setGESTATION_DATE(String GESTATION_DATE) {
        this.GESTATION_DATE = GESTATION_DATE;
    }

    public String getCONSULT_INFO() {
        return CONSULT_INFO;
    }

    public void setCONSULT_INFO(String CONSULT_INFO) {
        this.CONSULT_INFO = CONSULT_INFO;
    }

    public String getPREGNANCY() {
        return PREGNANCY;
    }

    public void setPREGNANCY(String PREGNANCY) {
        this.PREGNANCY = PREGNANCY;
    }

    public String getIS_REPLY() {
        return IS_REPLY;
    }

    public void setIS_REPLY(String IS_REPLY) {
        this.IS_REPLY = IS_REPLY;
    }

    public String getMONI_AFM() {
        return MONI_AFM;
    }

    public void setMONI_AFM(String MONI_AFM) {
        this.MONI_AFM = MONI_AFM;
    }

    public String getCONSULT_ID() {
        return CONSULT_ID;
    }

    public void setCONSULT_ID(String CONSULT_ID) {
        this.CONSULT_ID = CONSULT_ID;
    }

    public String getGravidaweek() {
        return gravidaweek;
    }

    public void setGravidaweek(String gravidaweek) {
        this.gravidaweek = gravidaweek;
    }

    public String getMONI_UA() {
        return MONI_UA;
    }

    public void setMONI_UA(String MONI_UA) {
        this.MONI_UA = MONI_UA;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMONI_INFO2() {
        return MONI_INFO2;
    }

    public void setMONI_INFO2(String MONI_INFO2) {
        this.MONI_INFO2 = MONI_INFO2;
    }

    public String getTRUENAME() {
        return TRUENAME;
    }

    public void setTRUENAME(String TRUENAME) {
        this.TRUENAME = TRUENAME;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

    public String getMONI_INFO() {
        return MONI_INFO;
    }

    public void setMONI_INFO(String MONI_INFO) {
        this.MONI_INFO = MONI_INFO;
    }

    public String getGravidaday() {
        return gravidaday;
    }

    public void setGravidaday(String gravidaday) {
        this.gravidaday = gravidaday;
    }

    public String getOUTLAY_TYPE() {
        return OUTLAY_TYPE;
    }

    public void setOUTLAY_TYPE(String OUTLAY_TYPE) {
        this.OUTLAY_TYPE = OUTLAY_TYPE;
    }

    public String getMONI_SLAVE_ID() {
        return MONI_SLAVE_ID;
    }

    public void setMONI_SLAVE_ID(String MONI_SLAVE_ID) {
        this.MONI_SLAVE_ID = MONI_SLAVE_ID;
    }

    public String getIsLook() {
        return isLook;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public String getMEMBER_AGE() {
        return MEMBER_AGE;
    }

    public void setMEMBER_AGE(String MEMBER_AGE) {
        this.MEMBER_AGE = MEMBER_AGE;
    }

    public String getLOGNTIME() {
        return LOGNTIME;
    }

    public void setLOGNTIME(String LOGNTIME) {
        this.LOGNTIME = LOGNTIME;
    }

    public String getArrjson() {
        return Arrjson;
    }

    /**
     * The parameter differs from the field only in case, so this plain assignment reaches the
     * field without needing this; giving the parameter the field's exact name would turn it into a
     * self-assignment and leave the field null.
     */
    public void setArrjson(String arrjson) {
        Arrjson = arrjson;
    }
}
