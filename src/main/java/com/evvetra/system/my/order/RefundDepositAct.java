/*
 * Shows one rental order's deposit refund screen and lets the user apply for a refund. onCreate
 * reads a ListEntity passed as the intent extra "OrderInfo" and takes refundStatus from its JSON.
 * It then fills the goods, price and period views and sets the step view and apply button for that
 * status. Next it posts the order number to the refund-state endpoint; the response fills the
 * refund amount and deduction lines only when the status is 3. Tapping the apply button posts the
 * member id and order number, and the screen closes when the server accepts. Both requests show
 * the progress indicator in onStart and hide it in onFinish.
 */
package com.evvetra.system.my.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.i12320.uikit.stepview.VerticalStepView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款的activity
 *
 */

public class RefundDepositAct extends HDBaseWhiteActivity
{
    /**
     * Tag for the log line written when the refund-state query returns a non-200 code.
     */
    private static final String TAG = "RefundDepositAct";
    //退款状态步骤
    @BindView(R.id.step_refund_state) VerticalStepView mSetpview;
    //商品图片
    @BindView(R.id.iv_goodsImg) ImageView iv_goodsImg;
    //商品名称
    @BindView(R.id.tv_GoodsName) TextView tv_GoodsName;
    //商品原售价
    @BindView(R.id.tv_goodsPrice) TextView tv_goodsPrice;
    //商品押金
    @BindView(R.id.tv_goodsDeposit) TextView tv_goodsDeposit;
    //商品租金
    @BindView(R.id.tv_goodsRent) TextView tv_goodsRent;
    //租赁日期
    @BindView(R.id.tv_orderTime) TextView tv_orderTime;
    //订单号
    @BindView(R.id.tv_OrderNo) TextView tv_OrderNo;
    //已升级套餐
    @BindView(R.id.tv_upgrade_packageName) TextView tv_upgrade_packageName;
    //申请退款按钮
    @BindView(R.id.btn_applyRefund) Button btn_applyRefund;
    //步骤布局
    @BindView(R.id.ll_stepView) LinearLayout ll_stepView;
    //退款：金额显示信息
    @BindView(R.id.tv_refundInfo) TextView tv_refundInfo;
    //扣款备注
    @BindView(R.id.tv_Deduction) TextView tv_Deduction;

    /**
     * Glide options for the goods image. They are built in onCreate before initView, which applies
     * them.
     */
    private RequestOptions options;

    /**
     * Order passed in by the caller. onCreate throws if it is missing, so every other method may
     * assume it is non-null.
     */
    private ListEntity orderInfo;

    /**
     * Kept as a field because the refund-state callback reads it again to decide whether to show
     * refund details. It stays 0 if the order JSON cannot be parsed.
     */
    private int refundStatus = 0; //-1：没有申请退款,0：申请已提交，1、2:处理中，3:退款成功

    @Override
    protected int getContentViewId() {
        return R.layout.activity_refund_deposit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView below uses the @BindView fields, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        orderInfo = (ListEntity) getIntent().getSerializableExtra("OrderInfo");
        // A missing extra ends the activity with an exception rather than showing an empty screen.
        if (orderInfo == null) {
            throw new RuntimeException("没有订单信息！");
        }
        // 占位符
        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .centerCrop();
        // A JSONException is only printed, so a malformed arrjson leaves refundStatus at 0 and the
        // screen shows the "submitted" step.
        try {
            JSONObject json = new JSONObject(orderInfo.getArrjson());
            refundStatus = json.optInt("refundStatus", 0); //-1：没有申请退款,0：申请已提交，1、2:处理中，3:退款成功
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must run after refundStatus is parsed, because initRefundSetpView switches on it.
        initView();
        //退款状态查询
        HttpParams params = new HttpParams();
        // Tv06 is the same value initView shows as the order number. An empty value is still sent
        // here, unlike in the apply path.
        params.put("orderNo", orderInfo.getTv06());
        api_getOrderRefundState(params);
    }

    private void initView() {
        Glide.with(this).load(orderInfo.getTv011()).apply(options).into(iv_goodsImg);
        tv_GoodsName.setText(orderInfo.getTv01());
        // The period is shown as "start至end", with both ends passed through
        // StringUtils.delStrTimeLastTow.
        tv_orderTime.setText(String.format("%s至%s", StringUtils.delStrTimeLastTow(orderInfo.getTv02()), StringUtils.delStrTimeLastTow(orderInfo.getTv018())));
        // Tv04 must be a numeric string. A null or non-numeric value throws out of initView, and
        // nothing here catches it.
        double deposit = Double.parseDouble(orderInfo.getTv04());
        double salvage = orderInfo.getDoubble01();
        // The shown deposit is Tv04 plus getDoubble01. For example, "200" and 50.5 are shown as
        // insertComma(250.5, 2).
        deposit = deposit + salvage;//押金
        tv_goodsDeposit.setText(StringUtils.insertComma(deposit, 2));
        tv_goodsPrice.setText(orderInfo.getTv05()); //原价
        // An empty Tv015 means no upgraded package, so the package label is hidden and the rent is
        // one amount. Otherwise the rent shows the base amount Tv03 plus the upgrade amount Tv017,
        // as "￥a + ￥b".
        if (StringUtils.isEmptyNULL(orderInfo.getTv015())) {
            tv_upgrade_packageName.setVisibility(View.GONE);
            tv_goodsRent.setText(StringUtils.insertComma(orderInfo.getTv03(), 2));//租金
        } else {
            tv_upgrade_packageName.setText(String.format("已升级套餐：%s", orderInfo.getTv015()));
            tv_upgrade_packageName.setVisibility(View.VISIBLE);
            tv_goodsRent.setText(String.format("￥%s + ￥%s", StringUtils.insertComma(orderInfo.getTv03(), 2), StringUtils.insertComma(orderInfo.getTv017(), 2)));//租金
        }
        tv_OrderNo.setText(orderInfo.getTv06());//订单号
        initRefundSetpView();
    }

    /**
     * 初始化退款步骤状态view
     */
    private void initRefundSetpView() {
        // Status -1 shows only the apply button, 0 shows the steps at position 0, and 1, 2 and 4
        // show the steps at position 1. Status 3 sets position 3 but leaves ll_stepView's
        // visibility as the layout declares it. Any other value changes neither view.
        switch (refundStatus) {
            case -1:
                btn_applyRefund.setVisibility(View.VISIBLE);
                ll_stepView.setVisibility(View.GONE);
                break;
            case 0:
                btn_applyRefund.setVisibility(View.GONE);
                ll_stepView.setVisibility(View.VISIBLE);
                mSetpview.setStepsViewIndicatorComplectingPosition(0);
                break;
            case 3:
                mSetpview.setStepsViewIndicatorComplectingPosition(3);
                btn_applyRefund.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                ll_stepView.setVisibility(View.VISIBLE);
                mSetpview.setStepsViewIndicatorComplectingPosition(1);
                btn_applyRefund.setVisibility(View.GONE);
                break;
            case 4:
                ll_stepView.setVisibility(View.VISIBLE);
                mSetpview.setStepsViewIndicatorComplectingPosition(1);
                btn_applyRefund.setVisibility(View.GONE);
                break;
        }
        // The three step labels read submitted, processing and refund succeeded. They are set with
        // the colours and icons on every call, whatever the status.
        ArrayList<String> objects = new ArrayList<>();
        objects.add("申请已提交");
        objects.add("处理中");
        objects.add("退款成功");
        mSetpview.setStepViewTexts(objects)//总步骤
                .setTextSize(12)//set textSize
                .reverseDraw(false)
                .setLinePaddingProportion(0.85f)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, android.R.color.black))//StepsViewIndicator已完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.darkgray))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, android.R.color.black))//设置StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.darkgray))//设置StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.icon_step_complete))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.icon_step_narrow))//设置StepsViewIndicator DefaultIcon 默认的
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.attention));//设置StepsViewIndicator AttentionIcon
    }

    /**
     * 退款状态查询
     *
     * @param params
     */
    private void api_getOrderRefundState(HttpParams params) {
        // The post body carries only orderNo. The progress indicator is shown in onStart and
        // hidden in onFinish, whichever of success or error occurs.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ORDER_REFUND_STATE).tag("API_GET_ORDER_REFUND_STATE")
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
                            // The response can arrive after the activity is gone, so the views are
                            // left untouched in that case.
                            if (isDestroyed()) return;
                            // return_code 200 means success. Any other code is only logged with
                            // return_msg, and the screen is not changed.
                            if (200 == jsonObject.getInt("return_code")) {
                                // The check uses the status from the intent, not from this
                                // response. For any status other than 3, a successful reply
                                // updates nothing.
                                if (refundStatus == 3) {
                                    tv_refundInfo.setText(String.format("退还押金：%s", jsonObject.getString("money")));
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    StringBuilder builder = new StringBuilder();
                                    // Each deduction becomes one line. For example, {type:"A",
                                    // money:"10", reason:"R"} gives "A:10   抵扣原因：R" and a newline.
                                    // An empty list leaves tv_Deduction unchanged.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            builder.append(jsonArray.getJSONObject(i).getString("type"));
                                            builder.append(":");
                                            builder.append(jsonArray.getJSONObject(i).getString("money"));
                                            builder.append(String.format("   抵扣原因：%s", jsonArray.getJSONObject(i).getString("reason")));
                                            builder.append("\n");
                                        }
                                        tv_Deduction.setText(builder.toString());
                                    }
                                }
                            } else {
                                MLog.i(TAG, jsonObject.getString("return_msg"));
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
                        // Network or parse failures only show a toast. The screen keeps whatever
                        // it already displays.
                        Toast.makeText(RefundDepositAct.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 申请退款点击事件
     *
     * @param view
     */
    @OnClick(R.id.btn_applyRefund)
    public void onViewclick(View view) {
        // Only the apply button is bound to this handler, so no other id reaches this switch.
        switch (view.getId()) {
            case R.id.btn_applyRefund:
                // An empty order number stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(orderInfo.getTv06())) {
                    showToast("订单号错误，请重试！");
                    return;
                }
                HttpParams params = new HttpParams();
                // getMemberId comes from the base activity. It is sent with the order number so
                // the server can identify the applicant.
                params.put("memberId", getMemberId());
                params.put("orderNo", orderInfo.getTv06());
                api_applyRefund(params);
                break;
        }
    }

    /**
     * 申请退款提交接口
     *
     * @param params
     */
    private void api_applyRefund(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_USER_APPLY_REFUND).tag("API_USER_APPLY_REFUND")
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
                            if (isDestroyed()) return;
                            // On acceptance the server's message is toasted and the screen closes.
                            // On rejection only the message is shown, so the user can tap again.
                            if (200 == jsonObject.getInt("return_code")) {
                                showToast(jsonObject.getString("return_msg"));
                                finish();
                            } else {
                                showToast(jsonObject.getString("return_msg"));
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
                        Toast.makeText(RefundDepositAct.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
