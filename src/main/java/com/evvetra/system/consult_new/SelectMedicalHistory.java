/*
 * Asks whether the consultation's patient has a past medical history, and lets the user go on only
 * once that question is answered in a valid way. The order id and doctor details arrive as intent
 * extras in onCreate. onStart loads the order's stored records into medicalListDatas each time the
 * screen becomes visible, and initListView shows them with a delete button on each row. Picking
 * rb1 shows the list and an add button that opens InputMedicalHistory; picking rb2 hides both.
 * Next opens IllnessDetailAct with the same extras, either directly when records exist or after a
 * no-history post succeeds.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

/**
 * Each request here posts to a server that answers with a JSON object holding return_code and
 * return_msg. Only code 200 counts as success; any other code just shows return_msg as a toast.
 */
public class SelectMedicalHistory extends HDBaseActivity {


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
     * Order number from the consultOrderId extra. It keys the fetch, the add screen, the
     * no-history post and the next screen.
     */
    private String orderId;
    private String doctorPrice;
    private String doctorName;
    private ConsultOrderEntity doctorEntity;
    /**
     * Records currently listed. Each new ComAdapter receives this list, and the row click handler
     * reads it by position.
     */
    private List<MedicalHistory> medicalListDatas = new ArrayList<>();
    private ComAdapter<MedicalHistory> comAdapter;

    /**
     * Item confirmed in the delete dialog, kept so the delete response can remove that exact
     * object. MedicalHistory does not override equals, so remove matches it by identity.
     */
    private MedicalHistory delMedicalHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras all four fields stay null. With extras but no consultOrderId, orderId
        // falls back to an empty string, while the other three can still be null.
        if (bundle != null) {
            orderId = bundle.getString("consultOrderId", "");
            doctorPrice = bundle.getString("consultPrice");
            doctorName = bundle.getString("doctorName");
            doctorEntity = (ConsultOrderEntity) bundle.getSerializable("doctorInfo");
        }

        registerBaseBroadcast();//注册广播

        // Progress starts at zero and moves to ten as soon as either answer is picked; nothing
        // here sets it back.
        indicatorSeekBar.setProgress(0f);
        rgAnswer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                indicatorSeekBar.setProgress(10f);
                // Only rb1 and rb2 are handled. Hiding the list for rb2 does not discard the
                // loaded records.
                switch (checkedId) {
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
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderNo", orderId);
        getAllMedicalHistory(httpParams);
    }

    @OnClick({R.id.btn_next, R.id.btn_ASMH_add_medica_history,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Both unchecked means no answer yet. This test must come first, because the
                // checked-id test below would otherwise treat the unanswered state as the rb2
                // branch.
                if (!rb1.isChecked() && !rb2.isChecked()) {
                    showToast("请先选择一个答案");
                    return;
                }
                if (rgAnswer.getCheckedRadioButtonId() == R.id.rb1) {
                    // With rb1 at least one record must be present. The list is not reloaded here,
                    // so it reflects the last successful fetch minus any deletes.
                    if (medicalListDatas.isEmpty()) {
                        showToast("如选择“有”，请至少添加一项患病记录");
                    } else {
                        startToNextStep();
                    }

                } else {
                    // For rb2 the server is told there is no history (disFlag 0, empty remark).
                    // The next screen opens only once that post returns 200.
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("disFlag", 0);
                    httpParams.put("orderNo", orderId);
                    httpParams.put("remark", "");
                    setNoMedicalHistoryAndNext(httpParams);
                }
                break;
            case R.id.btn_ASMH_add_medica_history:
                // Only the order id is passed. A record added there reaches this screen through
                // the reload in onStart.
                Intent intent = new Intent(this, InputMedicalHistory.class);
                intent.putExtra("consultOrderId", orderId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Forwards the four values read in onCreate unchanged, nulls included, so the next screen gets
     * the same order and doctor details.
     */
    private void startToNextStep() {
        Intent intent = new Intent(this, IllnessDetailAct.class);
        intent.putExtra("consultOrderId", orderId);
        intent.putExtra("consultPrice", doctorPrice);
        intent.putExtra("doctorName", doctorName);
        intent.putExtra("doctorInfo", doctorEntity);
        startActivity(intent);
    }

    /**
     * showProgess is switched on in onStart and off in onFinish. If the body lacks return_code or
     * return_msg, the JSONException is only logged, and the user stays here with no message.
     */
    private void setNoMedicalHistoryAndNext(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_DISEASES_RECORD).tag("API_ADD_DISEASES_RECORD").params(httpParams).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    if (200 == jsonObject.getInt("return_code")) {
                        startToNextStep();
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
                // Failures reported by OkGo show the generic network or data error string after
                // the base callback's own handling.
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * Replaces medicalListDatas with the server's list array, mapping each JSON object onto
     * MedicalHistory with Gson by field name, then rebuilds the list view.
     */
    private void getAllMedicalHistory(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_MDDICAL_HISTORY).tag("API_GET_MDDICAL_HISTORY").params(httpParams).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    if (200 == jsonObject.getInt("return_code")) {
                        // Cleared only on success, so a failed reload keeps the previous records,
                        // and the rb1 check in onViewClicked still sees them.
                        medicalListDatas.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            medicalListDatas.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), MedicalHistory.class));
                        }
                        initListView();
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
     * Builds a fresh adapter on every successful fetch instead of notifying the old one. The
     * delete callback relies on comAdapter having been set here first.
     */
    private void initListView() {
        comAdapter = new ComAdapter<MedicalHistory>(this, medicalListDatas, R.layout.list_item_select_medical_history) {

            @Override
            public void convert(ViewHolder holder, final MedicalHistory item, int position) {
                holder.setTextView(R.id.tv_medical_history_des, item.describe);
                // Only the first ten characters of inputTime are shown inside the format.
                // inputTime must therefore hold at least ten characters, since substring throws
                // otherwise.
                holder.setTextView(R.id.tv_medical_history_time, String.format("(%s)填写", item.inputTime.substring(0, 10)));
                // A new listener is set each time a row is bound and captures that row's item, so
                // a reused row view deletes the item it currently shows.
                Button btnDel = (Button) holder.getItemView(R.id.btn_limh_del);
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDelMedicalHistoryDialog(item);
                    }
                });
            }

        };
        lvAsmhMedicaHistory.setAdapter(comAdapter);
        lvAsmhMedicaHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row only shows its category title and full description, looked up by
                // position in medicalListDatas.
                MedicalHistory medicalHistory = medicalListDatas.get(position);
                new MaterialDialog.Builder(SelectMedicalHistory.this).title(getTitleText(medicalHistory.typeChecked))
                        .content(medicalHistory.describe)
                        .positiveText("确定")
                        .show();
            }
        });
    }

    /**
     * Nothing is sent unless the user confirms; the negative button just closes the dialog.
     */
    private void showDelMedicalHistoryDialog(MedicalHistory medicalHistory) {
        new MaterialDialog.Builder(this).title("确认删除？")
                .content("确定要删除病情信息吗？一旦删除不可恢复！")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    // Stored before the request so that the success callback knows which object to
                    // drop.
                    delMedicalHistory = medicalHistory;
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("fid", delMedicalHistory.id);
                    delMedicalHistory(httpParams);
                })
                .show();
    }

    /**
     * On 200 the item is removed locally and the rows are refreshed without fetching again from
     * the server.
     */
    private void delMedicalHistory(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_DEL_MDDICAL_HISTORY).tag("API_DEL_MDDICAL_HISTORY").params(httpParams).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                try {
                    if (200 == jsonObject.getInt("return_code")) {
                        medicalListDatas.remove(delMedicalHistory);
                        comAdapter.notifyDataSetChanged();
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
     * Maps typeChecked codes 1 to 4 onto the category titles. Any other code leaves the title
     * empty, so the detail dialog shows no title text.
     */
    private String getTitleText(int code) {
        String title = "";
        switch (code) {
            case 1://手术
                title = "手术/放化疗";
                break;
            case 2:
                title = "重大疾病";
                break;
            case 3:
                title = "慢性病";
                break;
            case 4:
                title = "其他";
                break;

        }
        return title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_medica_history;
    }

    /**
     * Plain record filled by Gson. Its field names must match the keys of the objects in the list
     * array, because Gson maps them by name.
     */
    class MedicalHistory {
        public int id;
        public String describe;
        public int typeChecked;
        public String inputTime;
        public String order_no;
    }
}
