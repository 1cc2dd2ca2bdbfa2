// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served; Alipay is a payment
// service and is not rebuilt): payV2 never pays. It answers resultStatus "6001" (cancelled by user),
// so every Alipay payment made by the app ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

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
        map.put("result", "9000".equals(status) ? paidResult(orderInfo) : "");
        return map;
    }

    // orderInfo is the server's signed order string: url-encoded params whose biz_content is JSON.
    private static String paidResult(String orderInfo) {
        try {
            String outTradeNo = "";
            String bizContent = orderInfo == null ? null : Uri.parse("?" + orderInfo).getQueryParameter("biz_content");
            if (bizContent != null) {
                outTradeNo = new JSONObject(bizContent).optString("out_trade_no");
            }
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("out_trade_no", outTradeNo);
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", response);
            return result.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
