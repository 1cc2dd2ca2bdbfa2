/*
 * Row type for the kunminx linkage list. One constructor makes a header row holding the group
 * title; the other makes a content row wrapping an ItemInfo. id and categoryType are not passed to
 * the superclass, so callers must set them with the setters on both kinds of row. ItemInfo adds a
 * keyword list to the library's title and group pair.
 */
package com.evvetra.system.epidemic;

import com.kunminx.linkage.bean.BaseGroupedItem;

import java.util.List;

/**
 * 风险评估联动列表的一行: 分类标题 (header) 或该分类的内容 (ItemInfo, 带关键词).
 * id 和 categoryType 为分类的 id 和类型, 标题行与内容行都会设置.
 */
public class RiskAsseQusBean extends BaseGroupedItem<RiskAsseQusBean.ItemInfo> {

    private int id;
    private int categoryType;

    public RiskAsseQusBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public RiskAsseQusBean(ItemInfo item) {
        super(item);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public static class ItemInfo extends BaseGroupedItem.ItemInfo {

        private List<KeyWordBean> keyWordBeans;

        public ItemInfo(String title, String group) {
            super(title, group);
        }

        public List<KeyWordBean> getKeyWordBeans() {
            return keyWordBeans;
        }

        public void setKeyWordBeans(List<KeyWordBean> keyWordBeans) {
            this.keyWordBeans = keyWordBeans;
        }
    }
}
