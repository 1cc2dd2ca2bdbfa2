/*
 * Collects the two free-text parts of a consultation request, the help wanted from the doctor and
 * the main complaint, then posts them with the order number and moves on to payment or straight to
 * the result screen. onCreate reads the order and doctor extras, sets the progress bar to 90 and
 * attaches touch and text listeners; the first entry into each field adds 5 to the bar. The next
 * button validates both fields and sends them through PostIllnessMainInfo. Only a return_code of
 * 200 leads to startActionToPay, which picks the next screen from the consultation price, and
 * onActivityResult handles one specific returned result.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.FragContentActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:输入病情主诉界面
 */
public class IllnessMainAct extends HDBaseActivity implements View.OnTouchListener {
    /**
     * Used as a progress indicator for this step: it starts at 90 in onCreate and each of the two
     * text watchers raises it by 5 once, so it can reach 100.
     */
    @BindView(R.id.sb_ASMH_progress)
    MIndicatorSeekBar sbASMHProgress;
    @BindView(R.id.et_illnessMain_et1)
    TextInputEditText etIllnessMainEt1;
    @BindView(R.id.et_illnessMain_et2)
    TextInputEditText etIllnessMainEt2;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Order number from the consultOrderId extra: empty when the bundle exists but lacks the key,
     * and null when there are no extras at all. It is sent as orderNo and handed on to the payment
     * and result screens.
     */
    private String orderId;
    /**
     * Price and doctor name are read without defaults, so they are null if the extras lack them;
     * the price must parse as a float in startActionToPay.
     */
    private String doctorPrice,doctorName;
    /**
     * Passed on unchanged to the result screen in both the free and the paid path.
     */
    private ConsultOrderEntity doctorEntity;
    /*填写完成项同步增加进度条*/
    private boolean isPr1,isPr2;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_illness_main;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //订单编号
            orderId = bundle.getString("consultOrderId", "");
            doctorPrice = bundle.getString("consultPrice");
            doctorName = bundle.getString("doctorName");
            //咨询医生部分信息
            doctorEntity = (ConsultOrderEntity) bundle.getSerializable("doctorInfo");
        }
        // Base value before any typing; with both fields filled it goes 90, then 95, then 100.
        sbASMHProgress.setProgress(90);
        registerBaseBroadcast();
        // Both fields share onTouch, so a field taller than its box can scroll its own text inside
        // a scrolling parent.
        etIllnessMainEt1.setOnTouchListener(this);
        etIllnessMainEt2.setOnTouchListener(this);
        etIllnessMainEt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on the first non-empty text only. isPr1 stays true afterwards, so clearing
                // and retyping does not add another 5, and emptying the field never lowers the
                // bar.
                if(!TextUtils.isEmpty(s)&&!isPr1) {
                    sbASMHProgress.setProgress(sbASMHProgress.getProgress() + 5);
                    isPr1 = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etIllnessMainEt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same one-time rule for the second field, tracked by isPr2; whichever field is
                // filled first, each contributes 5 exactly once.
                if(!TextUtils.isEmpty(s)&&!isPr2) {
                    sbASMHProgress.setProgress(sbASMHProgress.getProgress() + 5);
                    isPr2 = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * While the touched EditText can scroll vertically, asks the parent to stop intercepting touch
     * events so the drag scrolls the text instead of the page, and lifts that request on
     * ACTION_UP. Returning false leaves the event to the EditText's own handling, so typing and
     * cursor placement still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof EditText) {
            EditText mEditText = (EditText) v;
            if (canVerticalScroll(mEditText)) {
                //设定目标可以滚动，通过该方法告知父控件不要拦截子控件的滚动事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //释放后告诉父控件可以拦截事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * EditText竖直方向上是否可以滚动
     *
     * @param editText 需要监听的EditText
     * @return true 可以滚动  false 不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -
                editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // scrollDifference is how far the text layout exceeds the visible area between the
        // compound paddings. For example, a layout 500 high in a view 340 high with 20 padding top
        // and bottom gives 300 visible and a difference of 200; equal heights give 0, meaning
        // nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        } else {
            // With a difference of 200, scrollY 0 passes the second test and 150 passes the first,
            // so any taller layout counts as scrollable. With a difference of 1 and scrollY 0,
            // both tests fail, and a negative difference also yields false at scrollY 0.
            return (scrollY > 0) || (scrollY < scrollDifference - 1);
        }
    }

    /**
     * Checks the fields in order, help text first and then the complaint. The first one that is
     * empty after trimming shows its own toast and stops, so no request is sent until both hold
     * text.
     */
    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        String illnessMain1 = etIllnessMainEt1.getText().toString().trim();
        if(TextUtils.isEmpty(illnessMain1)){
            showToast("请填写需要医生提供的帮助");
            return;
        }
        String illnessMain2 = etIllnessMainEt2.getText().toString().trim();
        if(TextUtils.isEmpty(illnessMain2)){
            showToast("请填写病情主诉");
            return;
        }
        // userId comes from the base activity's getMemberId, and remark is always sent as an empty
        // string. The trimmed texts are sent, not the raw field contents.
        HttpParams params = new HttpParams();
        params.put("userId", getMemberId(), new boolean[0]);
        params.put("orderNo", orderId, new boolean[0]);
        params.put("docHelp", illnessMain1, new boolean[0]);
        params.put("additional", illnessMain2, new boolean[0]);
        params.put("remark", "", new boolean[0]);
        PostIllnessMainInfo(params);
    }


    /**
     * Posts the parameters to the main-matter endpoint, tagged with a fixed string. The progress
     * dialog is shown in onStart and hidden in onFinish, which runs after either success or error.
     */
    private void PostIllnessMainInfo(HttpParams params) {
        PostRequest postRequest = (PostRequest) OkGo.post(HttpUrlCode.API_ADD_MATTER_MAIN_INFO)
                .tag("API_ADD_MATTER_MAIN_INFO");
        postRequest.params(params);
        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    // A body without return_code, or without return_msg on failure, lands in the
                    // catch and only prints the stack trace, so the user gets no message and stays
                    // on this screen.
                    int returnCode = jsonObject.getInt("return_code");
                    if (200 == returnCode) {
                        startActionToPay();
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
                // Failures reported by the callback leave the user on this screen with a generic
                // error toast; no navigation happens.
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }
        });

    }

    /**
     * Runs only after the server has accepted the details. A price that parses to 0, such as "0"
     * or "0.00", skips payment; any other value, such as "29.9", opens the payment screen.
     * Float.parseFloat throws on null or non-numeric text, so the price extra must hold a number.
     */
    private void startActionToPay() {
        //订单金额为0元时直接前往支付结果界面,跳过支付环节
        if(0f==Float.parseFloat(doctorPrice)){
            // Free orders go straight to the result screen with the flag true, and
            // sendFinishBroadcast follows the start call.
            FragContentActivity.start(this, ConsultPayResult.class, true, orderId,doctorEntity);
            sendFinishBroadcast();
        }else {
            // Paid orders pass a fixed title, the doctor's name, the price string and the order
            // number to the payment screen.
            PaymentActivity.actionStartTextConsult(this, "图文咨询付款",doctorName,doctorPrice,orderId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of request code 300 and result code -108 opens the result screen, here
        // with the flag false, followed by the finish broadcast. Any other result gets only the
        // base class handling above.
        if (300==requestCode&&resultCode==-108){
            //根据支付结果跳转至相应界面
            FragContentActivity.start(this, ConsultPayResult.class, false, orderId,doctorEntity);
            sendFinishBroadcast();
        }
    }

}
