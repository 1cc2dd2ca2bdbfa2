/*
 * Gson data holder for a department: id, name, parent id, and its second-level DepmentOffice
 * entries.
 */
package com.evvetra.system.view.dmenu;

import java.util.List;

/**
 * 科室 (由 Gson 从服务器的科室列表解析): ID, 名称, 上级 ID, 以及其下的二级科室 list.
 */
public class Depment {

    private int ID;
    private String name;
    private int pid;
    private List<DepmentOffice> list;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * There is no setter here, so the list comes only from parsing and may be null when the JSON
     * omits it.
     */
    public List<DepmentOffice> getList() {
        return list;
    }
}
