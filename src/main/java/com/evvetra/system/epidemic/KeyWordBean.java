package com.evvetra.system.epidemic;

/**
 * 风险评估分类下的一个关键词 (由 Gson 解析)
 */
public class KeyWordBean {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
