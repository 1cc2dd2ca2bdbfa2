/*
 * Runs the checkout screen for a psychological test package. It reads the order and package from
 * the launching intent, shows the price, the package contents and the wallet balance, and lets the
 * user choose WeChat, Alipay or wallet payment. Tapping pay posts the order to the server, which
 * returns the payment arguments. processOrderInfo hands these to the payment agent. Results come
 * back through the Alipay listener callbacks, or through a local broadcast that carries the WeChat
 * result code. setPaying switches the pay button between busy and idle across these steps, and a
 * success opens the test record screen and finishes this one.
 */
package com.evvetra.system.psychological_asse;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.evvetra.system.psychological_asse.bean.PsyAsseBean;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Alipay result listener so payOfAliPay can report straight back to this activity;
 * WeChat results arrive instead through WxResultBrodCast.
 */
public class PsyPayMentAct extends HDBaseWhiteActivity implements Alipay.OnPayResultListener {

    private static final String TAG = "PsyPayMentAct";

    /**
     * Extra key under which the serializable PayInfo travels from actionStartCallConsult to
     * onCreate.
     */
    public static final String PAY_INFO = "payinfo";
    public static final int GOODS_TYPE_PSY_TEST = 9;   //购买项目：测试项目
    /**
     * Request code passed to startActivityForResult by actionStartCallConsult, so the launching
     * activity can tell results from this screen apart.
     */
    public static final int ACTIVITY_PSY_REQUEST_CODE = 0x1001;
    /**
     * Pay type codes, sent to the server as paytype and matched against the paytype it echoes
     * back, so they must agree with the server's values.
     */
    public static final int WX_PAY = 1;
    public static final int ALI_PAY = 2;
    public static final int WALLET_PAY = 3;
    @BindView(R.id.nrb_upgrade_WeiChatPay)
    NestedRadioLayout nrbUpgradeWeiChatPay;
    @BindView(R.id.nrb_upgrade_alipay)
    NestedRadioLayout nrbUpgradeAlipay;
    @BindView(R.id.rb_upgrade_WeiChatPay)
    RadioButton rbUpgradeWeiChatPay;
    @BindView(R.id.rb_upgrade_Alipay)
    RadioButton rbUpgradeAlipay;
    @BindView(R.id.tv_upgrade_balance)
    TextView tv_upgrade_balance;
    @BindView(R.id.nrg_upgrade_pay)
    NestedRadioGroup nrgUpgradePay;
    @BindView(R.id.tv_product_totalconten)
    TextView tvProductTotalconten;
    @BindView(R.id.tv_pay_text)
    TextView tvPayText;
    @BindView(R.id.ll_psyTest_pay)
    LinearLayout ll_psyTest_pay;
    @BindView(R.id.pg_readYue)
    ProgressBar pg_readYue;
    @BindView(R.id.rv_psyPkgList)
    RecyclerView rv_psyPkgList;
    @BindView(R.id.tv_psyPkgName)
    TextView tv_psyPkgName;
    @BindView(R.id.tv_pkgDes)
    TextView tv_pkgDes;

    /**
     * Wallet balance from getYueMoney. It stays 0.0 until that request succeeds and is reset to 0
     * when the server reports failure, so for any positive price the balance check refuses wallet
     * payment while the balance is unknown.
     */
    private double moneytos = 0.0;

    private WxResultBrodCast wxResultBrodCast;
    private PayAgentMain payAgentMain;
    /**
     * Built by actionStartCallConsult and updated by the radio group listener as the user picks a
     * payment option.
     */
    private PayInfo payInfo;  //订单信息
    /**
     * Null until the first order response with return_code 200; pre_notifyServerPayState and
     * onWxPaySuccess read its order id afterwards.
     */
    private PayInfo payinfoResult; //服务器返回的订单信息
    private PsyAsseBean psyBean;
    /**
     * getPsyTestRecordList appends decoded items here and then calls notifyDataSetChanged on the
     * adapter that initPkgListView built from this list.
     */
    private List<PsyAsseBean.QuestionlistBean> quesList = new ArrayList<>();
    private PsyPkgListAdatper pkgListAdatper;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_pay_ment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payInfo = (PayInfo) bundle.getSerializable(PAY_INFO);
            psyBean = bundle.getParcelable("psyBean");
        }
        // Both extras are required; if either is missing the activity crashes with a
        // RuntimeException instead of showing an empty checkout.
        if (psyBean == null || payInfo == null) {
            throw new RuntimeException("没有订单信息！");
        }
        // May be null or empty; initData then shows the package description in place of the list.
        quesList = psyBean.getQuestionlist();
        initPay();
        initView();
        initData();
    }

    private void initData() {
        // The balance is requested whether or not the package has a question list.
        preGetYue();
        // With no questions the list is hidden, and the package's title content is rendered as
        // HTML in its place.
        if (quesList == null || quesList.isEmpty()) {
            rv_psyPkgList.setVisibility(View.GONE);
            tv_pkgDes.setText(Html.fromHtml(psyBean.getTitleContent()));
        } else {
            initPkgListView();
        }
    }

    private void preGetPkgListData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("packageId", psyBean.getId());
        getPsyTestRecordList(httpParams);
    }

    private void preGetYue() {
        HttpParams httpParams = new HttpParams();
        // The account comes from the LOGIN_ACCOUNT preference, with the default given here when it
        // is not set.
        httpParams.put("memberID", getMemberId());
        httpParams.put("account", (String) SPUtils.getInstance(this).get("LOGIN_ACCOUNT", ""));
        getYueMoney(httpParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the pay button each time the screen returns to the foreground, so it does not
        // stay in the paying state when the user comes back from an external payment app without a
        // result.
        setPaying(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters early when the activity is finishing; onDestroy makes the same call again.
        if (this.isFinishing()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultBrodCast);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultBrodCast);
    }

    private void initView() {
        tvProductTotalconten.setText(StringUtils.insertComma(psyBean.getPrice(), 2));

        // Keeps payInfo's paytype in step with the selected option, although actionPay and
        // startPay read the checked option again through getCheckedPayType.
        nrgUpgradePay.setOnCheckedChangeListener(new NestedRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestedRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.nrb_upgrade_WeiChatPay:
                        payInfo.setPaytype(WX_PAY);
                        break;
                    case R.id.nrb_upgrade_alipay:
                        payInfo.setPaytype(ALI_PAY);
                        break;
                    case R.id.nrb_upgrade_320Pay:
                        payInfo.setPaytype(WALLET_PAY);
                        break;
                }
            }
        });

        tv_psyPkgName.setText(psyBean.getPackageName());
    }

    private void initPkgListView() {
        // Vertical list with one row per QuestionlistBean, bound by PsyPkgListAdatper.
        rv_psyPkgList.setItemAnimator(new DefaultItemAnimator());
        rv_psyPkgList.setLayoutManager(new LinearLayoutManager(this));
        pkgListAdatper = new PsyPkgListAdatper(quesList);
        rv_psyPkgList.setAdapter(pkgListAdatper);
    }

    private void initPay() {
        IntentFilter iFilter = new IntentFilter();
        wxResultBrodCast = new WxResultBrodCast();
        // This action string has to equal the one compared in WxResultBrodCast.onReceive, or the
        // receiver ignores the broadcast.
        iFilter.addAction("com.evvetra.system.app.activity.wxapi.WXPayEntryActivity");
        iFilter.setPriority(998); //设置优先级
        LocalBroadcastManager.getInstance(this).registerReceiver(wxResultBrodCast, iFilter);

        // processOrderInfo later uses this same agent instance to launch WeChat or Alipay.
        payAgentMain = PayAgentMain.getInstance();
        payAgentMain.setDebug(true);
        payAgentMain.initPay(this);
    }

    /**
     * 启动付款界面
     *
     * @param act
     * @param bean
     * @param orderNo
     */
    public static void actionStartCallConsult(Activity act, PsyAsseBean bean, String orderNo) {
        // Fills PayInfo from the bean: goods type 9, subject from the package name, price as text
        // and the caller's order number as orderId. For example, a price of 29.9 is stored as
        // "29.9"; onCreate reads both extras back.
        Intent intent = new Intent(act, PsyPayMentAct.class);
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsType(GOODS_TYPE_PSY_TEST);
        payInfo.setSubject(bean.getPackageName());
        payInfo.setPrice(String.valueOf(bean.getPrice()));
        payInfo.setOrderId(orderNo);
        intent.putExtra(PAY_INFO, payInfo);
        intent.putExtra("psyBean", bean);
        act.startActivityForResult(intent, ACTIVITY_PSY_REQUEST_CODE);
    }

    @OnClick({R.id.ll_psyTest_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_psyTest_pay:
                // Checks happen before any network call. With no option checked, -1 brings a
                // prompt. Wallet payment needs the balance to cover the price: a balance of 20.0
                // against 29.9 gives -9.9 and is refused, while 29.9 against 29.9 gives 0 and goes
                // ahead.
                int payType = getCheckedPayType();
                if (-1 == payType) {
                    showToast("请选择支付方式");
                    return;
                } else if (WALLET_PAY == payType && moneytos - psyBean.getPrice() < 0) {
                    showToast("很抱歉，您的余额不足，请充值后再支付！");
                    return;
                }
                actionPay();
                break;
            default:
                break;
        }
    }

    private void actionPay() {
        HttpParams httpParams = new HttpParams();
        // Fields come from the PayInfo built by actionStartCallConsult, except paytype, which is
        // read from the radio group again; the caller's order number is sent as GoodsId.
        httpParams.put("memberId", getMemberId());
        httpParams.put("body", payInfo.getSubject());//订单名称
        httpParams.put("GoodsType", payInfo.getGoodsType());  //购买项目
        httpParams.put("paytype", getCheckedPayType());
        httpParams.put("total_fee", payInfo.getPrice());  //订单金额
        httpParams.put("GoodsId", payInfo.getOrderId());  //商品ID号
        startPay(httpParams);
    }

    private void startPay(HttpParams httpParams) {
        // Every valid pay type takes the same route; the -1 branch repeats the guard from
        // onViewClicked.
        switch (getCheckedPayType()) {
            case WX_PAY:
                getOrderIdAndPayArgs(httpParams);
                break;
            case ALI_PAY:
                getOrderIdAndPayArgs(httpParams);
                break;
            case WALLET_PAY:
                getOrderIdAndPayArgs(httpParams);
                break;
            case -1:
                showToast("请选择支付方式");
                break;
        }
    }

    private void getOrderIdAndPayArgs(HttpParams httpParams) {
        // accountType is added to every order request here, on top of the fields set by actionPay.
        httpParams.put("accountType", 33);
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.API_PSY_PAY).tag("API_PSY_PAY")
                .params(httpParams);
        request.execute(new JsonCallback() {

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // Disables the pay button for the whole round trip, so another tap cannot post a
                // second order.
                showProgess(true);
                setPaying(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> respones) {
                JSONObject jsonObject = respones.body();
                try {
                    String return_msg = jsonObject.getString("return_msg");
                    int return_code = jsonObject.getInt("return_code");
                    // Only return_code 200 counts as success. The response echoes GoodsId, paytype
                    // and GoodsType, and the echoed paytype, not the local selection, decides
                    // which payment route follows.
                    if (200 == return_code) {
                        Gson gson = new Gson();
                        payinfoResult = new PayInfo();
                        payinfoResult.setGoodsId(jsonObject.getString("GoodsId"));
                        payinfoResult.setPaytype(jsonObject.getInt("paytype"));
                        payinfoResult.setGoodsType(jsonObject.getInt("GoodsType"));
                        switch (payinfoResult.getPaytype()) {
                            case ALI_PAY:
                                // Alipay needs the server-built orderString, which is passed to
                                // the agent as the order info.
                                payinfoResult.setOrderId(jsonObject.getString("orderId"));
                                payinfoResult.setOrderInfo(jsonObject.getString("orderString"));
                                break;
                            case WX_PAY:
                                // wxpay_datas arrives as a JSON string nested in the response, so
                                // it is parsed a second time, copied into payinfoResult and mapped
                                // onto WXPayReg with Gson.
                                JSONObject wxPayData = new JSONObject(jsonObject.getString("wxpay_datas"));
                                payinfoResult.setBody(wxPayData.getString("body"));
                                payinfoResult.setPrice(wxPayData.getString("total_fee"));
                                payinfoResult.setOrderId(jsonObject.getString("orderId"));
                                WXPayReg wxpay_datas = gson.fromJson(wxPayData.toString(), WXPayReg.class);
                                wxpay_datas.setAppId("YOUR_WX_APP_ID");
                                // The merchant id from wxMchId becomes the partner id of the
                                // WeChat request.
                                wxpay_datas.setPartnerId(wxPayData.getString("wxMchId"));
                                payinfoResult.setWxpay_datas(wxpay_datas);
                                break;
                            case WALLET_PAY:
                                // For a wallet payment the server response is itself the
                                // settlement, so success is reported at once and processOrderInfo
                                // does nothing further for this type.
                                onWallletPaySuccess("支付成功！");
                                break;
                        }
                        // Runs after the switch for every pay type; for WeChat and Alipay this
                        // launches the external payment.
                        processOrderInfo(payinfoResult);
                    } else {
                        // payinfoResult is set only in the 200 branch, so this check sees the pay
                        // type of an earlier successful order request and is false on a first
                        // attempt.
                        setPaying(false);
                        if (payinfoResult != null && WALLET_PAY == payinfoResult.getPaytype()) {
                            onWallletPayFail(return_msg);
                        } else {
                            showToast(return_msg);
                        }
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field leaves the payment's outcome unclear, so the
                    // user is told to check whether it went through.
                    setPaying(false);
                    showToast("数据读取失败！，请退出当前页面并查询是否支付成功！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Only the progress indicator is hidden here; the button stays disabled while the
                // external payment runs, until a result callback or onResume restores it.
                showProgess(false);
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                // A network or parse failure re-enables the button so the user can retry.
                setPaying(false);
                Toast.makeText(PsyPayMentAct.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void processOrderInfo(PayInfo payInfo) {
        // Dispatches on the pay type the server echoed: WeChat goes through the agent alone and
        // reports back by broadcast, while Alipay takes this activity as its result listener.
        switch (payInfo.getPaytype()) {
            case WX_PAY:
                payAgentMain.payOfWechatPay(this, payInfo);
                break;
            case ALI_PAY:
                payAgentMain.payOfAliPay(this, payInfo, this);
                break;
            case WALLET_PAY:
                break;
        }
    }


    @Override
    public void onSuccess(PayResult payResult) {
        // out_trade_no is taken from alipay_trade_app_pay_response, which is nested as a string
        // inside the result, and is used only for logging. A parse failure leaves it null, and
        // success still proceeds.
        String out_trade_no = null;
        try {
            JSONObject resultObj = new JSONObject(payResult.getResult());
            JSONObject responseObj = new JSONObject(resultObj.getString("alipay_trade_app_pay_response"));
            out_trade_no = responseObj.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.i("", "支付宝支付成功out_trade_no=" + out_trade_no);
        paySuccess();
    }

    @Override
    public void onUnnow(PayResult payResult) {
        // When Alipay cannot tell the outcome, the server is asked about the order id held in
        // payinfoResult, and its answer decides success.
        String out_trade_no = null;
        try {
            JSONObject resultObj = new JSONObject(payResult.getResult());
            JSONObject responseObj = new JSONObject(resultObj.getString("alipay_trade_app_pay_response"));
            out_trade_no = responseObj.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.i("", "支付宝支付未知，需查询服务器" + "out_trade_no=" + out_trade_no);
        pre_notifyServerPayState();
    }

    @Override
    public void onFail(PayResult payResult) {
        // Each failure or cancel callback re-enables the pay button so the user can pick again and
        // retry.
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
     * Maps WeChat result codes from the local broadcast: -2 to cancel, -1 to error and 0 to
     * success. Any other code is ignored, and the button stays as it is until onResume resets it.
     */
    class WxResultBrodCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "com.evvetra.system.app.activity.wxapi.WXPayEntryActivity") {

                int wxResult = intent.getExtras().getInt("wxResult");

                MLog.i(TAG, "收到wxpay广播：" + wxResult);

                switch (wxResult) {
                    case -2:
                        onUserCancel(wxResult);
                        break;
                    case -1:
                        onWxPayError(wxResult);
                        break;
                    case 0:
                        onWxPaySuccess(wxResult);
                        break;
                }
            }
        }
    }

    /**
     * Asks the result endpoint about the order number from payinfoResult, which the order request
     * set before Alipay was launched.
     */
    private void pre_notifyServerPayState() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId());
        httpParams.put("orderNo", payinfoResult.getOrderId());
        httpParams.put("GoodsType", GOODS_TYPE_PSY_TEST);
        notifyServerPayState(httpParams);
    }

    private void onUserCancel(int wxResult) {
        setPaying(false);
        showToast("支付取消！");
        MLog.i(TAG, "onUserCancel()");
    }

    private void onWxPayError(int wxResult) {
        setPaying(false);
        showToast("支付失败！");
    }

    /**
     * payinfoResult was filled by the WeChat branch of the order response, so its order id is the
     * one that was paid.
     */
    private void onWxPaySuccess(int wxResult) {
        setPaying(false);

        MLog.i("", "微信支付成功out_trade_no=" + payinfoResult.getOrderId());

        paySuccess();
    }

    /**
     * The caller already hides the progress indicator in onFinish; this path re-enables the button
     * and leaves through paySuccess.
     */
    private void onWallletPaySuccess(String msg) {
        setPaying(false);
        showToast(msg);
        paySuccess();
    }

    /**
     * Only shows the message, because the caller has already re-enabled the button.
     */
    private void onWallletPayFail(String msg) {
        showToast(msg);
    }

    /**
     * Here onFinish, not the individual branches, re-enables the button, so it is restored after
     * success, server failure, parse error and network error alike.
     */
    private void notifyServerPayState(HttpParams httpParams) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.API_PSY_PAY_RESULT).tag("API_PSY_PAY_RESULT")
                .params(httpParams);
        request.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> respones) {
                JSONObject jsonObject = respones.body();
                try {
                    int return_code = jsonObject.getInt("return_code");
                    // Only code 200 confirms the payment; any other code asks the user to check
                    // whether money was taken.
                    if (200 == return_code) {
                        showToast("支付成功");
                        paySuccess();
                    } else {
                        showToast("平台入帐失败，请查询是否扣款，如有疑问，请联系工作人员（000-00000）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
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
     * The shared success exit: it opens the assessment record list and closes checkout, so going
     * back does not return to a paid order.
     */
    private void paySuccess() {
        startActivity(new Intent(this, PsyAsseRecordAct.class));
        finish();
    }

    private void setPaying(boolean isPaying) {
        // Both clickable and enabled are toggled, and the label switches between the paying text
        // and the idle text.
        ll_psyTest_pay.setClickable(!isPaying);
        ll_psyTest_pay.setEnabled(!isPaying);
        tvPayText.setText(isPaying ? "正在支付..." : "去支付");
    }

    /**
     * Maps the checked layout id to a pay code, and gives -1 when nothing is checked or the id is
     * unknown.
     */
    private int getCheckedPayType() {
        int checkedId = nrgUpgradePay.getCheckedRadioLayoutId();
        switch (checkedId) {
            case R.id.nrb_upgrade_WeiChatPay:
                return WX_PAY;
            case R.id.nrb_upgrade_alipay:
                return ALI_PAY;
            case R.id.nrb_upgrade_320Pay:
                return WALLET_PAY;
            default:
                return -1;
        }
    }

    /**
     * Loads the wallet balance into moneytos and the balance label. The progress bar is hidden in
     * onFinish whatever the outcome, and a JSON parse error leaves moneytos unchanged.
     */
    private void getYueMoney(HttpParams httpParams) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.api_user_account_get).tag("api_user_account_get")
                .params(httpParams)
                ;
        request.execute(new JsonCallback() {

            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<JSONObject> respones) {
                JSONObject jsonObject = respones.body();
                try {
                    int return_code = jsonObject.getInt("return_code");
                    if (200 == return_code) {
                        // Example: a money value of 1234.5 is kept as the balance and shown
                        // through insertComma with two as its second argument.
                        moneytos = jsonObject.getDouble("money");
                        tv_upgrade_balance.setText(String.format("余额:%s元"
                                , StringUtils.insertComma(moneytos, 2)));
                    } else {
                        tv_upgrade_balance.setText("获取余额失败，刷新");
                        moneytos = 0;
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
                Toast.makeText(PsyPayMentAct.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decodes each element of list with Gson as a QuestionlistBean, appends it to quesList and
     * refreshes the adapter; a non-200 code only logs return_msg.
     */
    private void getPsyTestRecordList(HttpParams httpParams) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_PSY_WJ_PKG_LIST).tag("API_GET_ALL_PSY_WJ_PKG_LIST")
                .params(httpParams);
        request.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> respones) {
                JSONObject jsonObject = respones.body();
                try {
                    int return_code = jsonObject.getInt("return_code");
                    if (200 == return_code) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Gson gson = new Gson();
                        PsyAsseBean.QuestionlistBean temp = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            temp = gson.fromJson(jsonArray.getString(i), PsyAsseBean.QuestionlistBean.class);
                            quesList.add(temp);
                        }
                        if (quesList == null) {
                            quesList = new ArrayList<>();
                        }
                        pkgListAdatper.notifyDataSetChanged();
                    } else {
                        MLog.e("PsyPayMentAct", jsonObject.getString("return_msg"));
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
     * Static nested adapter, so it holds no reference to the activity. Each row shows the
     * question's consult name and title content, and setGone is given false for the price view.
     */
    public static class PsyPkgListAdatper extends BaseQuickAdapter<PsyAsseBean.QuestionlistBean, BaseViewHolder> {
        public PsyPkgListAdatper(List<PsyAsseBean.QuestionlistBean> quesListBeans) {
            super(R.layout.list_item_psychological_asse2, quesListBeans);
        }

        @Override
        protected void convert(BaseViewHolder helper, PsyAsseBean.QuestionlistBean item) {
            helper.setText(R.id.tv_psyTestItemTitle, item.getConsultName());
            helper.setText(R.id.tv_psyTestItemDes, item.getTitleContent());
            helper.setGone(R.id.tv_psyTestPrice, false);
        }
    }
}
