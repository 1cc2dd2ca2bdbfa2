/*
 * Read-only Gson data holder for a second-level department, with an id and name.
 */
package com.evvetra.system.view.dmenu;

/**
 * 二级科室 (由 Gson 解析)
 */
public class DepmentOffice {

    private int ID;
    private String name;

    public int getID() {
        return ID;
    }

    public String getName() {
        return name;
    }
}
