/*
 * Top level of a two-level area list: each province holds its cities in sonlist, and toString
 * returns the name for display. sonlist is null when the server omits the key, since Gson leaves
 * absent fields unset.
 */
package com.evvetra.system.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省份 (地区列表的第一级, sonlist 为其下的城市; 由 Gson 从服务器的地区列表解析)
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaId;
    private String areaName;
    private List<City> sonlist;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<City> getSonlist() {
        return sonlist;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
