package com.evvetra.system.home_healthy;

/**
 * 健康资讯的一个子栏目 (由 Gson 解析): muluNo 栏目编号, title 栏目名
 */
public class Channel {

    private String muluNo;
    private String title;

    public String getMuluNo() {
        return muluNo;
    }

    public String getTitle() {
        return title;
    }
}
