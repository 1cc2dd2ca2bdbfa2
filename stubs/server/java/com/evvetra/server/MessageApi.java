// Part of the backend replacement for the maker's server (stubs/server): system messages.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * System messages (notices) of each member with their read flags. Table notices: nws_id, memberId,
 * title, content, picPath, releaseTime, url, isreadtype (1 read, 0 unread).
 */
final class MessageApi extends Area {

    MessageApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("get_system_msg", this::systemMessages);
        routes.put("update_msg_readed", this::markRead);
    }

    /** The member's messages, newest first, paged; count counts them all. */
    private JsonObject systemMessages(ApiRequest request) {
        String memberId = member(request);
        List<JsonObject> rows = store.where("notices", "memberId", memberId);
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "releaseTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            item.addProperty("nws_id", str(row, "nws_id"));
            item.addProperty("title", str(row, "title"));
            item.addProperty("content", str(row, "content"));
            item.addProperty("picPath", str(row, "picPath"));
            // a database timestamp as text, with its trailing ".0"
            item.addProperty("releaseTime", str(row, "releaseTime") + ".0");
            item.addProperty("url", str(row, "url"));
            item.addProperty("isreadtype", num(row, "isreadtype"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.addProperty("count", rows.size());
        reply.add("list", list);
        return reply;
    }

    /** Marks one of the member's messages (newsId) read. */
    private JsonObject markRead(ApiRequest request) {
        String memberId = member(request);
        String newsId = request.required("newsId");
        for (JsonObject row : store.where("notices", "nws_id", newsId)) {
            if (memberId.equals(str(row, "memberId"))) {
                row.addProperty("isreadtype", 1);
                return ok();
            }
        }
        return fail(404, "消息不存在");
    }

    private static String member(ApiRequest request) {
        String memberId = request.get("memberId", "").trim();
        if (memberId.isEmpty()) {
            throw new ApiException(401, "请先登录");
        }
        return memberId;
    }
}
