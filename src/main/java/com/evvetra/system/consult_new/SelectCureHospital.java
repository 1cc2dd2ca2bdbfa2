/*
 * Runs one step of a consultation flow by asking whether the patient has already been treated, and
 * if so having the user pick one treatment record tied to the order before moving on. Records are
 * fetched from the server every time the screen starts, and kept in mCureRecordListDatas, which
 * backs the ListView adapter, so ListView positions index straight into that list. The add dialog
 * posts a new record and then refetches the list, and the delete button on each row removes a
 * record on the server and then locally. Choosing "next" posts the answer with diagFlag 0 or 1
 * and, on success, opens ConsultIllnessPictureAct with the same extras this screen received.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.adapter.ComAdapter;
import com.evvetra.system.consult_new.adapter.ViewHolder;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;
import com.evvetra.system.consult_new.view.ScrollViewListView;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCureHospital extends HDBaseActivity {

    @BindView(R.id.sb_ASMH_progress)
    MIndicatorSeekBar indicatorSeekBar;
    @BindView(R.id.rg_answer)
    RadioGroup rgAnswer;
    @BindView(R.id.lv_asmh_medica_history)
    ScrollViewListView lvAsmhMedicaHistory;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_ASMH_add_medica_history)
    Button btn_add_medica_history;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    /**
     * Read from the "consultOrderId" extra, defaulting to "" when the key is absent. It is sent as
     * orderNo to fetch and add records, and forwarded to the next step.
     */
    private String orderId;
    private String doctorPrice;
    private String doctorName;
    /**
     * Not read here, only passed through unchanged to the next activity as the "doctorInfo" extra.
     */
    private ConsultOrderEntity doctorEntity;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the current data.
     */
    private List<CureRecord> mCureRecordListDatas = new ArrayList<>();
    private ComAdapter comAdapter;
    /**
     * Filled by Gson from each object of the server's "list" array by matching field names to JSON
     * keys. id is sent as diagId when selecting or deleting, and only depart_name and hosp_name
     * are shown in a row.
     */
    class CureRecord{
        public String order_no;
        public String depart_name;
        public String hosp_name;
        public String result;
        public String inputTime;
        public int id;
        public int typeChecked;
    }


    /**
     * Ensures the progress bar is bumped only on the first answer choice, not on every switch
     * between answers.
     */
    private boolean isProgressSet;
    /**
     * Built lazily on the first "add" click and reused afterwards, together with the dialog views
     * held in the fields below.
     */
    private MaterialDialog mddialog;
    private Button btn_DialogAddIllnessCancel;
    private Button btn_DialogAddIllnessOk;
    private EditText et_dep,et_Hosp,et_result;

    private TextView tv_et_hosp_lengh;
    private TextView tv_et_dep_lengh;
    private TextView tv_et_result_lengh;
    private String hosp;
    private String dep;
    private String result;
    /**
     * Item whose delete request is in flight; the success callback finds and removes it by
     * identity.
     */
    private CureRecord delCureRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after super.onCreate, so by then the base class must have
        // set the content view and run the view binding.
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle){
            orderId = bundle.getString("consultOrderId", "");
            doctorPrice = bundle.getString("consultPrice");
            doctorName = bundle.getString("doctorName");
            doctorEntity = (ConsultOrderEntity) bundle.getSerializable("doctorInfo");
        }
        registerBaseBroadcast();
        // Starting progress; the first answer adds 10, so the bar goes 40 to 50 and then stays
        // there.
        indicatorSeekBar.setProgress(40.0f);
        rgAnswer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The bump happens once per activity instance: checking rb1, then rb2, then rb1
                // again still leaves the bar at 50.
                if (!isProgressSet){
                    indicatorSeekBar.setProgress(indicatorSeekBar.getProgress() + 10);
                    isProgressSet = true;
                }
                // Only the "treated before" answer shows the record list and its add button; the
                // other answer hides both.
                switch (checkedId){
                    case R.id.rb1:
                        lvAsmhMedicaHistory.setVisibility(View.VISIBLE);
                        btn_add_medica_history.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb2:
                        lvAsmhMedicaHistory.setVisibility(View.GONE);
                        btn_add_medica_history.setVisibility(View.GONE);
                        break;
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the next step, so the list always reflects
        // the server. With no extras, orderId is "" and that is what gets sent.
        HttpParams params = new HttpParams();
        params.put("orderNo", orderId);
        getAllCureRecord(params);
    }


    @OnClick({R.id.btn_next, R.id.btn_ASMH_add_medica_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Neither radio button checked means no answer yet, so nothing is sent.
                if (rb1.isChecked() || rb2.isChecked()){
                    if (rgAnswer.getCheckedRadioButtonId() == R.id.rb1){ //就诊过
                       // Gives -1 when no row is checked; it can also be stale after rows were
                       // removed, which the bounds check below resets to -1.
                       int position =   lvAsmhMedicaHistory.getCheckedItemPosition();
                       if (position >= mCureRecordListDatas.size()){
                           //ListView中的数据被删除后选中位置会超界
                           lvAsmhMedicaHistory.clearChoices();
                           position = -1;
                       }
                        if (-1 == position){
                            showToast("如选择“就诊过”，请添加并选择一条就诊记录");
                            return;
                        }
                        // diagFlag 1 links an existing record by its id, and the text fields are
                        // sent empty. For example, with row 2 checked, diagId is
                        // mCureRecordListDatas.get(2).id.
                        HttpParams params = new HttpParams();
                        params.put("diagFlag", 1);
                        params.put("diagId", mCureRecordListDatas.get(position).id);
                        params.put("departName", "");
                        params.put("hospName", "");
                        params.put("result", "");
                        params.put("orderNo", "");
                        params.put("remark", "");
                        addCureRecordOrNext(params, 1);
                    } else { //未就诊过
                        // diagFlag 0 records "not treated" without any record id; on success the
                        // flow moves on just as for flag 1.
                        HttpParams params = new HttpParams();
                        params.put("diagFlag", 0);
                        params.put("diagId", "");
                        params.put("departName", "");
                        params.put("hospName", "");
                        params.put("result", "");
                        params.put("orderNo", "");
                        params.put("remark", "");
                        addCureRecordOrNext(params, 0);
                    }
                } else {
                    showToast("请先选择一个答案");
                }
                break;
            case R.id.btn_ASMH_add_medica_history:
                showAddCureRecord();
                break;
        }
    }

    /**
     * The first call builds the dialog and wires its buttons and text watchers once. Later calls
     * only show it again and clear the fields, so earlier input never carries over.
     */
    private void showAddCureRecord() {
        if (null == mddialog){
            mddialog = new MaterialDialog.Builder(this).title("就诊医院及科室")
                    .canceledOnTouchOutside(false)
                    .customView(R.layout.dialog_layout_add_cure_record,false)
                    .show();
            View view = mddialog.getCustomView();
            et_Hosp = view.findViewById(R.id.et_dialog_add_cure_hosp);
            et_dep = view.findViewById(R.id.et_dialog_add_cure_dep);
            et_result = view.findViewById(R.id.et_dialog_add_cure_result);

            tv_et_hosp_lengh = view.findViewById(R.id.tv_et_hosp_lengh);
            tv_et_dep_lengh = view.findViewById(R.id.tv_et_dep_lengh);
            tv_et_result_lengh = view.findViewById(R.id.tv_et_result_lengh);



            btn_DialogAddIllnessOk = view.findViewById(R.id.btn_dialog_add_illness_ok);
            // OK is enabled only while every field holds more than one character, measured on the
            // raw text. For example, "ab" in all three enables it, and "a" in any one disables it.
            btn_DialogAddIllnessOk.setEnabled(et_Hosp.length()>1 && et_dep.length()>1 && et_result.length()> 1);
            btn_DialogAddIllnessOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hosp = et_Hosp.getText().toString().trim();
                    String dep = et_dep.getText().toString().trim();
                    String result = et_result.getText().toString().trim();
                    HttpParams params = new HttpParams();
                    // diagFlag 2 creates a new record under orderId, with the trimmed text. The
                    // dialog is closed before the request starts, and on success the list is
                    // refetched so the new row appears.
                    params.put("diagFlag", 2);
                    params.put("diagId", "");
                    params.put("departName", hosp);
                    params.put("hospName", dep);
                    params.put("result", result);
                    params.put("orderNo", orderId);
                    params.put("remark", "");
                    mddialog.cancel();
                    addCureRecordOrNext(params, 2);

                }
            });
            btn_DialogAddIllnessCancel = view.findViewById(R.id.btn_dialog_add_illness_cancel);
            btn_DialogAddIllnessCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mddialog.dismiss();
                }
            });

            et_Hosp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter shows the trimmed length, while the enable check below uses the
                    // untrimmed length, so " a" shows 1 but still counts as 2 for OK.
                    int length = s.toString().trim().length();
                    tv_et_hosp_lengh.setText(String.valueOf(length));
                    btn_DialogAddIllnessOk.setEnabled(et_Hosp.length()>1 && et_dep.length()>1 && et_result.length()> 1);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_dep.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int length = s.toString().trim().length();
                    tv_et_dep_lengh.setText(String.valueOf(length));
                    btn_DialogAddIllnessOk.setEnabled(et_Hosp.length()>1 && et_dep.length()>1 && et_result.length()> 1);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_result.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int length = s.toString().trim().length();
                    tv_et_result_lengh.setText(String.valueOf(length));
                    btn_DialogAddIllnessOk.setEnabled(et_Hosp.length()>1 && et_dep.length()>1 && et_result.length()> 1);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            mddialog.show();
            // Setting empty text fires each watcher, which also re-disables OK; the explicit "0"
            // texts below set the same counters again.
            et_Hosp.setText("");
            et_dep.setText("");
            et_result.setText("");

            tv_et_hosp_lengh.setText("0");
            tv_et_dep_lengh.setText("0");
            tv_et_result_lengh.setText("0");
        }
    }


    /**
     * This activity is left running, so Back returns here and onStart reloads the records.
     */
    private void startToNextStep(){
        Intent intent = new Intent(this, ConsultIllnessPictureAct.class);
        intent.putExtra("consultOrderId", orderId);
        intent.putExtra("consultPrice", doctorPrice);
        intent.putExtra("doctorName", doctorName);
        intent.putExtra("doctorInfo", doctorEntity);
        startActivity(intent);
    }

    /**
     * type picks what happens after a 200 return_code: 0 and 1 go to the next step, and 2
     * refetches the records. Any other code shows the server's return_msg. A malformed body is
     * only printed, and network errors show a generic toast. The progress indicator is shown in
     * onStart and hidden in onFinish.
     */
    private void addCureRecordOrNext(HttpParams params, final  int type){
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_DIAG_INFO)
                .tag("API_ADD_DIAG_INFO")
                .params(params)
                .execute(new JsonCallback(){
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            if(200 == body.getInt("return_code")){
                                if (type == 0){
                                    startToNextStep();
                                } else if (1 == type){
                                    startToNextStep();
                                } else if (2 == type){
                                    HttpParams params = new HttpParams();
                                    params.put("orderNo", orderId);
                                    getAllCureRecord(params);
                                }

                            } else {
                                showToast(body.getString("return_msg"));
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
     * On a 200 return_code, replaces the records with the parsed "list" array and then refreshes
     * or builds the ListView; otherwise it shows return_msg.
     */
    private void getAllCureRecord(HttpParams params){
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_DIAG_INFO)
                .tag("API_GET_ALL_DIAG_INFO")
                .params(params)
                .execute(new JsonCallback(){
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            if(200 == body.getInt("return_code")){
                                // The list is cleared before "list" is read, so the old rows are
                                // dropped even if parsing then fails.
                                mCureRecordListDatas.clear();
                                JSONArray data = body.getJSONArray("list");
                                Gson gson = new Gson();
                                for(int i = 0; i < data.length(); i++){
                                    mCureRecordListDatas.add(gson.fromJson(data.getJSONObject(i).toString(), CureRecord.class));
                                }

                                initListView();
                            } else {
                                showToast(body.getString("return_msg"));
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
     * The first call creates the adapter over mCureRecordListDatas and attaches it. Later calls
     * only notify it, because the list instance never changes.
     */
    private void initListView() {
        if(null == comAdapter){
            comAdapter = new ComAdapter<CureRecord>(this, mCureRecordListDatas, R.layout.list_item_select_cure_history) {
                @Override
                public void convert(ViewHolder holder, CureRecord item, int position) {
                    // depart_name goes into the description view and hosp_name into the second
                    // text view of the row.
                    holder.setTextView(R.id.cb_cure_history_des,item.depart_name);
                    holder.setTextView(R.id.tv_cure_history_dep,item.hosp_name);
                    Button btn_del = (Button) holder.getItemView(R.id.btn_limh_del);
                    btn_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // item is the row's own record, so confirming deletes exactly the
                            // record that was shown in that row.
                            showDelCureRecordDialog(item);
                        }
                    });
                }
            };
            lvAsmhMedicaHistory.setAdapter(comAdapter);
            lvAsmhMedicaHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int index = lvAsmhMedicaHistory.getCheckedItemPosition();
                }
            });
        } else {
            comAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Nothing is sent unless the user confirms with the positive button; cancelling leaves the
     * list untouched.
     */
    private void showDelCureRecordDialog(CureRecord item) {
        new MaterialDialog.Builder(this)
                .title("确认删除？")
                .content("确定要删除病情信息吗？一旦删除不可恢复！")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(( dialog, which) -> {
                    // Kept in a field so the response callback can remove the same instance once
                    // the server agrees.
                    delCureRecord = item;
                    HttpParams params = new HttpParams();
                    params.put("diagId", delCureRecord.id);
                    delCureRecord(params);
        }).show();
    }

    /**
     * On success the record is removed locally, without refetching. The checked row is adjusted so
     * the later "next" check keeps pointing at the row the user picked.
     */
    private void delCureRecord(HttpParams params){
        OkGo.<JSONObject>post(HttpUrlCode.API_DEL_DIAG_INFO)
                .tag("API_DEL_DIAG_INFO")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            if(200 == body.getInt("return_code")){
                                // CureRecord does not override equals, so this removes by
                                // identity, the same instance that was shown. The ListView's
                                // checked position is shifted or cleared to follow the removal.
                                int removed = mCureRecordListDatas.indexOf(delCureRecord);
                                int checked = lvAsmhMedicaHistory.getCheckedItemPosition();
                                mCureRecordListDatas.remove(delCureRecord);
                                // For example, with removed 1 and checked 3, row 2 becomes
                                // checked. With checked 1 the choice is cleared, and with checked
                                // 0 it is left as is.
                                if (removed >= 0 && checked >= removed) {
                                    if (checked == removed) {
                                        lvAsmhMedicaHistory.clearChoices();
                                    } else {
                                        lvAsmhMedicaHistory.setItemChecked(checked - 1, true);
                                    }
                                }
                                comAdapter.notifyDataSetChanged();
                                lvAsmhMedicaHistory.invalidate();
                            } else {
                                showToast(body.getString("return_msg"));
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
    protected int getContentViewId() {
        return R.layout.activity_select_cure_history;
    }
}
