/*
 * Collects a member's personal profile for a psychological assessment and saves it to the server.
 * onCreate posts the member id to a lookup endpoint. The lookup's response may prefill the form,
 * can set a hint text, and fills the company list that the company picker reads. Most choice
 * fields are filled through single-choice dialogs, and the sex radio group sets the sex value and
 * shows or hides the pregnancy row. Saving checks the fields in a fixed order, stops with a toast
 * at the first gap, then posts every value and closes the screen on a 200 return code.
 */
package com.evvetra.system.psychological_asse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsyUserInfoAct extends HDBaseWhiteActivity{


    @BindView(R.id.rg_AAP_sex)
    RadioGroup rgAAPSex;
    @BindView(R.id.et_AAP_Age)
    EditText etAAPAge;
    @BindView(R.id.tv_AAP_Education)
    TextView tvAAPEducation;
    @BindView(R.id.et_AAP_Occupation)
    EditText etAAPOccupation;
    /**
     * Declared as a TextView although named like an edit field; its text comes only from the
     * nation dialog opened by clicking it.
     */
    @BindView(R.id.et_AAP_Nation)
    TextView etAAPNation;
    @BindView(R.id.et_AAP_WorkInfo)
    EditText etAAPWorkInfo;
    @BindView(R.id.et_AAP_LifeInfo)
    EditText etAAPLifeInfo;
    @BindView(R.id.et_AAP_company)
    EditText etAAPCompany;
    @BindView(R.id.btn_AAP_save)
    Button btnAAPSave;
    @BindView(R.id.radioButton)
    RadioButton radioButton;
    @BindView(R.id.radioButton2)
    RadioButton radioButton2;
    @BindView(R.id.ll_isPragnant)
    LinearLayout ll_isPragnant;
    @BindView(R.id.tv_AAP_pregnant)
    TextView tv_AAP_pregnant;
    @BindView(R.id.et_AAP_name)
    EditText etAAPName;
    @BindView(R.id.ll_isMarry)
    LinearLayout ll_isMarry;
    @BindView(R.id.tv_AAP_isMarry)
    TextView tv_AAP_isMarry;
    @BindView(R.id.tv_AAP_creed)
    TextView tv_AAP_creed;
    @BindView(R.id.tv_ComSel)
    TextView tv_ComSel;
    @BindView(R.id.tv_psy_hint)
    TextView tv_psy_hint;
    /**
     * Stays null until a radio button becomes checked, either by the user or by setUserInfo, and
     * the save check rejects it while empty.
     */
    private String sex;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSupportSoftKeyboard();
        Bundle bundle = getIntent().getExtras();
        // The lookup is keyed only by the member id; its async response arrives after onCreate
        // returns, so the listener below is already registered when setUserInfo checks a button.
        HttpParams params = new HttpParams();
        params.put("memberId",getMemberId());
        api_getPsyUserInfo(params);
        rgAAPSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the first button counts as female, including -1 if the group's
                // check is cleared.
                if (checkedId==R.id.radioButton){
                    sex="男";
                    ll_isPragnant.setVisibility(View.GONE);
                }else {
                    sex="女";
                    ll_isPragnant.setVisibility(View.VISIBLE);
                }
            }
        });
        registerBaseBroadcast();
    }


    /**
     * One handler serves all picker fields and the save button; each picker case only opens its
     * dialog.
     */
    @OnClick({ R.id.btn_AAP_save,R.id.tv_AAP_Education,
            R.id.et_AAP_Nation,R.id.tv_AAP_pregnant,R.id.tv_AAP_isMarry,R.id.tv_ComSel,
            R.id.tv_AAP_creed})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_AAP_Nation:
                showSelectNation();
                break;
            case R.id.tv_AAP_Education:
                showSelectRelations();
                break;
            case R.id.tv_AAP_isMarry:
                showSelectIsMarry();
                break;
            case R.id.tv_AAP_pregnant:
                showSelectIsPregnant();
                break;
            case R.id.tv_ComSel:
                showSelectCompany();
                break;
            case R.id.tv_AAP_creed:
                showSelectCreed();
                break;

            case R.id.btn_AAP_save:
                // Age is required and must parse to 12 through 99 inclusive: "11" and "100" are
                // rejected, "12" and "99" accepted.
                String age = etAAPAge.getText().toString();
                if (TextUtils.isEmpty(age)){
                    showToast("请输入年龄");
                    etAAPAge.requestFocus();
                    return;
                }
                if (!(Integer.valueOf(age)>=12 && Integer.valueOf(age)<=99)){
                    showToast("年龄范围只能是12-99，请重新输入");
                    etAAPAge.requestFocus();
                    return;
                }

                // Checks run in the same order as the form, so only the first missing value is
                // reported per tap.
                if (TextUtils.isEmpty(sex)){
                    showToast("请选择性别");
                    return;
                }
                String schoolDegree = tvAAPEducation.getText().toString();
                if (TextUtils.isEmpty(schoolDegree)){
                    showToast("请选择学历");
                    return;
                }
                String profess = etAAPOccupation.getText().toString();
                if (TextUtils.isEmpty(profess)){
                    showToast("请填写您的职业");
                    etAAPOccupation.requestFocus();
                    return;
                }
                String creed =tv_AAP_creed.getText().toString().trim();
                if (StringUtils.isEmpty(creed)){
                    showToast("请填写您的宗教信仰");
                    tv_AAP_creed.requestFocus();
                    return;
                }
                String nation = etAAPNation.getText().toString().trim();
                if (StringUtils.isEmpty(nation)){
                    showToast("请选择民族");
                    return;
                }
                // Company is the one optional field and is sent even when empty.
                String company = etAAPCompany.getText().toString().trim();//可以不填写
                String familyAWork = etAAPWorkInfo.getText().toString().trim();
                if (StringUtils.isEmpty(familyAWork)){
                    showToast("请填写家庭及工作情况");
                    etAAPWorkInfo.requestFocus();
                    return;
                }
                String lifeAISF = etAAPLifeInfo.getText().toString().trim();
                if (StringUtils.isEmpty(lifeAISF)){
                    showToast("请填写生活情况");
                    etAAPLifeInfo.requestFocus();
                    return;
                }
                String isMarry =tv_AAP_isMarry.getText().toString().trim();
                if (StringUtils.isEmpty(isMarry)){
                    showToast("请选择婚姻状况");
                    return;
                }
                // Stays empty for a male member, so isGravida is sent as an empty string; only a
                // female member must pick a pregnancy state.
                String isPrangnent ="";
                if ("女".equals(sex)){
                   isPrangnent =tv_AAP_pregnant.getText().toString().trim();
                    if (StringUtils.isEmpty(isPrangnent)){
                        showToast("请选择怀孕情况");
                        return;
                    }
                }
                // These keys are the same names setUserInfo reads back from the lookup's info_map,
                // so a saved profile round-trips into the same fields.
                HttpParams httpParams = new HttpParams();
                httpParams.put("memberId",getMemberId());
                httpParams.put("age",age);
                httpParams.put("sex",sex);
                httpParams.put("education",schoolDegree);
                httpParams.put("profession",profess);
                httpParams.put("religiousbelief",creed);
                httpParams.put("nation",nation);
                httpParams.put("familySituation",familyAWork);
                httpParams.put("workALisfStatus",lifeAISF);
                httpParams.put("company",company);
                httpParams.put("isGravida",isPrangnent);
                httpParams.put("marryState",isMarry);
                addOrEditPatientInfo(httpParams);

                break;
            default:
                break;
        }
    }

    /**
     * 选择是否怀孕
     */
    private void showSelectIsPregnant() {
        // Index 0 is preselected, and the callback writes the chosen item's text into the field
        // when the positive button is pressed; returning true accepts the selection. The other
        // picker dialogs below follow the same pattern with their own item array and target field.
        new MaterialDialog.Builder(this)
                .title("请选择")
                .items(R.array.isPregnant)
                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    tv_AAP_pregnant.setText(text);
                    return true;
                })
                .positiveText(R.string.OK)
                .show();
    }
    /**
     * 选择是否结婚
     */
    private void showSelectIsMarry() {
        new MaterialDialog.Builder(this)
                .title("请选择")
                .items(R.array.isMarry)

                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    tv_AAP_isMarry.setText(text);
                    return true;
                })
                .positiveText(R.string.OK)
                .show();
    }
    /**
     * 选择学历
     */
    private void showSelectRelations() {
        new MaterialDialog.Builder(this)
                .title("请选择")
                .items(R.array.education)

                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    tvAAPEducation.setText(text);
                    return true;
                })
                .positiveText(R.string.OK)
                .show();
    }
    /**
     * 选择民族
     */
    private void showSelectNation() {
        new MaterialDialog.Builder(this)
                .title("请选择")
                .items(R.array.nation)

                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    etAAPNation.setText(text);
                    return true;
                })
                .positiveText(R.string.OK)
                .show();
    }
    /**
     * 选择公司
     */
    private List<String> comInfo = new ArrayList<>();
    private void showSelectCompany() {
        // With no companies the user is told to type the company directly into the editable field.
        if (comInfo!=null && !comInfo.isEmpty()){
            new MaterialDialog.Builder(this)
                    .title("请选择")
                    .items(comInfo)
                    .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                        etAAPCompany.setText(text);
                        return true;
                    })
                    .positiveText(R.string.OK)
                    .show();
        }else {
            showToast("暂无公司信息，请直接填写");
        }
    }

    /**
     * 选择宗教信仰
     */
    private void showSelectCreed() {
        new MaterialDialog.Builder(this)
                .title("请选择")
                .items(R.array.creed)

                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    tv_AAP_creed.setText(text);
                    return true;
                })
                .positiveText(R.string.OK)
                .show();
    }

    /**
     * 保存修改用户信息
     * @param params
     */
    private void addOrEditPatientInfo(HttpParams params) {
        // Progress is shown on start and hidden in onFinish, so it is cleared on success and on
        // error alike.
        OkGo.<JSONObject> post(HttpUrlCode.API_GET_PSY_ADD_OR_EDIT_USER_INFO).tag("API_GET_PSY_ADD_OR_EDIT_USER_INFO")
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
                            // A 200 return code closes the screen; any other code shows the
                            // server's return_msg and keeps the form open for another try.
                            if(200 == jsonObject.getInt("return_code")) {
                                showToast("信息保存成功");
                                finish();
                            }else {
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
                        // Network or parse failures of the request show a generic error toast.
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    private void api_getPsyUserInfo(HttpParams params) {
        // Unlike the save call, this one passes a tag to showProgess on both start and finish.
        OkGo.<JSONObject> post(HttpUrlCode.API_GET_PSY_USER_IS_ADDED).tag("API_GET_PSY_USER_IS_ADDED")
                .params(params)

                .execute(new JsonCallback() {

                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true,"API_GET_PSY_USER_IS_ADDED");

                    }

                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();

                        try {
                            if(200 == jsonObject.getInt("return_code")) {
                                Gson gson = new Gson();
                                // A status other than 1 leaves the form blank for a first entry.
                                if (1==jsonObject.getInt("status")){
                                    //status为1，信息已填写
                                    btnAAPSave.setText("保存");
                                    // Gson maps info_map's keys onto psyUserBean's fields by name.
                                    psyUserBean userbean = gson.fromJson(jsonObject.getJSONObject("info_map").toString(),psyUserBean.class);
                                    setUserInfo(userbean);
                                }
                                // getString throws if remark is missing, which skips the company
                                // list below; an empty remark keeps the hint from the layout.
                                String remark = jsonObject.getString("remark");
                                if (!TextUtils.isEmpty(remark)){
                                    tv_psy_hint.setText(remark);
                                }
                                // Appends one name per entry; the list starts empty and this
                                // lookup runs once per activity, so names are not duplicated.
                                JSONArray array = jsonObject.getJSONArray("conpany_list");
                                for (int i = 0; i <array.length() ; i++) {
                                    comInfo.add(array.getJSONObject(i).getString("companyName"));
                                }
                                // Hides the company shortcut when no names came back, so the
                                // empty-list toast path is normally not reached from it.
                                if (comInfo.isEmpty()){
                                    tv_ComSel.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFinish() {
                        showProgess(false,"API_GET_PSY_USER_IS_ADDED");
                    }

                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }
    /**
     * Field names must match the info_map JSON keys exactly; keys absent from the JSON leave the
     * matching field null.
     */
    static class psyUserBean{
         String age;
         String education;
         String nation;
         String profession;
         String company;
         String workALisfStatus;
         String id;
         String familySituation;
         String sex;
         String isGravida;
         String marryState;
         String religiousbelief;
    }

    /**
     * Any sex value other than 男, including null, is shown as female. Checking a button fires the
     * group listener, which also sets sex and the pregnancy row's visibility.
     */
    private void setUserInfo(psyUserBean userbean) {
        etAAPAge.setText(userbean.age);
        if ("男".equals(userbean.sex)){
            radioButton.setChecked(true);
            ll_isPragnant.setVisibility(View.GONE);
        }else {
            radioButton2.setChecked(true);
            ll_isPragnant.setVisibility(View.VISIBLE);
            // Pregnancy is only restored for a female profile, matching the save rule that sends
            // it only for female members.
            tv_AAP_pregnant.setText(userbean.isGravida);
        }
        tv_AAP_isMarry.setText(userbean.marryState);
        tvAAPEducation.setText(userbean.education);
        etAAPOccupation.setText(userbean.profession);
        tv_AAP_creed.setText(userbean.religiousbelief);

        etAAPNation.setText(userbean.nation);
        etAAPCompany.setText(userbean.company);
        // familySituation goes to the work-info field and workALisfStatus to the life-info field,
        // the same pairing used when saving.
        etAAPWorkInfo.setText(userbean.familySituation);
        etAAPLifeInfo.setText(userbean.workALisfStatus);
    }
}
