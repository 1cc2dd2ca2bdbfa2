// Part of the backend replacement for the maker's server (stubs/server): base of the endpoint groups.
package com.evvetra.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One area of the API (content, account, shop, ...). A subclass adds its endpoints in register,
 * keyed by the path after api_home, and builds its replies with the helpers here.
 */
public abstract class Area {
    protected final Store store;

    protected Area(Store store) {
        this.store = store;
    }

    /** Adds this area's endpoints to routes: path (the part after api_home) to endpoint. */
    protected abstract void register(Map<String, Endpoint> routes);

    /** {"return_code":200,"return_msg":"成功"} */
    protected static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("return_code", 200);
        reply.addProperty("return_msg", "成功");
        return reply;
    }

    protected static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("return_code", code);
        reply.addProperty("return_msg", message);
        return reply;
    }

    /** The registered member sending the request under param; an unknown one answers 201. */
    protected String member(ApiRequest request, String param) {
        String memberId = request.required(param);
        if (store.find("users", "memberId", memberId) == null) {
            throw new ApiException(201, "请先登录");
        }
        return memberId;
    }

    /** The rows of the page asked for by startRow (default 0) and pageSize (default defaultSize). */
    protected static <T> List<T> page(List<T> rows, ApiRequest request, int defaultSize) {
        int start = Math.max(0, request.getInt("startRow", 0));
        int size = request.getInt("pageSize", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        if (start >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + size)));
    }

    /** The field as text, "" when missing or null. */
    protected static String str(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The field as a number, 0 when missing or null. */
    protected static int num(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
