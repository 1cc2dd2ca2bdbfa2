/*
 * Lets a user extend the rental of the single order passed in through the "OrderInfo" intent
 * extra. onCreate fills in the order summary, then posts the order to the renewal-unit endpoint.
 * That reply sets warnNum and lessDeposit, fills renwaalUnits and clears materdialog so the next
 * picker lists the units. Choosing a unit sets selectUnit, selectCost and maxRenewal, and the
 * length field's watcher keeps tvPayTotal equal to the length times the unit cost. The confirm
 * button checks these values, asks the user to confirm and posts the renewal. A deposit payment
 * then opens the record list; otherwise PaymentActivity opens, and results with request code 300
 * are handled in onActivityResult.
 */
package com.evvetra.system.my.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 订单续租页面
 */
public class OderRenewalAct extends HDBaseActivity {

    /**
     * payMethod values sent with the renewal request and compared against the payMethod in its
     * reply: 1 pays from the deposit and 2 pays another way.
     */
    private static final int PAY_TYPE_DEPOSIT = 1;
    private static final int PAY_TYPE_OTHER = 2;

    @BindView(R.id.order_detail_tv)
    TextView orderDetailTv;
    /**
     * Order detail dialog, built on first use in showOrderDetail and only reshown after that.
     */
    private Dialog dialog;
    /**
     * Single message dialog reused by showMsgDialog for every validation message on this page.
     */
    private MaterialDialog msgDialog;

    /**
     * 续租单位
     */
    class RenewalUnit {
        /**
         * One entry of the list parsed in updateisLookStatus; the picker dialog shows its toString
         * text and hands the same position back on selection.
         */
        String unit;//单位
        int conRentID;//费用ID
        double cost;//费用

        @Override
        public String toString() {
            // The picker uses this text as the item label, and the item callback copies it onto
            // btnOrderRenewalLength, so changing the format changes both.
            return String.format("%s元/%s", StringUtils.insertComma(cost, 2), unit);
        }
    }

    @BindView(R.id.tv_orderRenewal_upgradedName)
    TextView tv_orderRenewal_upgradedName;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_oder_renewal;
    }

    @OnClick({R.id.btn_orderRenewal_length, R.id.btn_renewal_confirm, R.id.order_detail_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_orderRenewal_length:
                showRenewalLengthDialog();
                break;
            // Confirm runs its checks in order and stops at the first failure: a unit is chosen, a
            // length is typed, a total exists, the length is positive, and then for deposit
            // payment the unit limit and the money limit.
            case R.id.btn_renewal_confirm:
                // selectCost keeps its initial -1 until the picker sets it, so -1 means no unit
                // has been chosen.
                if (-1 == selectCost) {
                    showToast("请选择续租单位");
                    return;
                }
                String leng = etRenewalLength.getText().toString().trim();
                if (TextUtils.isEmpty(leng)) {
                    showToast("请输入续租时长");
                    return;
                }
                // tvPayTotal is written by the length watcher and the unit picker, and is empty
                // whenever the length or the unit is missing.
                String cost = tvPayTotal.getText().toString();
                if (TextUtils.isEmpty(cost)) {
                    showToast("请选择续租单位或输入续租时长");
                    return;
                }
                // Integer.parseInt throws NumberFormatException on text that is not a whole number
                // within int range.
                renewalLeng = Integer.parseInt(leng);
                if (renewalLeng <= 0) {
                    showToast("续租时长不能为0");
                    return;
                }
                // maxRenewal comes from the last unit choice. For example, lessDeposit 500,
                // warnNum 100 and cost 30 give (500 - 100) / 30 = 13, so a length of 14 is stopped
                // here.
                if (rbPayDeposit.isChecked() && renewalLeng > maxRenewal) {
                    showMsgDialog("续租时长输入错误", String.format("押金支付最大可用续租时长为%d%s，请勿超过押金支付的最大可用续租时长或选择其他方式支付与续租单位。", maxRenewal, selectUnit
                            .unit), true);
                    return;
                }

                // The deposit money check compares the total against the deposit left above the
                // warning amount. For example, 13 units at 30 give 390, which passes against 500 -
                // 100 = 400.
                double d_cost = Double.parseDouble(cost);
                if (rbPayDeposit.isChecked() && d_cost > (lessDeposit - warnNum)) {
                    showMsgDialog("续租时长输入错误", String.format("您输入续租时长的续租金额超过了押金支付的最大可用金额,请勿超过最大续租时长或选择其他方式支付。",
                            maxRenewal), true);
                    return;
                }

                // Nothing is sent until the user taps 续租. The dialog shows the end time of the
                // current package, taken from the order.
                new MaterialDialog.Builder(this)
                        .title("请您确认是否续租")
                        .content("当前套餐到期时间：\n" + StringUtils.delStrTimeLastTow(orderInfo.getTv018()))
                        .positiveText("续租")
                        .negativeText("取消")
                        .onPositive((dialog, which) -> {
                            // The request carries the checked length, the payment method from the
                            // radio group, the parsed total, the total deposit, the chosen unit's
                            // conRentID and the warnNum read earlier by updateisLookStatus.
                            HttpParams params = new HttpParams();
                            params.put("memberId", getMemberId());
                            params.put("orderNumber", orderInfo.getTv06());
                            params.put("factoryNo", orderInfo.getTv012());
                            params.put("conRentNum", renewalLeng);
                            params.put("payMethod", rbPayDeposit.isChecked() ? PAY_TYPE_DEPOSIT : PAY_TYPE_OTHER);
                            params.put("money", d_cost);
                            params.put("DEPOSIT", totalDeposit);
                            params.put("conRentID", selectUnit.conRentID);
                            params.put("warnNum", warnNum);
                            applyRenewal(params);
                        })
                        .show();
                break;
            case R.id.order_detail_tv:
                showOrderDetail(orderInfo);
                break;
            default:
                break;
        }

    }

    /**
     * 显示弹窗信息
     */
    private void showMsgDialog(String title, String content, boolean isShow) {
        // The dialog is built once, and later calls only change its title and content. With isShow
        // false it is cancelled instead of shown.
        if (msgDialog == null) {
            msgDialog = new MaterialDialog.Builder(OderRenewalAct.this)
                    .negativeText("确定")
                    .build();
        }
        if (isShow) {
            msgDialog.setTitle(title);
            msgDialog.setContent(content);
            msgDialog.show();
        } else {
            msgDialog.cancel();
        }
    }

    /**
     * Filled by updateisLookStatus. The picker is built on this same list, so a position chosen in
     * the dialog maps straight to an entry here.
     */
    private List<RenewalUnit> renwaalUnits = new ArrayList<>();
    private MaterialDialog materdialog;

    /**
     * 创建选择续租时长
     */
    private void showRenewalLengthDialog() {
        // Built on first open and reused until the unit request fills renwaalUnits, which clears
        // it so the next open lists the loaded units.
        if (materdialog == null) {
            materdialog = new MaterialDialog.Builder(this)
                    .title("请选择")
                    .canceledOnTouchOutside(false)
                    .items(renwaalUnits)
                    .negativeText("取消")
                    .itemsCallback((dialog, itemView, position, text) -> {
                        // Picking a unit updates every value the confirm checks rely on:
                        // selectUnit, selectCost, maxRenewal and the total shown.
                        selectUnit = renwaalUnits.get(position);
                        btnOrderRenewalLength.setText(text);
                        selectCost = selectUnit.cost;
                        String s = etRenewalLength.getText().toString().trim();

                        tv_renewal_unit.setVisibility(View.VISIBLE);
                        tv_renewal_unit.setText(String.format("（%s）", selectUnit.unit));
                        // The int cast truncates toward zero. If the unit reply has not arrived,
                        // lessDeposit and warnNum are still 0, so the result is 0 and the text
                        // says deposit payment is unavailable for this unit.
                        maxRenewal = (int) ((lessDeposit - warnNum) / selectCost);
                        if (maxRenewal <= 0) {
                            tv_renewal_maxtext.setText(String.format("单位“%s”的押金支付不可用，请选择其他支付方式", selectUnit.unit));
                        } else {
                            tv_renewal_maxtext.setText(String.format(Locale.CHINA, "押金支付最多可续租%d%s", maxRenewal, selectUnit.unit));
                        }

                        // The total is priced again for the new unit, so a length typed before the
                        // choice is included. For example, 3 at a cost of 30 gives 90.
                        if (TextUtils.isEmpty(s)) {
                            tvPayTotal.setText("");
                        } else {
                            tvPayTotal.setText(StringUtils.insertComma2(Integer.parseInt(s) * selectCost, 2));
                        }
                    }).show();
        } else {
            materdialog.show();
        }
    }

    @BindView(R.id.iv_order_state)
    ImageView ivOrderState;  // 订单状态
    @BindView(R.id.list_item_nearby_v2_photo)
    ImageView listItemNearbyV2Photo;
    @BindView(R.id.tv_view_product_v2_title)
    TextView tvViewProductV2Title;
    @BindView(R.id.list_item_nearby_v2_money)
    TextView listItemNearbyV2Money;
    @BindView(R.id.machine_usetime_tv)
    TextView machineUsetimeTv;
    @BindView(R.id.tv_deposit_money)
    TextView tvDepositMoney;
    @BindView(R.id.tv_rest_money)
    TextView tvRestMoney;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.region_name)
    TextView regionName;
    @BindView(R.id.et_renewal_length)
    EditText etRenewalLength;
    @BindView(R.id.btn_orderRenewal_length)
    Button btnOrderRenewalLength;
    @BindView(R.id.tv_renewal_unit)
    TextView tv_renewal_unit;
    @BindView(R.id.tv_pay_total)
    TextView tvPayTotal;
    @BindView(R.id.btn_renewal_confirm)
    Button btnRenewalConfirm;
    @BindView(R.id.tv_renewal_hints)
    TextView tvRenewalHints;
    @BindView(R.id.tv_renewal_maxtext)
    TextView tv_renewal_maxtext;
    @BindView(R.id.rb_pay_deposit)
    RadioButton rbPayDeposit;
    @BindView(R.id.rb_pay_other)
    RadioButton rbPayOther;
    @BindView(R.id.rg_pay_type)
    RadioGroup rgPayType;

    /**
     * selectCost stays -1 until a unit is picked. totalDeposit is the order's deposit plus
     * getDoubble01, and lessDeposit is set only when the unit request succeeds.
     */
    private double selectCost = -1, deposit = -1, totalDeposit = 0, lessDeposit = 0;//选择续租的费用以及实际续押金,剩余押金
    private ListEntity orderInfo;
    private int renewalLeng;
    private RequestOptions options;
    /**
     * Stays -1 until the first unit choice. The confirm button reads it only after checking that a
     * unit was chosen.
     */
    private int maxRenewal = -1;
    private RenewalUnit selectUnit;
    /**
     * Warning amount from the unit reply. Deposit payment is offered only while more than this
     * much deposit remains, and totals must stay within the deposit minus this amount.
     */
    private double warnNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the order extra the page has nothing to show or renew, so it throws at once.
        orderInfo = (ListEntity) getIntent().getSerializableExtra("OrderInfo");
        if (orderInfo == null) {
            throw new RuntimeException("没有订单信息！");
        }
        // getTv04 is parsed as a number, so a value that is not numeric throws here during setup.
        deposit = Double.parseDouble(orderInfo.getTv04());
        totalDeposit = deposit + orderInfo.getDoubble01();

        // With no deposit at all, only the other payment method can be chosen. updateisLookStatus
        // later enables or disables deposit payment again based on how much deposit is left.
        if (totalDeposit <= 0) {
            rbPayDeposit.setEnabled(false);
            rbPayOther.setChecked(true);
        }

        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .centerCrop();
        Glide.with(this).load(orderInfo.getTv011()).into(listItemNearbyV2Photo);

        tvViewProductV2Title.setText(orderInfo.getTv01());
        machineUsetimeTv.setText(String.format("%s至%s", StringUtils.delStrTimeLastTow(orderInfo.getTv02()), StringUtils.delStrTimeLastTow(orderInfo.getTv018())));
        tvDepositMoney.setText(StringUtils.insertComma(totalDeposit, 2));
        listItemNearbyV2Money.setText(orderInfo.getTv05());
        tvOrderId.setText(orderInfo.getTv06());
        // When the order has an upgraded package name, the label becomes visible and the
        // rest-money text shows two amounts, getTv03 plus getTv017.
        if (StringUtils.isEmptyNULL(orderInfo.getTv015())) {
            tv_orderRenewal_upgradedName.setVisibility(View.GONE);
            tvRestMoney.setText(StringUtils.insertComma(orderInfo.getTv03(), 2));
        } else {
            tv_orderRenewal_upgradedName.setText(String.format("已升级套餐：%s", orderInfo.getTv015()));
            tv_orderRenewal_upgradedName.setVisibility(View.VISIBLE);
            tvRestMoney.setText(String.format("￥%s + ￥%s", StringUtils.insertComma(orderInfo.getTv03(), 2), StringUtils.insertComma(orderInfo
                    .getTv017(), 2)));
        }
        // Keeps the total in step with every edit. An empty field or a missing unit clears the
        // total, which the confirm button treats as not ready.
        etRenewalLength.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString()) || -1 == selectCost) {
                    tvPayTotal.setText("");
                } else {
                    tvPayTotal.setText(StringUtils.insertComma2(Integer.parseInt(s.toString()) * selectCost, 2));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The deposit limit text is visible only while deposit payment is selected.
        rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pay_deposit:
                        tv_renewal_maxtext.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_pay_other:
                        tv_renewal_maxtext.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // 订单状态
        switch (orderInfo.getInt01()) {
            case 2:
                ivOrderState.setImageResource(R.drawable.order_state_2);
                break;
            case 1:
                ivOrderState.setImageResource(R.drawable.order_state_1);
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                ivOrderState.setImageResource(R.drawable.order_state_8);
                break;
            default:
                ivOrderState.setVisibility(View.GONE);
                break;
        }

        // The last setup step loads the renewal units and deposit figures for this order's
        // package.
        HttpParams params = new HttpParams();
        params.put("packageId", orderInfo.getTv013());
        params.put("memberId", getMemberId());
        params.put("orderNumber", orderInfo.getTv06());
        updateisLookStatus(params);
    }

    /**
     * 显示订单详情
     * @param messageEntity 订单信息
     */
    private void showOrderDetail(ListEntity messageEntity) {
        // On first use the dialog is shown and then given the custom layout, with the fields
        // filled from the order passed in. Later calls reshow that same dialog without filling the
        // fields again.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialog = builder.create();  //获取dialog
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            View detailView = LayoutInflater.from(this).inflate(R.layout.dialog_order_detail_show, null);  //自定义布局应用于dialog
            dialog.setContentView(detailView);
            TextView tv_order_num = (TextView) detailView.findViewById(R.id.order_num_tv);
            TextView tv_user_name = (TextView) detailView.findViewById(R.id.user_name_tv);
            TextView tv_recieve_name = (TextView) detailView.findViewById(R.id.recieve_name_tv);
            TextView tv_recieve_phone = (TextView) detailView.findViewById(R.id.recieve_phone_tv);
            TextView tv_recieve_address = (TextView) detailView.findViewById(R.id.recieve_address_tv);
            tv_order_num.setText(messageEntity.getTv06());
            tv_user_name.setText(messageEntity.getTv010());
            tv_recieve_name.setText(messageEntity.getTv08());
            tv_recieve_phone.setText(messageEntity.getTv09());
            tv_recieve_address.setText(messageEntity.getTv07());

            Button button = (Button) detailView.findViewById(R.id.btn_ok);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.show();
        }

    }

    /**
     * Posts the package, member and order number. A reply with return_code 200 supplies warnNum,
     * summoney and the list of renewal units.
     */
    private void updateisLookStatus(HttpParams params) {

        OkGo.<JSONObject>post(HttpUrlCode.API_GET_RENEWAL_UNIT)
                .tag("API_GET_RENEWAL_UNIT")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject1 = response.body();
                        try {
                            if (200 == jsonObject1.getInt("return_code")) {
                                JSONArray array = jsonObject1.getJSONArray("list");
                                warnNum = jsonObject1.getDouble("warnNum");//预警金额
                                double summoney = jsonObject1.getDouble("summoney");//已占押金
                                // For example, totalDeposit 600 and summoney 100 leave 500.
                                // Deposit payment stays selectable only while this amount is above
                                // warnNum.
                                lessDeposit = totalDeposit - summoney;//剩余可用押金
                                if (lessDeposit <= warnNum) {
                                    rbPayDeposit.setEnabled(false);
                                    rbPayOther.setChecked(true);
                                } else {
                                    rbPayDeposit.setEnabled(true);
                                }

                                // Units are appended to renwaalUnits, so each successful reply
                                // adds its entries after any already in the list.
                                for (int i = 0; i < array.length(); i++) {
                                    RenewalUnit unit = new RenewalUnit();
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    unit.cost = jsonObject.getDouble("rentMoney");
                                    // Unit codes 1 to 4 become day, week, month and year names;
                                    // any other code gives an empty unit name.
                                    unit.unit = unitInt2String(jsonObject.getInt("unit"));
                                    unit.conRentID = jsonObject.getInt("conRentID");
                                    renwaalUnits.add(unit);
                                }
                                // Clearing the cached picker makes the next open build a new
                                // dialog from the filled list.
                                materdialog = null;
                            } else {
                                showToast("获取续租费用单位失败，原因：" + jsonObject1.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the progress indicator is always
                        // hidden.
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
     * Sends the confirmed renewal. The payMethod in the reply, not the radio choice, decides which
     * screen comes next.
     */
    private void applyRenewal(HttpParams params) {

        OkGo.<JSONObject>post(HttpUrlCode.API_APPLY_RENEWAL)
                .tag("API_APPLY_RENEWAL")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject1 = response.body();
                        try {
                            if (200 == jsonObject1.getInt("return_code")) {
                                // 1押金支付  2其他方式支付

                                if (PAY_TYPE_DEPOSIT == jsonObject1.getInt("payMethod")) {
                                    // A deposit renewal finishes here: the renewal record list
                                    // opens and this page closes.
                                    showToast("申请成功！");
                                    startActivity(new Intent(OderRenewalAct.this, RenewalRecordListAct.class));
                                    finish();
                                } else {
                                    // Other payment methods open PaymentActivity. Both
                                    // descriptions contain the order number, length and unit, and
                                    // the call also passes the shown total text and the reply id
                                    // as the payment number.
                                    String paymentNo = jsonObject1.getString("id");
                                    PaymentActivity.actionStartRenewalPay(OderRenewalAct.this, String.format(Locale.SIMPLIFIED_CHINESE, "订单%s续租%d%s", orderInfo.getTv06(), renewalLeng, selectUnit.unit), String
                                            .format(Locale.SIMPLIFIED_CHINESE, "订单%sE胎心套餐续租%d%s", orderInfo.getTv06(), renewalLeng, selectUnit.unit), tvPayTotal.getText().toString(), paymentNo);
                                }
                            } else {
                                // When the server refuses, its return_msg is shown and the page
                                // stays open so the user can change the input.
                                showToast(jsonObject1.getString("return_msg"));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 300 is handled. Result -108 opens the renewal record list and closes
        // this page, -103 only closes it, and any other result keeps the page open.
        switch (requestCode) {
            case 300:
                switch (resultCode) {
                    case -108: // 支付成功
                        showToast("支付成功，订单申请延期成功！");
                        startActivity(new Intent(this, RenewalRecordListAct.class));
                        finish();
                        break;
                    case -103:
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * 将int类型单位转换为String
     *
     * @param code 单位代号
     * @return 单位名称
     */
    private String unitInt2String(int code) {
        // An unknown code skips every case and returns this empty default.
        String unit = "";
        switch (code) {
            case 1:
                unit = "天";
                break;
            case 2:
                unit = "周";
                break;
            case 3:
                unit = "月";
                break;
            case 4:
                unit = "年";
                break;
        }
        return unit;
    }


}
