/*
 * Carries one list entry's text fields between components. Gson fills it from the category-list
 * JSON in the list fragment, and it implements Parcelable so it can travel in an Intent or Bundle.
 * The parcel constructor and writeToParcel move all ten fields as strings in one fixed order, and
 * CREATOR is what Android uses to rebuild an instance. Getters and setters give plain access with
 * no validation, so any field may be null.
 */
package com.evvetra.system.home_healthy;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelItem implements Parcelable {
    /*相关标题*/
    private String subTitle;
    /**
     * Gson matches these fields to JSON keys by their exact names, so renaming a field stops it
     * being filled from the server response.
     */
    private String zuopinName;       //作品的标题
    private String zuopinNo;          //作品编号
    private String remark;
    private String path;
    private String zuopinClickType;    //作品点击的样式
    private String label;         //作品标签
    private String creatTime;           //创建时间
    private String zuopinPic;   //作品图片
    private String muluName;           //所属分类名称

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one method but not the other shifts every later value into the wrong
     * field.
     */
    protected ChannelItem(Parcel in) {
        subTitle = in.readString();
        zuopinName = in.readString();
        zuopinNo = in.readString();
        remark = in.readString();
        path = in.readString();
        zuopinClickType = in.readString();
        label = in.readString();
        creatTime = in.readString();
        zuopinPic = in.readString();
        muluName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subTitle);
        dest.writeString(zuopinName);
        dest.writeString(zuopinNo);
        dest.writeString(remark);
        dest.writeString(path);
        dest.writeString(zuopinClickType);
        dest.writeString(label);
        dest.writeString(creatTime);
        dest.writeString(zuopinPic);
        dest.writeString(muluName);
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors, which is true here because only strings
        // are written.
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling; createFromParcel delegates to
     * the protected constructor, and newArray only allocates an empty typed array.
     */
    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel in) {
            return new ChannelItem(in);
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };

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

    public String getZuopinNo() {
        return zuopinNo;
    }

    public void setZuopinNo(String zuopinNo) {
        this.zuopinNo = zuopinNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
}
