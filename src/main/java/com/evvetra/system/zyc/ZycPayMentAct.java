/*
 * Runs the checkout screen for a transit-vehicle order. A caller launches it with a PayInfo, the
 * user picks WeChat, Alipay or account balance, and the screen posts the order to a server to get
 * payment arguments before handing them to PayAgentMain. Alipay results come back through the
 * OnPayResultListener callbacks, and WeChat results come back as a local broadcast caught by
 * WxResultBrodCast. Each outcome is reported to the launching activity through setResult with one
 * of the RESULT_ constants, and success also finishes the screen. The balance fetched at start is
 * kept in moneytos and checked before a balance payment is sent, and setPaying locks the pay
 * button while a request or payment is in flight.
 */
package com.evvetra.system.zyc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZycPayMentAct extends HDBaseWhiteActivity implements Alipay.OnPayResultListener {
    /**
     * These codes are passed to setResult, so the launcher reads them in onActivityResult for
     * ACTIVITY_ZYC_REQUEST_CODE.
     */
    public final static int RESULT_FAIL = -100;//支付失败
    public final static int RESULT_CANCEL = -101;//取消支付
    public final static int RESULT_ERROR = -102;//支付异常
    public final static int RESULT_SERVER_ERROR = -103;//服务器错误
    public final static int RESULT_SUCCESS = -108;//支付成功

    public static final int ACTIVITY_ZYC_REQUEST_CODE = 4113;
    /**
     * Stamped into every PayInfo built by actionStartZycPayAct, and later copied onto
     * payinfoResult.
     */
    public static final int GOODS_TYPE_ZYC_PAY = 10;//转运车支付

    private static final String TAG = "ZycPayMentAct";
    /**
     * Intent extra key under which the serialized PayInfo travels from actionStartZycPayAct to
     * onCreate.
     */
    public static final String PAY_INFO = "payinfo";
    @BindView(R.id.tv_pay_text)
    TextView tvPayText;
    @BindView(R.id.tv_product_totalconten)
    TextView tvProductTotalconten;
    @BindView(R.id.rb_upgrade_Alipay)
    RadioButton rbUpgradeAlipay;
    @BindView(R.id.nrb_upgrade_alipay)
    NestedRadioLayout nrbUpgradeAlipay;
    @BindView(R.id.rb_upgrade_WeiChatPay)
    RadioButton rbUpgradeWeiChatPay;
    @BindView(R.id.nrb_upgrade_WeiChatPay)
    NestedRadioLayout nrbUpgradeWeiChatPay;
    @BindView(R.id.nrg_upgrade_pay)
    NestedRadioGroup nrgUpgradePay;

    @BindView(R.id.ll_psyTest_pay)
    LinearLayout ll_psyTest_pay;
    @BindView(R.id.tv_psyPkgName)
    TextView tv_psyPkgName;
    @BindView(R.id.tv_upgrade_balance)
    TextView tv_upgrade_balance;
    @BindView(R.id.pg_readYue)
    ProgressBar pg_readYue;
    private WxResultBrodCast wxResultBrodCast;
    /**
     * Order built from the launching intent; its paytype is overwritten on every pay click with
     * the current radio selection.
     */
    private PayInfo payInfo;
    private PayAgentMain payAgentMain;
    /**
     * Built from the server's pay response; onWxPaySuccess reads its order id, so it must be
     * filled before the WeChat broadcast arrives.
     */
    private PayInfo payinfoResult;
    /**
     * Stays 0 until getYueMoney succeeds, and is reset to 0 on a failed query, so any
     * positive-price balance payment is refused until a balance is loaded.
     */
    private double moneytos = 0;//账户余额

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // payInfo must be read before setPayTypeView and initView use it, and initPay registers
        // the WeChat receiver before any payment can start.
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payInfo = (PayInfo) bundle.getSerializable(PAY_INFO);
        }
        // Launching without the PAY_INFO extra crashes the screen instead of showing an empty
        // order.
        if (payInfo == null) {
            throw new RuntimeException("没有订单信息！");
        }
        nrgUpgradePay.setClickable(false);
        setPayTypeView();
        initPay();
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow records RESULT_CANCEL before the base class handles the item; other
            // items pass through unchanged.
            case android.R.id.home:
                setResult(RESULT_CANCEL);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setPayTypeView() {
        // Preselects a payment option from the launcher's paytype: 1 checks WeChat and 2 checks
        // Alipay, while 3 or any other value leaves the selection to the user.
        switch (payInfo.getPaytype()) {
            case 1:
                nrbUpgradeWeiChatPay.setChecked(true);
                break;
            case 2:
                nrbUpgradeAlipay.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void initData() {
        preGetYue();
    }

    private void preGetYue() {
        HttpParams params = new HttpParams();
        // Sends the member id and the saved login account; the account is an empty string if none
        // was stored.
        params.put("memberID", getMemberId());
        String account = (String) SPUtils.getInstance(this).get("LOGIN_ACCOUNT", "");
        params.put("account", account);
        getYueMoney(params);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_zyc_pay_ment;
    }


    private void initView() {
        tvProductTotalconten.setText(StringUtils.insertComma(payInfo.getPrice(), 2));
        tv_psyPkgName.setText(payInfo.getSubject());
    }

    private void initPay() {
        // The action string here must match the one WxResultBrodCast compares against. The
        // receiver is unregistered in onStop when finishing and again in onDestroy.
        IntentFilter filter = new IntentFilter();
        wxResultBrodCast = new WxResultBrodCast();
        filter.addAction("com.evvetra.system.app.activity.wxapi.WXPayEntryActivity");
        filter.setPriority(998);
        LocalBroadcastManager.getInstance(this).registerReceiver(wxResultBrodCast, filter);
        // The shared PayAgentMain is initialised with this activity before payOfWechatPay or
        // payOfAliPay can be called from processOrderInfo.
        payAgentMain = PayAgentMain.getInstance();
        payAgentMain.setDebug(true);
        payAgentMain.initPay(this);
    }


    /**
     * 启动支付界面
     *
     * @param activity activity
     * @param orderId  订单号
     * @param price    金额
     * @param payType  支付方式
     * @param goodsId  商品类型
     */
    public static void actionStartZycPayAct(Activity activity, String orderId, String price, int payType, String goodsId) {
        final Intent intent = new Intent(activity, ZycPayMentAct.class);
        final PayInfo info = new PayInfo();
        info.setGoodsType(GOODS_TYPE_ZYC_PAY);
        info.setGoodsId(goodsId);
        info.setSubject("转运车费用支付");
        info.setPrice(price);
        // The caller's numbering differs from PayInfo's: 1 becomes 2 and 2 becomes 1, 3 is kept,
        // and any other value sets no paytype. For example, a caller passing 1 stores paytype 2,
        // which makes setPayTypeView check the Alipay option.
        switch (payType) {
            case 1:
                info.setPaytype(2);
                break;
            case 2:
                info.setPaytype(1);
                break;
            case 3:
                info.setPaytype(3);
                break;
            default:
                break;
        }
        info.setOrderId(orderId);
        intent.putExtra(PAY_INFO, info);
        // The outcome returns to the caller's onActivityResult under ACTIVITY_ZYC_REQUEST_CODE,
        // carrying one of the RESULT_ codes.
        activity.startActivityForResult(intent, ACTIVITY_ZYC_REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlocks the pay button on every resume, including the return from the WeChat or Alipay
        // app when no result callback has unlocked it.
        setPaying(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters early only when the activity is actually going away, not on an ordinary stop
        // while the payment app is in front.
        if (isFinishing()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultBrodCast);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any in-flight payment and balance requests by the tags they were sent with.
        OkGo.getInstance().cancelTag("API_ZYC_PAY");
        OkGo.getInstance().cancelTag("api_user_account_get");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultBrodCast);
        super.onDestroy();
    }

    @OnClick(R.id.ll_psyTest_pay)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_psyTest_pay:
                // The current radio selection replaces whatever paytype the launcher supplied.
                payInfo.setPaytype(getCheckedPayType());
                if (-1 == payInfo.getPaytype()) {
                    showToast("请选择支付方式。");
                    break;
                }
                //余额支付检查余额
                if (3 == payInfo.getPaytype() && (moneytos - Double.parseDouble(payInfo.getPrice())) < 0) {
                    showToast("很抱歉，您的余额不足，请充值后再支付！");
                    break;
                }
                actionPay();
                break;
        }
    }

    private void actionPay() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The server expects these keys; type carries the goodsId passed to actionStartZycPayAct.
        hashMap.put("orderMoney", payInfo.getPrice());
        hashMap.put("orderNo", payInfo.getOrderId());
        hashMap.put("type", payInfo.getGoodsId());
        startPay(hashMap);

    }

    private void startPay(HashMap<String, String> hashMap) {
        // Picks the server endpoint by paytype, with the base address taken from the
        // hd320.transit_pay system property or its built-in default.
        switch (payInfo.getPaytype()) {
            case -1://未选择
                showToast("请选择支付方式");
                break;
            case 1://微信
                getOrderIdAndPayArgs(hashMap, System.getProperty("hd320.transit_pay", "https://pay.transit.example/") + "api/userManageServer/wxMiniPay/wxAppPay");
                break;
            case 2://支付宝
                getOrderIdAndPayArgs(hashMap, System.getProperty("hd320.transit_pay", "https://pay.transit.example/") + "api/userManageServer/wxMiniPay/aliAppPay");
                break;
            case 3://余额
                getOrderIdAndPayArgs(hashMap, "");
                break;
        }

    }

    private void getOrderIdAndPayArgs(HashMap<String, String> hashMap, String url) {
        // The map is sent as a JSON body under the tag API_ZYC_PAY, which onDestroy cancels.
        final JSONObject jsonObjectPostNumber = new JSONObject(hashMap);
        PostRequest postRequest = OkGo.post(url)
                .tag("API_ZYC_PAY");
        postRequest.upJson(jsonObjectPostNumber);
        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // The button stays locked from here until a failure path, a result callback or the
                // next onResume unlocks it.
                showProgess(true);
                setPaying(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                // Skips all UI work if the response lands after the activity is destroyed.
                if (isDestroyed()) {
                    return;
                }
                final JSONObject object = response.body();
                JSONObject payInfo;
                try {
                    String return_msg = object.getString("return_msg");
                    int return_code = object.getInt("return_code");
                    // A return_code of 200 means the server accepted the order. payinfoResult
                    // copies paytype and goods type from the request, then is filled differently
                    // for each paytype.
                    if (200 == return_code) {
                        final Gson gson = new Gson();
                        payinfoResult = new PayInfo();
                        payinfoResult.setPaytype(ZycPayMentAct.this.payInfo.getPaytype());
                        payinfoResult.setGoodsType(ZycPayMentAct.this.payInfo.getGoodsType());
                        switch (payinfoResult.getPaytype()) {
                            case 1:
                                // The wxpay_datas string is parsed twice: once to read body and
                                // total_fee, and once through Gson into WXPayReg, whose app id and
                                // partner id are then set locally.
                                payInfo = new JSONObject(object.getString("wxpay_datas"));
                                payinfoResult.setBody(payInfo.getString("body"));
                                payinfoResult.setPrice(payInfo.getString("total_fee"));
                                payinfoResult.setOrderId(object.getString("orderId"));
                                WXPayReg wxPayReg = gson.fromJson(payInfo.toString(), WXPayReg.class);
                                wxPayReg.setAppId("YOUR_WX_APP_ID");
                                wxPayReg.setPartnerId("YOUR_WX_PARTNER_ID");
                                payinfoResult.setWxpay_datas(wxPayReg);
                                break;
                            case 2:
                                // For Alipay the server's orderString is the argument later handed
                                // to the Alipay SDK through payOfAliPay.
                                payinfoResult.setOrderId(object.getString("orderId"));
                                payinfoResult.setOrderInfo(object.getString("orderString"));
                                break;
                            case 3:
                                // For a balance payment the server reply itself is the result, so
                                // success is reported and the screen finishes here.
                                onWallletPaySuccess("支付成功！");
                                break;
                            default:
                                break;
                        }
                        // Launches the WeChat or Alipay SDK for paytypes 1 and 2; paytype 3 does
                        // nothing in processOrderInfo.
                        processOrderInfo(payinfoResult);
                    } else {
                        setPaying(false);
                        // Balance failures also report RESULT_FAIL, while WeChat and Alipay
                        // failures only show the server message and keep the screen open.
                        if (3 == ZycPayMentAct.this.payInfo.getPaytype()) {
                            onWallletPayFail(return_msg);
                        } else {
                            showToast(return_msg);
                        }
                    }
                } catch (JSONException e) {
                    // The payment may still have gone through, so the user is asked to check its
                    // status rather than simply retry.
                    setPaying(false);
                    showToast("数据读取失败！，请退出当前页面并查询是否支付成功！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                setPaying(false);
                Toast.makeText(ZycPayMentAct.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the progress indicator is always hidden.
                showProgess(false);

            }
        });
    }

    private void processOrderInfo(PayInfo payinfo) {
        switch (payinfo.getPaytype()) {
            case 1:
                payAgentMain.payOfWechatPay(this, payinfo);
                break;
            case 2:
                payAgentMain.payOfAliPay(this, payinfo, this);
                break;
            case 3://余额
                break;
        }
    }

    @Override
    public void onSuccess(PayResult payResult) {
        paySuccess();
        String out_trade_no = null;
        try {
            JSONObject json_out_trade_no_response = new JSONObject(payResult.getResult());
            JSONObject alipay_trade_app_pay_response = new JSONObject(json_out_trade_no_response.getString("alipay_trade_app_pay_response"));
            out_trade_no = alipay_trade_app_pay_response.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }

        MLog.i("", "支付宝支付成功out_trade_no=" + out_trade_no);
    }

    @Override
    public void onUnnow(PayResult payResult) {
        String out_trade_no = null;
        try {
            JSONObject json_out_trade_no_response = new JSONObject(payResult.getResult());
            JSONObject alipay_trade_app_pay_response = new JSONObject(json_out_trade_no_response.getString("alipay_trade_app_pay_response"));
            out_trade_no = alipay_trade_app_pay_response.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.i("", "支付宝支付未知，需查询服务器out_trade_no=" + out_trade_no);
    }

    @Override
    public void onFail(PayResult payResult) {
        // Alipay failure unlocks the button, records RESULT_FAIL and keeps the screen open for
        // another attempt.
        setPaying(false);
        showToast("支付失败！");
        setResult(RESULT_FAIL);
    }

    @Override
    public void onCancel(PayResult payResult) {
        setPaying(false);
        showToast("支付取消！");
        setResult(RESULT_CANCEL);
        MLog.i(TAG, "onCancel()");
    }

    @Override
    public void onOhterError(PayResult payResult) {
        // Any other Alipay error is recorded as RESULT_ERROR, which is separate from an ordinary
        // failure.
        setPaying(false);
        setResult(RESULT_ERROR);
        showToast("支付失败！(3)");
    }

    /**
     * Handles WeChat code -2, which is a user cancel.
     */
    private void onUserCancel(int wxResult) {
        setPaying(false);
        showToast("支付取消！");
        setResult(RESULT_CANCEL);
        MLog.i(TAG, "onUserCancel()");
    }

    /**
     * Handles WeChat code -1, which is recorded as RESULT_FAIL.
     */
    private void onWxPayError(int wxResult) {
        setPaying(false);
        setResult(RESULT_FAIL);
        showToast("支付失败！");
    }

    private void onWxPaySuccess(int wxResult) {
        // payinfoResult was filled from the pay response before the WeChat SDK was launched, so
        // its order id is available here.
        paySuccess();
        setPaying(false);
        MLog.i("", "微信支付成功out_trade_no=" + payinfoResult.getOrderId());
    }

    private void onWallletPaySuccess(String msg) {
        paySuccess();
        setPaying(false);
        showToast(msg);
    }

    private void onWallletPayFail(String msg) {
        // The button was already unlocked by the caller in getOrderIdAndPayArgs before this is
        // reached.
        showToast(msg);
        setResult(RESULT_FAIL);
    }

    private void paySuccess() {
        // The result must be set before finish, so the launcher receives RESULT_SUCCESS.
        setResult(RESULT_SUCCESS);
        finish();
    }

    /**
     * An inner, non-static class, so it can call the activity's private WeChat result handlers;
     * codes other than 0, -1 and -2 are ignored.
     */
    class WxResultBrodCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "com.evvetra.system.app.activity.wxapi.WXPayEntryActivity";
            if (action.equals(intent.getAction())) {
                // If the wxResult extra is missing, Bundle.getInt returns 0, which takes the
                // success branch.
                int wxResult = intent.getExtras().getInt("wxResult");
                MLog.i(TAG, "收到wxpay广播：" + wxResult);
                // 0 成功, -1 失败, -2 用户取消
                switch (wxResult) {
                    case -1:
                        onWxPayError(wxResult);
                        break;
                    case -2:
                        onUserCancel(wxResult);
                        break;
                    case 0:
                        onWxPaySuccess(wxResult);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    private void setPaying(boolean ispaying) {
        // Disables both clickable and enabled, so the option cannot be tapped and the label shows
        // the in-progress text.
        ll_psyTest_pay.setClickable(!ispaying);
        ll_psyTest_pay.setEnabled(!ispaying);
        tvPayText.setText(ispaying ? "正在支付..." : "去支付");
    }

    private int getCheckedPayType() {
        int paytype;

        // Maps the checked option to a paytype: the 320Pay option gives balance (3), WeChat gives
        // 1 and Alipay gives 2. With nothing checked it returns -1, which onViewClicked turns into
        // a prompt to choose.
        switch (nrgUpgradePay.getCheckedRadioLayoutId()) {
            case R.id.nrb_upgrade_320Pay:
                paytype = 3;
                break;
            case R.id.nrb_upgrade_WeiChatPay:
                paytype = 1;
                break;
            case R.id.nrb_upgrade_alipay:
                paytype = 2;
                break;
            default:
                paytype = -1;

        }
        return paytype;
    }

    private void getYueMoney(HttpParams params) {

        // Sent as form parameters rather than JSON, under a tag that onDestroy cancels.
        PostRequest postRequest = OkGo.<JSONObject>post(HttpUrlCode.api_user_account_get)
                .tag("api_user_account_get");//标签
        postRequest.params(params);
        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                final JSONObject object = response.body();
                try {
                    int return_code = object.getInt("return_code");
                    if (200 == return_code) {
                        // Example: a reply with money 1234.5 sets moneytos to 1234.5 and shows the
                        // amount through StringUtils.insertComma with 2 as its second argument.
                        moneytos = object.getDouble("money");
                        tv_upgrade_balance.setText(String.format("余额:%s元", StringUtils.insertComma(moneytos, 2)));
                    } else {
                        // On a failed query the balance drops to 0, so balance payments are
                        // refused until the query succeeds.
                        tv_upgrade_balance.setText("获取余额失败，刷新");
                        moneytos = 0;
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves moneytos and the balance text unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                Toast.makeText(ZycPayMentAct.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Hides the loading spinner whether the query succeeded or failed.
                pg_readYue.setVisibility(View.GONE);
            }
        });
    }
}
