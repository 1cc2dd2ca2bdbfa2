/*
 * Shows a checkout screen for one order and reports the outcome to the caller through setResult
 * codes. The order is described by a PayInfo passed in the launching Intent, and the user can pay
 * with WeChat Pay, Alipay, the account balance or a deposit. Static actionStart helpers build that
 * PayInfo for each goods type, and onCreate adapts the layout to the type and fetches the balance.
 * The pay button runs actionPay, which builds request parameters per goods type, and startPay then
 * routes by paytype: third-party channels first ask the server for order arguments, and
 * processOrderInfo hands those to PayAgentMain. Alipay answers through the listener callbacks and
 * WeChat Pay through a local broadcast, after which notifyServerPayState asks the server to book
 * the payment. The success handlers read payinfoResult, which only a successful order response
 * fills, so they depend on that request having completed first.
 */
package com.evvetra.system.paynew;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.i12320.www.pay.PayAgentMain;
import com.i12320.www.pay.PayInfo;
import com.i12320.www.pay.alipay.Alipay;
import com.i12320.www.pay.alipay.PayResult;
import com.i12320.www.pay.wxpay.WXPayReg;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.SystemBarTintManager;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.iosdialog.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是支付界面
 */
public class PaymentActivity extends HDBaseActivity implements View.OnClickListener, Alipay.OnPayResultListener {

    /**
     * Intent extra key under which the serializable PayInfo travels; onCreate finishes with
     * RESULT_ERROR when nothing is stored under it.
     */
    public static final String PAY_INFO = "payinfo";
    /**
     * Payment-method codes kept in PayInfo's paytype. startPay and the order-response switch test
     * the same numbers as bare literals 1 to 3 (and 4 in startPay), so a changed value here would
     * no longer match those branches.
     */
    public static final int ALI_PAY = 2;//支付宝支付
    public static final int WX_PAY = 1;//微信支付
    public static final int WALLET_PAY = 3;//帐号余额支付
    public static final int DEPOSIT_PAY = 4;//押金支付

    /**
     * Goods-type codes: each picks a layout variant in onCreate and a total_fee/GoodsId
     * combination in actionPay, and is sent to the server as GoodsType.
     */
    public static final int GOODS_TYPE_TAIXIN = 1;//胎心服务
    public static final int GOODS_TYPE_CONSULT = 2;//图文咨询支付
    public static final int GOODS_TYPE_RECHARGE = 3;//平台充值支付
    public static final int GOODS_TYPE_TEXT_CONSULT = 4;//后台接单之后的图文咨询
    public static final int GOODS_TYPE_RENEWAL = 5;//续约服务
    public static final int GOODS_TYPE_CALL_CONSULT = 6;//电话咨询

    /**
     * Fixed request code used by the consult, call-consult and renewal launchers; actionStart and
     * actionStartRecharge take the caller's code instead.
     */
    public static final int ACTIVITY_REQUEST_CODE = 300;//跳转的RequestCode

    //BASE错误类型 (-100~-109)
    public static final int RESULT_FAIL = -100;
    /**
     * These result codes, with RESULT_FAIL above, differ from Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller's onActivityResult can tell them from platform defaults;
     * the caller sees only the last code set before finish.
     */
    public static final int RESULT_CANCEL = -101;//取消健值
    public static final int RESULT_ERROR = -102;
    public static final int RESULT_SERVER_ERROR = -103;
    /**
     * Set after a server-confirmed booking, a wallet or deposit success, and also by the Alipay
     * success callback before the server has confirmed.
     */
    public static final int RESULT_SUCCESS = -108;


    /**
     * Cached balance string from getYueMoney, parsed with Double.valueOf in startPay; it starts at
     * "0" and is reset to "0" on a non-200 reply, so a balance payment is then checked against
     * zero rather than a stale figure.
     */
    private String moneytos = "0";//当前账户余额


    /**
     * Registered in onCreate and unregistered in onDestroy; it turns WeChat Pay result broadcasts
     * into the onWxPay* handlers.
     */
    private WxResultBrodCast wxResultBrodCast;


    /**
     * Shared payment agent, initialised in onCreate and used by processOrderInfo to launch the
     * channel flows.
     */
    private PayAgentMain payAgentMain;
    /**
     * Order as requested by the caller; onClick writes the chosen paytype into it and
     * actionPay/startPay read it.
     */
    private PayInfo payInfo;

    ImageButton btnBack;

    TextView my_moeny_text_view;
    TextView pay_title;
    EditText money_view_text;
    LinearLayout lay_pay_order_buy;

    LinearLayout layout_view_weixin_pay_icon;
    LinearLayout layout_view_alipay_pay_icon;
    LinearLayout layout_view_wallet_pay_icon;
    LinearLayout layout_view_deposit_pay_icon;
    ImageView tv_checkbox_view_alipay_pay_icon;
    ImageView tv_checkbox_view_weixin_pay_icon;
    ImageView tv_checkbox_view_wallet_pay_icon;
    ImageView tv_checkbox_view_deposit_pay_icon;

    TextView tv_pay_text;
    ProgressBar pg_readYue;

    /**
     * Layout 1 holds the normal amount field; layout 2 replaces it for text-consult orders with
     * name, order id and price.
     */
    LinearLayout ll_price_layout1;
    LinearLayout ll_price_layout2;
    TextView tv_docName;
    TextView tv_orderId;
    TextView tv_money;
    /**
     * Filled with the server's "prompt" text from the balance response, only for call-consult
     * orders.
     */
    TextView tv_call_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered before the Intent checks below, so the early-finish paths
        // still leave a registered receiver for onDestroy to unregister.
        this.wxResultBrodCast = new WxResultBrodCast();
        intentFilter.addAction("com.evvetra.system.app.activity.wxapi.WXPayEntryActivity");
        //设定优先级
        intentFilter.setPriority(998);
        LocalBroadcastManager.getInstance(this).registerReceiver(wxResultBrodCast, intentFilter);

        //获取参数
        Intent intent = getIntent();
        // Without an Intent or PayInfo there is nothing to pay, so the screen returns RESULT_ERROR
        // and finishes before any view is touched.
        if (intent == null) {
            setResult(RESULT_ERROR);
            showText("没传参数！");
            finish();
            return;
        }
        payInfo = (PayInfo) intent.getSerializableExtra(PAY_INFO);
        if (payInfo == null) {
            setResult(RESULT_ERROR);
            showText("没传参数！");
            finish();
            return;
        }
        //初始化支付模块
        payAgentMain = PayAgentMain.getInstance();
        payAgentMain.setDebug(false);
        payAgentMain.initPay(this);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        my_moeny_text_view = (TextView) findViewById(R.id.my_moeny_text_view);
        pay_title = (TextView) findViewById(R.id.pay_title);
        money_view_text = (EditText) findViewById(R.id.money_view_text);
        lay_pay_order_buy = (LinearLayout) findViewById(R.id.lay_pay_order_buy);
        layout_view_weixin_pay_icon = (LinearLayout) findViewById(R.id.layout_view_weixin_pay_icon);
        layout_view_alipay_pay_icon = (LinearLayout) findViewById(R.id.layout_view_alipay_pay_icon);
        layout_view_wallet_pay_icon = (LinearLayout) findViewById(R.id.layout_view_wallet_pay_icon);
        layout_view_deposit_pay_icon = (LinearLayout) findViewById(R.id.layout_view_deposit_pay_icon);
        tv_checkbox_view_alipay_pay_icon = (ImageView) findViewById(R.id.tv_checkbox_view_alipay_pay_icon);
        tv_checkbox_view_weixin_pay_icon = (ImageView) findViewById(R.id.tv_checkbox_view_weixin_pay_icon);
        tv_checkbox_view_wallet_pay_icon = (ImageView) findViewById(R.id.tv_checkbox_view_wallet_pay_icon);
        tv_checkbox_view_deposit_pay_icon = (ImageView) findViewById(R.id.tv_checkbox_view_deposit_pay_icon);
        tv_pay_text = (TextView) findViewById(R.id.tv_pay_text);
        pg_readYue = (ProgressBar) findViewById(R.id.pg_readYue);
        ll_price_layout1 = (LinearLayout) findViewById(R.id.ll_price_layout1);
        ll_price_layout2 = (LinearLayout) findViewById(R.id.ll_price_layout2);
        tv_docName = (TextView) findViewById(R.id.tv_pay_docName);
        tv_orderId = (TextView) findViewById(R.id.tv_pay_orderId);
        tv_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_call_hint = (TextView) findViewById(R.id.tv_call_hint);

        // Every clickable view shares the onClick switch below.
        btnBack.setOnClickListener(this);
        layout_view_weixin_pay_icon.setOnClickListener(this);
        layout_view_alipay_pay_icon.setOnClickListener(this);
        layout_view_wallet_pay_icon.setOnClickListener(this);
        layout_view_deposit_pay_icon.setOnClickListener(this);
        lay_pay_order_buy.setOnClickListener(this);
        pay_title.setText(payInfo.getBody());
        // Recharge lets the user type the amount, hides balance payment and focuses the field;
        // text consult swaps in the second price layout; consult additionally offers deposit;
        // every other type shows the fixed price read-only by removing the field background.
        if (GOODS_TYPE_RECHARGE == payInfo.getGoodsType()) {
            Money.setPricePoint(money_view_text);
            layout_view_wallet_pay_icon.setVisibility(View.GONE);
            //默认打开键盘
            money_view_text.setFocusableInTouchMode(true);
            money_view_text.setFocusable(true);
            money_view_text.requestFocus();
        } else if (GOODS_TYPE_TEXT_CONSULT == payInfo.getGoodsType()) {
            ll_price_layout1.setVisibility(View.GONE);
            ll_price_layout2.setVisibility(View.VISIBLE);
            tv_docName.setText(payInfo.getBody());
            tv_orderId.setText(payInfo.getOrderId());
            tv_money.setText(String.format("￥%s", StringUtils.insertComma(payInfo.getPrice(), 2)));
        } else if (GOODS_TYPE_CONSULT == payInfo.getGoodsType()) {
            layout_view_deposit_pay_icon.setVisibility(View.VISIBLE);
            money_view_text.setText(String.format("￥%s", StringUtils.insertComma2(payInfo.getPrice(), 2)));
            money_view_text.setBackground(null);
        } else {
            money_view_text.setText(String.format("￥%s", StringUtils.insertComma2(payInfo.getPrice(), 2)));
            money_view_text.setBackground(null);
        }

        // Balance is requested with the stored member ID and login account, both empty strings
        // when nothing is stored.
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberID", (String) SPUtils.getInstance(this).get("MEMBER_ID", ""));
        httpParams.put("account", (String) SPUtils.getInstance(this).get("LOGIN_ACCOUNT", ""));
        getYueMoney(httpParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册接收广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultBrodCast);
        // In-flight order and booking requests are cancelled by the tags set in
        // getOrderIdAndPayArgs and notifyServerPayState.
        OkGo.getInstance().cancelTag("api_get_pay_order_args");
        OkGo.getInstance().cancelTag("api_get_pay_result_of_server");
    }


    @Override
    public void onBackPressed() {
        // For text consults leaving the screen needs confirmation, because abandoning the payment
        // clears the order; other types leave normally.
        if (GOODS_TYPE_TEXT_CONSULT == payInfo.getGoodsType()) {
            showTextConsultPayDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirmation dialog: the positive button broadcasts a finish signal, returns RESULT_CANCEL
     * and closes; the negative button only dismisses the dialog.
     */
    private void showTextConsultPayDialog() {
        new AlertDialog(this).builder()
                .setTitle("放弃支付？")
                .setMsgClass("<font color='#FF0000'>您确认要放弃支付吗？如放弃支付，该订单将清空并退出此次咨询。</font>")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFinishBroadcast();
                        setResult(RESULT_CANCEL);
                        finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * 电话咨询支付提示框
     */
    private void showCallConsultHintDialog() {
        // callPayHint is normally the server "title" stored by getYueMoney; if that reply has not
        // arrived or was empty, the string resource is used.
        if (TextUtils.isEmpty(callPayHint)) {
            callPayHint = getResources().getText(R.string.hint_call_pay_text).toString();
        }
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(callPayHint)
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // For call consults the payment request starts only after the user
                        // confirms this hint.
                        actionPay();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                if (GOODS_TYPE_TEXT_CONSULT == payInfo.getGoodsType()) {
                    showTextConsultPayDialog();
                } else {
                    setResult(RESULT_CANCEL);
                    finish();
                }
                break;
            case R.id.layout_view_weixin_pay_icon:
                // setImageView checks its first argument and unchecks the rest; picking any method
                // enables and recolours the pay button and records the paytype used later by
                // startPay.
                setImageView(tv_checkbox_view_weixin_pay_icon, tv_checkbox_view_alipay_pay_icon, tv_checkbox_view_wallet_pay_icon, tv_checkbox_view_deposit_pay_icon);
                lay_pay_order_buy.setClickable(true);
                lay_pay_order_buy.setEnabled(true);
                lay_pay_order_buy.setBackgroundColor(Color.parseColor("#0090e6"));
                payInfo.setPaytype(WX_PAY);
                break;
            case R.id.layout_view_alipay_pay_icon:
                setImageView(tv_checkbox_view_alipay_pay_icon, tv_checkbox_view_weixin_pay_icon, tv_checkbox_view_wallet_pay_icon, tv_checkbox_view_deposit_pay_icon);
                lay_pay_order_buy.setClickable(true);
                lay_pay_order_buy.setEnabled(true);
                lay_pay_order_buy.setBackgroundColor(Color.parseColor("#0090e6"));
                payInfo.setPaytype(ALI_PAY);
                break;
            case R.id.layout_view_wallet_pay_icon:
                setImageView(tv_checkbox_view_wallet_pay_icon, tv_checkbox_view_alipay_pay_icon, tv_checkbox_view_weixin_pay_icon, tv_checkbox_view_deposit_pay_icon);
                lay_pay_order_buy.setClickable(true);
                lay_pay_order_buy.setEnabled(true);
                lay_pay_order_buy.setBackgroundColor(Color.parseColor("#0090e6"));
                payInfo.setPaytype(WALLET_PAY);
                break;
            case R.id.layout_view_deposit_pay_icon:
                setImageView(tv_checkbox_view_deposit_pay_icon, tv_checkbox_view_wallet_pay_icon, tv_checkbox_view_alipay_pay_icon, tv_checkbox_view_weixin_pay_icon);
                lay_pay_order_buy.setClickable(true);
                lay_pay_order_buy.setEnabled(true);
                lay_pay_order_buy.setBackgroundColor(Color.parseColor("#0090e6"));
                payInfo.setPaytype(DEPOSIT_PAY);
                break;
            case R.id.lay_pay_order_buy:
                //检查是否登录
                if (StringUtils.isEmpty(((String) SPUtils.getInstance(this).get("MEMBER_ID", "")))) {
                    showText("您还没有登录，请登录后重试！");
                    return;
                }

                // Call consults go through the hint dialog, which calls actionPay on confirm; all
                // other types pay immediately.
                if (payInfo.getGoodsType() == GOODS_TYPE_CALL_CONSULT) {
                    showCallConsultHintDialog();
                } else {
                    actionPay();
                }
                break;

        }
    }


    /**
     * true locks the pay button and shows the in-progress label so a second tap cannot start
     * another order; each failure path calls it with false to unlock.
     */
    private void setPaying(boolean buttonDisable) {
        lay_pay_order_buy.setClickable(!buttonDisable);
        lay_pay_order_buy.setEnabled(!buttonDisable);
        tv_pay_text.setText(buttonDisable ? "正在支付..." : "去支付");
    }


    /**
     * Passes a caller-built PayInfo through unchanged, with the caller's request code.
     */
    public static void actionStart(Activity activity, PayInfo payInfo, int requestCode) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PAY_INFO, payInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Recharge carries no price; the amount is read from the input field in actionPay.
     */
    public static void actionStartRecharge(Activity activity, String goodsName, String body, int requestCode) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsType(GOODS_TYPE_RECHARGE);
        payInfo.setSubject(goodsName);
        payInfo.setBody(body);
        intent.putExtra(PAY_INFO, payInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 图文咨询
     */
    public static void actionStartConsultPay(Activity activity, String goodsName, String body, String price) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsType(GOODS_TYPE_CONSULT);
        payInfo.setSubject(goodsName);
        payInfo.setBody(body);
        payInfo.setPrice(price);
        intent.putExtra(PAY_INFO, payInfo);
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    /**
     * 后台接单之后 进行图文咨询付款
     */
    public static void actionStartTextConsult(Activity activity, String goodsName, String body, String price, String orderId) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsType(GOODS_TYPE_TEXT_CONSULT);
        payInfo.setSubject(goodsName);
        payInfo.setBody(body);
        payInfo.setPrice(price);
        payInfo.setOrderId(orderId);
        intent.putExtra(PAY_INFO, payInfo);
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    /**
     * 后台接单之后 进行电话咨询付款
     */
    public static void actionStartCallConsult(Activity activity, String goodsName, String body, String price, String orderId) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsType(GOODS_TYPE_CALL_CONSULT);
        payInfo.setSubject(goodsName);
        payInfo.setBody(body);
        payInfo.setPrice(price);
        payInfo.setOrderId(orderId);
        intent.putExtra(PAY_INFO, payInfo);
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    /**
     * 续约服务支付界面
     */
    public static void actionStartRenewalPay(Activity activity, String goodsName, String body, String price, String GoodsId) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsType(GOODS_TYPE_RENEWAL);
        payInfo.setSubject(goodsName);
        payInfo.setBody(body);
        payInfo.setPrice(price);
        payInfo.setGoodsId(GoodsId);
        intent.putExtra(PAY_INFO, payInfo);
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }


    private void onUserCancel(int wxResult) {

        // The screen stays open with the button unlocked, so the user can pick a method and pay
        // again.
        setPaying(false);
        setResult(RESULT_CANCEL);
    }

    private void onWxPayError(int wxResult) {

        setPaying(false);
        setResult(RESULT_FAIL);
        showText("支付失败！");
    }

    private void onWxPaySuccess(int wxResult) {
        // The trade number is the orderId from the last order response in payinfoResult, not one
        // from the broadcast; memberId falls back to null when none is stored.
        String out_trade_no = payinfoResult.getOrderId();
        MLog.i("", "微信支付成功out_trade_no=" + out_trade_no);
        //通知服务器执行入账
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", (String) SPUtils.getInstance(this).get("MEMBER_ID", null));
        httpParams.put("outTradeNo", out_trade_no);
        httpParams.put("GoodsType", payinfoResult.getGoodsType());
        notifyServerPayState(httpParams);
    }

    @Override
    public void onSuccess(PayResult result) {
        // RESULT_SUCCESS is set before the server booking; notifyServerPayState replaces it with
        // RESULT_SERVER_ERROR if the server rejects or its reply cannot be read.
        setResult(RESULT_SUCCESS);

        String out_trade_no = null;//获取out_trade_no
        // The Alipay result is a JSON string whose "alipay_trade_app_pay_response" field is itself
        // a JSON string holding out_trade_no; if either parse fails the value stays null and the
        // server is still notified.
        try {
            JSONObject j = new JSONObject(result.getResult());
            JSONObject j2 = new JSONObject(j.getString("alipay_trade_app_pay_response"));
            out_trade_no = j2.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.i("", "支付宝支付成功out_trade_no=" + out_trade_no);
        //通知服务器执行入账
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", (String) SPUtils.getInstance(this).get("MEMBER_ID", null));
        httpParams.put("outTradeNo", out_trade_no);
        httpParams.put("GoodsType", payinfoResult.getGoodsType());
        notifyServerPayState(httpParams);
    }

    /**
     * An unknown Alipay status is handed to the server the same way as a success, letting the
     * booking call settle the outcome.
     */
    @Override
    public void onUnnow(PayResult result) {
        String out_trade_no = null;//获取out_trade_no
        try {
            JSONObject j = new JSONObject(result.getResult());
            JSONObject j2 = new JSONObject(j.getString("alipay_trade_app_pay_response"));
            out_trade_no = j2.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.i("", "支付宝支付未知，需查询服务器out_trade_no=" + out_trade_no);
        //通知服务器执行入账
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", (String) SPUtils.getInstance(this).get("MEMBER_ID", null));
        httpParams.put("outTradeNo", out_trade_no);
        httpParams.put("GoodsType", payinfoResult.getGoodsType());
        notifyServerPayState(httpParams);
    }

    @Override
    public void onFail(PayResult result) {
        // Failure keeps the screen open and unlocked so another attempt is possible.
        setPaying(false);
        showText("支付失败！");
        setResult(RESULT_FAIL);
    }

    @Override
    public void onCancel(PayResult result) {
        setPaying(false);
        setResult(RESULT_CANCEL);
    }

    @Override
    public void onOhterError(PayResult result) {
        setPaying(false);
        showText("支付失败！");
        setResult(RESULT_ERROR);
    }

    private void onWallletPaySuccess(String msg) {
        // A 200 order response for a balance payment is treated as the completed charge, so the
        // screen closes here with no separate server booking.
        setPaying(false);
        showText(msg);
        setResult(RESULT_SUCCESS);
        finish();
    }

    private void onDepositPaySuccess(String msg) {
        // Deposit success closes the screen with RESULT_SUCCESS, like balance payment.
        setPaying(false);
        showText(msg);
        setResult(RESULT_SUCCESS);
        finish();
    }

    private void onWallletPayFail(String msg) {
        // Leaves the screen open; callers unlock the button before calling it.
        showText(msg);
        setResult(RESULT_FAIL);

    }

    //--------------------------------------------

    private PayInfo payinfoResult;

    /**
     * 开始充值,1当从服务器获取支付订单信息，如果成功则进入支付界面，
     * 如果失败显示，错误失败
     */
    private void actionPay() {
        // Parameters shared by every goods type; the switch then adds total_fee and GoodsId per
        // type.
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", (String) SPUtils.getInstance(this).get("MEMBER_ID", ""));
        httpParams.put("body", payInfo.getSubject());
        httpParams.put("GoodsType", payInfo.getGoodsType());
        httpParams.put("paytype", payInfo.getPaytype());
        switch (payInfo.getGoodsType()) {
            // Fetal-monitoring orders also carry shipping details as a JSON string in "detail"; a
            // JSONException is only logged, so "detail" may be sent incomplete.
            case GOODS_TYPE_TAIXIN:
                //使用json提交数据
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("invitecode", payInfo.getInvitecode());
                    jsonObject.put("receiveraddress", payInfo.getReceiveraddress());
                    jsonObject.put("receivername", payInfo.getReceivername());
                    jsonObject.put("receivertelephone", payInfo.getReceivertelephone());
                    jsonObject.put("type", payInfo.getAddrType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpParams.put("detail", jsonObject.toString());
                httpParams.put("GoodsId", payInfo.getGoodsId());
                httpParams.put("total_fee", payInfo.getPrice());
                break;
            case GOODS_TYPE_CONSULT:
                httpParams.put("total_fee", payInfo.getPrice());
                // Consult and recharge orders have no goods record, so GoodsId is sent as 0.
                httpParams.put("GoodsId", 0);
                break;
            case GOODS_TYPE_RECHARGE:
                // The typed amount must be non-empty and not zero: "0.00" parses to 0f and is
                // rejected, "0.5" is sent as total_fee "0.5".
                String money = money_view_text.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    showText("请输入具体金额");
                    return;
                }
                if ((0f == Float.valueOf(money))) {
                    showText("金额必须大于零");
                    return;
                }
                httpParams.put("total_fee", money);
                httpParams.put("GoodsId", 0);
                break;
            case GOODS_TYPE_TEXT_CONSULT:
                httpParams.put("total_fee", payInfo.getPrice());
                // Text and call consults use the server order id as GoodsId.
                httpParams.put("GoodsId", payInfo.getOrderId());
                break;
            case GOODS_TYPE_RENEWAL:
                httpParams.put("total_fee", payInfo.getPrice());
                httpParams.put("GoodsId", payInfo.getGoodsId());
                break;
            case GOODS_TYPE_CALL_CONSULT:
                httpParams.put("total_fee", payInfo.getPrice());
                httpParams.put("GoodsId", payInfo.getOrderId());
                break;
        }
        // A goods type without a case still reaches startPay, with only the shared parameters.
        startPay(httpParams);
    }

    /**
     * 依据支付方式，开始支付，调用接口
     */
    private void startPay(final HttpParams httpParams) {
        // WeChat and Alipay go straight to the order request; balance is checked first; deposit
        // uses its own endpoint; 0 prompts for a method; any other value does nothing.
        switch (payInfo.getPaytype()) {
            case 1:
                getOrderIdAndPayArgs(httpParams);
                break;
            case 2:
                getOrderIdAndPayArgs(httpParams);
                break;
            case 3:
                //对余额检查
                if (!StringUtils.compareTo(Double.valueOf(moneytos), Double.valueOf(payInfo.getPrice()))) {
                    showText("账号余额不足，请充值或选择其它方式支付！");
                } else {
                    //开始请求
                    getOrderIdAndPayArgs(httpParams);
                }
                break;
            case 4:
                // Deposit payment builds fresh parameters holding only the member ID; the map
                // built in actionPay is not used.
                String sMemberId = SPUtils.getInstance(this).get("MEMBER_ID", "");
                if (!TextUtils.isEmpty(sMemberId)) {
                    HttpParams httpParams1 = new HttpParams();
                    httpParams1.put("memberId", sMemberId);
                    api_pay_deposit_for_TaiXinConsult(httpParams1);
                } else {
                    showText("未获取到账户信息，请重新登录");
                }

                break;
            case 0:
                showText("请选择支付方式");
                break;
        }
    }

    /**
     * 从服务器获取支付订单号
     */
    private void getOrderIdAndPayArgs(HttpParams httpParams) {
        // accountType is added to every order request; renewal orders switch to their own URL.
        httpParams.put("accountType", 33);
        String url = HttpUrlCode.api_get_pay_order_args;
        if (payInfo.getGoodsType() == GOODS_TYPE_RENEWAL) {
            //续约服务支付
            url = HttpUrlCode.api_get_pay_order_New;
        }
        // Offline, only a message is shown and the button stays as it was.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(url)
                    .tag("api_get_pay_order_args")
                    .params(httpParams)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            // The spinner and button lock start together; onFinish hides the
                            // spinner, but the lock stays after a successful response while the
                            // channel flow runs.
                            showProgress(1);
                            setPaying(true);
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {

                            JSONObject jsonObject = response.body();
                            try {
                                final String return_msg = jsonObject.getString("return_msg");//返回错误信息
                                // On 200, payinfoResult is rebuilt from the response and replaces
                                // any earlier one; the WeChat and Alipay success paths later take
                                // orderId and GoodsType from it.
                                if (200 == jsonObject.getInt("return_code")) {
                                    Gson gson = new Gson();
                                    payinfoResult = new PayInfo();
                                    payinfoResult.setGoodsId(jsonObject.getString("GoodsId"));
                                    payinfoResult.setPaytype(jsonObject.getInt("paytype"));
                                    payinfoResult.setGoodsType(jsonObject.getInt("GoodsType"));

                                    switch (payinfoResult.getPaytype()) {
                                        case 1:
                                            //微信支付
                                            JSONObject wxpay_datas = new JSONObject(jsonObject.getString("wxpay_datas"));
                                            payinfoResult.setBody(wxpay_datas.getString("body"));
                                            payinfoResult.setPrice(wxpay_datas.getString("total_fee"));
                                            payinfoResult.setOrderId(jsonObject.getString("orderId"));
                                            WXPayReg wxPayInfo = gson.fromJson(wxpay_datas.toString(), WXPayReg.class);
                                            wxPayInfo.setAppId("YOUR_WX_APP_ID");
                                            wxPayInfo.setPartnerId(wxpay_datas.getString("wxMchId"));
                                            payinfoResult.setWxpay_datas(wxPayInfo);
                                            break;
                                        case 2:
                                            //支付宝
                                            payinfoResult.setOrderId(jsonObject.getString("orderId"));
                                            payinfoResult.setOrderInfo(jsonObject.getString("orderString"));
                                            break;
                                        case 3:
                                            //钱包支付
                                            onWallletPaySuccess("支付成功！");
                                            break;
                                    }
                                    processOrderInfo(payinfoResult);
                                } else {
                                    // On a non-200 reply this response built no payinfoResult, so
                                    // the balance-payment branch depends on the paytype left from
                                    // an earlier successful response.
                                    setPaying(false);
                                    if (null != payinfoResult && WALLET_PAY == payinfoResult.getPaytype()) {
                                        onWallletPayFail(return_msg);
                                    } else {
                                        showText(return_msg);
                                    }
                                }
                            } catch (JSONException e) {
                                setPaying(false);
                                // A response that cannot be read may still have charged the user,
                                // so they are told to check the payment before retrying.
                                showText("数据读取失败！，请退出当前页面并查询是否支付成功！");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            hideProgress(1);
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // Network or parse errors reported by the callback unlock the button
                            // and show a generic toast.
                            setPaying(false);
                            Toast.makeText(PaymentActivity.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            showText("没有网络连接");
        }

    }

    /**
     * 通知服务器支付结果
     */
    private void notifyServerPayState(HttpParams httpParams) {
        // On 200 the screen closes with RESULT_SUCCESS; otherwise RESULT_SERVER_ERROR is set and a
        // dialog shows the server message.
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_get_pay_result_of_server)
                    .tag("api_get_pay_result_of_server")
                    .params(httpParams)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress(1);
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                if (200 == jsonObject.getInt("return_code")) {
                                    showText("支付成功");
                                    setResult(RESULT_SUCCESS);
                                    finish();
                                } else {
                                    setResult(RESULT_SERVER_ERROR);
                                    // Dismissing this dialog by its button or the back key
                                    // finishes the activity, since outside touches cannot close
                                    // it.
                                    new MaterialDialog.Builder(PaymentActivity.this)
                                            .title("入账失败")
                                            .content(String.format("平台入帐失败(%s)，请查询是否扣款，如有疑问，请联系工作人员（0731-12320）", jsonObject.getString("return_msg")))
                                            .negativeText("确定")
                                            .canceledOnTouchOutside(false)
                                            .dismissListener(dialog -> PaymentActivity.this.finish())
                                            .show();
                                }
                            } catch (JSONException e) {
                                // An unreadable booking reply sets RESULT_SERVER_ERROR but keeps
                                // the screen open.
                                setResult(RESULT_SERVER_ERROR);
                                showText("数据读取失败！，请退出当前页面并查询是否支付成功！");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Unlocking here covers every booking outcome, including errors.
                            setPaying(false);
                            hideProgress(1);
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // This path calls no setResult, so the last code set before the
                            // booking stands, such as RESULT_SUCCESS from the Alipay callback.
                            Toast.makeText(PaymentActivity.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            showText("没有网络连接,请稍后查询");
        }
    }

    /**
     * 获取余额
     */
    private void getYueMoney(HttpParams httpParams) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_account_get)
                    .tag("api_user_account_get")
                    .params(httpParams)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {

                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                // The balance string is cached for startPay's check and shown
                                // formatted; for call consults the reply also gives the hint
                                // dialog title and the inline prompt text.
                                if (200 == jsonObject.getInt("return_code")) {
                                    moneytos = jsonObject.getString("money");
                                    my_moeny_text_view.setText("当前账号余额为:" + StringUtils.insertComma(moneytos, 2) + "元");
                                    if (payInfo.getGoodsType() == GOODS_TYPE_CALL_CONSULT) {
                                        callPayHint = jsonObject.getString("title");
                                        tv_call_hint.setText(jsonObject.getString("prompt"));
                                    }
                                } else {
                                    // A non-200 reply resets the balance to "0" so balance
                                    // payments cannot pass on an unconfirmed amount.
                                    my_moeny_text_view.setText("请确认账户余额");
                                    moneytos = "0";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The balance progress bar hides on every outcome, success or error.
                            pg_readYue.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            Toast.makeText(PaymentActivity.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            showText("无网络连接");
        }
    }

    /**
     * 立即咨询定金支付
     */
    private void api_pay_deposit_for_TaiXinConsult(HttpParams httpParams) {
        // Deposit payment needs no channel step: a 200 reply completes it and closes the screen,
        // any other code shows the server message.
        OkGo.<JSONObject>post(HttpUrlCode.API_DEPOSIT_BUY_TX_CONSULT)
                .tag("API_DEPOSIT_BUY_TX_CONSULT")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgress(1);
                        setPaying(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                onDepositPaySuccess("支付成功！");
                            } else {
                                // Unlocks first, because onWallletPayFail does not touch the
                                // button.
                                setPaying(false);
                                onWallletPayFail(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            setPaying(false);
                            showText("数据读取失败！，请退出当前页面并查询是否支付成功！");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideProgress(1);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        setPaying(false);
                        Toast.makeText(PaymentActivity.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void processOrderInfo(PayInfo payInfo) {
        // Alipay reports back through this activity's listener methods, WeChat Pay through
        // WxResultBrodCast; other paytypes have nothing to launch.
        switch (payInfo.getPaytype()) {
            case ALI_PAY:
                payAgentMain.payOfAliPay(this, payInfo, this);
                break;
            case WX_PAY:
                payAgentMain.payOfWechatPay(this, payInfo);
                break;
        }

    }

    private String callPayHint;

    //自定义text，toast样式
    public void showText(String text) {
        // Uses the application context, so a toast shown right before finish() stays visible after
        // the activity closes; it is centred and long.
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    //微信支付结果广播接收器
    class WxResultBrodCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the WeChat result action is handled: wxResult 0 goes to success, -1 to error,
            // -2 to cancel, and any other value is ignored.
            if (intent.getAction() == "com.evvetra.system.app.activity.wxapi.WXPayEntryActivity") {
                int wxResult = intent.getExtras().getInt("wxResult");
                MLog.i("paymentActivity", "收到wxpay广播：" + wxResult);
                switch (wxResult) {
                    case 0:
                        onWxPaySuccess(wxResult);
                        break;
                    case -1:
                        onWxPayError(wxResult);
                        break;
                    case -2:
                        onUserCancel(wxResult);
                        break;
                }
            }
        }
    }

    //设置checkBoxView，实现单选效果
    private void setImageView(ImageView... checkBoxView) {
        // Radio behaviour: index 0 gets the checked icon and every later index the unchecked one,
        // so (weixin, alipay, wallet, deposit) checks only weixin.
        for (int x = 0; x < checkBoxView.length; x++) {
            if (x == 0) {
                checkBoxView[0].setImageResource(R.drawable.gh_cm_icon_pay_channel_checkbox_check);
            } else {
                checkBoxView[x].setImageResource(R.drawable.gh_cm_icon_pay_channel_checkbox_uncheck);
            }
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    @Override
    public void setTranslucentStatus(boolean on) {
        // On KitKat and later the translucent-status bit is ORed into the window flags when on and
        // cleared with AND-NOT when off; the tint and toolbar padding below run on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
        /**
         * 自定义颜色的状态栏
         */
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.bg_title);
        com.evvetra.system.utils.statusbar.StatusBarUtil.setPaddingSmart(this, mToolbar);
    }

    private Dialog dialog;

    /**
     * 加载Dialog
     * 第一种样式
     */
    public void showProgress(int id) {
        // Each call inflates a new loading view, starts its animation and stores a new dialog in
        // the dialog field for hideProgress to dismiss; id is only logged.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.loadingdialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView mImageView = (ImageView) v.findViewById(R.id.loadinglight);
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.loading_animation);
        mImageView.startAnimation(animation);


        dialog = new Dialog(this, R.style.Translucent_NoTitle);// 创建自定义样式dialog
        // The back key can cancel the spinner but touches outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);// 设置布局
        dialog.show();
        MLog.d("showProgress:", "id" + id);
    }

    /**
     * 加载Dialog消除
     * 第一种样式
     */
    public void hideProgress(int id) {
        // The null and isShowing checks make a call before any showProgress, or a repeated call,
        // do nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                MLog.d("hideProgress:", "id" + id);
            }
        }
    }
}
