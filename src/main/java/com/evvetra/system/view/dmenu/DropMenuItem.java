/*
 * Plain data holder for one filter option, with an id and a display name.
 */
package com.evvetra.system.view.dmenu;

/**
 * 下拉筛选菜单的一个选项
 */
public class DropMenuItem {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
