/*
 * Shows one order's details from a JSON string passed in the launching intent, and lets the user
 * bind a scanned probe to the order or show a return QR code. onCreate checks the extras, then
 * initViewData parses the JSON once, fills the views and stores orderNo, factoryNo and the add-on
 * goods list, which the later click, scan and network paths read. Binding runs from the scan
 * screen to onActivityResult, then bindProbeByuser, then api_bindProbeByUser, and the request is
 * sent only when the factory code derived from the scanned number equals the order's. Returning
 * shows an encrypted payload in a reusable dialog.
 */
package com.evvetra.system.my.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.QrcodeDialog;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.ComAdapter;
import com.evvetra.system.consult_new.adapter.ViewHolder;
import com.evvetra.system.consult_new.view.ScrollViewListView;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.device_activation.BarCodeScanActivity;
import com.evvetra.system.utils.aes.BackAES;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 订单详情
 */
public class OrderDetail extends HDBaseActivity {
    /**
     * 跳转时候需要传入的订单数据
     */
    public static final String ORDER_DATA = "orderData";

    /**
     * Passed to startActivityForResult when the scanner opens; onActivityResult handles only
     * results carrying this code.
     */
    private static final int REQUEST_CODE_SCAN_QRCODE = 1011;
    /**
     * Last number returned by the scanner, kept even when the bind request later fails.
     */
    private String sreiaNo;
    /**
     * Factory code read from the order JSON; it decides whether the scan and return entries are
     * shown and must equal the code derived from a scanned number before a bind is sent.
     */
    private String factoryNo;
    @BindView(R.id.order_state_img)
    ImageView orderStateImg;
    @BindView(R.id.tv_orderdetail_orderNo)
    TextView tvOrderdetailOrderNo;
    @BindView(R.id.list_item_nearby_v2_photo)
    ImageView list_item_nearby_v2_photo;
    @BindView(R.id.list_item_nearby_v2_money)
    TextView list_item_nearby_v2_money;
    @BindView(R.id.list_item_nearby_v2_del_money)
    TextView list_item_nearby_v2_del_money;
    @BindView(R.id.tv_Total_cost)
    TextView tvTotalCost;
    @BindView(R.id.tv_view_product_v2_title)
    TextView tv_view_product_v2_title;
    @BindView(R.id.tv_product_money)
    TextView tvProductMoney;
    @BindView(R.id.tv_orderdetail_userName)
    TextView tvOrderdetailUserName;
    @BindView(R.id.tv_product_name_view_type_money)
    TextView tv_product_name_view_type_money;
    @BindView(R.id.tv_exp_hints)
    TextView tvExpHints;
    @BindView(R.id.tv_orderdetail_expInfo)
    TextView tv_orderdetail_expInfo;
    @BindView(R.id.tv_orderdetail_name)
    TextView tvOrderdetailName;
    @BindView(R.id.tv_orderdetail_phone)
    TextView tvOrderdetailPhone;
    @BindView(R.id.tv_orderdetail_addr)
    TextView tvOrderdetailAddr;
    @BindView(R.id.tv_orderdetail_useHints)
    TextView tv_orderdetail_useHints;
    @BindView(R.id.tv_orderdetail_useTime)
    TextView tvOrderdetailUseTime;
    @BindView(R.id.ll_scanBindProbe)
    LinearLayout ll_scanBindProbe;
    @BindView(R.id.tv_orderDetail_upgradedName)
    TextView tv_orderDetail_upgradedName;
    @BindView(R.id.ll_returnProbe)
    LinearLayout ll_returnProbe;
    /**
     * Created on the first return tap and kept, so its QR content is set only once for the life of
     * this screen.
     */
    private QrcodeDialog qrcodeDialog;
    @BindView(R.id.ll_bindProbe)
    LinearLayout ll_bindProbe;
    @BindView(R.id.tv_bindProbeNo)
    TextView tv_bindProbeNo;
    private RequestOptions options;
    private DecimalFormat df;
    // 加购商品
    @BindView(R.id.ll_addGoods)
    LinearLayout ll_addGoods;
    @BindView(R.id.lv_additional_product)
    ScrollViewListView addGoodsListView;
    /**
     * Order number from the JSON; empty until initViewData reaches it, and both the return and
     * bind paths refuse to run while it is empty.
     */
    private String orderNo;
    /**
     * Both come from the intent extras rather than the order JSON, and default to an empty string
     * when absent.
     */
    private String freight, tint;
    /**
     * Sum of rent, deposit and upgrade price; for example rent "1200", deposit 500 and upgrade 300
     * give 2000.0. The upgrade part stays 0 when the order has no upgrade name.
     */
    private double 
    packagePrice,// 租金 + 押金 + 升级套餐价格
     depositMoney = 0, //押金
    upPackageMoney = 0; //升级套餐价格
    /**
     * Kept as text because it is shown as typed; an empty or blank PACKAGE_PRICE becomes "0" so
     * that Double.parseDouble can read it.
     */
    private String 
            rentMoney; //租金
    @BindView(R.id.iv_activity_icon)
    ImageView iv_activity_icon;
    private int isInMaterial;  //是否是待入库订单
    /**
     * Filled once from the JSON goodslist and used directly as the adapter's data.
     */
    private List<AdditionalGoods> mAdditionalGoodsDatas = new ArrayList<>();//订单关联的加购商品s

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras or an empty order string end the screen with an exception at once,
        // because every later step needs the parsed order.
        Bundle orderData = getIntent().getExtras();
        if(orderData == null) {
            throw new RuntimeException("沒有传入订单数据！");
        }
        String orderDataStr = orderData.getString(ORDER_DATA, "");
        if(StringUtils.isEmptyNULL(orderDataStr)) {
            throw new RuntimeException("沒有传入订单数据！");
        }
        freight = orderData.getString("freight", "");
        tint = orderData.getString("tint", "");
        // Placeholder and centre crop apply only to add-on goods images; the main product and
        // activity images load without these options.
        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .centerCrop();
        // Runs after super.onCreate, which is expected to set the content view and bind the views,
        // because initViewData writes to the bound views.
        initViewData(orderDataStr);
    }

    private void initViewData(String orderDataStr) {

        // Any missing key or wrong type throws JSONException, which is only printed, so views
        // after the failing key keep their layout defaults and later fields such as orderNo may
        // stay unset.
        try {
            df = new DecimalFormat("######0.00");
            JSONObject orderData = new JSONObject(orderDataStr);
            factoryNo = orderData.getString("factoryNo");
            isInMaterial = orderData.getInt("isInMaterial");
            rentMoney = StringUtils.isEmptyNULL(orderData.getString("PACKAGE_PRICE").trim()) ? "0" : orderData.getString("PACKAGE_PRICE").trim();
            depositMoney = orderData.getDouble("DEPOSIT");
            // Shown deposit is the package deposit plus the goods deposit total, e.g. 500 + 100
            // shows the formatted value of 600.
            tvProductMoney.setText(String.format("￥%s", StringUtils.insertComma(depositMoney + orderData.getDouble("sumgoodsdeposit"), 2)));
            String upPackageName = orderData.getString("upPackageName");
            // Without an upgrade name, rent and total are shown alone; with one, the upgrade price
            // is read and appended as a second amount to both rent and total.
            if(StringUtils.isEmptyNULL(upPackageName)) {
                tv_product_name_view_type_money.setText(String.format("￥%s", StringUtils.insertComma(rentMoney, 2)));
                tvTotalCost.setText(String.format("￥%s", orderData.getString("PRICE")));
            } else {
                upPackageMoney = orderData.getDouble("upPackageMoney");
                tv_product_name_view_type_money.setText(String.format(Locale.CHINA, "￥%s + ￥%s", StringUtils.insertComma(rentMoney, 2), StringUtils.insertComma(upPackageMoney, 2)));
                tvTotalCost.setText(String.format("￥%s + ￥%s", orderData.getString("PRICE"), StringUtils.insertComma(upPackageMoney, 2)));
                tv_orderDetail_upgradedName.setText(String.format("已升级套餐：%s", upPackageName));
            }
            tv_view_product_v2_title.setText(orderData.getString("PACKAGE_NAME"));
            packagePrice = Double.parseDouble(rentMoney) + depositMoney + upPackageMoney;
            // 获取订单状态
            int stauts = orderData.getInt("STATUS");
            // States 1, 2 and 8 have their own image, 3 to 7 keep the image set in the layout, and
            // any other value falls back to the state 2 image.
            switch (stauts) {
                case 1: // 订单状态
                    orderStateImg.setImageResource(R.drawable.oderdetai_orderstate1);
                    break;
                case 2: // 订单状态
                    orderStateImg.setImageResource(R.drawable.oderdetai_orderstate2);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // 这些状态不更换状态图
                    break;
                case 8: // 订单状态
                    orderStateImg.setImageResource(R.drawable.oderdetai_orderstate8);
                    break;
                default:
                    orderStateImg.setImageResource(R.drawable.oderdetai_orderstate2);
            }

            int sendType = orderData.getInt("SEND_TYPE");
            // Send types 0 to 3 each set a text; any other value leaves the layout text unchanged.
            switch (sendType) {
                case 0:
                    tv_orderdetail_expInfo.setText("暂无发货信息");
                    break;
                case 1:
                    tv_orderdetail_expInfo.setText(String.format("%s  快递单号：%s  快递费：%s",
                            orderData.getString("express_name"),
                            orderData.getString("COURIER_NUMBER"),
                            orderData.getString("expressFee")));
                    break;
                case 2:
                    tv_orderdetail_expInfo.setText("收货方式：自提");
                    break;
                case 3:
                    tv_orderdetail_expInfo.setText("收货方式：送货上门");
                    break;
            }

            // 判断是否应该显示“扫描绑定探头”按钮
            // 工厂编号为02时不显示扫描绑定和退货入口
            if("02".equals(factoryNo)) {
                ll_scanBindProbe.setVisibility(View.GONE);
                ll_returnProbe.setVisibility(View.GONE);
            }else {
                if(1 == orderData.getInt("isStaleDated")){
                    ll_scanBindProbe.setVisibility(View.VISIBLE);
                }else {
                    ll_scanBindProbe.setVisibility(View.GONE);
                }
            }
            // 确认是否绑定過探头
            JSONArray sreiaNoList = orderData.getJSONArray("sreiaNoList");
            // Numbers are joined with line breaks and no trailing break, e.g. entries "A" and "B"
            // show "A\nB". Because append is used, the view's starting text remains in front.
            if(sreiaNoList != null && sreiaNoList.length() > 0) {
                ll_bindProbe.setVisibility(View.VISIBLE);
                for (int i = 0; i < sreiaNoList.length(); i++) {
                    tv_bindProbeNo.append(sreiaNoList.getJSONObject(i).getString("sreiaNo"));
                    if (i < sreiaNoList.length() - 1) {
                        tv_bindProbeNo.append("\n");
                    }
                }
            }else {
                ll_bindProbe.setVisibility(View.GONE);
            }
            // 收货人信息
            tvOrderdetailName.setText(orderData.getString("userName"));
            tvOrderdetailPhone.setText(orderData.getString("RECEIVER_TETLPHONE"));
            tvOrderdetailAddr.setText(orderData.getString("RECEIVER_ADDRESS"));
            // 订单信息
            // 订单号
            orderNo = orderData.getString("ORDER_NUMBER");
            tvOrderdetailOrderNo.setText(orderNo);
            tv_orderdetail_useHints.setText(String.format("设备使用时间%s", tint));
            tvOrderdetailUseTime.setText(String.format("%s 至 %s", orderData.getString("START_TIME"), orderData.getString("END_TIME")));
            tvOrderdetailUserName.setText(orderData.getString("userName"));
            tvExpHints.setText(freight);
            // 设备信息
            // 价格
            list_item_nearby_v2_money.setText(String.format("%s元/套", rentMoney));
            Glide.with(this).load(orderData.getString("EQU_PHOTO_URL")).into(list_item_nearby_v2_photo);
            // The activity badge is shown only when isActivity is the string "1"; otherwise it
            // keeps its layout visibility.
            if("1".equals(orderData.getString("isActivity"))){
                iv_activity_icon.setVisibility(View.VISIBLE);
                Glide.with(this).load(orderData.getString("ACTPIC_PHOTO_URL")).into(iv_activity_icon);
            }
            // 加购商品
            JSONArray goodslist = orderData.getJSONArray("goodslist");
            Gson gson = new Gson();
            for (int i = 0; i < goodslist.length(); i++) {
                // Each element is read back as a string and mapped by Gson onto AdditionalGoods,
                // whose field names must match the JSON keys.
                AdditionalGoods addGoods = gson.fromJson(goodslist.getString(i), AdditionalGoods.class);
                // Forced add-ons start checked: isForceBind 1 gives true, any other value false.
                addGoods.isChecked = 1 == addGoods.isForceBind;
                mAdditionalGoodsDatas.add(addGoods);
            }

            // An empty list hides the whole section, so the adapter is set only when there is at
            // least one item.
            if(mAdditionalGoodsDatas.isEmpty()) {
                ll_addGoods.setVisibility(View.GONE);
            } else {
                initAddGoodsListView();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAddGoodsListView() {
        // Each row shows image, name and price; convert is called once per visible row with the
        // matching item.
        addGoodsListView.setAdapter(new ComAdapter<AdditionalGoods>(this, mAdditionalGoodsDatas, R.layout.list_item_order_detail_add_googs) {
            @Override
            public void convert(ViewHolder holder, AdditionalGoods additionalGoods, int position) {
                ImageView pic = (ImageView) holder.getItemView(R.id.iv_addGoods_pic);
                Glide.with(OrderDetail.this).load(additionalGoods.picPath).apply(options).into(pic);
                // 加购产品名称
                if(additionalGoods.deposit > 0) {
                    holder.setTextView(R.id.tv_addGoods_name, String.format("%s（押金%s元）", additionalGoods.goods_name, StringUtils.insertComma(additionalGoods.deposit, 2)));
                }else {
                    holder.setTextView(R.id.tv_addGoods_name, additionalGoods.goods_name);
                }
                TextView tv_addGoods_price = (TextView) holder.getItemView(R.id.tv_addGoods_price);
                // A gift label takes priority over price, so a gift with price 50 still shows the
                // gift text; a non-gift with price 0 or less shows an empty price.
                if(additionalGoods.isLargess == 1) {
                    tv_addGoods_price.setText("赠送");
                } else if(additionalGoods.price > 0) {
                    tv_addGoods_price.setText(String.format(Locale.SIMPLIFIED_CHINESE, "￥%s元", StringUtils.insertComma(additionalGoods.price, 0)));
                } else {
                    tv_addGoods_price.setText("");
                }
            }
        });
    }

    /**
     * 获取加购产品的总额
     * @return double
     */
    private double getAddGoodsTotalPrice() {
        // Adds the price of checked goods only, which after loading are the forced ones; e.g. a
        // forced item at 30 and an unforced one at 20 give 30.
        double total = 0;
        for (AdditionalGoods goods : mAdditionalGoodsDatas) {
            if(goods.isChecked) {
                total += goods.price;
            }
        }
        return total;
    }

    @OnClick({R.id.ll_scanBindProbe, R.id.ll_returnProbe})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_scanBindProbe: // 打开二维码扫描界面
                startActivityForResult(new Intent(this, BarCodeScanActivity.class), REQUEST_CODE_SCAN_QRCODE);
                break;
            case R.id.ll_returnProbe: // 退货
                showReturnQRCode();
                break;
        }
    }

    // 显示退货二维码
    private void showReturnQRCode() {
        // Without an order number no payload is built and the dialog is not created.
        if(TextUtils.isEmpty(orderNo)) {
            showToast("没有订单号，请退出当前页面重试");
            return;
        }
        JSONObject returnJsonObj = new JSONObject();
        try {
            // If a put fails the exception is only printed and the payload is encrypted with
            // whatever keys were added.
            returnJsonObj.put("memberId", getMemberId());
            returnJsonObj.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encrypted;
        try {
            // When encryption throws, the literal "ERROR DATA" is encoded instead, so the dialog
            // still opens.
            encrypted = BackAES.encryptStr(returnJsonObj.toString(), "REPLACE_WITH_KEY", 1);
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = "ERROR DATA";
        }
        MLog.i("orderDetail", returnJsonObj.toString());
        MLog.i("orderDetail", encrypted);
        // Content is set only when the dialog is first created; later taps show the same payload
        // again.
        if(qrcodeDialog == null) {
            qrcodeDialog = new QrcodeDialog(this);
            qrcodeDialog.setQrContent(String.format("reback:%s", encrypted));
        }
        qrcodeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this screen's scan request when it finishes with RESULT_OK and returns an
        // intent; cancelled scans are ignored.
        if(requestCode == REQUEST_CODE_SCAN_QRCODE && Activity.RESULT_OK == resultCode && null != data) {
            Bundle bundle = data.getExtras();
            // 首先判断bundle是否为空
            if(bundle != null) {
                sreiaNo = bundle.getString("QRCode", "");
                // An empty scanned value is dropped without a message, while missing extras show a
                // toast asking for a new scan.
                if(!TextUtils.isEmpty(sreiaNo)) {
                    bindProbeByuser(sreiaNo, orderNo);
                }
            } else {
                showToast("没有扫描到设备号，请重新扫描");
            }
        }
    }

    // 处理扫描到的设备号
    // 设备类型与订单一致时请求接口绑定
    private void bindProbeByuser(String sreiaNo, String orderNo) {
        // Either value can be empty when initViewData stopped early on bad JSON; then no request
        // is sent.
        if(TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(factoryNo)) {
            showToast("没有订单号或设备类型，无法绑定");
            return;
        }
        // Only "01", "00" or an empty string can come back, so an order whose factory code is
        // neither "01" nor "00" can never pass this check.
        String cookie_factoryNo = getFactoryNoFromSreiaNo(sreiaNo);
        if(factoryNo.equals(cookie_factoryNo)) {
            HttpParams params = new HttpParams();
            params.put("sreiaNo", sreiaNo);
            // Member id comes from the application class here, while the return payload uses the
            // activity's getMemberId.
            params.put("memberId", BaseDoctorAplication.getMemberId());
            params.put("orderNo", orderNo);
            api_bindProbeByUser(params);
        } else {
            showToast("购买的套餐设备类型和要绑定的设备类型不一致，请重新扫描！");
        }
    }

    /**
     * 根据设备编号判断当前设备的工厂编号
     * 包含EFM返回01，否则返回00
     * @param equipmentNo 设备编号
     * @return 工厂编号
     */
    private String getFactoryNoFromSreiaNo(String equipmentNo) {
        // 直接判空
        if(TextUtils.isEmpty(equipmentNo)) {
            // Empty input gives an empty code, which cannot equal a non-empty factoryNo, so an
            // empty scan never binds.
            return "";
        }
        // 直接判断是否包含EFM
        if(equipmentNo.toUpperCase().contains("EFM")) {
            return "01";
        }
        return "00";
    }

    private void api_bindProbeByUser(HttpParams params) {
        PostRequest<JSONObject> postRequest = OkGo.post(HttpUrlCode.API_BIND_PORBE_BY_USER);
        // The tag groups this request in OkGo under a fixed name and is not read elsewhere in this
        // class.
        postRequest.tag("API_ACTIVATION_PROBE");
        postRequest.params(params)
        .execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // The progress indicator is turned on at the start and off in onFinish.
                showProgess(true);
            }

            @Override
            public void onFinish() {
                showProgess(false);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject returnObj = response.body();
                try {
                    // Stops before any view or dialog work if the activity was closed while the
                    // request was running.
                    if(isDestroyed()) return;
                    int returnCode = returnObj.getInt("return_code");
                    // Only return_code 200 counts as success; any other code shows the server's
                    // return_msg as a toast.
                    if(200 == returnCode) {
                        MaterialDialog successDialog = new MaterialDialog.Builder(OrderDetail.this)
                                .customView(R.layout.dialog_bind_probe_successful, false)
                                .positiveText("好的")
                                .show();
                        // The text is set after show() because the custom view is read from the
                        // dialog that show() returned.
                        View customView = successDialog.getCustomView();
                        TextView tv_bindSuccessHint = customView.findViewById(R.id.tv_bindSuccessHint);
                        tv_bindSuccessHint.setText("设备激活成功，请放心使用！");
                    } else {
                        showToast(returnObj.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                // Calls the base callback first, then shows a long toast.
                super.onError(response);
                Toast.makeText(OrderDetail.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Gson fills every field except isChecked, which is set after parsing from isForceBind.
     */
    static class AdditionalGoods {
        String goods_id; //商品ID
        int isForceBind; //是否强制加购，1：是
        String goods_name; //商品名称
        int isLargess; //是否赠送，1：赠送
        double deposit; //押金
        double price; //售价
        String picPath; // 图片
        boolean isChecked; //是否选中
    }
}
