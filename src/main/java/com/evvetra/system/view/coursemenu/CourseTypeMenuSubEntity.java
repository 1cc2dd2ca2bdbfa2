/*
 * Gson-filled second-level category that carries only a code and a display name, both read-only
 * after parsing.
 */
package com.evvetra.system.view.coursemenu;

/**
 * 课程分类菜单的二级分类 (由 Gson 解析)
 */
public class CourseTypeMenuSubEntity {

    private String muluNo;
    private String muluName;

    public String getMuluNo() {
        return muluNo;
    }

    public String getMuluName() {
        return muluName;
    }
}
