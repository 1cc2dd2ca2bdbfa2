/*
 * Holds one assessment record, with its order number, links, score and status, plus a list of
 * QuesListBean entries, and moves it across Android components as a Parcel. writeToParcel and the
 * Parcel constructor handle the same fields in the same order, ending with the typed list, which
 * is read back through QuesListBean.CREATOR. CREATOR builds instances through that constructor.
 */
package com.evvetra.system.psychological_asse.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PsyRecordBean implements Parcelable{

    private String id;
    private String START_TIME;
    private String psyOrderNo;
    private String title;
    private String isLook;
    private String psyPackageId;
    private String url;
    private String score;
    private String historyUrl;
    private String scoreUrl;
    private String pdfUrl;
    private double price;
    private String titleContent;
    private String psyQuestionId;
    private int status;
    /**
     * Declared as ArrayList because that is what createTypedArrayList returns, so the read result
     * is assigned without a cast.
     */
    private ArrayList<QuesListBean> quesList;

    /**
     * Reads in writeToParcel's order; all strings are read with readString, which keeps nulls as
     * null. The list comes last, so any field added after it must also be added after it on the
     * write side.
     */
    protected PsyRecordBean(Parcel in) {
        START_TIME = in.readString();
        psyOrderNo = in.readString();
        title = in.readString();
        isLook = in.readString();
        psyPackageId = in.readString();
        url = in.readString();
        score = in.readString();
        historyUrl = in.readString();
        scoreUrl = in.readString();
        pdfUrl = in.readString();
        // price goes over the wire as a double and status as an int; reading either with the wrong
        // method would misalign every later value.
        price = in.readDouble();
        titleContent = in.readString();
        psyQuestionId = in.readString();
        status = in.readInt();
        // A null list returns as null, an empty one as empty, and each element is built by
        // QuesListBean.CREATOR.
        quesList = in.createTypedArrayList(QuesListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(START_TIME);
        dest.writeString(psyOrderNo);
        dest.writeString(title);
        dest.writeString(isLook);
        dest.writeString(psyPackageId);
        dest.writeString(url);
        dest.writeString(score);
        dest.writeString(historyUrl);
        dest.writeString(scoreUrl);
        dest.writeString(pdfUrl);
        dest.writeDouble(price);
        dest.writeString(titleContent);
        dest.writeString(psyQuestionId);
        dest.writeInt(status);
        // Writes the count, then each QuesListBean's twenty fields in its own writeToParcel order.
        dest.writeTypedList(quesList);
    }

    /**
     * Android finds this by the name CREATOR when unparceling, so name and modifiers must stay as
     * they are.
     */
    public static final Creator<PsyRecordBean> CREATOR = new Creator<PsyRecordBean>() {
        @Override
        public PsyRecordBean createFromParcel(Parcel in) {
            return new PsyRecordBean(in);
        }

        @Override
        public PsyRecordBean[] newArray(int size) {
            return new PsyRecordBean[size];
        }
    };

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsLook() {
        return isLook;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public String getPsyPackageId() {
        return psyPackageId;
    }

    public void setPsyPackageId(String psyPackageId) {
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

    public String getScoreUrl() {
        return scoreUrl;
    }

    public void setScoreUrl(String scoreUrl) {
        this.scoreUrl = scoreUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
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

    public ArrayList<QuesListBean> getQuesList() {
        return quesList;
    }

    public void setQuesList(ArrayList<QuesListBean> quesList) {
        this.quesList = quesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
