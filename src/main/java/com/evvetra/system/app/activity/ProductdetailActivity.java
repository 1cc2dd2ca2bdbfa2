/*
 * Shows the checkout page for one rental service package: a device deposit plus a rental fee, read
 * from a JSON string passed in the intent extras, with optional add-on goods, a delivery address,
 * an invite code, a pay channel and a signed agreement. onAfterOnCreate parses the package, fills
 * the price rows and starts background requests for the default address, the wallet balance, the
 * user's pregnancy flag and, for fees above 100, a coupon. The pay button validates the form, then
 * runs actionPay, startPay, getOrderIdAndPayArgs and processOrderInfo, which hand server-built
 * arguments to the Alipay or WeChat Pay SDK; wallet payment is settled by the order request
 * itself. Alipay results return through the listener methods and WeChat results through a local
 * broadcast; both lead to notifyServerPayState and then gotoOrderList. The totals come from
 * packagePrice, packageDeposit and each add-on's isChecked flag, and the displayed total text is
 * what gets sent as total_fee.
 */
package com.evvetra.system.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.ComAdapter;
import com.evvetra.system.consult_new.adapter.ViewHolder;
import com.evvetra.system.consult_new.view.ScrollViewListView;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.tx_consult.TXDocAllList;
import com.evvetra.system.rxtool.view.RxPopupImply;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.TST;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.photo.PublicWay;
import com.evvetra.system.view.ChoicePregnantDialog;
import com.evvetra.system.view.signature.SignatureFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买套餐页面
 */
public class ProductdetailActivity extends SuperActivity implements View.OnClickListener,
        Alipay.OnPayResultListener, SignatureFragment.OnSingatrueListener {
    /**
     * Log tag used by actionPay and onActivityResult.
     */
    private static final String TAG = "ProductdetailActivity";
    /**
     * 胎心：服务包
     */
    public final static int GOODS_TYPE_TAIXIN = 1;
    /**
     * 微信支付
     */
    public final static int WX_PAY = 1;
    /**
     * 支付宝支付
     */
    public final static int ALI_PAY = 2;
    /**
     * 健康钱包支付
     */
    public final static int WALLET_PAY = 3;
    /**
     * Trimmed EXPENSES_PRICE text from the package JSON, or "0" when blank; parsed with
     * Double.parseDouble wherever the rent is needed, so it must stay numeric.
     */
    String tv_01;
    /**
     * Trimmed EQU_DEPOSIT text, or "0" when blank; added to tv_01 to form the package total before
     * add-ons and coupon.
     */
    String tv_02;
    /**
     * Guards repeat taps for navigation, address, protocol and pay. It is assigned in
     * beforeInitActivity, and onAfterOnCreate hands this field to several views, so it must
     * already be set then or those views get a null listener.
     */
    NoDoubleClickListener onClickListener;
    //收货地址
    @InjectView(id = R.id.lay_view_addr)
    LinearLayout lay_view_addr;
    /**
     * The "no address yet" row, shown when the address list is empty or the picker returns no
     * address.
     */
    @InjectView(id = R.id.lay_view_addr_visibility)
    LinearLayout lay_view_addr_visibility;
    /**
     * Receiver name; pay is refused while this, the phone and the bare address text are empty.
     */
    @InjectView(id = R.id.tv_view_record_name)
    TextView tv_view_record_name;
    @InjectView(id = R.id.tv_view_record_moblie)
    TextView tv_view_record_moblie;
    /**
     * Holds the bare address without the display prefix used by tv_view_record_addr; pay
     * validation and the receiveraddress field in actionPay read this view.
     */
    @InjectView(id = R.id.tv_view_record_addr_hint_gone)
    TextView tv_view_record_addr_hint_gone;
    @InjectView(id = R.id.tv_view_record_addr)
    TextView tv_view_record_addr;
    @InjectView(id = R.id.tv_view_product_v2_title)
    TextView tv_view_product_v2_title;

    /**
     * Name, phone and type of the default address, forwarded to the address list screen; only
     * addrtype is later replaced by the picker result and sent as "type".
     */
    String viewname;
    String viewmoblie;
    String addrtype;
    /**
     * Invite code sent in the order detail; filled with "0000" for marked test accounts, from the
     * doctor picker, or as a default when left empty on pay.
     */
    @InjectView(id = R.id.tv_view_invite_code)
    EditText tv_view_invite_code;

    @InjectView(id = R.id.tv_view_remarks)
    EditText tv_view_remarks;
    @InjectView(id = R.id.tv_product_money)
    TextView tv_product_money;
    /**
     * Displayed grand total; its text is parsed back for the wallet balance check and sent
     * unchanged as total_fee, so every price change must rewrite it.
     */
    @InjectView(id = R.id.tv_product_totalconten)
    TextView tv_product_totalconten;

    @InjectView(id = R.id.lay_pay_order_buy)
    LinearLayout lay_pay_order_buy;

    @InjectView(id = R.id.iv_activity_icon)
    ImageView iv_activity_icon;
    //预产期提示
    @InjectView(id = R.id.tv_exp_hints)
    TextView tv_exp_hints;

    @InjectView(id = R.id.tv_RecommandDoc)
    TextView tv_RecommandDoc;

    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.device_name_type)
    TextView device_name_type;
    /**
     * Toggling this box rewrites the total as rent plus deposit, minus COUPON_PRICE when ticked.
     */
    @InjectView(id = R.id.check_user_orderby)
    CheckBox check_user_orderby;
    /**
     * Agreement box; ticked by onSingatrueFinish and unticked when the agreement dialog is
     * declined, and pay stops while it is unticked.
     */
    @InjectView(id = R.id.check_user_orderby_xieyi)
    CheckBox check_user_orderby_xieyi;
    @InjectView(id = R.id.list_item_nearby_v2_photo)
    ImageView list_item_nearby_v2_photo;
    @InjectView(id = R.id.list_item_nearby_v2_del_money)
    TextView list_item_nearby_v2_del_money;
    @InjectView(id = R.id.list_item_nearby_v2_money)
    TextView list_item_nearby_v2_money;
    @InjectView(id = R.id.tv_AccountMoney)
    TextView tv_AccountMoney;//账户余额

    @InjectView(id = R.id.layout_view_weixin_pay_icon)
    LinearLayout layout_view_weixin_pay_icon;
    @InjectView(id = R.id.tv_checkbox_view_weixin_pay_icon)
    ImageView tv_checkbox_view_weixin_pay_icon;

    @InjectView(id = R.id.layout_view_wallet_pay_icon)
    LinearLayout layout_view_wallet_pay_icon;
    @InjectView(id = R.id.tv_checkbox_view_wallet_pay_icon)
    ImageView tv_checkbox_view_wallet_pay_icon;

    @InjectView(id = R.id.layout_view_alipay_pay_icon)
    LinearLayout layout_view_alipay_pay_icon;
    @InjectView(id = R.id.tv_checkbox_view_alipay_pay_icon)
    ImageView tv_checkbox_view_alipay_pay_icon;
    @InjectView(id = R.id.layout_view_instead_pay_icon)//协助购买
            LinearLayout layout_view_instead_pay_icon;
    @InjectView(id = R.id.tv_checkbox_view_instead_pay_icon)//协助购买
            ImageView tv_checkbox_view_instead_pay_icon;
    @InjectView(id = R.id.tv_view_protocol)//签署协议
            TextView tv_view_protocol;
    //使用优惠券
    @InjectView(id = R.id.coupon_view)
    RelativeLayout coupon_view;
    @InjectView(id = R.id.coupon_view_line)
    View coupon_view_line;
    @InjectView(id = R.id.tv_coupon_money)
    TextView tv_coupon_money;
    @InjectView(id = R.id.tv_product_name_view_type_money)
    TextView tv_product_name_view_type_money;
    @InjectView(id = R.id.product_name_view_type)
    TextView product_name_view_type;

    String COUPON_ID;
    /**
     * Parsed as a double when check_user_orderby is ticked; with "0" the ticked and unticked
     * totals are equal.
     */
    String COUPON_PRICE = "0";
    /**
     * Package id from the JSON "ID" key, sent as GoodsId.
     */
    String PACKAGE_ID;
    ScrollViewListView addGoodsListView;

    @InjectView(id = R.id.lay_view_yhq_m_uiapp)
    RelativeLayout lay_view_yhq_m_uiapp;
    @InjectView(id = R.id.tv_view_yhq_m_title)
    TextView tv_view_yhq_m_title;
    //sign
    RelativeLayout rv_sign;
    /**
     * Path of the signature image; actionPay uploads this file as "Img" and sends no order while
     * the file is absent.
     */
    private String signImgfilePath;
    /**
     * Created on first use and reused for later signatures.
     */
    private SignatureFragment signDialog;//签字对话框
    //Pay
    TextView tv_pay_text;
    /**
     * Sent with the order request; "2" by default and switched to "1" once a coupon has been
     * loaded.
     */
    String issending = "2";
    /**
     * -1 until getPregnantInfo stores the server's "woman" value.
     */
    private int ispregnant = -1;//是否孕妇
    /**
     * Wallet balance, 0 until getAccountMoney succeeds, so a wallet payment of any positive total
     * fails the balance check if tapped before the balance arrives.
     */
    private float money = 0;
    /**
     * Formats totals with exactly two decimals, e.g. 1300 gives "1300.00" and 0.5 gives "0.50".
     */
    private DecimalFormat df;
    private float pay;
    /**
     * Its paytype is 0 until a pay channel row is tapped; getOrderIdAndPayArgs replaces it with a
     * fresh object built from the server reply.
     */
    private PayInfo payInfo = new PayInfo();
    private PayAgentMain payAgentMain;
    /**
     * Registered in onAfterOnCreate and unregistered in onDestroy.
     */
    private WxResultBrodCast wxResultBrodCast;
    /**
     * Built on the first call to showPregnantChoiceDialog and reused afterwards.
     */
    private ChoicePregnantDialog pregnantDialog;
    //添加购买的附件商品
    TextView tv_select_invite_code;
    LinearLayout ll_addGoods;

    /**
     * Filled once from the package's goodslist; each item's isChecked flag is the selection state
     * that totals, the deposit popup and the order payload read.
     */
    private List<AdditionalGoods> mAdditionalGoodsDatas = new ArrayList<>();
    private RequestOptions options;
    /**
     * Rent plus deposit of the package alone, -1 until parsed; getCoupon later lowers it by the
     * coupon amount. Add-on deposits and prices are added on top whenever the total is shown.
     */
    private double packagePrice = -1;//套餐价格
    /**
     * Package deposit alone, read as a double from EQU_DEPOSIT.
     */
    private double packageDeposit = 0;//套餐押金

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // Adds this screen to the shared activity list held by PublicWay.
        PublicWay.activityList.add(this);
        // Listens on the local broadcast action that carries WeChat Pay result codes;
        // WxResultBrodCast maps those codes to the result handlers.
        IntentFilter intentFilter = new IntentFilter();
        wxResultBrodCast = new WxResultBrodCast();
        intentFilter.addAction("com.evvetra.system.app.activity.wxapi.WXPayEntryActivity");
        intentFilter.setPriority(998);
        LocalBroadcastManager.getInstance(this).registerReceiver(wxResultBrodCast, intentFilter);

        // Prepares the shared payment agent before any payOfWechatPay or payOfAliPay call in
        // processOrderInfo.
        payAgentMain = PayAgentMain.getInstance();
        payAgentMain.setDebug(true);
        payAgentMain.initPay(this);//初始化支付

        tv_select_invite_code = (TextView) findViewById(R.id.tv_select_invite_code);
        rv_sign = (RelativeLayout) findViewById(R.id.rv_sign);
        tv_select_invite_code.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
        lay_view_addr.setOnClickListener(onClickListener);
        lay_view_addr_visibility.setOnClickListener(onClickListener);
        // Pay channel rows, the deposit row and the signature row use this activity's onClick,
        // without the double-tap guard.
        layout_view_weixin_pay_icon.setOnClickListener(this);
        layout_view_alipay_pay_icon.setOnClickListener(this);
        lay_pay_order_buy.setOnClickListener(onClickListener);
        tv_view_protocol.setOnClickListener(onClickListener);
        device_name_type.setOnClickListener(this);
        layout_view_wallet_pay_icon.setOnClickListener(this);
        layout_view_instead_pay_icon.setOnClickListener(this);//帮助购买
        rv_sign.setOnClickListener(this);
        addGoodsListView = (ScrollViewListView) findViewById(R.id.lv_additional_product);//附件商品列表
        ll_addGoods = (LinearLayout) findViewById(R.id.ll_addGoods);
        tv_pay_text = (TextView) findViewById(R.id.tv_pay_text);
        // Optional hint text from the intent; a missing extra gives null, which leaves the view
        // empty.
        String orderHints = getIntent().getStringExtra("orderHints");//预产期提示
        tv_exp_hints.setText(orderHints);
        setTranslucentGravidaStatus(true);
        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)//加载未返回时图片
                .centerCrop();
        df = new DecimalFormat("######0.00");
        // For a stored member name containing the marker text checked here, the invite code is
        // fixed to "0000" and both the field and its picker are disabled.
        SPUtils spUtils = SPUtils.getInstance(this);
        String name = spUtils.getString("MEMBER_NAME", "");
        if (!TextUtils.isEmpty(name) && name.contains("测试")) {
            tv_view_invite_code.setText("0000");
            tv_view_invite_code.setEnabled(false);
            tv_select_invite_code.setEnabled(false);
        }

        // A JSONException anywhere below stops parsing at that point and leaves later fields
        // unset, while the checkbox listener and the background requests after the catch still
        // run.
        try {
            Bundle bundle = getIntent().getExtras();
            String arrjson = "";
            if (bundle != null) {
                introduceStr = bundle.getString("introduceStr", "就诊医生");
                arrjson = bundle.getString("arrjson", "");
            }
            // Without package JSON the screen closes; the return also skips the listener setup and
            // every request below.
            if (TextUtils.isEmpty(arrjson)) {
                showText("传入数据错误！");
                finish();
                return;
            }
            //推荐医生提示
            tv_RecommandDoc.setText(String.format("%s[必填]", introduceStr));
            JSONObject jsonObject = new JSONObject(arrjson);

            device_name_type.setText("胎心设备服务押金");//第一行
            // getDouble accepts a number or numeric string and throws for anything else, which
            // ends parsing through the catch.
            packageDeposit = jsonObject.getDouble("EQU_DEPOSIT");//押金
            tv_product_money.setText(String.format(Locale.SIMPLIFIED_CHINESE, "￥%s", StringUtils.insertComma(packageDeposit, 2)));

            product_name_view_type.setText("胎心设备租金");//第二行
            tv_product_name_view_type_money.setText("￥" + jsonObject.getString("EXPENSES_PRICE"));//费用
            tv_view_product_v2_title.setText(jsonObject.getString("PACKAGE_NAME"));

            // Worked example: EXPENSES_PRICE " 300 " and EQU_DEPOSIT "1000" give tv_01 "300",
            // tv_02 "1000", packagePrice 1300.0 and a displayed total of "1300.00".
            tv_01 = (jsonObject.getString("EXPENSES_PRICE").trim() != null && !jsonObject.getString("EXPENSES_PRICE").trim().equals("")) ?
                    jsonObject.getString("EXPENSES_PRICE").trim() : "0";
            tv_02 = (jsonObject.getString("EQU_DEPOSIT").trim() != null && !jsonObject.getString("EQU_DEPOSIT").trim().equals("")) ?
                    jsonObject.getString("EQU_DEPOSIT").trim() : "0";
            packagePrice = Double.parseDouble(tv_01) + Double.parseDouble(tv_02);

            tv_product_totalconten.setText(df.format(packagePrice));

            // Only the part before the first "/" is kept, so a price of "299/x" is shown as
            // "299/套".
            String[] strs = jsonObject.getString("price").split("/");
            list_item_nearby_v2_money.setText(strs[0] + "/套");
            Glide.with(this).load(jsonObject.getString("EQU_PHOTO_URL")).apply(options).into(list_item_nearby_v2_photo);
            // For isActivity "1", a struck-through original price and the activity badge image are
            // shown; any other value leaves both hidden as laid out.
            String activity = jsonObject.getString("isActivity");//是否活动
            if ("1".equals(activity)) {//活动
                list_item_nearby_v2_del_money.setVisibility(View.VISIBLE);
                list_item_nearby_v2_del_money.setText(String.format("%s/套", jsonObject.getString("ORIGINAL_PRICE")));//原价
                list_item_nearby_v2_del_money.setPaintFlags(list_item_nearby_v2_del_money.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
                iv_activity_icon.setVisibility(View.VISIBLE);
                Glide.with(this).load(jsonObject.getString("ACTPIC_PHOTO_URL")).into(iv_activity_icon);
            }

            // factoryNO "02" selects the alternative agreement wording here and the alternative
            // agreement page in showagreementDialog.
            factoryNO = jsonObject.getString("factoryNO");

            if ("02".equals(factoryNO)) {
                tv_view_protocol.setText(Html.fromHtml("本人已仔细阅读同意" + "<font color='#6699FF'> [止吐义使用知情同意书] </font>" + "及告知信息并同意上述服务条款"));
            } else {
                tv_view_protocol.setText(Html.fromHtml("本人已仔细阅读同意" + "<font color='#6699FF'> [胎心监护服务同意书] </font>" + "及告知信息并同意上述服务条款"));
            }
            PACKAGE_ID = jsonObject.getString("ID");
            JSONArray goodslistArray = jsonObject.getJSONArray("goodslist");
            Gson gson = new Gson();
            // Each goodslist entry is mapped by Gson onto AdditionalGoods by field name; entries
            // with isForceBind 1 start selected, and the adapter disables boxes that are bound
            // while checked, so those stay selected.
            for (int i = 0; i < goodslistArray.length(); i++) {
                AdditionalGoods additionalGoods = gson.fromJson(goodslistArray.getString(i), AdditionalGoods.class);
                additionalGoods.isChecked = 1 == additionalGoods.isForceBind;
                mAdditionalGoodsDatas.add(additionalGoods);
            }
            // With no add-ons the section is hidden and no adapter is created, so the
            // ListView-based helpers have nothing to read.
            if (mAdditionalGoodsDatas.isEmpty()) {
                ll_addGoods.setVisibility(View.GONE);
            } else//请选择附加商品列表适配器
                initAddGoodsListView2();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recomputes from tv_01 and tv_02 only, so add-on amounts are not part of the total it
        // writes.
        check_user_orderby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_product_totalconten.setText(df.format(Double.parseDouble(tv_01) + Double.parseDouble(tv_02) - Double.parseDouble(COUPON_PRICE)));
                } else {
                    tv_product_totalconten.setText(df.format(Double.parseDouble(tv_01) + Double.parseDouble(tv_02)));
                }
            }
        });

        //更新收货地址信息
        HttpParams httpParams = new HttpParams();
        // The address, balance and pregnancy requests are sent one after another, and their
        // callbacks may arrive in any order.
        httpParams.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
        initDate(httpParams);

        //获取账户余额
        HttpParams params = new HttpParams();
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
        params.put("account", SPUtils.getInstance(this).get("LOGIN_ACCOUNT", null));
        getAccountMoney(params);

        HttpParams httpParams1 = new HttpParams();
        httpParams1.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
        getPregnantInfo(httpParams1);

        // The coupon is requested only when the rent exceeds 100: "120" triggers it, "100" does
        // not.
        if (Double.parseDouble(tv_01) > 100)//优惠券作用时机1
            getCoupon();
    }

    /**
     * Builds one line per selected add-on that has a deposit, e.g. a selected item with deposit
     * 200 adds a line naming it with "200"; items without deposit are skipped and no selection
     * gives "".
     */
    private String getSelAddGoodsTotalDepositNames() {
        String names = "";
        for (AdditionalGoods additionalGoods : mAdditionalGoodsDatas)
            if (additionalGoods.isChecked) {
                if (additionalGoods.deposit > 0)
                    names += String.format("%s 押金：￥%s元\n", additionalGoods.goods_name, StringUtils.insertComma(additionalGoods.deposit, 0));
            }
        return names;
    }

    /**
     * Sums the deposits of every selected add-on, gifts included, since gifts can still carry a
     * deposit.
     */
    private double getSelAddGoodsTotalDeposit() {//准备计算价格
        double selectedDeposit = 0;//附加商品押金
        for (AdditionalGoods goods : mAdditionalGoodsDatas) {
            MLog.i("已选择的附加商品",goods.toString() + goods.goods_name + goods.isChecked);
            if (goods.isChecked)
                selectedDeposit += goods.deposit;
        }
        MLog.i("TotalDeposit","选择的附件商品的押金" + selectedDeposit);
        return selectedDeposit;
    }

    /**
     * Sums prices of selected add-ons with isLargess 0 only. Example: A price 50 selected, gift B
     * price 30 selected, C price 20 unselected give 50.
     */
    private double getSelAddGoodsTotalPrice() {//准备计算价格
        double selectedPrice = 0;//附加商品价格
        for (AdditionalGoods goods : mAdditionalGoodsDatas)
            if (goods.isChecked)
                if (goods.isLargess == 0)
                    selectedPrice += goods.price;
        MLog.i("getSelAddGoodsTotalPrice", "选择的非赠送的附件商品的总价格" + selectedPrice);
        return selectedPrice;
    }

    /**
     * Lists every add-on regardless of selection, each with quantity 1.
     */
    private JSONArray getAllAddGoods() {
        JSONArray addGoodsArray = new JSONArray();
        try {
            for (AdditionalGoods goods : mAdditionalGoodsDatas) {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("goods_id", goods.goods_id);
                goodsObj.put("price", goods.price);
                goodsObj.put("goodsNum", 1);
                addGoodsArray.put(goodsObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addGoodsArray;
    }

    /**
     * Lists the selected add-ons, gifts included with their own price, each with quantity 1;
     * actionPay sends this array as addGoodsList.
     */
    private JSONArray getSelAllAddGoods() {
        JSONArray addGoodsArray = new JSONArray();
        try {
            for (AdditionalGoods goods : mAdditionalGoodsDatas) {
                MLog.i("addGoods", goods.toString() + goods.goods_name + "isChecked=" + goods.isChecked);
                if (goods.isChecked) {
                    JSONObject goodsObj = new JSONObject();
                    goodsObj.put("goods_id", goods.goods_id);
                    goodsObj.put("price", goods.price);
                    goodsObj.put("goodsNum", 1);
                    addGoodsArray.put(goodsObj);
                }
            }
            MLog.i("getSelAllAddGoods", addGoodsArray.toString());
            MLog.i("mAdditionalGoodsDatas", "mAdditionalGoodsDatas.size=" + mAdditionalGoodsDatas.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addGoodsArray;
    }

    /**
     * Reads selection from the ListView's checked positions instead of the isChecked flags; each
     * position indexes mAdditionalGoodsDatas directly.
     */
    private JSONArray getSelectedAddGoods() {
        SparseBooleanArray checkedItemPositions = addGoodsListView.getCheckedItemPositions();
        JSONArray addGoodsArray = new JSONArray();
        try {
            for (int i = 0; i < checkedItemPositions.size(); i++) {
                int position = checkedItemPositions.keyAt(i);
                // The checked-position array can hold entries whose value is false, so only true
                // entries are added.
                if (checkedItemPositions.valueAt(i)) {
                    JSONObject goodsObj = new JSONObject();
                    goodsObj.put("goods_id", mAdditionalGoodsDatas.get(position).goods_id);
                    goodsObj.put("price", mAdditionalGoodsDatas.get(position).price);
                    goodsObj.put("goodsNum", 1);
                    addGoodsArray.put(goodsObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addGoodsArray;
    }

    /**
     * Sums prices of the positions the ListView reports as checked, without the gift exclusion
     * used in getSelAddGoodsTotalPrice.
     */
    private double getSelectedAddGoodsPrice() {
        SparseBooleanArray checkedItemPositions = addGoodsListView.getCheckedItemPositions();
        MLog.i("checkedSize", "checkedSize" + checkedItemPositions.size());
        double selectedPrice = 0;
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            MLog.i("checked", "" + checkedItemPositions.keyAt(i) + checkedItemPositions.valueAt(i));
            int position = checkedItemPositions.keyAt(i);
            if (checkedItemPositions.valueAt(i))
                selectedPrice += mAdditionalGoodsDatas.get(position).price;
        }
        return selectedPrice;
    }

    /**
     * Binds add-on rows and keeps the deposit row and total in step with selection changes.
     */
    private void initAddGoodsListView2() {
        /**
         * item{productImg,productName,price,isSelect} : 图像,商品名称,商品文本信息,是否选择
         * */
        ComAdapter<AdditionalGoods> baseAdapter = new ComAdapter<AdditionalGoods>(this
                , mAdditionalGoodsDatas, R.layout.list_item_product_add_googs) {
            @Override
            public void convert(ViewHolder holder, AdditionalGoods item, int position) {
                ImageView imageView = (ImageView) holder.getItemView(R.id.iv_addGoods_pic);
                Glide.with(ProductdetailActivity.this).load(item.picPath).apply(options).into(imageView);
                TextView price = (TextView) holder.getItemView(R.id.tv_addGoods_price);
                final CheckBox cbgoods = (CheckBox) holder.getItemView(R.id.cb_addGoods_isSelect);
                //如果是赠送,显示赠送,否则显示非套餐的商品的所需附件商品价格
                price.setVisibility(View.VISIBLE);
                // Charged items show their price when above zero and hide it otherwise; items with
                // isLargess 1 show the gift label instead.
                if (item.isLargess == 0) {
                    if (item.price > 0)
                        price.setText(String.format(Locale.SIMPLIFIED_CHINESE, "￥%s元", StringUtils.insertComma(item.price, 0)));
                    else
                        price.setVisibility(View.GONE);
                } else if (1 == item.isLargess)
                    price.setText("赠送");
                // A deposit above zero is appended to the name, e.g. deposit 200 shows as the name
                // followed by "(押金200元)".
                if (item.deposit > 0)
                    holder.setTextView(R.id.tv_addGoods_name,
                            String.format("%s(押金%s元)", item.goods_name, StringUtils.insertComma(item.deposit, 0)));
                else {
                    holder.setTextView(R.id.tv_addGoods_name, item.goods_name);
                }

                // Rows bound while their item is checked get a disabled box, which keeps
                // force-bound goods selected; a box ticked by the user is disabled the next time
                // its row is bound.
                cbgoods.setChecked(item.isChecked);
                cbgoods.setEnabled(!item.isChecked);

                // Copies the box state into the item, then rewrites the deposit row and total.
                // Example: packageDeposit 1000, packagePrice 1300, selecting an item with deposit
                // 200 and price 50 shows 1200 as deposit and "1550.00" as total.
                cbgoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.isChecked = cbgoods.isChecked();
                        double selAddGoodsTotalDeposit = getSelAddGoodsTotalDeposit();

                        tv_product_money.setText(String.format("￥%s", StringUtils.insertComma(packageDeposit + selAddGoodsTotalDeposit, 2)));
                        tv_product_totalconten.setText(df.format(packagePrice + selAddGoodsTotalDeposit + getSelAddGoodsTotalPrice()));
                    }
                });
            }
        };
        addGoodsListView.setAdapter(baseAdapter);
        // Runs after the list is attached so force-bound add-ons already count in the deposit row
        // and total when the page first appears.
        addGoodsListView.post(new Runnable() {
            @Override
            public void run() {
                tv_product_money.setText(String.format("￥%s", StringUtils.insertComma(packageDeposit + getSelAddGoodsTotalDeposit(), 2)));
                tv_product_totalconten.setText(df.format(packagePrice + getSelAddGoodsTotalDeposit() + getSelAddGoodsTotalPrice()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gson fills these fields by name from each goodslist entry; isChecked is overwritten right
     * after parsing from isForceBind.
     */
    class AdditionalGoods {
        String goods_id;
        double price;
        String goods_name;
        String picPath;
        double deposit;
        /**
         * 1 marks an add-on that starts selected.
         */
        int isForceBind;
        /**
         * 0 marks a charged add-on and 1 a gift whose price is excluded from the total.
         */
        int isLargess;
        boolean isChecked;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAfterOnCreate so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultBrodCast);
    }

    @Override
    protected void beforeInitActivity() {
        // Built here so that onAfterOnCreate can attach it to the views.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    // The picker's INVITE_CODE result is handled in onActivityResult under
                    // TXDocAllList.REQUEST_CODE.
                    case R.id.tv_select_invite_code:
                        startActivityForResult(new Intent(ProductdetailActivity.this, TXDocAllList.class)
                                .putExtra("isSelectCode", true), TXDocAllList.REQUEST_CODE);
                        break;
                    case R.id.btnBack:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        break;
                    // Both address rows open the same list with request code 1, whose result
                    // onActivityResult applies.
                    case R.id.lay_view_addr:
                        Intent intent = new Intent(ProductdetailActivity.this, ReceivingAddrListViewActivity.class);
                        intent.putExtra("NAME", viewname);
                        intent.putExtra("TELEPHONE", viewmoblie);
                        intent.putExtra("TYPE", addrtype);
                        startActivityForResult(intent, 1);
                        break;

                    case R.id.lay_view_addr_visibility:
                        Intent intent1 = new Intent(ProductdetailActivity.this, ReceivingAddrListViewActivity.class);
                        intent1.putExtra("NAME", viewname);
                        intent1.putExtra("TELEPHONE", viewmoblie);
                        intent1.putExtra("TYPE", addrtype);
                        startActivityForResult(intent1, 1);
                        break;
                    // Checks run in order: login, address fields, agreement, pay channel, invite
                    // code, then balance for wallet pay; the first failure shows a message and
                    // stops.
                    case R.id.lay_pay_order_buy://支付
                        SPUtils spUtils1 = SPUtils.getInstance(ProductdetailActivity.this);
                        String memberId = spUtils1.get("MEMBER_ID", null);
                        if (StringUtils.isEmpty(memberId)) {
                            showText("您还没有登录，请登录后重试！");
                        } else if (!StringUtils.isEmpty(tv_view_record_name.getText().toString().trim())
                                && !StringUtils.isEmpty(tv_view_record_moblie.getText().toString().trim())
                                && !StringUtils.isEmpty(tv_view_record_addr_hint_gone.getText().toString().trim())) {
                            if (!check_user_orderby_xieyi.isChecked()) {
                                showText("请同意相关服务协议！");
                                return;
                            }
                            if (payInfo.getPaytype() == 0) {
                                showText("请选择支付方式");
                            } else if (TextUtils.isEmpty(tv_view_invite_code.getText().toString().trim())) {
                                // An empty code is replaced by "0000" and nothing is sent, so the
                                // user has to tap pay again.
                                showText("邀请码不可为空,已填写默认邀请码：0000");
                                tv_view_invite_code.setText("0000");
                            } else {
                                if (WALLET_PAY == payInfo.getPaytype()) {
                                    // Example: balance 120.5 and total "150.00" give rest -29.5,
                                    // so wallet payment stops before any request.
                                    pay = Float.parseFloat(tv_product_totalconten.getText().toString().trim());
                                    float rest = money - pay;
                                    if (rest < 0) {
                                        showText("很抱歉，您的余额不足，请充值后再支付！");
                                        return;
                                    }
                                }
                                actionPay();//支付按钮事件
                            }
                        } else {
                            showText("收货地址不能为空，请选择收货地址！");
                        }
                        break;

                    case R.id.tv_view_protocol:
                        showagreementDialog();
                        break;
                }
            }
        };
    }

    //服务协议
    private void showagreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_instruction_user, null);
        WebView wv_productDialog = (WebView) view.findViewById(R.id.wv_productDialog);
        // The current time appended as a query makes each URL distinct, so a copy cached under an
        // earlier URL is not reused.
        if ("02".equals(factoryNO))
            wv_productDialog.loadUrl("http://www.health-portal.example/agreement/emetermAgree.html?" + System.currentTimeMillis());
        else
            wv_productDialog.loadUrl("http://www.health-portal.example/BaseInfo/agreement/etx/invest_agreement_ext.htm?" + System.currentTimeMillis());
        dialog.setContentView(view);
        Button mOK = (Button) view.findViewById(R.id.btn_update_id_ok);
        Button mNO = (Button) view.findViewById(R.id.btn_update_id_cancel);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The signature callback, not this button, ticks the agreement box.
                showSignDialog();//同意后,打开签字对话框
            }
        });
        mNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_user_orderby_xieyi.setChecked(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * Label for the recommended-doctor field, replaced by the intent's introduceStr extra when
     * present.
     */
    private String introduceStr = "就诊医生";
    /**
     * Stays null until parsed; "02".equals keeps the comparisons safe while it is null.
     */
    private String factoryNO = null;

    /**
     * Sets the listener on every call because the dialog instance is reused, and skips show while
     * it is already visible so it is not added twice.
     */
    private void showSignDialog() {
        if (signDialog == null) {
            signDialog = SignatureFragment.newInstance();
        }
        signDialog.setOnSingatrueListener(this);
        if (!signDialog.isDialogFragmentShowing()) {
            signDialog.show(getSupportFragmentManager(), "signDialog");
        }
    }

    @Override
    public void onSingatrueFinish(String imgPath) {
        // Stores the signature path that actionPay uploads and ticks the agreement box that pay
        // validation requires.
        this.signImgfilePath = imgPath;
        check_user_orderby_xieyi.setChecked(true);
    }

    /**
     * 支付订单第一步，准备包含订单信息的表单参数
     * addGoodsList
     * detail
     */
    private void actionPay() {
        // Deposit is the package deposit plus selected add-on deposits, and total_fee is the
        // displayed total text, so both follow the current selection.
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", ""));
        httpParams.put("body", tv_view_product_v2_title.getText().toString().trim());
        httpParams.put("GoodsType", GOODS_TYPE_TAIXIN);
        httpParams.put("paytype", payInfo.getPaytype());
        httpParams.put("deposit", packageDeposit + getSelAddGoodsTotalDeposit());//总押金
        httpParams.put("remark", "");
        JSONObject detailJson = new JSONObject();
        try {
            detailJson.put("invitecode", tv_view_invite_code.getText().toString().trim());
            detailJson.put("receiveraddress", tv_view_record_addr_hint_gone.getText().toString().trim());
            detailJson.put("receivername", tv_view_record_name.getText().toString().trim());
            detailJson.put("receivertelephone", tv_view_record_moblie.getText().toString().trim());
            detailJson.put("type", addrtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MLog.i(TAG, "detail=" + detailJson.toString());
        httpParams.put("addGoodsList", getSelAllAddGoods().toString());
        httpParams.put("detail", detailJson.toString());

        httpParams.put("GoodsId", PACKAGE_ID);
        httpParams.put("total_fee", tv_product_totalconten.getText().toString());
        // Nothing is sent unless the signature file exists; otherwise only the toast is shown.
        File signFile = TextUtils.isEmpty(signImgfilePath) ? null : new File(signImgfilePath);
        if (signFile != null && signFile.exists()) {
            httpParams.put("Img", signFile);
            startPay(httpParams);
            return;
        }
        TST.l(this, "签名不存在，请同意协议并签名！");
    }

    private void startPay(HttpParams params) {
        // Paytype 0 shows a prompt, 1 to 3 share the same order request, and any other value, such
        // as 4 from the assisted-purchase row, matches no case and sends nothing.
        switch (payInfo.getPaytype()) {
            case 0:
                showText("请选择支付方式");
                break;
            case WX_PAY:
                getOrderIdAndPayArgs(params);
                break;
            case ALI_PAY:
                getOrderIdAndPayArgs(params);
                break;
            case WALLET_PAY:
                getOrderIdAndPayArgs(params);
                break;
        }
    }

    //获取支付请求参数
    private void getOrderIdAndPayArgs(HttpParams params) {
        // Multipart because the params carry the signature file.
        params.put("accountType", 33);
        params.put("issending", issending);
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_get_pay_order_args).tag("api_get_pay_order_args")
                    .params(params).isMultipart(true)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                            // Disables the pay button until a failure or final result calls
                            // setPaying(false).
                            setPaying(true);
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                String msgObj = jsonObject.getString("return_msg").toString();
                                // On code 200 the server's paytype, not the one chosen on screen,
                                // decides which branch runs.
                                if (200 == jsonObject.getInt("return_code")) {
                                    Gson gson = new Gson();
                                    payInfo = new PayInfo();
                                    payInfo.setGoodsId(jsonObject.getString("GoodsId"));//!!必填
                                    payInfo.setPaytype(jsonObject.getInt("paytype"));//!!必填
                                    payInfo.setGoodsType(jsonObject.getInt("GoodsType"));//!!必填
                                    int paytype = payInfo.getPaytype();
                                    switch (paytype) {
                                        case 0:
                                            break;
                                        case WX_PAY:
                                            // wxpay_datas is a JSON string inside the reply; it is
                                            // parsed again and mapped onto WXPayReg by Gson, and
                                            // orderId is kept for the later server notification.
                                            JSONObject wxpay_datas = new JSONObject(jsonObject.getString("wxpay_datas"));
                                            payInfo.setOrderId(jsonObject.getString("orderId"));
                                            payInfo.setBody(wxpay_datas.getString("body"));
                                            payInfo.setPrice(wxpay_datas.getString("total_fee"));
                                            WXPayReg wxPayReg = gson.fromJson(wxpay_datas.toString(), WXPayReg.class);
                                            wxPayReg.setAppId("YOUR_WX_APP_ID");
                                            wxPayReg.setPartnerId(wxpay_datas.getString("wxMchId"));
                                            payInfo.setWxpay_datas(wxPayReg);
                                            break;
                                        case ALI_PAY:
                                            payInfo.setOrderInfo(jsonObject.getString("orderString"));//!!必填
                                            payInfo.setOrderId(jsonObject.getString("orderId"));//!!必填
                                            break;
                                        case WALLET_PAY:
                                            // For wallet pay the charge is complete in this reply,
                                            // so the success path runs here and processOrderInfo
                                            // below does nothing for it.
                                            onWallletPaySuccess(msgObj);
                                            break;
                                    }
                                    processOrderInfo(payInfo);
                                } else {
                                    setPaying(false);
                                    // Here payInfo is still the client's object, since it is
                                    // replaced only on code 200.
                                    if (WALLET_PAY == payInfo.getPaytype()) {
                                        onWallletPayFail(msgObj);
                                    } else
                                        showText(msgObj);
                                }
                            } catch (JSONException e) {
                                // A malformed reply re-enables the button so the user can retry.
                                setPaying(false);
                                showText("订单数据获取失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            setPaying(false);
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else
            showText("没有网络连接");
    }

    /**
     * Toggles both clickable and enabled on the pay button and switches its label between paying
     * and ready.
     */
    private void setPaying(boolean isPaying) {
        lay_pay_order_buy.setClickable(!isPaying);
        lay_pay_order_buy.setEnabled(!isPaying);
        tv_pay_text.setText(isPaying ? "正在支付..." : "去支付");

    }

    /**
     * Reports the gateway trade number so the server can record the order; on code 200 it shows
     * success and opens the order list, otherwise it shows the failure text.
     */
    private void notifyServerPayState(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_get_pay_result_of_server).tag("api_get_pay_result_of_server").params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject jsonObject = response.body();
                            try {
                                if (200 == jsonObject.getInt("return_code")) {
                                    showText("支付成功");
                                    checkPregnantDatas();
                                    return;
                                }
                                showText("平台入帐失败，请查询是否扣款，如有疑问，请联系工作人员（400-000-0000）");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Runs on success and on failure, so the pay button is re-enabled
                            // either way.
                            setPaying(false);
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else
            showText("没有网络连接");
    }


    @Override
    public void onSuccess(PayResult payResult) {
        String outerTradNo = null;
        try {
            JSONObject alipayObj = new JSONObject(payResult.getResult());
            JSONObject alipayobj = new JSONObject(alipayObj.getString("alipay_trade_app_pay_response"));
            outerTradNo = alipayobj.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.i("", "支付宝支付成功" + "out_trade_no=" + outerTradNo);
        //支付成功后,通知服务器更新订单状态
        HttpParams params = new HttpParams();
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
        params.put("outTradeNo", outerTradNo);
        params.put("GoodsType", GOODS_TYPE_TAIXIN);
        notifyServerPayState(params);
    }

    @Override
    public void onUnnow(PayResult payResult) {
        String outerTradNo = null;
        try {
            JSONObject alipayObj = new JSONObject(payResult.getResult());
            JSONObject alipayobj = new JSONObject(alipayObj.getString("alipay_trade_app_pay_response"));
            outerTradNo = alipayobj.getString("out_trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.i("", "支付宝支付未知，需查询服务器" + "out_trade_no=" + outerTradNo);
        //通知服务器查询订单状态
        HttpParams params = new HttpParams();
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
        params.put("outTradeNo", outerTradNo);
        params.put("GoodsType", GOODS_TYPE_TAIXIN);
        notifyServerPayState(params);
    }

    @Override
    public void onFail(PayResult payResult) {
        setPaying(false);
        showText("支付失败！");
    }

    @Override
    public void onCancel(PayResult payResult) {
        setPaying(false);
        showText("支付取消！");
    }

    @Override
    public void onOhterError(PayResult payResult) {
        setPaying(false);
        showText("支付失败！" + "(3)");
    }

    private void onUserCancel(int wxResult) {
        setPaying(false);
        showText("支付取消！");
    }

    private void onWxPayError(int wxResult) {
        setPaying(false);
        showText("支付失败！");
    }

    /**
     * Uses the orderId stored from the order reply as the trade number.
     */
    private void onWxPaySuccess(int wxResult) {
        setPaying(false);
        MLog.i("", "微信支付成功" + "out_trade_no=" + payInfo.getOrderId());
        //支付成功后,通知服务器更新订单状态
        HttpParams params = new HttpParams();
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
        params.put("outTradeNo", payInfo.getOrderId());
        params.put("GoodsType", GOODS_TYPE_TAIXIN);
        notifyServerPayState(params);
    }

    /**
     * The wallet charge already happened server-side, so the server's message is shown and the
     * order list opens.
     */
    private void onWallletPaySuccess(String msgObj) {
        setPaying(false);
        showText(msgObj);
        checkPregnantDatas();
    }

    /**
     * getOrderIdAndPayArgs already re-enabled the button before calling this.
     */
    private void onWallletPayFail(String msgObj) {
        showText(msgObj);
    }


    private void checkPregnantDatas() {
        gotoOrderList();
    }

    /**
     * Opens the order list, closes this screen, then broadcasts the refresh action for listeners
     * of that action.
     */
    private void gotoOrderList() {
        Intent intent = new Intent(this, MyOrderActivity.class);
        intent.putExtra("from", "productdetail");
        doStartActivity(intent);
        finish();
        //发送广播刷新页面
        Intent TXintent = new Intent("com.evvetra.system.factory.DoctorBaseActivity.BroadcastReceiver");
        LocalBroadcastManager.getInstance(this).sendBroadcast(TXintent);
    }

    private void showPregnantChoiceDialog() {
        if (pregnantDialog == null) {
            // Name, age and date are sent only when confirm is 1; isupdate and isPregrant are sent
            // in every case.
            pregnantDialog = new ChoicePregnantDialog(this, R.style.dialog, new ChoicePregnantDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, int confirm, String user_name, String user_age, String date_example) {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("id", "");
                    SPUtils spUtils = SPUtils.getInstance(ProductdetailActivity.this);
                    httpParams.put("memberId", spUtils.get("MEMBER_ID", ""));
                    if (1 == confirm) {
                        httpParams.put("grvaidaName", user_name);
                        httpParams.put("grvaidaAge", user_age);
                        httpParams.put("gestationDate", date_example);
                    }
                    httpParams.put("isupdate", "11");
                    httpParams.put("isPregrant", confirm);
                    upDateisOrNotPregnantInfo(httpParams);
                }
            });
            pregnantDialog.show();
        } else
            pregnantDialog.show();
    }

    /**
     * On code 200 the order list opens; otherwise the server's return_msg is shown.
     */
    private void upDateisOrNotPregnantInfo(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.api_getgravida_url).tag("api_getgravida_url")
                .params(httpParams).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgress();
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                //获取数据成功
                JSONObject jsonObject = response.body();
                try {
                    if (200 == jsonObject.getInt("return_code")) {
                        showText("孕妇信息数据更新成功");
                        gotoOrderList();
                    } else {
                        showText(jsonObject.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                hideProgress();
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showText(R.string.noNetWorkOrDateError);
            }
        });
    }


    /**
     * Only WeChat and Alipay reach an SDK; types 0 and 3 do nothing here.
     */
    private void processOrderInfo(PayInfo orderInfo) {
        int paytype = orderInfo.getPaytype();
        switch (paytype) {
            case 0:
                break;
            case WX_PAY:
                payAgentMain.payOfWechatPay(this, orderInfo);
                break;
            case ALI_PAY:
                payAgentMain.payOfAliPay(this, orderInfo, this);
                break;
            case WALLET_PAY:
                break;
        }
    }

    /**
     * Fetches saved addresses and shows only the first; an empty list shows the add-address row,
     * and a non-200 code changes nothing.
     */
    private void initDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_addr_default_record).tag("api_user_addr_default_record")
                    .params(params).execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    showProgress();
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    //获取数据成功
                    JSONObject jsonObject = response.body();
                    try {
                        if (200 == jsonObject.getInt("return_code")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("addressList");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                lay_view_addr_visibility.setVisibility(View.VISIBLE);
                                lay_view_addr.setVisibility(View.GONE);
                            } else {
                                lay_view_addr.setVisibility(View.VISIBLE);
                                lay_view_addr_visibility.setVisibility(View.GONE);
                                JSONObject TXobject = jsonArray.getJSONObject(0);
                                viewname = TXobject.getString("NAME");
                                viewmoblie = TXobject.getString("TELEPHONE");
                                addrtype = TXobject.getString("TYPE");
                                tv_view_record_name.setText(TXobject.getString("NAME"));
                                tv_view_record_moblie.setText(TXobject.getString("TELEPHONE"));
                                tv_view_record_addr.setText("收货地址:" + TXobject.getString("ADDRESS"));
                                tv_view_record_addr_hint_gone.setText(TXobject.getString("ADDRESS"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    hideProgress();
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    showText(R.string.noNetWorkOrDateError);
                }
            });
        } else
            showText("未连接到互联网，请检查网络配置。");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 1 comes from the address list; an empty address only
        // switches the rows, and a non-empty one replaces the shown address and addrtype.
        if (requestCode == 1 && resultCode == 1) {
            String name = data.getStringExtra("NAME");
            String phone = data.getStringExtra("TELEPHONE");
            String address = data.getStringExtra("ADDRESS");
            String type = data.getStringExtra("TYPE");
            // 显示收货地址
            if (StringUtils.isEmpty(address)) {
                lay_view_addr_visibility.setVisibility(View.VISIBLE);
                lay_view_addr.setVisibility(View.GONE);
            } else {
                lay_view_addr.setVisibility(View.VISIBLE);
                lay_view_addr_visibility.setVisibility(View.GONE);
                tv_view_record_name.setText(name);
                tv_view_record_moblie.setText(phone);
                tv_view_record_addr.setText("收货地址:" + address);
                tv_view_record_addr_hint_gone.setText(address);
                addrtype = type;
                MLog.i(TAG, "addrtype=" + addrtype);
            }

        } else if (requestCode == TXDocAllList.REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String invite_huanxin = bundle.getString("INVITE_CODE");
                    if (!TextUtils.isEmpty(invite_huanxin)) {
                        tv_view_invite_code.setText(invite_huanxin);
                    } else {
                        showText("未获取到邀请码，请手动填写");
                        tv_view_invite_code.setText("");
                    }
                }
            }
        }
    }

    //获取金额
    private void getAccountMoney(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_account_get).tag("api_user_account_get")
                    .params(params).execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {

                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    //获取数据成功
                    JSONObject jsonObject = response.body();
                    try {
                        if (200 == jsonObject.getInt("return_code")) {
                            String money = jsonObject.getString("money");
                            // The local string named money shadows the field, hence the qualified
                            // write; a non-numeric value throws NumberFormatException, which this
                            // catch does not handle.
                            ProductdetailActivity.this.money = Float.parseFloat(money);
                            tv_AccountMoney.setText(String.format("账户余额：%s", StringUtils.insertComma(money, 2)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    showText(R.string.noNetWorkOrDateError);
                }
            });
        } else
            showText("未连接到互联网，请检查网络配置。");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_name_type://第一行点击事件
                // Lists the package deposit, then one line per selected add-on deposit from
                // getSelAddGoodsTotalDepositNames.
                RxPopupImply RxPopupImply = new RxPopupImply(this,
                        String.format("套餐包押金：￥%s\n%s", StringUtils.insertComma(packageDeposit, 2),
                                getSelAddGoodsTotalDepositNames()));
                if (RxPopupImply.isShowing()) {
                    RxPopupImply.dismiss();
                } else {
                    RxPopupImply.show(device_name_type);
                }
                break;
            case R.id.layout_view_alipay_pay_icon:
                // The first argument becomes the checked icon and the others unchecked; the button
                // is re-enabled and the channel stored in payInfo.
                setImageView(tv_checkbox_view_alipay_pay_icon, tv_checkbox_view_wallet_pay_icon, tv_checkbox_view_weixin_pay_icon, tv_checkbox_view_instead_pay_icon);
                lay_pay_order_buy.setClickable(true);
                lay_pay_order_buy.setEnabled(true);
                lay_pay_order_buy.setBackgroundColor(Color.parseColor("#FFA54F"));
                payInfo.setPaytype(ALI_PAY);
                break;
            case R.id.layout_view_weixin_pay_icon:
                setImageView(tv_checkbox_view_weixin_pay_icon, tv_checkbox_view_alipay_pay_icon, tv_checkbox_view_wallet_pay_icon, tv_checkbox_view_instead_pay_icon);
                lay_pay_order_buy.setClickable(true);
                lay_pay_order_buy.setEnabled(true);
                lay_pay_order_buy.setBackgroundColor(Color.parseColor("#FFA54F"));
                payInfo.setPaytype(WX_PAY);
                break;
            case R.id.layout_view_wallet_pay_icon:
                setImageView(tv_checkbox_view_wallet_pay_icon, tv_checkbox_view_alipay_pay_icon, tv_checkbox_view_weixin_pay_icon, tv_checkbox_view_instead_pay_icon);
                lay_pay_order_buy.setClickable(true);
                lay_pay_order_buy.setEnabled(true);
                lay_pay_order_buy.setBackgroundColor(Color.parseColor("#FFA54F"));
                payInfo.setPaytype(WALLET_PAY);
                break;
            case R.id.layout_view_instead_pay_icon:
                setImageView(tv_checkbox_view_instead_pay_icon, tv_checkbox_view_alipay_pay_icon, tv_checkbox_view_weixin_pay_icon, tv_checkbox_view_wallet_pay_icon);
                lay_pay_order_buy.setClickable(true);
                lay_pay_order_buy.setEnabled(true);
                lay_pay_order_buy.setBackgroundColor(Color.parseColor("#FFA54F"));
                // Paytype 4 has no branch in startPay.
                payInfo.setPaytype(4);
                break;
            case R.id.rv_sign:
                showagreementDialog();
                break;
        }
    }

    /**
     * Index 0 gets the checked drawable and every later index the unchecked one.
     */
    private void setImageView(ImageView... imageViews) {
        for (int i = 0; i < imageViews.length; i++)
            switch (i) {
                case 0:
                    imageViews[0].setImageResource(R.drawable.gh_cm_icon_pay_channel_checkbox_check);
                    break;
                default:
                    imageViews[i].setImageResource(R.drawable.gh_cm_icon_pay_channel_checkbox_uncheck);
                    break;
            }
    }


    //获取是否孕妇
    private void getPregnantInfo(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_login_user_get).tag("api_login_user_get")
                    .params(params).execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {

                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    //获取数据成功
                    JSONObject jsonObject = response.body();
                    try {
                        // Stores the server's flag in ispregnant; a missing key throws and leaves
                        // it at -1.
                        ispregnant = jsonObject.getInt("woman");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArray.getJSONObject(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    showText(R.string.noNetWorkOrDateError);
                }
            });
        } else
            showText("未连接到互联网，请检查网络配置。");
    }


    //获取优惠券信息
    private void getCoupon() {
        HttpParams params = new HttpParams();
        SPUtils spUtils = SPUtils.getInstance(this);
        String MemberId = spUtils.get("MEMBER_ID", "");
        params.put("sending_member_id", MemberId);
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_coupon_user_get).tag("api_coupon_user_get")
                    .params(params).execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    //获取数据成功
                    JSONObject jsonObject = response.body();
                    try {
                        JSONObject obj = jsonObject.getJSONObject("selectCountHealthFeedback");
                        obj.getString("preferential_name");
                        String preferential_money = obj.getString("preferential_money");
                        tv_coupon_money.setText("-￥" + preferential_money);
                        coupon_view.setVisibility(View.VISIBLE);
                        coupon_view_line.setVisibility(View.VISIBLE);
                        // Marks the order as using a coupon for getOrderIdAndPayArgs.
                        issending = "1";

                        // Example: rent 300, deposit 1000 and coupon 50 give packagePrice 1250;
                        // with a selected add-on of deposit 200 and price 50 the total shows
                        // "1500.00".
                        packagePrice = Double.parseDouble(tv_01) + Double.parseDouble(tv_02) - Double.parseDouble(preferential_money);
                        tv_product_totalconten.setText(df.format(packagePrice + getSelAddGoodsTotalDeposit() + getSelAddGoodsTotalPrice()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    showText(R.string.noNetWorkOrDateError);
                }
            });
        } else
            showText("未连接到互联网，请检查网络配置。");
    }


    //微信支付回调广播
    class WxResultBrodCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "com.evvetra.system.app.activity.wxapi.WXPayEntryActivity") {
                Bundle bundle = intent.getExtras();
                // Bundle.getInt returns 0 when the key is absent, which falls into the success
                // branch; codes other than 0, -1 and -2 match no case.
                int wxResult = bundle.getInt("wxResult");//微信结果码 0：成功  -1:支付失败   -2：用户取消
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
}
