/*
 * Screen for adding a patient record for the signed-in member: it fetches the area list on
 * creation, offers dialogs for birthday, city and relationship, validates the form and posts it to
 * the add-patient API. Creation builds the area listener first and then requests the area data;
 * only a successful response creates the area popup, and until then tapping the city field just
 * shows a toast. Selections flow into the text views and into the sex and city fields, which the
 * save handler reads back. A successful save returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.evvetra.system.consult_new;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import com.evvetra.system.entity.City;
import com.evvetra.system.entity.Province;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.dmenu.PopDropDownAreaMenu;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatient extends HDBaseActivity {
    private static final String TAG = "AddPatient";

    /**
     * Public request code offered to callers that start this screen for a result.
     */
    public static final int REQUEST_CODE = 2325;
    @BindView(R.id.et_AAP_name)
    EditText etAAPName;
    @BindView(R.id.rg_AAP_sex)
    RadioGroup rgAAPSex;
    @BindView(R.id.tv_AAP_birthday)
    TextView tvAAPBirthday;
    @BindView(R.id.tv_AAP_city)
    TextView tvAAPCity;
    @BindView(R.id.tv_AAP_relations)
    TextView tvAAPRelations;
    @BindView(R.id.et_AAP_mobile)
    EditText etAAPMobile;
    @BindView(R.id.btn_AAP_save)
    Button btnAAPSave;
    private String name;
    private DatePicker datePicker;

    /**
     * Stays null until a radio button is checked; it becomes "2" for the button with id
     * radioButton and "1" for any other, and is sent as the sex parameter.
     */
    private String sex;
    private String mobie;
    private String relations;
    PopDropDownAreaMenu popDropDownAreaMenu;//地区选择弹窗对象
    private List<Province> mDatas;            //地区信息对象list
    /**
     * Set in the same listener that writes the city text; its area id is sent as areaId.
     */
    private City city;
    /**
     * Built before the area request, so it can be handed to the popup's constructor when the data
     * arrives.
     */
    private PopDropDownAreaMenu.PopListItemClickListener listener;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_patient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the area selection listener and starts the area request; the date picker itself
        // is found later, when the birthday dialog opens.
        initDatePicker();
        rgAAPSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton) {
                    sex = "2";
                } else {
                    sex = "1";
                }
            }
        });
        registerBaseBroadcast();
    }

    private void initDatePicker() {
        listener = new PopDropDownAreaMenu.PopListItemClickListener() {
            @Override
            public void onLeftItemClickListener(int position) {
            }

            @Override
            public void onRightItemClickListener(Province mProvinceSelected, City mCity) {
                // Keeps the chosen city for its area id and shows the province and city names
                // joined with no separator, so a province A and a city B show as AB.
                city = mCity;
                tvAAPCity.setText(String.format("%s%s", mProvinceSelected.getAreaName(), mCity.getAreaName()));
                popDropDownAreaMenu.dismiss();
            }
        };
        // Must run after listener is assigned, because the success callback passes listener into
        // the popup.
        initGetAreaData();
    }

    @OnClick({R.id.tv_AAP_birthday, R.id.tv_AAP_city, R.id.tv_AAP_relations, R.id.btn_AAP_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_AAP_birthday:
                showSelectBirthday();
                break;
            case R.id.tv_AAP_city:
                // The popup exists only after a successful area request; no network, a request
                // error or a non-200 code all leave it null.
                if (popDropDownAreaMenu != null) {
                    popDropDownAreaMenu.showPopupWindow(tvAAPCity);
                } else {
                    showToast("未获取到地区数据，请重新打开当前页面重试");
                }
                break;
            case R.id.tv_AAP_relations:
                showSelectRelations();
                break;
            case R.id.btn_AAP_save:
                // Checks run in form order and stop at the first failure; only a missing name
                // moves focus to its field.
                String name = etAAPName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                    etAAPName.requestFocus();
                    return;
                }
                // sex stays null until the user checks a radio button, so an untouched group fails
                // here.
                if (TextUtils.isEmpty(sex)) {
                    showToast("请选择性别");
                    return;
                }

                String birthday = tvAAPBirthday.getText().toString();
                if (TextUtils.isEmpty(birthday)) {
                    showToast("请选择出生日期");
                    return;
                }
                String addr = tvAAPCity.getText().toString();
                if (TextUtils.isEmpty(addr)) {
                    showToast("请选择城市");
                    return;
                }
                String relations = tvAAPRelations.getText().toString();
                if (TextUtils.isEmpty(relations)) {
                    showToast("请选择与患者的关系");
                    return;
                }
                String mobie = etAAPMobile.getText().toString().trim();
                if (StringUtils.isEmpty(mobie)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!StringUtils.isPhoneNumberValid(mobie)) {
                    showToast("请输入正确手机号码");
                    return;
                }
                // The birthday, address and relation sent are the exact texts shown in their
                // views.
                HttpParams params = new HttpParams();
                params.put("memberId", getMemberId());
                params.put("username", name);
                params.put("sex", sex);
                params.put("birth", birthday);
                params.put("areaId", city.getAreaId());
                params.put("address", addr);
                params.put("relation", relations);
                params.put("mobile", mobie);
                addPatientInfo(params);
                break;
        }
    }

    private void showSelectBirthday() {
        final View root = new MaterialDialog.Builder(this)
                .title("选择日期")
                .customView(R.layout.dialog_datepicker, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    // DatePicker months start at 0, so adding 1 gives the calendar month; for
                    // example, 5 March 2001 becomes "2001-3-5", with no zero padding.
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    Calendar curCal = Calendar.getInstance();
                    String selectTime = String.format("%s-%s-%s", year, month, day);
                    Calendar selCal = Calendar.getInstance();
                    selCal.setTime(StringUtils.stringToDate(selectTime));
                    // A date later than the current moment is rejected and the field is emptied,
                    // which also makes the later birthday check fail.
                    if (curCal.before(selCal)) {
                        showToast("出生日期不能在今天之后");
                        tvAAPBirthday.setText("");
                        return;
                    }
                    tvAAPBirthday.setText(selectTime);

                }).show().getCustomView();
        // Runs right after show() and before the user can press OK, so datePicker is set when the
        // positive callback reads it; each opening of the dialog replaces it.
        datePicker = root.findViewById(R.id.datePicker);
    }

    private void showSelectRelations() {
        new MaterialDialog.Builder(this)
                .title("请选择")
                .items(R.array.relations)
                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    tvAAPRelations.setText(text);
                    return true;
                }).positiveText(R.string.OK).show();
    }

    /**
     * onStart shows the progress indicator and onFinish hides it around the request.
     */
    private void addPatientInfo(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_PATIENT)
                .tag("API_ADD_PATIENT")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject object = response.body();
                        try {
                            // A return_code of 200 means success; any other code shows the
                            // server's return_msg and leaves the screen open for edits.
                            if (200 == object.getInt("return_code")) {
                                showToast("新增患者成功");
                                // RESULT_OK tells the starting screen that a patient was added
                                // before this one closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(object.getString("return_msg"));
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

    private void initGetAreaData() {
        // Without a network no request is made and the popup is never created.
        if (NetWorkUtil.isNetworkConnected(this)) {
            HttpParams params = new HttpParams();
            OkGo.<JSONObject>post(HttpUrlCode.api_news_queryArea)
                    .tag("api_news_queryArea")
                    .params(params)
                    .execute(new JsonCallback() {
                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgess(true);
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject object = response.body();
                            try {
                                if (object.getInt("return_code") == 200) {
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the List<Province> generic type, so Gson
                                    // builds Province objects rather than maps.
                                    Type type = new TypeToken<List<Province>>() {
                                    }.getType();
                                    mDatas = gson.fromJson(object.getJSONArray("list").toString(),
                                            type);
                                    // Creating the popup here is what makes the city field open
                                    // the area menu.
                                    popDropDownAreaMenu = new PopDropDownAreaMenu(AddPatient.this, mDatas, listener);
                                } else {
                                    showToast("获取城市数据错误，请重新打开当前页面");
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
        } else {
            showToast(R.string.noNetWorkOrDateError);
        }
    }

}
