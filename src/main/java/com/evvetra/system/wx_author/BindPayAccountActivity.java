/*
 * Lets a member bind a WeChat or ALIPAY payout account. onCreate reads payType from the launching
 * intent, registers a receiver for WeChat authorization results, sets up the WeChat API and the
 * image loader, and then fetches the accounts the member has already bound. That fetch fills the
 * per-type fields, and setPayInfoView copies them into the form. For WeChat, tapping the authorize
 * row sends a SendAuth request carrying a random state. The receiver passes on a code only when
 * its state matches; the code is exchanged for an access token, which is then used to read the
 * openid, nickname and avatar. The save button checks the form, posts the account, and closes the
 * activity when return_code is 200.
 */
package com.evvetra.system.wx_author;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.i12320.www.pay.L;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SNB;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定支付帐户
 */

public class BindPayAccountActivity extends HDBaseActivity {
    private static final String TAG = "BindPayAccountActivity";

    /**
     * These are the payType values read from the PAY_TYPE extra. WEIPAY (1) and ALIPAY (2) are the
     * same numbers as the server's account_type in fetched records and the accountType sent on
     * save.
     */
    public static final int ALIPAY = 2;
    public static final int WEIPAY = 1;
    public static final int OTHER_PAY = 3;
    public static final int REQUEST_CODE = 17;
    public static final String PAY_TYPE = "payType";

    @BindView(R.id.btn_savePayAccount)
    Button btn_SavePayAccount;
    @BindView(R.id.et_BPAA_realName)
    EditText et_RealName;
    @BindView(R.id.et_BPAA_mobile)
    EditText et_Mobile;
    @BindView(R.id.et_BPAA_alipayAccount)
    EditText et_BPAA_alipayAccount;//支付宝帐户
    @BindView(R.id.tv_BPAA_wechatName)
    TextView tv_WechatName;
    @BindView(R.id.iv_BPAA_wechatIcon)
    ImageView iv_BPAA_wechatIcon;//微信头像
    @BindView(R.id.ll_wechatPay_author)
    LinearLayout ll_WechatPayAuthor;
    @BindView(R.id.ll_BPAA_alipay)
    LinearLayout ll_BPAA_alipay;//支付宝区域
    @BindView(R.id.tv_accountOrMobile)
    TextView tv_accountOrMobile;
    @BindView(R.id.tv_bindHints)
    TextView tv_bindHints;

    /**
     * Stays 0 when the intent has no PAY_TYPE extra. setPayInfoView then matches no case, and the
     * save path treats any value other than 1 as the ALIPAY type.
     */
    private int payType = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private WxAuthorizeReceiveBrodCast wxAuthorizeReceiveBrodCast;
    private IWXAPI api;
    /**
     * Built by initOkgo and passed only to the two WeChat API calls. The member-account requests
     * use OkGo's own client.
     */
    private OkHttpClient okHttpClient;

    //支付宝
    private String alipayRealName;
    /**
     * These ALIPAY fields are filled only from account_type 2 entries in the bound-account
     * response.
     */
    private String alipayAccount;
    private String alipayBind_id;
    private String alipayMobile;

    //微信
    private String wxpayRealName;
    /**
     * Filled either from a bound account_type 1 record or by getWXUserInfo after a fresh
     * authorization. The latter overwrites the openid, nickname and avatar, but not the real name
     * or mobile.
     */
    private String wxpayNickName;
    private String wxpayOpenId;
    private String wxBind_id;
    private String headimgurl;
    private String wxpayMobile;
    private String refresh_token;
    /**
     * Set just before each SendAuth request. The receiver drops a successful result whose state
     * differs, and it drops every success while this is still null.
     */
    private String reqStateStr;//微信授权参数
    private String access_token;

    private HDBaseActivity.ToolbarHelper toolbarHelper;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Fades in each avatar URI only the first time it is shown in the process.
     */
    private ImageLoadingListener animateFirstListener = new BindPayAccountActivity.AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // payType must be known before the first setPayInfoView call, which picks the title and
        // section from it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payType = bundle.getInt(PAY_TYPE, 0);
        }
        // Builds the client used by the WeChat token and userinfo calls, so it has to run before
        // any authorization result can arrive.
        initOkgo();
        wxAuthorizeReceiveBrodCast = new WxAuthorizeReceiveBrodCast();
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in onReceive; the two must stay equal.
        intentFilter.addAction("com.evvetra.system.app.activity.wxapi.WXEntryActivity");
        intentFilter.setPriority(998);
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxAuthorizeReceiveBrodCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxAuthorizeReceiveBrodCast, intentFilter);
        }

        //注册到微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

        //imageLoader
        imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader is initialized with the default configuration before any
        // displayImage call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The display options must exist before setPayInfoView, because that method may display
        // the avatar with them.
        setimageload();

        // Shows the title and section for payType right away, before the bound accounts arrive.
        // The method runs again once they do.
        setPayInfoView();

        //获取该会员绑定过的支付帐户信息
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId());
        getBindPayAccount(httpParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wxAuthorizeReceiveBrodCast);
    }

    /**
     * 获取到绑定过的支付帐号信息
     */
    private void getBindPayAccount(HttpParams httpParams) {
        // Posts memberId. The response's list is scanned by account_type to refill the form.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_BIND_PAY_ACCOUNT)
                .tag("API_GET_BIND_PAY_ACCOUNT")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            // getInt throws if return_code is missing. The catch below only logs,
                            // so a malformed body gives the user no toast.
                            int return_code = result.getInt("return_code");
                            if (200 == return_code) {
                                JSONArray list = result.getJSONArray("list");
                                // Entries with an account_type other than 1 or 2 are skipped. If
                                // several entries share a type, the last one overwrites the
                                // fields.
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject jsonObject = list.getJSONObject(i);
                                    int account_type = jsonObject.getInt("account_type");
                                    switch (account_type) {
                                        case 1:
                                            //微信
                                            wxpayRealName = jsonObject.getString("real_name");
                                            wxpayOpenId = jsonObject.getString("account");
                                            wxpayNickName = jsonObject.getString("nickName");
                                            wxBind_id = jsonObject.getString("bind_id");
                                            headimgurl = jsonObject.getString("picture");
                                            wxpayMobile = jsonObject.getString("mobile");
                                            break;
                                        case 2:
                                            //支付宝
                                            alipayAccount = jsonObject.getString("account");
                                            alipayRealName = jsonObject.getString("real_name");
                                            alipayBind_id = jsonObject.getString("bind_id");
                                            alipayMobile = jsonObject.getString("mobile");
                                            break;
                                    }
                                }
                                // Redraws the form now that the fields may hold the saved account.
                                setPayInfoView();
                            } else {
                                showToast("读取绑定帐户失败，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the progress indicator is
                        // always hidden.
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Network or parse failures show a long Snackbar anchored on the save
                        // button.
                        SNB.LongSnackbar(btn_SavePayAccount, R.string.noNetWorkOrDateError, 3).show();
                    }
                });
    }

    private void initOkgo() {
        // The client logs full request and response bodies and allows 60 seconds each for connect,
        // read and write.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor("OkGo");
        interceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        interceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(interceptor);
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        okHttpClient = builder.build();
    }

    //设置已绑定过的支付帐号信息
    private void setPayInfoView() {
        // For either type, the form is filled only when both the account and the real name are
        // non-empty. For example, a WeChat record with an openid but an empty real_name leaves the
        // inputs blank and the button label unchanged.
        switch (payType) {
            case ALIPAY:
                //支付宝
                toolbarHelper.setTitle("支付宝");
                // The ALIPAY type hides the WeChat authorize row and shows the account-entry area
                // instead.
                ll_WechatPayAuthor.setVisibility(View.GONE);
                ll_BPAA_alipay.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmptyNULL(alipayAccount) && !StringUtils.isEmptyNULL(alipayRealName)) {
                    et_BPAA_alipayAccount.setText(alipayAccount);
                    et_Mobile.setText(alipayMobile);
                    et_RealName.setText(alipayRealName);
                    btn_SavePayAccount.setText("保存修改");
                }
                break;
            case WEIPAY:
                //微信
                toolbarHelper.setTitle("微信");
                tv_bindHints.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmptyNULL(wxpayOpenId) && !StringUtils.isEmptyNULL(wxpayRealName)) {
                    et_Mobile.setText(wxpayMobile);
                    et_RealName.setText(wxpayRealName);
                    tv_WechatName.setText(wxpayNickName);
                    btn_SavePayAccount.setText("保存修改");
                    // The avatar is loaded only when the saved picture URL is non-empty.
                    if (!TextUtils.isEmpty(headimgurl)) {
                        imageLoader.displayImage(headimgurl, iv_BPAA_wechatIcon, options, animateFirstListener);
                        iv_BPAA_wechatIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private void getWXAccess_token(String code) {
        // The base URL can be overridden through the hd320.wx_api system property and otherwise
        // defaults to the public WeChat API host. The path is appended directly, so an override
        // must end with a slash.
        String wx_access_token_url = System.getProperty("hd320.wx_api", "https://api.weixin.qq.com/") + "sns/oauth2/access_token";
        // These are the standard OAuth authorization_code exchange parameters; code comes from the
        // receiver.
        HttpParams httpParams = new HttpParams();
        httpParams.put("appid", "YOUR_WX_APP_ID");
        httpParams.put("secret", "YOUR_WX_APP_SECRET");
        httpParams.put("code", code);
        httpParams.put("grant_type", "authorization_code");
        OkGo.<JSONObject>post(wx_access_token_url)
                .tag("get_wx_access_token")
                .params(httpParams)
                .client(okHttpClient)//指定okhttpclient
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            // getString throws when a key is missing, as in an error body that
                            // carries only errcode. The catch then asks the user to authorize
                            // again.
                            access_token = result.getString("access_token");
                            String expires_in = result.getString("expires_in");
                            refresh_token = result.getString("refresh_token");
                            String mOpenID = result.getString("openid");
                            // unionid is optional in the response, so it is read only when
                            // present.
                            if (result.has("unionid")) {
                                String unionid = result.getString("unionid");
                            }
                            MLog.i(TAG, String.format("openId=%s", mOpenID));
                            //微信获取用户信息
                            getWXUserInfo(access_token, mOpenID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取微信用户信息失败，请重新授权");
                        }
                    }

                    @Override
                    public void onFinish() {
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        SNB.LongSnackbar(btn_SavePayAccount, R.string.noNetWorkOrDateError, 3).show();
                    }
                });
    }

    private void getWXUserInfo(String access_token, String openId) {
        String userInfoUrl = System.getProperty("hd320.wx_api", "https://api.weixin.qq.com/") + "sns/userinfo";
        HttpParams httpParams = new HttpParams();
        httpParams.put("access_token", access_token);
        httpParams.put("openid", openId);
        OkGo.<JSONObject>post(userInfoUrl)
                .tag("wx_userinfo")
                .params(httpParams)//传递参数
                .client(okHttpClient)//指定okhttpclient
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result2 = response.body();
                        try {
                            // Replaces wxpayOpenId with the openid from userinfo. This is the
                            // value the save button sends as account.
                            wxpayOpenId = result2.getString("openid");
                            wxpayNickName = result2.getString("nickname");
                            String province = result2.getString("province");
                            String city = result2.getString("city");
                            String country = result2.getString("country");
                            headimgurl = result2.getString("headimgurl");
                            // Unlike setPayInfoView, this does not check the URL first. An empty
                            // URL makes ImageLoader show the empty-URI drawable set in
                            // setimageload.
                            iv_BPAA_wechatIcon.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(headimgurl, iv_BPAA_wechatIcon, options, animateFirstListener);
                            tv_WechatName.setText(wxpayNickName);
                            // Province, city and country are only logged, never stored.
                            MLog.i(TAG, String.format("nickname=%s,province=%s,city=%s,country=%s,openid=%s", wxpayNickName, province, city, country, wxpayOpenId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取微信用户信息失败，请重新授权");
                        }
                    }

                    @Override
                    public void onFinish() {
                        showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        SNB.LongSnackbar(btn_SavePayAccount, R.string.noNetWorkOrDateError, 3).show();
                    }
                });
    }

    /**
     * 保存修改支付帐户
     */
    private void saveBindPayInfo(HttpParams httpParams) {
        // Posts the params built in onViewClicked. Only return_code 200 closes the activity; any
        // other code shows a toast and leaves the form open.
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_BIND_PAY_ACCOUNT)
                .tag("API_ADD_BIND_PAY_ACCOUNT")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            int return_code = result.getInt("return_code");
                            if (200 == return_code) {
                                showToast("支付帐户绑定成功！");
                                finish();
                            } else {
                                showToast("保存绑定帐户失败，请重试");
                            }
                        } catch (JSONException e) {
                            // A body without return_code is only logged, with no user message.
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
                        SNB.LongSnackbar(btn_SavePayAccount, R.string.noNetWorkOrDateError, 3).show();
                    }
                });
    }

    /**
     * WX微信授权广播
     */
    class WxAuthorizeReceiveBrodCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in onCreate is handled.
            if ("com.evvetra.system.app.activity.wxapi.WXEntryActivity".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // If wxResult is missing, getInt returns 0, which equals ERR_OK. The state check
                // below is then what filters such a broadcast.
                int wxResult = bundle.getInt("wxResult");
                MLog.i("paymentActivity", "收到微信授权广播：" + wxResult);
                switch (wxResult) {
                    case BaseResp.ErrCode.ERR_OK:
                        //授权通过，只接受带有本页请求 state 的结果
                        String code = bundle.getString("code", "");
                        // Accepts only the result of this activity's latest request. A stale or
                        // foreign state is dropped without any message.
                        if (reqStateStr != null && reqStateStr.equals(bundle.getString("state"))) {
                            onWXAuthorSuccess(code);
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        // The cancel, denied and unsupported outcomes are only logged. Result
                        // codes not listed here are ignored.
                        onWXAuthorCancel();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        onWXDenied();
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        onNotSupport();
                        break;
                }
            }
        }
    }

    @Override
    protected void hanldeToolbar(HDBaseActivity.ToolbarHelper helper) {
        // setPayInfoView calls setTitle on this helper, so it must be set before onCreate reaches
        // that method.
        toolbarHelper = helper;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_pay_account;
    }

    @OnClick({R.id.btn_savePayAccount, R.id.ll_wechatPay_author})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_savePayAccount:
                //保存修改
                String realName = et_RealName.getText().toString().trim();
                if (StringUtils.isEmptyNULL(realName)) {
                    showToast("请填写真实姓名");
                    return;
                }
                String mobile = et_Mobile.getText().toString().trim();
                if (StringUtils.isEmptyNULL(mobile)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!StringUtils.isPhoneNumberValid(mobile)) {
                    showToast("请输入正确手机号码");
                    return;
                }
                // This reads the typed account into a local variable, not the field of the same
                // name filled by the fetch.
                String alipayAccount = et_BPAA_alipayAccount.getText().toString().trim();
                HttpParams httpParams = new HttpParams();
                httpParams.put("memberId", getMemberId());
                httpParams.put("realName", realName);
                // 1 is WEIPAY. WeChat needs an openid and nickname, taken from a bound record or a
                // fresh authorization, and additionally sends flag, picture and nickName.
                if (1 == payType) {
                    if (StringUtils.isEmptyNULL(wxpayOpenId)) {
                        showToast("请通过微信授权认证！");
                        return;
                    }
                    if (StringUtils.isEmptyNULL(wxpayNickName)) {
                        showToast("未获取到微信用户名，请重新授权！");
                        return;
                    }
                    httpParams.put("mobile", mobile);
                    httpParams.put("account", wxpayOpenId);
                    httpParams.put("accountType", "1");
                    httpParams.put("flag", "1");
                    //微信的其余几个参数
                    httpParams.put("picture", headimgurl);
                    httpParams.put("nickName", wxpayNickName);
                } else {
                    if (StringUtils.isEmptyNULL(alipayAccount)) {
                        showToast("请输入支付宝的账号");
                        return;
                    }
                    httpParams.put("mobile", mobile);
                    httpParams.put("account", alipayAccount);
                    httpParams.put("accountType", "2");
                }
                saveBindPayInfo(httpParams);
                break;
            case R.id.ll_wechatPay_author:
                //微信授权认证
                getWeChatAuthorize();
                break;
        }
    }

    private void getWeChatAuthorize() {
        // The authorization request is sent only if WeChat is installed and its supported API
        // level reaches the threshold. Otherwise a long toast explains the reason.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您未安装微信,请先安装微信！", Toast.LENGTH_LONG).show();
            return;
        } else if (api.getWXAppSupportAPI() < 570425345) {//微信客户端版本
            L.i(TAG, "您的微信版本太低，不支持授权，请先升级微信！");
            Toast.makeText(this, "您的微信版本太低，不支持授权，请先升级微信！！", Toast.LENGTH_LONG).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what later allows the token to read sns/userinfo.
        req.scope = "snsapi_userinfo";
        // A new state is made on every tap, so only the result of the most recent request passes
        // the receiver's check.
        reqStateStr = getOutTradeNo();
        req.state = reqStateStr;
        api.sendReq(req);
    }

    /**
     * WX方法
     */
    private void onWXAuthorSuccess(String code) {
        //用户授权同意
        MLog.i(TAG, "授权通过");
        getWXAccess_token(code);
    }

    private void onWXAuthorCancel() {
        //用户取消
        MLog.i(TAG, "用户取消");
    }

    private void onWXDenied() {
        //授权禁止
        MLog.i(TAG, "授权禁止");
    }

    private void onNotSupport() {
        //不支持
        MLog.i(TAG, "不支持");
    }

    private static String getOutTradeNo() {
        // The key is a 10-character MMddHHmmss timestamp followed by a signed random int, cut to
        // 15 characters, with any "-" then removed. For example, "0312143005" plus -123456789
        // gives "0312143005-1234" after the cut and "03121430051234" (14 characters) at the end. A
        // positive 987654321 gives "031214300598765".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, Math.min(15, key.length())).replace("-", "");
        return key;
    }


    public void setimageload() {
        // Shows a placeholder while loading and the error drawable for an empty URI or a failed
        // load. Images are cached in memory and on disk and drawn with corners of radius 10.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto) // resource or
                // drawable
                .showImageForEmptyUri(R.drawable.loading_img_goto_error) // resource or
                // drawable
                .showImageOnFail(R.drawable.loading_img_goto_error) // resource or
                // drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))// 设置为圆角，弧度为10
                .build();
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * The list is static, so it is shared by every listener instance and every launch of this
         * activity. A URI fades in only once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Null bitmaps are skipped, so a failed load is never recorded as displayed.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
