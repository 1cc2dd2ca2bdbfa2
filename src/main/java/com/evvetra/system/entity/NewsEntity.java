/*
 * Holds one news item: a numeric id, title, release date and writer as text, a list of image
 * strings and a raw JSON string. Unlike most neighbouring entities it does not implement
 * Serializable, so it cannot go through Java serialization as is.
 */
package com.evvetra.system.entity;

import java.util.List;

public class NewsEntity {

    private int nid;
    private String NEWS_TITLE;
    private String NEWS_RELEASE_DATE;
    private String NEWS_WRITER;
    private List<String> newimglist;
    private String jsondata;

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getNEWS_TITLE() {
        return NEWS_TITLE;
    }

    public void setNEWS_TITLE(String NEWS_TITLE) {
        this.NEWS_TITLE = NEWS_TITLE;
    }

    public String getNEWS_RELEASE_DATE() {
        return NEWS_RELEASE_DATE;
    }

    public void setNEWS_RELEASE_DATE(String NEWS_RELEASE_DATE) {
        this.NEWS_RELEASE_DATE = NEWS_RELEASE_DATE;
    }

    public String getNEWS_WRITER() {
        return NEWS_WRITER;
    }

    public void setNEWS_WRITER(String NEWS_WRITER) {
        this.NEWS_WRITER = NEWS_WRITER;
    }

    public List<String> getNewimglist() {
        return newimglist;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getNewimglist, and a null list stays null.
     */
    public void setNewimglist(List<String> newimglist) {
        this.newimglist = newimglist;
    }

    public String getJsondata() {
        return jsondata;
    }

    public void setJsondata(String jsondata) {
        this.jsondata = jsondata;
    }
}
