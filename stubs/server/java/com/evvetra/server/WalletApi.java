// Part of the backend replacement for the maker's server (stubs/server): the member's wallet.
package com.evvetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The wallet: balance, account records, withdrawal records, coupons and the bound withdrawal
 * accounts. Tables: wallets and account_records (see Orders), withdrawals (memberId, cashMoney,
 * auditStatus 0-3, type 1 WeChat / 2 Alipay, cashAccount, truename, remark, auditRemark, cashTime),
 * coupons (id, memberId, price, scope, source, type, startDate, endDate, used), pay_accounts
 * (bind_id, memberId, account_type 1 WeChat / 2 Alipay, account, real_name, nickName, picture,
 * mobile).
 */
final class WalletApi extends Area {

    WalletApi(Store store) {
        super(store);
    }

    @Override
    protected void register(Map<String, Endpoint> routes) {
        routes.put("user_account_get", this::account);
        routes.put("user_account_record", this::accountRecords);
        routes.put("user_accoun_withdraws_record", this::withdrawals);
        routes.put("user_vouchers_record", this::coupons);
        routes.put("get_bind_pay_account", this::bindAccounts);
        routes.put("add_bind_pay_account", this::addBindAccount);
    }

    /** The member: memberId, or memberID as the cashiers send it. */
    private static String member(ApiRequest request) {
        String id = request.get("memberId", "").trim();
        return id.isEmpty() ? request.required("memberID") : id;
    }

    /** The balance (money), and the call-consult billing notes the cashier shows (title, prompt). */
    private JsonObject account(ApiRequest request) {
        String memberId = member(request);
        JsonObject reply = ok();
        reply.addProperty("money", Orders.balance(store, memberId).toPlainString());
        reply.addProperty("title", "电话咨询费用将从账户余额中预付，医生接通后按实际通话时长结算，未接通全额退回余额。");
        reply.addProperty("prompt", "温馨提示：电话咨询费用预付后，由平台在约定时间为您接通医生。");
        return reply;
    }

    /** Account records, newest first, paged; totalcount counts them all. */
    private JsonObject accountRecords(ApiRequest request) {
        List<JsonObject> rows = Orders.records(store, member(request));
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            item.addProperty("type", str(row, "type"));
            item.addProperty("money", str(row, "money"));
            item.addProperty("time", str(row, "time"));
            item.addProperty("mode", str(row, "mode"));
            list.add(item);
        }
        return paged(list, rows.size());
    }

    /** Withdrawal records, newest first, paged. */
    private JsonObject withdrawals(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>(store.where("withdrawals", "memberId", member(request)));
        rows.sort((a, b) -> str(b, "cashTime").compareTo(str(a, "cashTime")));
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"cashMoney", "auditStatus", "type", "cashAccount", "remark", "cashTime", "auditRemark", "truename"}) {
                item.addProperty(field, str(row, field));
            }
            list.add(item);
        }
        return paged(list, rows.size());
    }

    /** Coupons, paged; status 3 used, 2 expired (endDate before today), else 1 unused. */
    private JsonObject coupons(ApiRequest request) {
        List<JsonObject> rows = store.where("coupons", "memberId", member(request));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, request, 10)) {
            String status = row.has("used") && row.get("used").getAsBoolean() ? "3"
                    : str(row, "endDate").compareTo(today) < 0 ? "2" : "1";
            JsonObject item = new JsonObject();
            item.addProperty("COUPON_PRICE", str(row, "price"));
            item.addProperty("COUPON_SCOPE", str(row, "scope"));
            item.addProperty("COUPON_SOURCE", str(row, "source"));
            item.addProperty("START_TIME", str(row, "startDate") + " 至 " + str(row, "endDate"));
            item.addProperty("COUPON_STATUS", status);
            item.addProperty("COUPON_TYPE", str(row, "type"));
            list.add(item);
        }
        return paged(list, rows.size());
    }

    private static JsonObject paged(JsonArray list, int total) {
        JsonObject reply = ok();
        reply.add("list", list);
        reply.addProperty("totalcount", total);
        return reply;
    }

    /** The member's bound withdrawal accounts. */
    private JsonObject bindAccounts(ApiRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject row : store.where("pay_accounts", "memberId", member(request))) {
            list.add(row.deepCopy());
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** Binds (or changes) the member's WeChat (accountType 1, with nickName and picture) or Alipay (2) account. */
    private JsonObject addBindAccount(ApiRequest request) {
        String memberId = member(request);
        int type = request.getInt("accountType", 0);
        if (type != 1 && type != 2) {
            throw new ApiException(400, "帐户类型错误");
        }
        String mobile = request.required("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException(400, "手机号码格式错误");
        }
        String account = request.required("account");
        String realName = request.required("realName");
        String nickName = type == 1 ? request.required("nickName") : "";
        JsonObject row = null;
        for (JsonObject r : store.where("pay_accounts", "memberId", memberId)) {
            if (num(r, "account_type") == type) {
                row = r;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("bind_id", store.nextId("pay_accounts", "bind_id"));
            row.addProperty("memberId", memberId);
            row.addProperty("account_type", type);
            store.table("pay_accounts").add(row);
        }
        row.addProperty("account", account);
        row.addProperty("real_name", realName);
        row.addProperty("mobile", mobile);
        row.addProperty("nickName", nickName);
        row.addProperty("picture", type == 1 ? request.get("picture", "") : "");
        return ok();
    }
}
