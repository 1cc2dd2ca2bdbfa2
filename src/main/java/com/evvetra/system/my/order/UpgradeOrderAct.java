/*
 * Runs the package-upgrade payment screen for one order passed in as the "OrderInfo" extra. At
 * start it shows the current and new package and the upgrade amount, and fires two requests: one
 * loads the default delivery address and the other loads the account balance. Tapping pay checks
 * the chosen payment and delivery options and posts them to the upgrade-pay endpoint; the server
 * reply's paytype then picks the path. Alipay and WeChat hand a PayInfo to PayAgentMain, and their
 * results come back through the Alipay listener methods or a local broadcast, after which the
 * server is asked to confirm the order. Wallet payment is settled by the server reply itself. The
 * chosen express address (expAddrId, expAddr, expNamePhone), the balance (moneytos) and the last
 * PayInfo are shared between these callbacks, and setPaying locks the pay button while a payment
 * is in flight.
 */
package com.evvetra.system.my.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.i12320.uikit.radiogrouplib.NestedRadioGroup;
import com.i12320.uikit.radiogrouplib.NestedRadioLayout;
import com.i12320.www.pay.PayAgentMain;
import com.i12320.www.pay.PayInfo;
import com.i12320.www.pay.alipay.Alipay;
import com.i12320.www.pay.alipay.PayResult;
import com.i12320.www.pay.wxpay.WXPayReg;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.app.activity.ReceivingAddUserListActivity;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Alipay result listener so that processOrderInfo can pass this activity to
 * payOfAliPay; WeChat results arrive separately through WxResultBrodCast.
 */
public class UpgradeOrderAct extends HDBaseWhiteActivity implements Alipay.OnPayResultListener {
    private static final String TAG = "UpgradeOrderAct";
    @BindView(R.id.tv_upgrade_packageName)
    TextView tvUpgradePackageName;
    @BindView(R.id.tv_upgrade_newPackageName)
    TextView tvUpgradeNewPackageName;
    @BindView(R.id.tv_product_totalconten)
    TextView tvProductTotalconten;
    @BindView(R.id.rb_upgrade_WeiChatPay)
    RadioButton rbUpgradeWeiChatPay;
    @BindView(R.id.rb_upgrade_Alipay)
    RadioButton rbUpgradeAlipay;
    @BindView(R.id.nrg_upgrade_pay)
    NestedRadioGroup nrgUpgradePay;
    @BindView(R.id.nrb_upgrade_alipay)
    NestedRadioLayout nrbUpgradeAlipay;
    @BindView(R.id.nrb_upgrade_WeiChatPay)
    NestedRadioLayout nrbUpgradeWeiChatPay;
    @BindView(R.id.ll_upgrade_pay)
    LinearLayout llUpgradePay;
    @BindView(R.id.rb_upgrade_express)
    RadioButton rbUpgradeExpress;
    @BindView(R.id.rb_upgrade_selfTake)
    RadioButton rbUpgradeSelfTake;
    @BindView(R.id.ll_upgrade_postInfo)
    LinearLayout llUpgradePostInfo;
    @BindView(R.id.rg_upgrade_postTpye)
    RadioGroup rgUpgradePostTpye;
    @BindView(R.id.tv_upgrade_receiver)
    TextView tvUpgradeReceiver;
    @BindView(R.id.tv_upgrade_addr)
    TextView tvUpgradeAddr;
    @BindView(R.id.tv_upgrade_editAddr)
    TextView tvUpgradeEditAddr;
    @BindView(R.id.tv_pay_text)
    TextView tvPayText;
    /**
     * Registered in onCreate and removed either in onStop when finishing or in onDestroy.
     */
    private WxResultBrodCast wxResultBrodCast;
    /**
     * Order data used throughout: getDoubble02 is shown as the total, sent as upgradeMoney and
     * compared with the balance, while getTv06 and getTv013 are sent as orderId and packageId.
     */
    private ListEntity orderInfo;
    private String expAddr = "";
    private String expNamePhone = "";
    /**
     * A value of -1 means no express address is known; the radio listener and the pay click both
     * test for it, and deleting the chosen address resets it to -1.
     */
    private int expAddrId = -1;
    private String selfAddr = "";
    private String selfNamePhone = "";
    private PayAgentMain payAgentMain;
    /**
     * Built from the last successful upgrade-pay reply; onSuccess, onUnnow and onWxPaySuccess read
     * its orderId to ask the server for the result.
     */
    private PayInfo payInfo;
    /**
     * These values serve both as the radio-to-type mapping in getCheckedPayType and as the paytype
     * codes in the server reply.
     */
    public static final int WX_PAY = 1;
    public static final int ALI_PAY = 2;
    public static final int WALLET_PAY = 3;
    @BindView(R.id.tv_upgrade_balance)
    TextView tv_upgrade_balance;//余额
    /**
     * Account balance in yuan. It stays 0 until getYueMoney succeeds, so a wallet payment is
     * refused before the balance loads whenever the order amount is positive.
     */
    private double moneytos = 0L;

    @BindView(R.id.pg_readYue)
    ProgressBar pg_readYue;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_upgrade_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderInfo = (ListEntity) getIntent().getSerializableExtra("OrderInfo");
        // Every later step dereferences orderInfo, so a missing extra stops the screen at once
        // with an exception rather than failing later.
        if (null == orderInfo) {
            throw new RuntimeException("没有订单信息！");
        }

        IntentFilter wxIntentFilter = new IntentFilter();
        wxResultBrodCast = new WxResultBrodCast();
        wxIntentFilter.addAction("com.evvetra.system.app.activity.wxapi.WXPayEntryActivity");
        wxIntentFilter.setPriority(998);
        // The receiver is registered before any payment starts, so the WeChat result broadcast
        // cannot be missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxResultBrodCast, wxIntentFilter);
        payAgentMain = PayAgentMain.getInstance();
        payAgentMain.setDebug(true);
        // The singleton is initialised with this activity before processOrderInfo can call
        // payOfAliPay or payOfWechatPay.
        payAgentMain.initPay(UpgradeOrderAct.this);
        tvUpgradePackageName.setText(orderInfo.getTv01());
        // Html.fromHtml renders the font tag, so only the new package name is coloured.
        tvUpgradeNewPackageName.setText(Html.fromHtml(String.format("升级套餐：<font color=#0097fe>%s</font>", orderInfo.getTv016())));
        tvProductTotalconten.setText(StringUtils.insertComma(orderInfo.getDoubble02(), 2));
        nrgUpgradePay.setOnCheckedChangeListener(new NestedRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestedRadioGroup group, int checkedId) {
            }
        });
        rgUpgradePostTpye.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_upgrade_express:
                        // The isPressed guard limits this branch to real taps. Calls to check()
                        // from getdefaultAddr and onActivityResult fire the listener without a
                        // press, so they skip the dialog and set the address text themselves.
                        if (rbUpgradeExpress.isPressed()) {
                            tvUpgradeEditAddr.setText(Html.fromHtml("<u>选择/修改地址</u>"));
                            tvUpgradeEditAddr.setVisibility(View.VISIBLE);
                            // Express without an address opens a dialog offering to add one, and
                            // the selection is cleared. getCheckedPostType then returns -1 until
                            // an address comes back. The clearCheck call re-enters this listener
                            // with checkedId -1, which matches no case.
                            if (-1 == expAddrId) {
                                new MaterialDialog.Builder(UpgradeOrderAct.this).title("添加收货地址")
                                        .content("如选择快递方式，您需要添加一个收货地址。")
                                        .positiveText("添加")
                                        .negativeText("取消")
                                        .onPositive((dialog, which) -> {
                                            Intent intent = new Intent();
                                            intent.setClass(UpgradeOrderAct.this, ReceivingAddUserListActivity.class);
                                            // Request code 1 is shared with the edit-address link;
                                            // onActivityResult handles both the same way.
                                            startActivityForResult(intent, 1);
                                            dialog.dismiss();
                                        }).show();
                                rgUpgradePostTpye.clearCheck();
                                return;
                            }
                            setAddrInfobyType(1);
                        }
                        break;
                    case R.id.rb_upgrade_selfTake:
                        if (rbUpgradeSelfTake.isPressed()) {
                            tvUpgradeEditAddr.setText(Html.fromHtml("<u>选择自取地点</u>"));
                            // INVISIBLE hides the address link but keeps its layout space, so the
                            // row does not shift between the two delivery modes.
                            tvUpgradeEditAddr.setVisibility(View.INVISIBLE);
                            setAddrInfobyType(2);
                        }
                        break;

                }
            }
        });
        //获取默认地址
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId());
        // The default-address and balance requests run in parallel; neither waits for the other.
        getdefaultAddr(httpParams);
        //获取余额
        HttpParams httpParams2 = new HttpParams();
        httpParams2.put("memberID", getMemberId());
        // The account comes from the saved "LOGIN_ACCOUNT" preference, with an empty string when
        // it is absent.
        httpParams2.put("account", (String) SPUtils.getInstance(UpgradeOrderAct.this).get("LOGIN_ACCOUNT", ""));
        getYueMoney(httpParams2);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the pay button on every resume, including a return from the Alipay or WeChat
        // app before its result has been delivered.
        setPaying(false);
        MLog.i(TAG, "onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is removed here only when finishing, and otherwise at destroy. A stop caused by the WeChat app coming to
        // the front leaves it registered, so the payment result broadcast can still reach this
        // screen.
        if (this.isFinishing()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultBrodCast);
        }
    }

    @Override
    protected void onDestroy() {
        // This runs even after onStop has already unregistered the receiver; LocalBroadcastManager
        // ignores a receiver that is no longer registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultBrodCast);
        super.onDestroy();
    }

    /**
     * Type 1 shows the stored express strings, which are empty when none has been chosen. Type 2
     * replaces the address line with a fixed red notice and blanks the receiver. Any other value
     * changes nothing.
     */
    private void setAddrInfobyType(int type) {
        if (1 == type) {
            tvUpgradeReceiver.setText(expNamePhone);
            tvUpgradeAddr.setText(expAddr);
        } else if (2 == type) {
            tvUpgradeAddr.setText(Html.fromHtml("<FONT color=#FF0000>自取方式,请与购买设备时医院的负责人联系或致电0731-12320</FONT>"));
            tvUpgradeReceiver.setText("");
        }
    }

    @OnClick({R.id.tv_upgrade_editAddr, R.id.ll_upgrade_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_upgrade_editAddr:
                Intent intent = new Intent();
                intent.setClass(this, ReceivingAddUserListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_upgrade_pay:
                // Checks run in a fixed order: payment type, delivery type, express address, then
                // wallet balance. The first failing check shows its toast and stops, so for
                // example express with no address never reaches the balance check.
                int payType = getCheckedPayType();
                if (-1 == payType) {
                    showToast("请选择支付方式");
                    return;
                }
                int postType = getCheckedPostType();
                if (-1 == postType) {
                    showToast("请选择收货方式");
                    return;
                }
                if (1 == postType && -1 == expAddrId) {
                    showToast("您还未选择快递地址，请选择");
                    return;
                }
                if (3 == payType) {
                    // Wallet only: with a balance of 50 and an order of 80, 50 - 80 = -30, which
                    // is below 0, so the payment is refused; with a balance of exactly 80 the
                    // difference is 0 and it goes ahead.
                    if ((moneytos - orderInfo.getDoubble02()) < 0) {
                        showToast("很抱歉，您的余额不足，请充值后再支付！");
                        return;
                    }
                }
                actionPay();
                break;
        }
    }

    /**
     * Gathers the order, package, amount and the selected pay and delivery types. addressId
     * carries the express address id for sendType 1 and an empty string for sendType 2.
     */
    private void actionPay() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId());
        httpParams.put("orderId", orderInfo.getTv06());
        httpParams.put("packageId", orderInfo.getTv013());
        httpParams.put("upgradeMoney", orderInfo.getDoubble02());
        httpParams.put("paytype", getCheckedPayType());
        int checkedPostType = getCheckedPostType();
        httpParams.put("sendType", checkedPostType);
        if (1 == checkedPostType) {
            httpParams.put("addressId", expAddrId);
        } else if (2 == checkedPostType) {
            httpParams.put("addressId", "");
        }
        startPay(httpParams);
    }

    private void startPay(HttpParams params) {
        // All three types make the same request; the chosen type travels as "paytype", and the
        // server reply decides what happens next. The default branch cannot be reached from
        // onViewClicked, because it already rejects -1.
        switch (getCheckedPayType()) {
            case UpgradeOrderAct.WX_PAY:
                getOrderIdAndPayArgs(params);//获取支付所用的订单号
                break;
            case UpgradeOrderAct.ALI_PAY:
                getOrderIdAndPayArgs(params);//获取支付所用的订单号
                break;
            case UpgradeOrderAct.WALLET_PAY:
                getOrderIdAndPayArgs(params);//获取支付所用的订单号
                break;
            default:
                showToast("请选择支付方式");
                break;
        }
    }

    private void getOrderIdAndPayArgs(HttpParams params) {
        params.put("accountType", 33);
        OkGo.<org.json.JSONObject>post(HttpUrlCode.API_UPGRADE_ORDER_PAY)
                .tag("API_UPGRADE_ORDER_PAY")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        // The pay button is locked as soon as the request starts, so repeated taps
                        // cannot post the order twice.
                        showProgess(true);
                        setPaying(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            // getString and getInt throw JSONException when a key is missing,
                            // which sends a malformed reply to the catch block below.
                            String return_msg = body.getString("return_msg").toString();
                            int return_code = body.getInt("return_code");
                            // The branch is chosen by the paytype in the reply, not by the radio
                            // group.
                            if (200 == return_code) {
                                Gson gson = new Gson();
                                payInfo = new PayInfo();
                                payInfo.setPaytype(body.getInt("paytype"));
                                switch (payInfo.getPaytype()) {
                                    case ALI_PAY:
                                        payInfo.setOrderInfo(body.getString("orderString"));
                                        payInfo.setOrderId(body.getString("orderId"));
                                        break;
                                    case WX_PAY:
                                        // wxpay_datas arrives as a JSON string and is parsed a
                                        // second time. Gson fills WXPayReg from its fields, and
                                        // the app id and partner id are then set explicitly.
                                        JSONObject wxpay_datas = new JSONObject(body.getString("wxpay_datas"));
                                        payInfo.setOrderId(body.getString("orderId"));
                                        payInfo.setBody(wxpay_datas.getString("body"));
                                        payInfo.setPrice(wxpay_datas.getString("total_fee"));
                                        WXPayReg wxPayReg = gson.fromJson(wxpay_datas.toString(), WXPayReg.class);
                                        wxPayReg.setAppId("WX_APP_ID_PLACEHOLDER");
                                        wxPayReg.setPartnerId(wxpay_datas.getString("wxMchId"));
                                        payInfo.setWxpay_datas(wxPayReg);
                                        break;
                                    case WALLET_PAY:
                                        // The wallet path is settled by this reply alone: it shows
                                        // the server message and finishes the screen.
                                        // processOrderInfo then matches no case for paytype 3.
                                        onWallletPaySuccess(return_msg);
                                        break;
                                }
                                processOrderInfo(payInfo);
                            } else {
                                setPaying(false);
                                // On a non-200 code, the radio selection picks the message: wallet
                                // shows the server's return_msg, and the other types show a
                                // generic failure.
                                if (WALLET_PAY == getCheckedPayType()) {
                                    onWallletPayFail(return_msg);
                                } else {
                                    showToast("获取订单失败");
                                }
                            }
                        } catch (JSONException e) {
                            setPaying(false);
                            showToast("获取订单失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hides the progress on every outcome; the pay button is unlocked
                        // separately in the failure branches and in onError.
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        setPaying(false);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * 处理订单
     *
     * @param payInfo 订单信息
     */
    private void processOrderInfo(PayInfo payInfo) {
        // Alipay gets this activity as its result listener. WeChat reports back only through the
        // broadcast, and any other paytype does nothing here.
        switch (payInfo.getPaytype()) {
            case ALI_PAY:
                payAgentMain.payOfAliPay(this, payInfo, this);
                break;
            case WX_PAY:
                payAgentMain.payOfWechatPay(this, payInfo);
                break;
        }
    }

    /**
     * out_trade_no is pulled from result → "alipay_trade_app_pay_response" → "out_trade_no" only
     * for the log, and any parse failure leaves it null. The server query uses the orderId saved
     * in payInfo instead.
     */
    @Override
    public void onSuccess(PayResult payResult) {
        String outTradeNo;
        //将响应原文json处理后取得out_trade_no
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(payResult.getResult());
            String alipay_trade_app_pay_response = jsonObject.getString("alipay_trade_app_pay_response");
            JSONObject jsonObject1 = new JSONObject(alipay_trade_app_pay_response);
            outTradeNo = jsonObject1.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
            outTradeNo = null;
        }
        MLog.i("", "支付宝支付成功out_trade_no=" + outTradeNo);
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", payInfo.getOrderId());
        notifyServerPayState(httpParams);
    }

    /**
     * An unknown Alipay outcome is handled like success: the server is asked for the real state of
     * the order.
     */
    @Override
    public void onUnnow(PayResult payResult) {
        String outTradeNo;
        //将响应原文json处理后取得out_trade_no
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(payResult.getResult());
            String alipay_trade_app_pay_response = jsonObject.getString("alipay_trade_app_pay_response");
            JSONObject jsonObject1 = new JSONObject(alipay_trade_app_pay_response);
            outTradeNo = jsonObject1.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
            outTradeNo = null;
        }
        MLog.i("", "支付宝支付未知，需查询服务器out_trade_no=" + outTradeNo);
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", payInfo.getOrderId());
        notifyServerPayState(httpParams);
    }

    @Override
    public void onFail(PayResult payResult) {
        // Alipay failure, cancel and other errors only unlock the button and show a message; the
        // server is not queried.
        setPaying(false);
        showToast("支付失败！");
    }

    @Override
    public void onCancel(PayResult payResult) {
        setPaying(false);
        showToast("支付取消！");
        MLog.i(TAG, "onCancel()");
    }

    @Override
    public void onOhterError(PayResult payResult) {
        setPaying(false);
        showToast("支付失败！(3)");
    }

    /**
     * Called from the broadcast for result -2.
     */
    private void onUserCancel(int status) {
        setPaying(false);
        showToast("支付取消！");
        MLog.i(TAG, "onUserCancel()");
    }

    /**
     * Called from the broadcast for result -1.
     */
    private void onWxPayError(int status) {
        setPaying(false);
        showToast("支付失败！");
    }


    /**
     * Called from the broadcast for result 0: it unlocks the button and asks the server to confirm
     * the order saved in payInfo.
     */
    private void onWxPaySuccess(int status) {
        setPaying(false);
        MLog.i("", "微信支付成功out_trade_no=" + payInfo.getOrderId());
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", payInfo.getOrderId());
        notifyServerPayState(httpParams);
    }


    private void onWallletPaySuccess(String return_msg) {
        // The caller has already seen return_code 200, so the screen is closed right after the
        // message.
        setPaying(false);
        showToast(return_msg);
        paySuccess();
    }

    /**
     * The caller has already unlocked the button, so this only shows the server's message.
     */
    private void onWallletPayFail(String return_msg) {
        showToast(return_msg);
    }

    /**
     * 向服务器通知支付状态
     *
     * @param httpParams 订单号orderId
     */
    private void notifyServerPayState(HttpParams httpParams) {
        //向服务器查询订单结果
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PAY_REUSLT_FROM_SERVER)
                .tag("api_get_pay_result_of_server")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            int return_code = jsonObject.getInt("return_code");
                            if (200 == return_code) {
                                showToast("支付成功");
                                paySuccess();
                            } else {
                                showToast("平台入帐失败，请查询是否扣款，如有疑问，请联系工作人员（0000-00000）");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The button is unlocked here for success, failure and network error
                        // alike.
                        setPaying(false);
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * 支付成功之后操作
     */
    private void paySuccess() {
        // Closing the screen is the only action taken after a successful payment.
        finish();

    }

    private void setPaying(boolean paying) {
        // Both clickable and enabled are switched, and the label changes, so the locked state is
        // visible while a request or an external payment is pending.
        llUpgradePay.setClickable(!paying);
        llUpgradePay.setEnabled(!paying);
        tvPayText.setText(paying ? "正在支付..." : "去支付");
    }

    private int getCheckedPayType() {
        // Maps the checked radio layout to WX_PAY, ALI_PAY or WALLET_PAY, and returns -1 when
        // nothing is checked.
        int payType = -1;
        int checkedRadioLayoutId = nrgUpgradePay.getCheckedRadioLayoutId();
        switch (checkedRadioLayoutId) {
            case R.id.nrb_upgrade_WeiChatPay://微信支付
                payType = UpgradeOrderAct.WX_PAY;
                break;
            case R.id.nrb_upgrade_alipay://支付宝支付
                payType = UpgradeOrderAct.ALI_PAY;
                break;
            case R.id.nrb_upgrade_320Pay://钱包支付
                payType = UpgradeOrderAct.WALLET_PAY;
                break;
        }
        return payType;
    }

    private int getCheckedPostType() {
        // Returns 1 for express, 2 for self-pickup and -1 when nothing is checked; these are the
        // values sent as sendType.
        int postType = -1;
        int checkedRadioButtonId = rgUpgradePostTpye.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.rb_upgrade_express:
                postType = 1;
                break;
            case R.id.rb_upgrade_selfTake:
                postType = 2;
                break;
        }
        return postType;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result code 10 returns one chosen address whose TYPE is "1" (express) or "2"
            // (pickup); result code 19 returns the ids of deleted addresses.
            if (10 == resultCode) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String name = bundle.getString("NAME");
                        String telephone = bundle.getString("TELEPHONE");
                        String address = bundle.getString("ADDRESS");
                        String type = bundle.getString("TYPE");
                        // A missing ID gives -1, which the pay check treats as no express address.
                        int id = bundle.getInt("ID", -1);
                        if ("1".equals(type)) {
                            expAddrId = id;
                            expAddr = String.format("收货地址：%s", address);
                            expNamePhone = String.format("收货人：%s  手机号码：%s", name, telephone);
                            // check() is programmatic, so the listener skips its pressed-only
                            // branch; setAddrInfobyType is therefore called directly.
                            rgUpgradePostTpye.check(rbUpgradeExpress.getId());
                            setAddrInfobyType(1);
                        } else if ("2".equals(type)) {
                            // The type-2 display shows a fixed notice, so these strings are kept
                            // apart from the express address.
                            selfAddr = String.format("取货地址：%s", address);
                            selfNamePhone = String.format("取货人：%s  手机号码：%s", name, telephone);
                            setAddrInfobyType(2);
                        }
                    }
                }
            } else if (19 == resultCode) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ArrayList<Integer> delIds = bundle.getIntegerArrayList("delListId");
                        if (delIds != null && !delIds.isEmpty()) {
                            for (Integer id : delIds) {
                                // Only deleting the address currently in use matters. It clears
                                // the express strings, shows them empty, and unchecks the delivery
                                // type, so the user must choose again before paying.
                                if (expAddrId == id) {
                                    expAddr = "";
                                    expNamePhone = "";
                                    expAddrId = -1;
                                    setAddrInfobyType(1);
                                    rgUpgradePostTpye.clearCheck();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    class WxResultBrodCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only the action registered in onCreate.
            if (intent.getAction() == "com.evvetra.system.app.activity.wxapi.WXPayEntryActivity") {
                int wxPayResult = intent.getExtras().getInt("wxResult");
                MLog.i("paymentActivity", "收到wxpay广播：" + wxPayResult);
                // "wxResult" 0 means success, -1 means error and -2 means the user cancelled. Any
                // other value is ignored, and the button then stays locked until the next
                // onResume.
                switch (wxPayResult) {
                    case 0:
                        onWxPaySuccess(wxPayResult);
                        break;
                    case -1:
                        onWxPayError(wxPayResult);
                        break;
                    case -2:
                        onUserCancel(wxPayResult);
                        break;
                }
            }
        }
    }

    /**
     * Takes the first entry of addressList as the default and preselects express with it. An empty
     * list or a non-200 code leaves expAddrId at -1.
     */
    private void getdefaultAddr(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.api_user_addr_default_record)
                .tag("api_user_addr_default_record")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            int return_code = jsonObject.getInt("return_code");
                            if (200 == return_code) {
                                JSONArray addressList = jsonObject.getJSONArray("addressList");
                                if (null != addressList && 0 != addressList.length()) {
                                    JSONObject object = addressList.getJSONObject(0);
                                    expAddrId =  object.getInt("ID");
                                    expAddr = String.format("收货地址：%s", object.getString("ADDRESS"));
                                    expNamePhone = String.format("收货人：%s  手机号码：%s", object.getString("NAME"), object.getString("TELEPHONE"));
                                    rgUpgradePostTpye.check(rbUpgradeExpress.getId());
                                    setAddrInfobyType(1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * Fills moneytos for the wallet check. A non-200 code shows a failure text and sets the
     * balance to 0. A network error only shows a toast and keeps the previous value, which is 0 at
     * start. pg_readYue is hidden in every case.
     */
    private void getYueMoney(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.api_user_account_get)
                .tag("api_user_account_get")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            int return_code = body.getInt("return_code");
                            if (200 == return_code) {
                                moneytos = body.getDouble("money");
                                tv_upgrade_balance.setText(String.format("余额:%s元", StringUtils.insertComma(moneytos, 2)));
                            } else {
                                tv_upgrade_balance.setText("获取余额失败，刷新");
                                moneytos =0L;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFinish() {
                        pg_readYue.setVisibility(View.GONE);
                    }
                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        Toast.makeText(UpgradeOrderAct.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
