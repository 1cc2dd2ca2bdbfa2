/*
 * Copies the resultStatus, result and memo entries of the raw map that an Alipay payment call
 * returns into fields, which the getters and toString expose. A null map leaves all three fields
 * null.
 */
package com.i12320.www.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果: resultStatus (9000 成功, 8000/6004 结果未知, 6001 用户取消, 4000 失败, 6002 网络错误),
 * result (成功时为支付宝返回的 JSON 文本), memo (说明).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // A null field prints as the text "null" inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
