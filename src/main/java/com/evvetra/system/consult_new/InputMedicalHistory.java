/*
 * Records a patient's past medical history for an order in four categories, each a checkbox paired
 * with a text field: surgery or radio/chemotherapy, serious illnesses, chronic diseases, and other
 * conditions. Toggling a checkbox shows or hides its text field through onCheckedChanged, and a
 * shared touch handler lets tall fields scroll inside the page. On the next button, onViewClicked
 * turns each checked category into a JSON object with a type code from 1 to 4 and its text, and
 * requires at least one. addMedicalHistory then posts the list with the order number; a
 * return_code of 200 shows a saved toast and closes the screen.
 */
package com.evvetra.system.consult_new;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:既往病史填写界面
 */
public class InputMedicalHistory extends HDBaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnTouchListener {

    @BindView(R.id.cb_Operation)
    CheckBox cbOperation;
    @BindView(R.id.et_add_Operation)
    EditText etAddOperation;
    @BindView(R.id.cb_criticalDiseases)
    CheckBox cbCriticalDiseases;
    @BindView(R.id.et_add_criticalDiseases)
    EditText etAddCriticalDiseases;
    @BindView(R.id.cb_chronicDisease)
    CheckBox cbChronicDisease;
    @BindView(R.id.et_add_chronicDisease)
    EditText etAddChronicDisease;
    @BindView(R.id.cb_add_MedicalHistory_ohter)
    CheckBox cbAddMedicalHistoryOhter;
    @BindView(R.id.et_add_MedicalHistory_ohter)
    EditText etAddMedicalHistoryOhter;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Order number from the consultOrderId extra: empty if the bundle lacks the key and null if
     * there are no extras. It is sent as orderNo.
     */
    private String orderId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_input_medical_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //订单编号
            orderId = bundle.getString("consultOrderId", "");
        }
        registerBaseBroadcast();
        // One listener serves all four checkboxes; onCheckedChanged tells them apart by view id.
        cbOperation.setOnCheckedChangeListener(this);
        cbCriticalDiseases.setOnCheckedChangeListener(this);
        cbChronicDisease.setOnCheckedChangeListener(this);
        cbAddMedicalHistoryOhter.setOnCheckedChangeListener(this);
        // All four text fields share onTouch, so a field taller than its box scrolls its own text.
        etAddOperation.setOnTouchListener(this);
        etAddCriticalDiseases.setOnTouchListener(this);
        etAddChronicDisease.setOnTouchListener(this);
        etAddMedicalHistoryOhter.setOnTouchListener(this);
    }

    /**
     * While the field can scroll, the parent is told not to intercept touch events, and that
     * request is dropped on ACTION_UP. Returning false keeps the field's own touch handling.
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
        // The difference is the layout height minus the visible height between the compound
        // paddings; 0 means the text exactly fits, so nothing scrolls.
        if (scrollDifference == 0) {
            return false;
        } else {
            // For a difference of 200, scrollY 0 passes the second test and 150 passes the first,
            // so any taller text counts as scrollable. A difference of 1 at scrollY 0 fails both
            // tests.
            return (scrollY > 0) || (scrollY < scrollDifference - 1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking shows the matching field, and unchecking sets it GONE so it takes no space. Its
        // text is kept, but onViewClicked ignores any field whose box is unchecked.
        switch (buttonView.getId()) {
            case R.id.cb_Operation:
                if (isChecked) {
                    etAddOperation.setVisibility(View.VISIBLE);
                } else {
                    etAddOperation.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_criticalDiseases:
                if (isChecked) {
                    etAddCriticalDiseases.setVisibility(View.VISIBLE);
                } else {
                    etAddCriticalDiseases.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_chronicDisease:
                if (isChecked) {
                    etAddChronicDisease.setVisibility(View.VISIBLE);
                } else {
                    etAddChronicDisease.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_add_MedicalHistory_ohter:
                if (isChecked) {
                    etAddMedicalHistoryOhter.setVisibility(View.VISIBLE);
                } else {
                    etAddMedicalHistoryOhter.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Walks the categories in a fixed order: surgery, serious illness, chronic, other. The first
     * checked box with blank trimmed text shows its toast, takes focus and stops everything, so
     * nothing is sent while any checked field is empty.
     */
    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        try {
            String temp;
            JSONArray array = new JSONArray();
            if (cbOperation.isChecked()) {
                temp = etAddOperation.getText().toString().trim();
                if (TextUtils.isEmpty(temp)) {
                    showToast("请填写手术/放化疗信息");
                    etAddOperation.requestFocus();
                    return;
                }
                JSONObject jo1 = new JSONObject();
                // Type codes are fixed per category, from 1 to 4, and the array keeps this walking
                // order. With only the first and third boxes checked, holding texts A and B, the
                // array is [{"typeChecked":1,"describe":"A"},{"typeChecked":3,"describe":"B"}].
                jo1.put("typeChecked", 1);
                jo1.put("describe", temp);
                array.put(jo1);
            }
            if (cbCriticalDiseases.isChecked()) {
                temp = etAddCriticalDiseases.getText().toString().trim();
                if (TextUtils.isEmpty(temp)) {
                    showToast("请填写重大疾病信息");
                    etAddCriticalDiseases.requestFocus();
                    return;
                }
                JSONObject jo1 = new JSONObject();
                jo1.put("typeChecked", 2);
                jo1.put("describe", temp);
                array.put(jo1);
            }
            if (cbChronicDisease.isChecked()) {
                temp = etAddChronicDisease.getText().toString().trim();
                if (TextUtils.isEmpty(temp)) {
                    showToast("请填写慢性病信息");
                    etAddChronicDisease.requestFocus();
                    return;
                }
                JSONObject jo1 = new JSONObject();
                jo1.put("typeChecked", 3);
                jo1.put("describe", temp);
                array.put(jo1);
            }
            if (cbAddMedicalHistoryOhter.isChecked()) {
                temp = etAddMedicalHistoryOhter.getText().toString().trim();
                if (TextUtils.isEmpty(temp)) {
                    showToast("请填写其他患病信息");
                    etAddMedicalHistoryOhter.requestFocus();
                    return;
                }
                JSONObject jo1 = new JSONObject();
                jo1.put("typeChecked", 4);
                jo1.put("describe", temp);
                array.put(jo1);
            }
            // The array can be empty here only when no box is checked, since a checked box with
            // blank text has already returned.
            if (array.length() == 0) {
                showToast("请至少填写一项病史信息");
                return;
            }
            HttpParams params = new HttpParams();
            // The list travels as one JSON string parameter rather than as separate fields;
            // disFlag is always 1 and remark is always empty.
            params.put("list", array.toString(), new boolean[0]);
            params.put("disFlag", 1, new boolean[0]);
            params.put("orderNo", orderId, new boolean[0]);
            params.put("remark", "", new boolean[0]);
            // Logs the assembled parameters under the tag p before the request is made.
            MLog.i("p", params.toString());
            addMedicalHistory(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the disease-record endpoint with a fixed tag. The progress dialog shows in onStart
     * and hides in onFinish after either outcome.
     */
    private void addMedicalHistory(HttpParams params) {
        PostRequest postRequest = (PostRequest) OkGo.post(HttpUrlCode.API_ADD_DISEASES_RECORD)
                .tag("API_ADD_DISEASES_RECORD");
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
                    // On 200 the screen closes after the toast. Other codes show the server's
                    // return_msg and keep the form for another try, and a body missing these keys
                    // only prints the stack trace.
                    int returnCode = jsonObject.getInt("return_code");
                    if (200 == returnCode) {
                        showToast("保存成功");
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
                // Failures reported by the callback show the generic error toast and leave the
                // form as it was.
                showToast(R.string.noNetWorkOrDateError);
            }
        });

    }


}
