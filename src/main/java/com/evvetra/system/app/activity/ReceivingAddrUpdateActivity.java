/*
 * Lets the user edit an existing delivery address passed in as JSON, then posts the edited fields
 * to the server. onAfterOnCreate fills the form and the province, city, area and ids fields from
 * the "objarrjson" extra. It attaches onClickListener, which is assigned only in
 * beforeInitActivity, so that method must have run first or the views get a null listener. The
 * region picker writes back into province, city and area, which the submit branch sends along with
 * the text fields through initDate. A reply with return_code 200 sets result code 1002 and closes
 * the screen.
 */
package com.evvetra.system.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.citypickerview.widget.CityPicker;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivingAddrUpdateActivity extends SuperActivity {
    @InjectView(id = R.id.btnBack)
    Button btnBack;//返回按钮
    @InjectView(id = R.id.send_addrcommit)
    Button send_addrcommit;//提交
    /**
     * One listener for all three clickable views; it dispatches on the view id.
     */
    NoDoubleClickListener onClickListener;

    @InjectView(id = R.id.tv_view_name)
    EditText tv_view_name;
    @InjectView(id = R.id.tv_view_mobile)
    EditText tv_view_mobile;
    @InjectView(id = R.id.tv_view_region)
    TextView tv_view_region;
    @InjectView(id = R.id.lay_view_region)
    RelativeLayout lay_view_region;
    @InjectView(id = R.id.tv_view_addr)
    EditText tv_view_addr;

    /**
     * Region parts currently chosen: seeded from the record, replaced by picker selections, and
     * sent as sheng, shi and qu. They stay empty strings if loading fails before they are set.
     */
    String province = "";
    String city = "";
    String area = "";

    /**
     * Id of the record being edited, copied from the JSON and sent back unchanged as id.
     */
    String ids;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        send_addrcommit.setOnClickListener(onClickListener);
        lay_view_region.setOnClickListener(onClickListener);
        // Expects a JSON string under objarrjson. Each getString throws JSONException if its key
        // is absent, which skips every later assignment, so the fields keep their earlier values.
        Intent data = getIntent();
        Bundle bundle = data.getExtras();
        JSONObject obj = null;
        try {
            obj = new JSONObject(bundle.getString("objarrjson"));
            tv_view_name.setText(obj.getString("NAME"));
            tv_view_mobile.setText(obj.getString("TELEPHONE"));
            province = obj.getString("SHENG");
            city = obj.getString("SHI");
            area = obj.getString("QU");
            ids = obj.getString("ID");
            // The three parts are joined with single spaces, e.g. "A", "B", "C" gives "A B C", the
            // same format the picker's onSelected writes.
            tv_view_region.setText(obj.getString("SHENG") + " " + obj.getString("SHI") + " " + obj.getString("QU"));
            tv_view_addr.setText(obj.getString("DETAIL_ADDRESS"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setTranslucentStatus(true);
    }

    @Override
    protected void beforeInitActivity() {
        // Its three cases match the three views registered in onAfterOnCreate; any other id falls
        // through with no effect.
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // finish is passed as the callback, so when the screen closes is left to
                        // animateClickView.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        break;
                    case R.id.lay_view_region:
                        // Hides the keyboard first so it does not stay over the picker popup when
                        // focus was in one of the edit fields.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // Opens preselected on the current province, city and area, so an existing
                        // address starts at its own region; only the province wheel is cyclic.
                        final CityPicker cityPicker = new CityPicker.Builder(ReceivingAddrUpdateActivity.this)
                                .textSize(20)
                                .titleTextColor("#000000")
                                .backgroundPop(0xa0000000)
                                .province(province)
                                .city(city)
                                .district(area)
                                .textColor(Color.parseColor("#000000"))
                                .provinceCyclic(true)
                                .cityCyclic(false)
                                .districtCyclic(false)
                                .visibleItemsCount(7)
                                .itemPadding(10)
                                .build();
                        cityPicker.show();

                        // onSelected reads indexes 0 to 2 of the selection and updates both the
                        // visible text and the three fields sent on submit.
                        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                            @Override
                            public void onSelected(String... citySelected) {
                                tv_view_region.setText(citySelected[0] + " " + citySelected[1] + " " + citySelected[2]);
                                province = citySelected[0];
                                city = citySelected[1];
                                area = citySelected[2];
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                    case R.id.send_addrcommit:
                        // Checks run in order and stop at the first failure, so one message shows
                        // per tap; the stored MEMBER_ID is checked before any form field.
                        if (StringUtils.isEmpty(SPUtils.getInstance(ReceivingAddrUpdateActivity.this).get("MEMBER_ID", null))) {
                            showText("获取用户登录信息失败，请重新登录！");
                        } else if (StringUtils.isEmpty(tv_view_name.getText())) {
                            showText("请输入收货人姓名！");
                        } else if (StringUtils.isEmpty(tv_view_mobile.getText())) {
                            showText("请输入收货人电话！");
                        } else if (StringUtils.isEmpty(tv_view_region.getText())) {
                            showText("请选择省市区！");
                        } else if (StringUtils.isEmpty(tv_view_addr.getText())) {
                            showText("请输入收货人详细地址");
                        } else {
                            // Text fields are trimmed, while the region parts are sent as stored;
                            // region carries the joined text such as "A B C" alongside its parts.
                            HttpParams params = new HttpParams();
                            params.put("name", tv_view_name.getText().toString().trim());
                            params.put("telephone", tv_view_mobile.getText().toString().trim());
                            params.put("region", tv_view_region.getText().toString().trim());
                            params.put("sheng", province);
                            params.put("shi", city);
                            params.put("qu", area);
                            params.put("id", ids);
                            params.put("address", tv_view_addr.getText().toString().trim());
                            params.put("memberId", SPUtils.getInstance(ReceivingAddrUpdateActivity.this).get("MEMBER_ID", null));
                            // initDate performs the network post with these params.
                            initDate(params);
                        }
                        break;
                }
            }
        };

    }

    /**
     * Posts only when NetWorkUtil reports a connection; otherwise it shows a message and sends
     * nothing. The request is tagged with the endpoint's name, so OkGo can cancel it by that tag.
     */
    private void initDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_updateaddr_default_record).params(params).tag("api_user_updateaddr_default_record").execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    // Paired with hideProgress in onFinish, which OkGo calls after either
                    // onSuccess or onError, so the progress indicator is cleared on both paths.
                    showProgress();
                }

                @Override
                public void onFinish() {

                    hideProgress();
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    // Any transport or conversion error shows the generic noNetWorkOrDateError
                    // string.
                    showText(R.string.noNetWorkOrDateError);
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject jsonObject = response.body();
                    try {
                        // Only return_code 200 counts as success. Any other code shows return_msg.
                        // A missing key throws, and then the generic data error is shown.
                        if (200 == jsonObject.getInt("return_code")) {
                            showText("成功修改收货地址");
                            // The caller receives result code 1002 with return_code set to the
                            // string "200", not an int.
                            Intent data = new Intent();
                            data.putExtra("return_code", "200");
                            setResult(1002, data);

                            finish();
                        } else {
                            // The server's return_msg is appended to the failure prefix; a missing
                            // return_msg throws and lands in the catch below.
                            showText("修改失败：" + jsonObject.getString("return_msg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Same string as onError, so parse failures and network failures look
                        // alike to the user.
                        showText(R.string.noNetWorkOrDateError);
                    }

                }

            });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }

    }

    //60秒倒计时，期间提交按钮不可点击
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(1000 * 60, 1000);

    /**
     * Styles the submit button while counting. onTick keeps it unclickable with the code_unable
     * colour and the noregister drawable. onFinish restores clickability with the code_ttl colour
     * and the register drawable.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reapplied on every tick rather than once; each call sets the same disabled state
            // again.
            send_addrcommit.setClickable(false);
            ColorStateList csl_noSMS = null;
            csl_noSMS = getResources().getColorStateList(R.color.code_unable);
            send_addrcommit.setTextColor(csl_noSMS);
            send_addrcommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_noregister_code_view));
        }

        @Override
        public void onFinish() {
            ColorStateList csl_noSMS = null;
            // Re-enabling here is the only place the timer makes the button clickable again.
            send_addrcommit.setClickable(true);
            csl_noSMS = getResources().getColorStateList(R.color.code_ttl);
            send_addrcommit.setTextColor(csl_noSMS);
            send_addrcommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_register_code_view));
        }
    }
}
