// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served; Alipay is a payment
// service and is not rebuilt): payV2 never pays. It answers resultStatus "6001" (cancelled by user),
// so every Alipay payment made by the app ends unpaid. Only a test may set testResultStatus; at
// "9000" it also does what Alipay's server does on a payment: it posts the notification, signed
// with the key the merchant's server shares with Alipay (the setting hd320.alipay_key), to the
// order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PayTask {

    /**
     * TEST ONLY: the resultStatus payV2 answers. Default "6001" (cancelled, unpaid). Only test code
     * may set it (e.g. to "9000" to exercise the app's paid path); main code never does.
     */
    public static volatile String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers like the SDK: a map with resultStatus, memo and result. result is the SDK's JSON
     * answer only for status 9000 (carrying the order's out_trade_no read from orderInfo), else "".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("memo", "6001".equals(status) ? "用户取消" : "");
        map.put("result", "9000".equals(status) ? paid(orderInfo) : "");
        return map;
    }

    // orderInfo is the server's order string: url-encoded params whose biz_content is JSON.
    private static String paid(String orderInfo) {
        try {
            Uri params = Uri.parse("?" + (orderInfo == null ? "" : orderInfo));
            String bizContent = params.getQueryParameter("biz_content");
            JSONObject biz = bizContent == null ? new JSONObject() : new JSONObject(bizContent);
            String tradeNo = "ALI" + System.currentTimeMillis();
            notifyServer(params.getQueryParameter("notify_url"), "app_id", params.getQueryParameter("app_id"),
                    "out_trade_no", biz.optString("out_trade_no"), "total_amount", biz.optString("total_amount"),
                    "trade_no", tradeNo, "trade_status", "TRADE_SUCCESS");
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("app_id", params.getQueryParameter("app_id"));
            response.put("out_trade_no", biz.optString("out_trade_no"));
            response.put("trade_no", tradeNo);
            response.put("total_amount", biz.optString("total_amount"));
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", response);
            return result.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Posts the payment notification (a form of name/value pairs) to the merchant's notify_url,
     * signed: HMAC-SHA256 (hex) with the shared key over the pairs sorted by name, as name=value
     * joined with &.
     */
    private static void notifyServer(String notifyUrl, String... pairs) {
        if (notifyUrl == null) {
            return;
        }
        try {
            Map<String, String> sorted = new TreeMap<>();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                sorted.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
            StringBuilder form = new StringBuilder();
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, String> pair : sorted.entrySet()) {
                String and = content.length() == 0 ? "" : "&";
                content.append(and).append(pair.getKey()).append('=').append(pair.getValue());
                form.append(and).append(pair.getKey()).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("hd320.alipay_key", "").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sign = String.format("%064x", new BigInteger(1, mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8))));
            form.append("&sign=").append(sign).append("&sign_type=HMAC-SHA256");
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException | GeneralSecurityException e) {
            // Alipay would retry later; the app's own result does not depend on it
            e.printStackTrace();
        }
    }
}
