// Part of the backend replacement for the maker's server (stubs/server): members and their account.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Account: SMS codes, register, log in, reset password, profile and pregnancy (gravida) info,
 * feedback, log-out status, account deletion, the area list and the app's update check (the
 * member's packages with the pregnancy info: ProbeApi).
 * Tables: users (memberId, account, password, name, sex "1" 男 / "2" 女, age, blood, pregnant "1" /
 * "0" / "" not answered yet, gestationDate, gravidaId, areaId, guardianName, guardianPhone,
 * loginStatus), sms_codes (phone, code, sentAt), areas (areaId, areaName, parentId), feedback,
 * apk_versions.
 * <p>
 * SMS: no message can be sent from here, so the gateway is a plain stand-in: each code it "sends"
 * is printed to this server's log ("SMS to phone: code") and also returned in the field sms_code
 * of the reply, which the app does not read; that is how a user of this replacement gets the
 * code; a run that must know it ahead (the start command's steps) sets it with hd320.sms_code. A
 * phone keeps its code until it is used or expires (hd320.sms_code_ttl seconds, default 300).
 */
final class AccountApi extends Area {
    /** The keys the app's code passes to BackAES for the SMS request (login, register, reset). */
    private static final String[] SMS_KEYS = {"YOUR_AES_KEY_16B", "AES_KEY_PLACEHOLDER", "YOUR_16_BYTE_KEY"};
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private final Random random = new Random();

    AccountApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("verification_code", this::sendCode);
        routes.put("userregisternew", this::register);
        routes.put("login", this::login);
        routes.put("user_forgot_password", this::resetPassword);
        routes.put("login_user_get", this::profile);
        routes.put("login_user_update", this::updateProfile);
        routes.put("getgravida", this::updateGravida);
        routes.put("news_queryarea", request -> areas(store));
        routes.put("user_feedback", this::feedback);
        routes.put("user_update_loginstatus", this::logoutStatus);
        routes.put("unregister", this::unregister);
        routes.put("user/newiosqueryApkVersion", this::apkVersion);
    }

    /** params: {"usertel","usertype"} encrypted as BackAES does; answers with a new or the unexpired code. */
    private JsonObject sendCode(ApiRequest request) {
        JsonObject params = decrypt(request.get("params", ""));
        String phone = str(params, "usertel").trim();
        if (phone.isEmpty()) {
            return fail(400, "请输入手机号码");
        }
        if (!MOBILE.matcher(phone).matches()) {
            return fail(400, "请输入正确手机号码");
        }
        JsonObject sent = validCode(phone);
        if (sent == null) {
            store.table("sms_codes").removeAll(store.where("sms_codes", "phone", phone));
            sent = new JsonObject();
            sent.addProperty("phone", phone);
            sent.addProperty("code", System.getProperty("hd320.sms_code", String.format("%06d", random.nextInt(1000000))));
            sent.addProperty("sentAt", System.currentTimeMillis());
            store.table("sms_codes").add(sent);
        }
        System.out.println("SMS to " + phone + ": " + str(sent, "code"));
        JsonObject reply = ok();
        reply.addProperty("return_msg", "验证码已发送");
        reply.addProperty("sms_code", str(sent, "code"));
        return reply;
    }

    /** The AES/ECB/PKCS5 text of BackAES (Base64), read with whichever of the app's keys opens it. */
    private static JsonObject decrypt(String text) {
        byte[] data;
        try {
            data = Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return new JsonObject();
        }
        for (String key : SMS_KEYS) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fitKey(key), "AES"));
                JsonElement json = JsonParser.parseString(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    return json.getAsJsonObject();
                }
            } catch (Exception e) {
                // not this key
            }
        }
        return new JsonObject();
    }

    /** The key bytes as BackAES uses them: 16, 24 or 32 bytes as they are, any other length cut or padded with zeros to 16. */
    private static byte[] fitKey(String key) {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        return bytes.length == 16 || bytes.length == 24 || bytes.length == 32 ? bytes : Arrays.copyOf(bytes, 16);
    }

    private JsonObject validCode(String phone) {
        JsonObject sent = store.find("sms_codes", "phone", phone);
        long ttl = Long.getLong("hd320.sms_code_ttl", 300) * 1000;
        if (sent != null && System.currentTimeMillis() - sent.get("sentAt").getAsLong() >= ttl) {
            store.table("sms_codes").remove(sent);
            return null;
        }
        return sent;
    }

    /** Uses up phone's code when it is code; otherwise answers 401. */
    private void checkCode(String phone, String code) {
        JsonObject sent = validCode(phone);
        if (sent == null) {
            throw new ApiException(401, "验证码已失效，请重新获取");
        }
        if (!str(sent, "code").equals(code)) {
            throw new ApiException(401, "验证码错误");
        }
        store.table("sms_codes").remove(sent);
    }

    private JsonObject register(ApiRequest request) {
        String account = request.required("loginAccount");
        String code = request.required("code");
        String name = request.required("username");
        String password = request.required("passWord");
        String areaId = request.required("areaId");
        if (!MOBILE.matcher(account).matches()) {
            return fail(400, "请输入正确手机号码");
        }
        if (store.find("users", "account", account) != null) {
            return fail(409, "该手机号已注册");
        }
        if (store.find("areas", "areaId", areaId) == null) {
            return fail(400, "地区不存在");
        }
        boolean pregnant = request.getInt("isGrvaida", 0) == 1;
        String gestationDate = pregnant ? request.required("gestationDate") : "";
        String age = pregnant ? request.required("grvaidaAge") : "";
        checkCode(account, code);
        JsonObject user = new JsonObject();
        user.addProperty("memberId", nextNumber("memberId"));
        user.addProperty("account", account);
        user.addProperty("password", password);
        user.addProperty("name", name);
        user.addProperty("sex", pregnant ? "2" : "");
        user.addProperty("age", age);
        user.addProperty("blood", "");
        // an unticked "孕妇" box leaves the question open: the first log-in asks it
        user.addProperty("pregnant", pregnant ? "1" : "");
        user.addProperty("gestationDate", gestationDate);
        user.addProperty("gravidaId", nextNumber("gravidaId"));
        user.addProperty("areaId", areaId);
        user.addProperty("guardianName", request.get("GUARDIAN_NAME", ""));
        user.addProperty("guardianPhone", request.get("GUARDIAN_PHONE", ""));
        user.addProperty("invitecode", request.get("invitecode", ""));
        user.addProperty("loginStatus", "0");
        store.table("users").add(user);
        JsonObject reply = ok();
        reply.addProperty("return_msg", "注册成功");
        reply.add("user", memberList(user));
        return reply;
    }

    /** One more than the largest number held (as text) in field of users. */
    private String nextNumber(String field) {
        int max = 0;
        for (JsonObject row : store.table("users")) {
            try {
                max = Math.max(max, Integer.parseInt(str(row, field)));
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return String.valueOf(max + 1);
    }

    /** With code: SMS log-in; else passWord. woman: 1 pregnant, 0 not, 2 not answered yet. */
    private JsonObject login(ApiRequest request) {
        String account = request.required("loginAccount");
        JsonObject user = store.find("users", "account", account);
        if (user == null) {
            return fail(404, "该账号未注册");
        }
        if (request.get("code") != null) {
            checkCode(account, request.required("code"));
        } else if (!str(user, "password").equals(request.required("passWord"))) {
            return fail(401, "密码错误");
        }
        user.addProperty("loginStatus", "1");
        JsonObject reply = ok();
        reply.addProperty("return_msg", "登录成功");
        reply.add("user", memberList(user));
        String pregnant = str(user, "pregnant");
        reply.addProperty("woman", pregnant.isEmpty() ? 2 : Integer.parseInt(pregnant));
        reply.addProperty("grvaiInfoId", str(user, "gravidaId"));
        return reply;
    }

    private static JsonArray memberList(JsonObject user) {
        JsonObject member = new JsonObject();
        member.addProperty("MEMBER_ID", str(user, "memberId"));
        member.addProperty("LOGIN_ACCOUNT", str(user, "account"));
        member.addProperty("MEMBER_NAME", str(user, "name"));
        member.addProperty("area_id", str(user, "areaId"));
        member.addProperty("TRUENAME", str(user, "name"));
        member.addProperty("MEMBER_AGE", str(user, "age"));
        member.addProperty("GESTATION_DATE", str(user, "gestationDate"));
        JsonArray list = new JsonArray();
        list.add(member);
        return list;
    }

    private JsonObject resetPassword(ApiRequest request) {
        String account = request.required("loginAccount");
        String password = request.required("password");
        String code = request.required("code");
        if (!password.equals(request.required("newpassword"))) {
            return fail(400, "确认密码与登录密码不一致");
        }
        JsonObject user = store.find("users", "account", account);
        if (user == null) {
            return fail(404, "该账号未注册");
        }
        checkCode(account, code);
        user.addProperty("password", password);
        return ok();
    }

    /** The users row of the request's memberId (also ProbeApi's); an unknown one answers 404. */
    static JsonObject member(Store store, ApiRequest request) {
        JsonObject user = store.find("users", "memberId", request.required("memberId"));
        if (user == null) {
            throw new ApiException(404, "用户不存在");
        }
        return user;
    }

    private JsonObject profile(ApiRequest request) {
        JsonObject user = member(store, request);
        JsonObject item = new JsonObject();
        item.addProperty("GRVAIDA_NAME", str(user, "name"));
        item.addProperty("GRVAIDA_PHONE", str(user, "account"));
        String sex = str(user, "sex");
        item.addProperty("MEMBER_GENDER", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
        item.addProperty("GRVAIDA_AGE", str(user, "age"));
        item.addProperty("BLOOD", str(user, "blood"));
        String pregnant = str(user, "pregnant");
        item.addProperty("is_GRVAIDA", "1".equals(pregnant) ? "是" : "0".equals(pregnant) ? "否" : "");
        item.addProperty("GESTATION_DATE", str(user, "gestationDate"));
        item.addProperty("GUARDIAN_NAME", str(user, "guardianName"));
        item.addProperty("GUARDIAN_PHONE", str(user, "guardianPhone"));
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject reply = ok();
        reply.addProperty("woman", "1".equals(pregnant) ? 1 : 0);
        reply.add("list", list);
        return reply;
    }

    /** The profile form as shown: sex 男/女, isgrvaida 是/否 (or empty), every field sent. */
    private JsonObject updateProfile(ApiRequest request) {
        JsonObject user = member(store, request);
        String pregnant = request.get("isgrvaida", "");
        String gestationDate = request.get("gestationdate", "");
        if ("是".equals(pregnant) && gestationDate.isEmpty()) {
            return fail(400, "请填写怀孕日期");
        }
        String sex = request.get("sex", "");
        user.addProperty("name", request.get("username", ""));
        user.addProperty("sex", "男".equals(sex) ? "1" : "女".equals(sex) ? "2" : "");
        user.addProperty("blood", request.get("blood", ""));
        user.addProperty("age", request.get("age", ""));
        user.addProperty("pregnant", "是".equals(pregnant) ? "1" : "否".equals(pregnant) ? "0" : "");
        user.addProperty("gestationDate", "是".equals(pregnant) ? gestationDate : "");
        user.addProperty("guardianName", request.get("guardianname", ""));
        user.addProperty("guardianPhone", request.get("guardianphone", ""));
        return ok();
    }

    /** Saves the pregnancy answer: isPregrant 1 with name, age and due-date base, else not pregnant. */
    private JsonObject updateGravida(ApiRequest request) {
        JsonObject user = member(store, request);
        String id = request.get("id", "");
        if (!id.isEmpty() && !id.equals(str(user, "gravidaId"))) {
            return fail(404, "孕妇信息不存在");
        }
        if (request.getInt("isPregrant", 0) == 1) {
            String name = request.required("grvaidaName");
            String age = request.required("grvaidaAge");
            String gestationDate = request.required("gestationDate");
            user.addProperty("name", name);
            user.addProperty("age", age);
            user.addProperty("gestationDate", gestationDate);
            user.addProperty("pregnant", "1");
            user.addProperty("sex", "2");
        } else {
            user.addProperty("pregnant", "0");
            user.addProperty("gestationDate", "");
        }
        JsonObject reply = ok();
        reply.addProperty("return_msg", "更新成功");
        return reply;
    }

    /** Provinces with their cities in sonlist (also DoctorApi's area list). */
    static JsonObject areas(Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject province : store.where("areas", "parentId", "")) {
            JsonObject item = area(province);
            JsonArray cities = new JsonArray();
            for (JsonObject city : store.where("areas", "parentId", str(province, "areaId"))) {
                cities.add(area(city));
            }
            item.add("sonlist", cities);
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    private static JsonObject area(JsonObject row) {
        JsonObject item = new JsonObject();
        item.addProperty("areaId", str(row, "areaId"));
        item.addProperty("areaName", str(row, "areaName"));
        return item;
    }

    private JsonObject feedback(ApiRequest request) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("feedback", "id"));
        row.addProperty("memberId", request.get("memberId", ""));
        row.addProperty("account", request.get("account", ""));
        row.addProperty("type", request.required("type"));
        row.addProperty("content", request.required("content"));
        row.addProperty("contact", request.get("contact", ""));
        row.addProperty("time", System.currentTimeMillis());
        store.table("feedback").add(row);
        return ok();
    }

    private JsonObject logoutStatus(ApiRequest request) {
        JsonObject user = store.find("users", "account", request.required("loginAccount"));
        if (user == null) {
            return fail(404, "该账号未注册");
        }
        user.addProperty("loginStatus", "0");
        return ok();
    }

    /** Deletes the member and their SMS code; their packages and feedback stay as records. */
    private JsonObject unregister(ApiRequest request) {
        JsonObject user = member(store, request);
        store.table("users").remove(user);
        store.table("sms_codes").removeAll(store.where("sms_codes", "phone", str(user, "account")));
        JsonObject reply = ok();
        reply.addProperty("return_msg", "账号已注销");
        return reply;
    }

    /** The newest version of the app type (versionType) for the platform (phoneType); its package under /files/apk/. */
    private JsonObject apkVersion(ApiRequest request) {
        JsonObject newest = null;
        for (JsonObject row : store.where("apk_versions", "versionType", request.get("versionType", "1"))) {
            if (str(row, "phoneType").equals(request.get("phoneType", "2"))
                    && (newest == null || num(row, "versionCode") > num(newest, "versionCode"))) {
                newest = row;
            }
        }
        if (newest == null) {
            return fail(404, "没有版本信息");
        }
        JsonObject item = new JsonObject();
        item.addProperty("versionCode", num(newest, "versionCode"));
        item.addProperty("versionName", str(newest, "versionName"));
        item.addProperty("versionDesc", str(newest, "versionDesc"));
        item.addProperty("versionSize", String.format("%.1fKB", Files.apk(newest).length / 1024.0));
        item.addProperty("versionUrl", store.filesUrl("apk/" + str(newest, "file")));
        item.addProperty("isForceUpdate", num(newest, "isForceUpdate"));
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }
}
