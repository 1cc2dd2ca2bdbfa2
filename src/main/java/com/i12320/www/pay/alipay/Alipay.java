/*
 * Pays a server-signed order string with the Alipay SDK. pay runs the blocking PayTask.payV2 call
 * on a new thread named "alipay", wraps the returned map in PayResult and logs it, then posts
 * delivery to the main looper. deliver maps resultStatus onto one of the five listener methods.
 */
package com.i12320.www.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.i12320.www.pay.L;

import java.util.Map;

/**
 * 支付宝支付: 在后台线程用支付宝 SDK 的 PayTask 支付服务器签好的订单串, 再在主线程按 resultStatus
 * 回调 OnPayResultListener.
 */
public class Alipay {

    private static final String TAG = "Alipay";

    /**
     * 支付结果回调 (主线程)
     */
    public interface OnPayResultListener {
        /** 9000 支付成功 */
        void onSuccess(PayResult result);

        /** 8000 / 6004 结果未知, 需向服务器查询 */
        void onUnnow(PayResult result);

        /** 4000 支付失败 */
        void onFail(PayResult result);

        /** 6001 用户取消 */
        void onCancel(PayResult result);

        /** 其他错误 (如 6002 网络错误) */
        void onOhterError(PayResult result);
    }

    private final Activity activity;
    /**
     * Bound to the main looper, so listener methods run on the UI thread whatever thread called
     * pay.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderInfo, final OnPayResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks the SDK to show its own loading indicator while paying.
                Map<String, String> raw = new PayTask(activity).payV2(orderInfo, true);
                final PayResult result = new PayResult(raw);
                L.i(TAG, result.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, listener);
                    }
                });
            }
        }, "alipay").start();
    }

    private void deliver(PayResult result, OnPayResultListener listener) {
        // With no listener the result is only logged and then dropped.
        if (listener == null) {
            return;
        }
        String status = result.getResultStatus();
        // The constant goes first in equals, so a null status falls through to onOhterError
        // instead of throwing.
        if ("9000".equals(status)) {
            listener.onSuccess(result);
        } else if ("8000".equals(status) || "6004".equals(status)) {
            listener.onUnnow(result);
        } else if ("4000".equals(status)) {
            listener.onFail(result);
        } else if ("6001".equals(status)) {
            listener.onCancel(result);
        } else {
            listener.onOhterError(result);
        }
    }
}
