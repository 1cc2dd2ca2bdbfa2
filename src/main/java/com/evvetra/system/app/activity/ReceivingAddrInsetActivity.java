/*
 * Collects a new receiving address and posts it to the server. The user types a name and a phone
 * number, picks province, city and district from a wheel picker, and types a detailed address. One
 * submit handler validates these fields and sends them. Picker results are stored in the province,
 * city and area fields and also joined into the region text, so the request carries both the
 * combined string and the three parts. A checkbox flag decides the isdefault value. On a 200
 * return_code the screen sets result code 1 and closes; any other outcome shows a message and
 * leaves the form open.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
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

public class ReceivingAddrInsetActivity  extends SuperActivity {
    @InjectView(id = R.id.btnBack)
    Button btnBack;

    @InjectView(id = R.id.tv_view_name)
    EditText tv_view_name;

    @InjectView(id = R.id.tv_view_mobile)
    EditText tv_view_mobile;

    @InjectView(id = R.id.tv_view_region)
    TextView tv_view_region;

    @InjectView(id = R.id.tv_view_addr)
    EditText tv_view_addr;

    @InjectView(id = R.id.send_addrcommit)
    Button send_addrcommit;

    @InjectView(id = R.id.lay_view_region)
    RelativeLayout lay_view_region;

    @InjectView(id = R.id.check_tv_view_box)
    CheckBox check_tv_view_box;

    /**
     * One listener serves the back button, the region row and the submit button, and it routes
     * each click by switching on the view id.
     */
    NoDoubleClickListener onClickListener;

    /**
     * Sixty-second countdown that ticks once per second; its callbacks grey out the submit button
     * and later restore it.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    /**
     * Set to "1" while the default checkbox is checked and "2" otherwise. It starts as "2" to
     * match an unchecked box, and at submit time it is mapped to the opposite isdefault value.
     */
    String check_no_yes = "2";

    /**
     * The province, city and area fields are written only by the picker's onSelected callback, so
     * they stay null until the user confirms a choice.
     */
    String province;

    String city;

    String area;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);

        // This relies on beforeInitActivity having already built onClickListener; if the listener
        // were still null, these views would get no click handling.
        btnBack.setOnClickListener(onClickListener);

        send_addrcommit.setOnClickListener(onClickListener);

        lay_view_region.setOnClickListener(onClickListener);

        check_tv_view_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check_no_yes = "1";
                } else {
                    check_no_yes = "2";
                }
            }
        });

        setTranslucentStatus(true);
    }


    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        break;
                    case R.id.lay_view_region:
                        // The keyboard is hidden first so that an input method opened from one of
                        // the text fields does not stay over the picker popup.
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // The picker opens preset to a fixed province, city and district. Only the
                        // province wheel wraps around, and seven rows are visible.
                        final CityPicker cityPicker = new CityPicker.Builder(ReceivingAddrInsetActivity.this)
                                .textSize(20)
                                .titleTextColor("#000000")
                                .backgroundPop(0xa0000000)
                                .province("湖南省")
                                .city("长沙市")
                                .district("芙蓉区")
                                .textColor(Color.parseColor("#000000"))
                                .provinceCyclic(true)
                                .cityCyclic(false)
                                .districtCyclic(false)
                                .visibleItemsCount(7)
                                .itemPadding(10)
                                .build();
                        cityPicker.show();
                        //监听选择点击事件及返回结果
                        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                            @Override
                            public void onSelected(String... citySelected) {
                                // The code expects three entries, in the order province, city,
                                // district. For example, the preset values produce the region text
                                // "P C D", three names joined by single spaces, and that text is
                                // what the region check tests and what is sent as region.
                                tv_view_region.setText(citySelected[0]+" "+citySelected[1]+" "+citySelected[2]);
                                province= citySelected[0];
                                city           = citySelected[1];
                                //地区
                                area     = citySelected[2];

                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        break;
                    case R.id.send_addrcommit:

                        // The stored member id is checked before any form field because it is also
                        // sent as memberId. When it is empty, the user is asked to log in again.
                        if(StringUtils.isEmpty(SPUtils.getInstance(ReceivingAddrInsetActivity.this).get("MEMBER_ID",null))){
                            showText("获取用户登录信息失败，请重新登录！");
                        }else {
                            // The checks run in the order the fields appear and stop at the first
                            // failure, so each tap shows one message. The phone must first be
                            // present and then pass the format check.
                            if (StringUtils.isEmpty(tv_view_name.getText())) {
                                showText("请输入收货人姓名！");
                            } else if (StringUtils.isEmpty(tv_view_mobile.getText())) {
                                showText("请输入收货人电话！");
                            } else if (!StringUtils.isPhoneNumberValid(tv_view_mobile.getText().toString())) {
                                showText("请输入如正确的电话号码！");
                            } else if (StringUtils.isEmpty(tv_view_region.getText())) {
                                showText("请选择省市区！");
                            } else if (StringUtils.isEmpty(tv_view_addr.getText())) {
                                showText("请输入收货人详细地址");
                            } else {
                                HttpParams params = new HttpParams();
                                params.put("name", tv_view_name.getText().toString().trim());
                                params.put("telephone", tv_view_mobile.getText().toString().trim());
                                params.put("region", tv_view_region.getText().toString().trim());

                                // These are the separate parts from the same onSelected call that
                                // built the region string.
                                params.put("sheng", province);
                                params.put("shi", city);
                                params.put("qu", area);

                                params.put("address", tv_view_addr.getText().toString().trim());
                                params.put("memberId",SPUtils.getInstance(ReceivingAddrInsetActivity.this).get("MEMBER_ID",null));
                                // The checkbox flag is inverted here. A checked box gives "1" and
                                // sends isdefault "0"; an unchecked box gives "2" and sends
                                // isdefault "1".
                                if (check_no_yes.equals("1")) {
                                    params.put("isdefault", "0");
                                } else {
                                    params.put("isdefault", "1");
                                }

                                initDate(params);
                            }
                        }
                        break;
                }
            }
        };

    }

    /**
     * The request is posted only when a connection is reported. Otherwise a no-internet message is
     * shown and nothing is sent.
     */
    private void initDate(HttpParams params) {
        if(NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_user_address_add).tag("api_user_address_add")
                    .params(params).execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    // onStart shows the progress indicator and onFinish hides it, so the indicator
                    // covers the request on both success and error paths.
                    showProgress();
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    JSONObject jsonObject = response.body();
                    try {
                        // A missing or non-numeric return_code throws JSONException. That shows
                        // the generic data error and the screen stays open, and onFinish still
                        // hides the progress.
                        if ( 200 == jsonObject.getInt("return_code") ) {
                            showText("成功新增收货地址");

                            Intent intent = new Intent();
                            // The caller receives result code 1 with the return_code extra stored
                            // as the string "200", not as a number.
                            intent.putExtra("return_code", "200");
                            setResult(1,intent);

                            finish();
                        } else {
                            // For any non-200 code, return_msg is shown after the failure prefix.
                            // If that key is missing, getString throws, and the catch below shows
                            // the generic error instead.
                            showText("新增失败：" + jsonObject.getString("return_msg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showText(R.string.noNetWorkOrDateError);
                    }
                }

                @Override
                public void onFinish() {
                    hideProgress();
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    // Failures reported by the request arrive here. The base handler runs first,
                    // then the generic network or data error text is shown.
                    super.onError(response);
                    showText(R.string.noNetWorkOrDateError);
                }
            });
        }else{
            showText("未连接到互联网，请检查网络配置。");
        }
    }


    /**
     * Keeps the submit button disabled and styled with the unable colour and background while the
     * countdown runs, then re-enables it with the normal colour and background when the countdown
     * ends.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // This is applied on every tick, not just once, so the button stays unclickable and
            // greyed for the whole countdown.
            send_addrcommit.setClickable(false);
            ColorStateList colors = getResources().getColorStateList(R.color.code_unable);
            send_addrcommit.setTextColor(colors);
            send_addrcommit.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.icon_noregister_code_view));
        }

        @Override
        public void onFinish() {
            // Restores clickability together with the normal text colour and background so the
            // button's state and look change together.
            send_addrcommit.setClickable(true);
            ColorStateList colors = getResources().getColorStateList(R.color.code_ttl);
            send_addrcommit.setTextColor(colors);
            send_addrcommit.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.icon_register_code_view));
        }
    }
}
