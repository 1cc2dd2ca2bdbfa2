/*
 * Describes one row of a list that mixes group titles with media entries: viewType picks the kind,
 * viewTitle holds title text, and the other fields carry an image URL and title, a link, a video
 * duration, a remaining stock count and display flags. Every accessor reads or assigns its field
 * directly and toString prints all ten fields. It is Serializable with no serialVersionUID, so
 * changing fields changes the computed id.
 */
package com.evvetra.system.entity;

import java.io.Serializable;

public class MonitorListBean implements Serializable {

    public static final int TYPE_ITEM = 0;//item
    public static final int TYPE_TITLE = 1;//组标题

    /**
     * Starts as TYPE_ITEM, so item rows need no setter call; nothing limits it to the two
     * constants above.
     */
    private int viewType = TYPE_ITEM;//item  title  类型
    private String viewTitle;
    /**
     * itemImageType is an int separate from viewType; nothing in this class ties the two together.
     */
    private int itemImageType;
    //录制类型 1：常规录制  2：情绪录制  3：核酸录制
    private String factoryType;
    private String imageUrl;
    private String imageTitle;
    private String imageLinkUrl;
    /**
     * 视频时长
     */
    private String videoTime;
    /**
     * 剩余库存
     */
    private int repertory;

    /**
     *说明 当数据是图片链接或者二维码时 ShowType可用 0：不显示 1：显示
     */
    private int showType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getFactoryType() {
        return factoryType;
    }

    public void setFactoryType(String factoryType) {
        this.factoryType = factoryType;
    }

    public int getItemImageType() {
        return itemImageType;
    }

    public void setItemImageType(int itemImageType) {
        this.itemImageType = itemImageType;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public String getImageLinkUrl() {
        return imageLinkUrl;
    }

    public void setImageLinkUrl(String imageLinkUrl) {
        this.imageLinkUrl = imageLinkUrl;
    }

    /**
     * videoTime is a String, so its format is whatever the setter received; nothing here parses it
     * into a duration.
     */
    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public int getRepertory() {
        return repertory;
    }

    public void setRepertory(int repertory) {
        this.repertory = repertory;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public String toString() {
        return "MonitorListBean{" +
                "viewType=" + viewType +
                ", viewTitle='" + viewTitle + '\'' +
                ", itemImageType=" + itemImageType +
                ", factoryType='" + factoryType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageTitle='" + imageTitle + '\'' +
                ", imageLinkUrl='" + imageLinkUrl + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", repertory=" + repertory +
                ", showType=" + showType +
                '}';
    }
}
