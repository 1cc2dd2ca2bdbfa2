/*
 * Runs the consult step where the user picks one of a patient's illness records, adds a new one or
 * deletes one, and then links the chosen record to an order. Patient and order details come in
 * through intent extras, and the patient's list is loaded from the server into mDatas. An adapter
 * shows that list as checkboxes that behave like radio buttons. Adding or deleting a record calls
 * the server and then updates the same list. "Next" posts the selected matter id against the order
 * and, once the server accepts it, opens SelectMedicalHistory with the order details.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.entity.IllnessInfo;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择或填写病症信息
 */

public class SelectIllnessAct extends HDBaseActivity {
    @BindView(R.id.tv_ASI_newIllness)
    TextView tvASINewIllness;
    @BindView(R.id.rv_ASI_illnessList)
    RecyclerView rvASIIllnessList;
    @BindView(R.id.btn_ASI_next)
    Button btnASINext;

    /**
     * Local copy of the patient's illness records. The adapter is built over this same list
     * instance, so it is cleared and refilled in place rather than replaced; the selection and
     * delete code also read and change it directly.
     */
    private List<IllnessInfo> mDatas = new ArrayList<>();
    /**
     * Stays null until the first non-empty list arrives, because initRecyclerAdapter returns early
     * on an empty list.
     */
    private BaseRecyclerAdapter<IllnessInfo> adapter;

    Button btn_DialogAddIllnessCancel, btn_DialogAddIllnessOk;
    EditText et_DialogAddIllnessTitle, et_DialogAddIllnessDes;
    private TextView tv_et_title_lengh, tv_et_des_lengh;

    /**
     * Built on the first "add" tap and reused after that, so the listeners and text watchers on
     * its views are attached only once.
     */
    private MaterialDialog mddialog;

    private String orderId;     //咨询订单号
    private String doctorPrice; //当前所选医生咨询价格
    private String doctorName;  //当前所选医生
    private ConsultOrderEntity doctorEntity; //订单信息对象

    /**
     * Kept in a field because the link-to-order callback reads it after the request returns, to
     * store it on doctorEntity.
     */
    private int selected_matter_id; //选中的病情ID
    /**
     * Set just before the delete request so the success callback knows which entry to remove from
     * mDatas.
     */
    private int delMatterId;    //删除指定病情ID
    private String patient_id;
    /**
     * Each flag is true when its field holds more than one character after trimming; the OK button
     * is enabled only when both are true.
     */
    private boolean isTitleInputOk;
    private boolean isDesInputOk;

    /**
     * Records the adapter position of the most recently clicked checkbox.
     */
    private int oldSelection = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_illness;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //接收传递过来的建立订单的关键信息
        Bundle b = getIntent().getExtras();
        // With no extras every field stays null. patient_id and orderId fall back to "" when their
        // key is missing, while price, name and doctorInfo become null.
        if (null != b) {
            patient_id = b.getString("patient_id","");
            orderId = b.getString("consultOrderId", "");
            doctorPrice = b.getString("consultPrice");
            doctorName = b.getString("doctorName");
            doctorEntity = (ConsultOrderEntity) b.getSerializable("doctorInfo");
        }
        registerBaseBroadcast();
        // Loads the list as soon as the screen is created; the same call reloads it after a record
        // is added.
        startllPatientMatter();
    }

    private void startllPatientMatter() {
        //获取病情列表
        HttpParams httpParams = new HttpParams();
        httpParams.put("patientId", patient_id);
        getAllPatientMatter(httpParams);
    }

    @OnClick({R.id.tv_ASI_newIllness, R.id.btn_ASI_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ASI_newIllness: //新增病情
                showAddNewIllnessInDialog();
                break;
            case R.id.btn_ASI_next: //下一步
                //验证是否选中一个病情
                selected_matter_id = getSelectedIllness();
                if (selected_matter_id == -1) {
                    showToast("请至少选择一个病情");
                    return;
                }
                //关联病情到订单的请求参数
                HttpParams httpParams = new HttpParams();
                httpParams.put("orderNo", orderId);
                httpParams.put("matterId", selected_matter_id);
                addLinkMatterToOrder(httpParams);
                break;
        }
    }


    /**
     * Returns the matter id of the first checked entry in list order. The click handler unchecks
     * the others, so at most one entry is expected to be checked.
     */
    private int getSelectedIllness() {
        for (IllnessInfo data : mDatas) {
            if (data.isChecked()) {
                return data.getMatter_id();
            }
        }
        return -1;
    }


    private void getAllPatientMatter(HttpParams httpParams) {
        // On return_code 200, replaces mDatas with the entries from "list", each parsed by Gson
        // into IllnessInfo. Any other code shows return_msg and leaves the list unchanged. The
        // progress indicator is cleared on both success paths, on a JSON error and in onError,
        // because onFinish is empty here.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_PATIENT_MATTER).tag("API_GET_ALL_PATIENT_MATTER")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            int success = jsonObject.getInt("return_code");
                            if (200 == success) {
                                // Clearing first means a reload after an add shows the server's
                                // full current list and does not add duplicates.
                                mDatas.clear();
                                Gson gson = new Gson();
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    IllnessInfo illnessInfo = gson.fromJson(jObject.toString(), IllnessInfo.class);
                                    mDatas.add(illnessInfo);
                                }
                                // If the adapter already exists it only needs notifying. Otherwise
                                // it is created now, but only when the list is non-empty; an empty
                                // result leaves the adapter null.
                                if (null != adapter) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    initRecyclerAdapter();
                                }
                            } else {
                                showToast(jsonObject.getString("return_msg"));
                            }
                            showProgess(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgess(false);
                            showToast(R.string.noNetWorkOrDateError);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showProgess(false);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * On 200, reloads the whole list from the server rather than inserting the new record locally,
     * so the new entry arrives with the matter id the server gave it. Other codes show return_msg.
     */
    private void addPatientMatter(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_PATIENT_MATTER).tag("API_ADD_PATIENT_MATTER")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            int success = jsonObject.getInt("return_code");
                            if (200 == success) {
                                startllPatientMatter();
                            } else {
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Progress is cleared here and not in onSuccess, so it is hidden once the
                    // request ends, whatever the result.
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
     * On 200, removes the first entry whose matter id equals delMatterId and refreshes the list.
     * Other codes show return_msg and keep the entry.
     */
    private void delPatientMatter(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_DEL_PATIENT_MATTER).tag("API_DEL_PATIENT_MATTER")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            int success = jsonObject.getInt("return_code");
                            if (200 == success) {
                                // The loop stops after the first match. If the id is no longer in
                                // the list, nothing is removed, and the list is still refreshed.
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (delMatterId == mDatas.get(i).getMatter_id()) {
                                        mDatas.remove(i);
                                        break;
                                    }
                                }
                                if (null != adapter) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    initRecyclerAdapter();
                                }
                            } else {
                                showToast(jsonObject.getString("return_msg"));
                            }
                            showProgess(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgess(false);
                            showToast(R.string.noNetWorkOrDateError);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showProgess(false);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * On 200, stores the selected matter id on doctorEntity and moves on. Other codes show
     * return_msg; a JSON error is only printed.
     */
    private void addLinkMatterToOrder(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_ORDER_MATTER).tag("API_ORDER_MATTER")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            int success = jsonObject.getInt("return_code");
                            if (200 == success) {
                                //设置关联病情
                                doctorEntity.setMatterId(selected_matter_id);
                                //下一步，关联病历
                                Intent toSMH = new Intent(SelectIllnessAct.this, SelectMedicalHistory.class);
                                // Passes on the order number, price, doctor name and the updated
                                // doctorInfo under the same keys this screen reads. patient_id is
                                // not passed on.
                                toSMH.putExtra("consultOrderId", orderId);
                                toSMH.putExtra("consultPrice", doctorPrice);
                                toSMH.putExtra("doctorName", doctorName);
                                toSMH.putExtra("doctorInfo", doctorEntity);
                                // This screen is not finished, so going back returns here with the
                                // list and the selection unchanged.
                                startActivity(toSMH);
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
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }


    /**
     * Called once the first non-empty list has been received; later loads only notify the adapter
     * it builds here.
     */
    private void initRecyclerAdapter() {
        // An empty list creates no adapter, so the RecyclerView keeps whatever adapter it had, if
        // any.
        if (null == mDatas || mDatas.isEmpty()) {
            return;
        }
        adapter = new BaseRecyclerAdapter<IllnessInfo>(mDatas, R.layout.list_item_select_illness) {

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, IllnessInfo model, int position) {
                CheckBox cbItem = (CheckBox) holder.findView(R.id.cb_lisi_isChecked);
                cbItem.setChecked(model.isChecked());
                cbItem.setText(model.getTitle());
                // The clicked entry takes the checkbox's new state. Every other checked entry is
                // then unchecked and redrawn. For example, with entry 0 checked, tapping entry 2
                // checks 2 and unchecks 0; tapping 2 again unchecks it and leaves nothing
                // selected.
                cbItem.setOnClickListener(v -> {
                    model.setChecked(cbItem.isChecked());
                    //搞个复选框单选模拟
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Entries are compared by reference, so only the entry bound to this row
                        // is left unchanged.
                        if (mDatas.get(i) != model && mDatas.get(i).isChecked()) {
                            mDatas.get(i).setChecked(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                    // Captured when the row was bound, so it is that row's position at bind time.
                    oldSelection = position;
                });

                //操作查看或删除病情信息功能
                holder.setOnClickListener(R.id.btn_lisi_ViewIllnessInfo, v -> showIllnessInfoDialog(model));
                // Both buttons act on the model bound to this row: one shows its title and
                // symptom, the other asks to confirm deletion of its matter id.
                holder.setOnClickListener(R.id.btn_lisi_delIllnessInfo, v -> delIllnessInfo(model.getMatter_id()));
            }
        };
        // Turns off the list's own nested-scrolling dispatch.
        rvASIIllnessList.setNestedScrollingEnabled(false);
        rvASIIllnessList.setAdapter(adapter);
    }

    /**
     * Posts the row refresh through a Handler on the calling thread's Looper, so notifyItemChanged
     * runs after the current message has finished.
     */
    private void specialUpdate(int position) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        });
    }

    private void delIllnessInfo(int matter_id) {
        new MaterialDialog.Builder(this)
                .title("确认删除？")
                .content("确定要删除病情信息吗？一旦删除不可恢复！")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    //请求删除接口
                    delMatterId = matter_id;
                    // The request is sent only from the confirm button; cancelling the dialog
                    // leaves delMatterId and the list untouched.
                    HttpParams delRequestParams = new HttpParams();
                    delRequestParams.put("matterId", delMatterId);
                    delPatientMatter(delRequestParams);
                })
                .show();
    }

    private void showIllnessInfoDialog(IllnessInfo model) {
        //展示病情信息
        new MaterialDialog.Builder(this)
                .title(model.getTitle())
                .content(model.getSymptom())
                .negativeText("确定")
                .show();
    }

    /**
     * Both flags are reset on every call, so OK starts disabled each time the dialog opens.
     */
    private void showAddNewIllnessInDialog() {
        isTitleInputOk = false;
        isDesInputOk = false;
        // First call: builds and shows the dialog, finds its views and attaches listeners. Later
        // calls reuse the dialog and only clear its fields.
        if (null == mddialog) {
            mddialog = new MaterialDialog.Builder(this)
                    .title("本次咨询的病情名称或症状")
                    .canceledOnTouchOutside(false)
                    .customView(R.layout.dialog_layout_add_illness, false)
                    .show();
            View mView = mddialog.getCustomView();
            et_DialogAddIllnessTitle = mView.findViewById(R.id.et_dialog_add_illness_title);
            et_DialogAddIllnessDes = mView.findViewById(R.id.et_dialog_add_illness_des);
            tv_et_title_lengh = (TextView) mView.findViewById(R.id.tv_et_title_lengh);
            tv_et_des_lengh = (TextView) mView.findViewById(R.id.tv_et_des_lengh);
            btn_DialogAddIllnessOk = mView.findViewById(R.id.btn_dialog_add_illness_ok);
            // Both flags are false at this point, so the button starts disabled.
            btn_DialogAddIllnessOk.setEnabled(isTitleInputOk && isDesInputOk);
            btn_DialogAddIllnessOk.setOnClickListener(new View.OnClickListener() {
                //确定
                @Override
                public void onClick(View v) {
                    String title = et_DialogAddIllnessTitle.getText().toString().trim();
                    String symptom = et_DialogAddIllnessDes.getText().toString().trim();
                    //添加病情的请求参数
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("patientId", patient_id);
                    httpParams.put("title", title);
                    httpParams.put("symptom", symptom);
                    // The dialog closes before the request starts. The fields are cleared only
                    // when the dialog is next opened.
                    mddialog.cancel();
                    //请求添加病情接口
                    addPatientMatter(httpParams);
                }
            });
            btn_DialogAddIllnessCancel = mView.findViewById(R.id.btn_dialog_add_illness_cancel);
            btn_DialogAddIllnessCancel.setOnClickListener(new View.OnClickListener() {
                //取消
                @Override
                public void onClick(View v) {
                    mddialog.dismiss();
                }
            });
            et_DialogAddIllnessTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String inputData = s.toString().trim();
                    int lengh = inputData.length();
                    tv_et_title_lengh.setText(lengh + "");
                    // The check uses the trimmed length: "  a " trims to "a", length 1, so the
                    // flag is false; "ab" gives 2, so it is true.
                    isTitleInputOk = lengh > 1;
                    btn_DialogAddIllnessOk.setEnabled(isTitleInputOk && isDesInputOk);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            et_DialogAddIllnessDes.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule for the description: the trimmed length is shown and must be above
                    // 1.
                    int lengh = s.toString().trim().length();
                    tv_et_des_lengh.setText(lengh + "");
                    isDesInputOk = lengh > 1;
                    btn_DialogAddIllnessOk.setEnabled(isTitleInputOk && isDesInputOk);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // Clearing the fields below fires the text watchers, which set both flags false and
            // disable OK again.
            mddialog.show();
            et_DialogAddIllnessTitle.setText("");
            et_DialogAddIllnessDes.setText("");
            tv_et_title_lengh.setText("0");
            tv_et_des_lengh.setText("0");
        }
    }

}
