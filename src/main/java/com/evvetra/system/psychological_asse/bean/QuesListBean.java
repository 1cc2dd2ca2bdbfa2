/*
 * Holds one question or result entry, with consult details, scores, links and status, as kept in
 * PsyRecordBean's list, and moves it as a Parcel. The Parcel constructor reads twenty fields in
 * the order writeToParcel writes them. CREATOR builds instances through that constructor, both for
 * a standalone parcel and for PsyRecordBean's createTypedArrayList. toString joins consultName and
 * titleContent on two lines.
 */
package com.evvetra.system.psychological_asse.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuesListBean implements Parcelable{

    private String consultType;
    private String START_TIME;
    private String psyOrderNo;
    private String isLook;
    private String title;
    /**
     * psyPackageId is an int here but a String in PsyRecordBean, so it uses readInt/writeInt here
     * rather than the string methods.
     */
    private int psyPackageId;
    private String url;
    /**
     * score, totalScore and consultScore are held and parcelled as Strings, not numbers, so any
     * arithmetic on them needs parsing by the caller.
     */
    private String score;
    private String historyUrl;
    private String pdfUrl;
    private String scoreUrl;
    private double price;
    private String psyQuestionId;
    private int status;
    private String totalScore;
    private String gradeStandardStr;
    private String consultName;
    private String consultScore;
    private String titleContent;
    private int id;

    /**
     * Order must match writeToParcel value for value. Strings use readString and keep nulls;
     * psyPackageId, status and id are ints; price is a double. One slip shifts all later fields
     * and, inside PsyRecordBean, the entries after this one.
     */
    protected QuesListBean(Parcel in) {
        consultType = in.readString();
        START_TIME = in.readString();
        psyOrderNo = in.readString();
        isLook = in.readString();
        title = in.readString();
        psyPackageId = in.readInt();
        url = in.readString();
        score = in.readString();
        historyUrl = in.readString();
        pdfUrl = in.readString();
        scoreUrl = in.readString();
        price = in.readDouble();
        psyQuestionId = in.readString();
        status = in.readInt();
        totalScore = in.readString();
        gradeStandardStr = in.readString();
        consultName = in.readString();
        consultScore = in.readString();
        titleContent = in.readString();
        id = in.readInt();
    }

    /**
     * The wire format shared with the constructor above. Adding a field means adding it at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(consultType);
        dest.writeString(START_TIME);
        dest.writeString(psyOrderNo);
        dest.writeString(isLook);
        dest.writeString(title);
        dest.writeInt(psyPackageId);
        dest.writeString(url);
        dest.writeString(score);
        dest.writeString(historyUrl);
        dest.writeString(pdfUrl);
        dest.writeString(scoreUrl);
        dest.writeDouble(price);
        dest.writeString(psyQuestionId);
        dest.writeInt(status);
        dest.writeString(totalScore);
        dest.writeString(gradeStandardStr);
        dest.writeString(consultName);
        dest.writeString(consultScore);
        dest.writeString(titleContent);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used both by direct unparceling and by PsyRecordBean when it rebuilds quesList, so it must
     * keep the name CREATOR.
     */
    public static final Creator<QuesListBean> CREATOR = new Creator<QuesListBean>() {
        @Override
        public QuesListBean createFromParcel(Parcel in) {
            return new QuesListBean(in);
        }

        @Override
        public QuesListBean[] newArray(int size) {
            return new QuesListBean[size];
        }
    };

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public String getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(String START_TIME) {
        this.START_TIME = START_TIME;
    }

    public String getPsyOrderNo() {
        return psyOrderNo;
    }

    public void setPsyOrderNo(String psyOrderNo) {
        this.psyOrderNo = psyOrderNo;
    }

    public String getIsLook() {
        return isLook;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPsyPackageId() {
        return psyPackageId;
    }

    public void setPsyPackageId(int psyPackageId) {
        this.psyPackageId = psyPackageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getScoreUrl() {
        return scoreUrl;
    }

    public void setScoreUrl(String scoreUrl) {
        this.scoreUrl = scoreUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPsyQuestionId() {
        return psyQuestionId;
    }

    public void setPsyQuestionId(String psyQuestionId) {
        this.psyQuestionId = psyQuestionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getGradeStandardStr() {
        return gradeStandardStr;
    }

    public void setGradeStandardStr(String gradeStandardStr) {
        this.gradeStandardStr = gradeStandardStr;
    }

    public String getConsultName() {
        return consultName;
    }

    public void setConsultName(String consultName) {
        this.consultName = consultName;
    }

    public String getConsultScore() {
        return consultScore;
    }

    public void setConsultScore(String consultScore) {
        this.consultScore = consultScore;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns consultName and titleContent separated by a newline. For example, consultName "A"
     * and titleContent "B" give "A\nB". Java string concatenation turns a null field into the text
     * "null".
     */
    @Override
    public String toString() {
        return getConsultName()+"\n"+getTitleContent();
    }
}
