/*
 * Process-wide singleton with public mutable fields. Filter screens write and read these to share
 * the last two-level selection and the menu position and title it belongs to.
 */
package com.evvetra.system.view.dmenu;

/**
 * 下拉筛选菜单的共享状态: 双列表左右两侧选中的名称, 所在的菜单位置及其标题.
 */
public class FilterUtils {

    /**
     * Created eagerly when the class loads; instance() returns this one object.
     */
    private static final FilterUtils INSTANCE = new FilterUtils();

    public String doubleListLeft;
    public String doubleListRight;
    public int position;
    public String positionTitle;

    private FilterUtils() {
    }

    public static FilterUtils instance() {
        return INSTANCE;
    }
}
