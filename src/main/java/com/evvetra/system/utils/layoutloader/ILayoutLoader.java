package com.evvetra.system.utils.layoutloader;

/**
 * 布局加载器: 按布局名称取得布局资源id
 */
public interface ILayoutLoader {

    /**
     * @param resIDName 布局名称, e.g. "activity_about"
     * @return the layout id, or 0 when the app has no layout of that name
     */
    int getLayoutID(String resIDName);
}
