/*
 * Data holder for one notice, filled by field name, which is why the fields keep the server's
 * spelling. Every field is read-only except isreadtype, which can be changed locally.
 */
package com.evvetra.system.entity;

/**
 * 通知消息 (由 Gson 从服务器的消息列表解析). isreadtype 为 1 表示已读.
 */
public class NoticeMsgEntity {

    private String nws_id;
    private String title;
    private String content;
    private String picPath;
    private String releaseTime;
    private String url;
    private int isreadtype;

    public String getNws_id() {
        return nws_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getUrl() {
        return url;
    }

    public int getIsreadtype() {
        return isreadtype;
    }

    /**
     * Lets a caller mark an item read locally after opening it, without reparsing the list.
     */
    public void setIsreadtype(int isreadtype) {
        this.isreadtype = isreadtype;
    }
}
