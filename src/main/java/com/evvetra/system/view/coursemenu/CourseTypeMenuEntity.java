/*
 * Gson-filled top-level category that holds a code, a name and a list of sub-categories, plus a
 * selection flag that is set only in code.
 */
package com.evvetra.system.view.coursemenu;

import java.util.List;

/**
 * 课程分类菜单的一级分类 (由 Gson 解析), erjilist 为其二级分类. isflag 为左侧列表的选中标记.
 */
public class CourseTypeMenuEntity {

    private String muluNo;
    private String muluName;
    private List<CourseTypeMenuSubEntity> erjilist;
    /**
     * Because the field is transient, Gson neither reads nor writes it, so it starts false after
     * parsing.
     */
    private transient boolean isflag;

    public String getMuluNo() {
        return muluNo;
    }

    public String getMuluName() {
        return muluName;
    }

    public List<CourseTypeMenuSubEntity> getErjilist() {
        return erjilist;
    }

    public boolean isIsflag() {
        return isflag;
    }

    public void setIsflag(boolean isflag) {
        this.isflag = isflag;
    }
}
