// Part of the backend replacement for the maker's server (stubs/server): the fetal-monitoring home.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The monitoring home's grid: the monitoring products (table products) and the videos on using
 * the monitor (table monitorVideos), each group under its title, and the doppler's product
 * (factoryNO "01") as equipmentInfo.
 */
final class MonitorApi extends Area {

    MonitorApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("get_prodect_devices_list", this::productsAndVideos);
    }

    /** list: {type 0, titlename, list of products}, {type 1, titlename, list of videos}; equipmentInfo. */
    private JsonObject productsAndVideos(ApiRequest request) {
        JsonArray products = new JsonArray();
        JsonObject doppler = null;
        for (JsonObject row : store.table("products")) {
            JsonObject item = new JsonObject();
            item.addProperty("factoryNO", str(row, "factoryNO"));
            item.addProperty("picturePath", str(row, "picturePath"));
            item.addProperty("name", str(row, "name"));
            item.addProperty("detailPath", str(row, "detailPath"));
            item.addProperty("repertory", num(row, "repertory"));
            products.add(item);
            if (doppler == null && "01".equals(str(row, "factoryNO"))) {
                doppler = row;
            }
        }
        JsonArray videos = new JsonArray();
        for (JsonObject row : store.table("monitorVideos")) {
            JsonObject item = new JsonObject();
            item.addProperty("factoryNO", str(row, "factoryNO"));
            item.addProperty("videoTime", str(row, "videoTime"));
            item.addProperty("videoPicPath", str(row, "videoPicPath"));
            item.addProperty("videoPath", str(row, "videoPath"));
            item.addProperty("videoName", str(row, "videoName"));
            item.addProperty("showType", num(row, "showType"));
            videos.add(item);
        }
        JsonArray list = new JsonArray();
        list.add(group(0, "胎心监护产品", products));
        list.add(group(1, "使用教学视频", videos));
        JsonObject reply = ok();
        reply.add("list", list);
        if (doppler != null) {
            JsonObject equipment = new JsonObject();
            equipment.addProperty("factoryNO", str(doppler, "factoryNO"));
            equipment.addProperty("urlstring", str(doppler, "detailPath"));
            equipment.addProperty("title", str(doppler, "name"));
            equipment.addProperty("picturePath", str(doppler, "picturePath"));
            equipment.addProperty("repertory", num(doppler, "repertory"));
            reply.add("equipmentInfo", equipment);
        }
        return reply;
    }

    private static JsonObject group(int type, String title, JsonArray items) {
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("titlename", title);
        group.add("list", items);
        return group;
    }
}
