/*
 * Holds one city's id and name; toString returns the name, so adapters and pickers that display
 * objects through toString show it.
 */
package com.evvetra.system.entity;

import java.io.Serializable;

/**
 * 城市 (地区列表的第二级, 由 Gson 从服务器的地区列表解析)
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
