/*
 * Runs the picture-and-text consultation step where the user picks a patient and creates an order
 * for a doctor. Doctor ID, price, name and order entity come from the launching Intent. Each
 * onStart reloads the member's patients into a single-choice grid, so patients added in AddPatient
 * show up on return. A delete icon confirms and then posts a removal, adjusting the checked cell.
 * Next posts a new order, and on success hands the returned order number, the selected patient and
 * the doctor data to SelectIllnessAct. mPatientDatas, patient_id and adapter are shared by these
 * callbacks.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.ComAdapter;
import com.evvetra.system.consult_new.adapter.ViewHolder;
import com.evvetra.system.consult_new.entity.Patient;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文咨询
 */
public class ConsultTextAct extends HDBaseActivity {


    /**
     * Extra keys shared with other screens; ConsultPayResult reads CONSULT_ORDER_ID and
     * CONSULT_ORDER_INFO from ConsultTextAct.
     */
    public static final String DOCTOR_ID = "doctorID";
    public static final String CONSULT_PRICE = "consultPrice";
    public static final String PATIENT_ID = "patient_id";
    public static final String CONSULT_ORDER_ID = "consultOrderId";
    public static final String CONSULT_DOCTOR_NAME = "doctorName";
    public static final String CONSULT_ORDER_INFO = "doctorInfo";

    @BindView(R.id.gv_ACT_patient)
    GridView gvACTPatient;
    @BindView(R.id.tv_ACT_newPatiend)
    TextView tvACTNewPatiend;
    @BindView(R.id.btn_ACT_next)
    Button btnACTNext;
    @BindView(R.id.tv_ACT_hitsText)
    TextView tv_ACT_hitsText;
    private String doctorId;
    /**
     * Sent as orderMoney when creating the order and passed on unchanged as CONSULT_PRICE.
     */
    private String doctorPrice;
    /**
     * Set by grid clicks and by Next, and reset to "" after a delete. initGirdPatientAdapter uses
     * it to re-check the same patient after a reload.
     */
    private String patient_id;
    /**
     * Replaced wholesale by every successful patient load.
     */
    private List<Patient> mPatientDatas;
    private String doctorName;
    /**
     * Built in initGirdPatientAdapter; delPatient refreshes it after removing an entry.
     */
    private ComAdapter<Patient> adapter;
    private ConsultOrderEntity doctorEntity;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_consult_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, doctor ID, price, name and entity all stay null.
        if (extras != null) {
            doctorId = extras.getString(DOCTOR_ID);
            doctorPrice = extras.getString(CONSULT_PRICE);
            doctorName = extras.getString(CONSULT_DOCTOR_NAME);
            doctorEntity = (ConsultOrderEntity) extras.getSerializable(CONSULT_ORDER_INFO);
        }
        registerBaseBroadcast();
    }

    @Override
    protected void onStart() {
        super.onStart();
        /*加载患者信息*/
        HttpParams params = new HttpParams();
        // onStart also runs when returning from AddPatient, which is what makes a newly added
        // patient appear.
        params.put("memberId", getMemberId());
        addPatientInfo(params);
    }

    @OnClick({R.id.tv_ACT_newPatiend, R.id.btn_ACT_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ACT_newPatiend:
                //跳转至添加患者界面
                Intent intent = new Intent(this, AddPatient.class);
                startActivity(intent);
                break;
            case R.id.btn_ACT_next:
                // The ID is taken from the grid's checked position here, not from the field set by
                // item clicks.
                patient_id = getSelectedPatient();
                if (TextUtils.isEmpty(patient_id)) {
                    showToast("请选择或添加患者");
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("docId", doctorId);
                params.put("orderMoney", doctorPrice);
                params.put("memberId", getMemberId());
                // The order is created with an empty remark.
                params.put("remark", "");
                addConsultOrder(params);

                break;
        }
    }

    /**
     * 获得所有的病人信息
     *
     * @param params params
     */
    private void addPatientInfo(HttpParams params) {
        // onStart shows the progress indicator and onFinish hides it. Data is applied only when
        // return_code is 200; otherwise the server's return_msg is shown.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_PATIENT).tag("API_GET_ALL_PATIENT")
                .params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jobj = response.body();
                try {
                    // A missing key throws JSONException, which is only printed below, so the user
                    // sees nothing in that case.
                    int return_code = jobj.getInt("return_code");
                    if (200 == return_code) {
                        /*更新数据*/
                        Gson gson = new Gson();
                        // TypeToken keeps the generic element type, so Gson builds Patient objects
                        // instead of maps.
                        Type listType = new TypeToken<List<Patient>>() {
                        }.getType();
                        mPatientDatas = gson.fromJson(jobj.getJSONArray("list").toString(), listType);
                        // The "allhints" text from the same response becomes the hint line under
                        // the grid.
                        tv_ACT_hitsText.setText(jobj.getString("allhints"));
                        initGirdPatientAdapter();
                    } else {
                        showToast(jobj.getString("return_msg"));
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
                // Network or parse failures show one generic message, and the progress indicator
                // is still hidden by onFinish.
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * 初始化girdview
     */
    private void initGirdPatientAdapter() {
        // With no patients the method returns and leaves the grid as it was.
        if (mPatientDatas == null || mPatientDatas.isEmpty()) {
            return;
        }
        adapter = new ComAdapter<Patient>(this, mPatientDatas, R.layout.consult_gridview_patient_item) {
            @Override
            public void convert(ViewHolder holder, Patient item, int position) {
                holder.setTextView(R.id.tv_CTA_item_name, item.getName());
                // Only "1" shows female; any other value, null included, shows male. For example,
                // sex "0" and an age of 30 render "男 30岁".
                String strsex = "1".equals(item.getSex()) ? "女" : "男";
                holder.setTextView(R.id.tv_CTA_item_sexAge, String.format("%s %s岁", strsex, getAge(item.getBirth())));
                //删除
                holder.setOnClick(R.id.iv_delPatient, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*删除病人信息*/
                        showDelDialog(item.getPatient_id());
                    }
                });
            }
        };
        gvACTPatient.setAdapter(adapter);
        gvACTPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index comes from the grid's checked position rather than from the clicked
                // position i.
                int checkedItemPosition = gvACTPatient.getCheckedItemPosition();
                patient_id = mPatientDatas.get(checkedItemPosition).getPatient_id();
            }
        });

        // After a reload positions can shift, so the selection is restored by ID. For example, if
        // "p2" moves to index 0, index 0 is checked; if no match is found, nothing is checked.
        if (!TextUtils.isEmpty(patient_id)) {
            for (int i = 0; i < mPatientDatas.size(); i++) {
                if (patient_id.equals(mPatientDatas.get(i).getPatient_id())) {
                    gvACTPatient.setItemChecked(i, true);
                    break;
                }
            }
        }

    }

    /**
     * 获取选中的病人ID
     */
    private String getSelectedPatient() {
        // -1 means no item is checked, and the upper bound guards against a position left over
        // from a longer list. In either case the method returns null.
        int checkedItemPosition = gvACTPatient.getCheckedItemPosition();
        if (-1 < checkedItemPosition && checkedItemPosition < mPatientDatas.size()) {
            return mPatientDatas.get(checkedItemPosition).getPatient_id();
        }
        return null;
    }

    /**
     * 删除病人
     *
     * @param patient_id
     */
    private void showDelDialog(final String patient_id) {
        new MaterialDialog.Builder(this)
                .title("确认删除？")
                .content("确定要删除病情信息吗？一旦删除不可恢复！")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    HttpParams params = new HttpParams();
                    params.put("patientId", patient_id);
                    delPatient(params, patient_id);

                })
                .show();

    }

    /**
     * 删除用户
     *
     * @param params
     */
    private void delPatient(HttpParams params, final String PatientId) {
        OkGo.<JSONObject>post(HttpUrlCode.API_DEL_PATIENT).tag("API_DEL_PATIENT")
                .params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jobj = response.body();
                try {
                    int return_code = jobj.getInt("return_code");
                    if (200 == return_code) {
                        showToast("删除成功");
                        // The checked position is read before removal and shifted to keep the same
                        // patient checked. For example, with item 3 checked and item 1 removed,
                        // item 2 becomes checked. Removing the checked item clears the choice, and
                        // items before it are unaffected.
                        for (int i = 0; i < mPatientDatas.size(); i++) {
                            if (PatientId.equals(mPatientDatas.get(i).getPatient_id())) {
                                int checkedPosition = gvACTPatient.getCheckedItemPosition();
                                mPatientDatas.remove(i);
                                if (checkedPosition > i) {
                                    gvACTPatient.setItemChecked(checkedPosition - 1, true);
                                } else if (checkedPosition == i) {
                                    gvACTPatient.clearChoices();
                                }
                                patient_id = "";
                                break;
                            }
                        }
                        // The grid is redrawn after removal so the deleted cell disappears.
                        adapter.notifyDataSetChanged();
                        gvACTPatient.invalidate();
                    } else {
                        showToast(jobj.getString("return_msg"));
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
     * 添加订单
     *
     * @param params
     */
    private void addConsultOrder(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_CONSULTORDER).tag("API_ADD_CONSULTORDER")
                .params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jobj = response.body();
                try {
                    int return_code = jobj.getInt("return_code");
                    // orderNo comes from this response, and the other extras are the current
                    // selection and the doctor data. This screen stays open beneath
                    // SelectIllnessAct.
                    if (200 == return_code) {
                        //跳转至填写咨询界面
                        Intent intent = new Intent(ConsultTextAct.this, SelectIllnessAct.class);
                        intent.putExtra(PATIENT_ID, patient_id);
                        intent.putExtra(CONSULT_ORDER_ID, jobj.getString("orderNo"));
                        intent.putExtra(CONSULT_PRICE, doctorPrice);
                        intent.putExtra(CONSULT_DOCTOR_NAME, doctorName);
                        intent.putExtra(CONSULT_ORDER_INFO, doctorEntity);
                        startActivity(intent);

                    } else {
                        showToast(jobj.getString("return_msg"));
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
     * StringUtils.getAge turns the birth string into whole years, which are returned as decimal
     * text.
     */
    private String getAge(String birth) {
        return Integer.toString(StringUtils.getAge(birth));
    }
}
