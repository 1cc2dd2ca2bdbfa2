// Stand-in for WeChat's open-platform sign-in server (api.weixin.qq.com/sns/..., a sign-in service,
// not rebuilt): served by the backend replacement under wx/ so that the setting hd320.wx_api can
// point the app's access_token and userinfo calls at this machine.
package com.evvetra.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * oauth2/access_token exchanges the code the WeChat app hands out after the user agrees (the
 * authCode of a row of table wx_users: openid, nickname, headimgurl, province, city, country,
 * authCode) for an access token; userinfo answers that user's profile for a token it issued.
 * Errors come as {"errcode":..,"errmsg":..} like WeChat's.
 */
final class WeChatOpenApi extends Area {

    WeChatOpenApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("wx/sns/oauth2/access_token", this::accessToken);
        routes.put("wx/sns/userinfo", this::userInfo);
    }

    private JsonObject accessToken(ApiRequest request) {
        JsonObject user = store.find("wx_users", "authCode", request.get("code", ""));
        if (user == null || !"authorization_code".equals(request.get("grant_type"))) {
            return error(40029, "invalid code");
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("openid", str(user, "openid"));
        store.table("wx_tokens").add(token);
        JsonObject reply = token.deepCopy();
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("scope", "snsapi_userinfo");
        return reply;
    }

    private JsonObject userInfo(ApiRequest request) {
        JsonObject token = store.find("wx_tokens", "access_token", request.get("access_token", ""));
        if (token == null || !str(token, "openid").equals(request.get("openid"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject user = store.find("wx_users", "openid", str(token, "openid"));
        JsonObject reply = new JsonObject();
        for (String field : new String[]{"openid", "nickname", "headimgurl", "province", "city", "country"}) {
            reply.addProperty(field, str(user, field));
        }
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }
}
