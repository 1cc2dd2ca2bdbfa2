/*
 * Shows and edits the logged-in member's profile form. On start it fills the phone field from
 * stored preferences and posts the stored member id to the profile-get endpoint, and the returned
 * list entries overwrite the form fields. Choice rows open action sheets for sex, blood type and
 * pregnancy, and the conception-date row opens a DatePicker whose result arrives through MyHandler
 * on the shared handler. The save row checks the pregnancy date, posts all fields to the
 * profile-update endpoint and, on return_code 200, writes the week text and date to SPUtils before
 * closing. The sex and pregnancy answers decide which of the date, day and week rows are visible.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.statusbar.StatusBarUtil;
import com.evvetra.system.utils.util.DatePicker;
import com.evvetra.system.utils.view.ActionSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler is an inner, non-static class so it can reach the form views, which is why the leak
 * lint warning is suppressed.
 */
@SuppressWarnings("HandlerLeak")
public class MydatumActivity extends SuperActivity {

    /**
     * Assigned in beforeInitActivity and attached in onAfterOnCreate to the back button, the three
     * choice rows, the conception-date row and the save text; if it is still null when attached,
     * those clicks do nothing.
     */
    View.OnClickListener onClickListener;
    @InjectView(id = R.id.btnBack)
    ImageView btnBack;
    @InjectView(id = R.id.tv_view_name)
    EditText tv_view_name;

    @InjectView(id = R.id.tv_view_sex)
    TextView tv_view_sex;

    @InjectView(id = R.id.tv_view_typed)
    TextView tv_view_typed;

    @InjectView(id = R.id.tv_view_ispregnant)
    TextView tv_view_ispregnant;

    /**
     * Shows the value from StringUtils.getDatenumber with a "天" suffix; its row is shown only
     * while a conception date is set for a pregnant member.
     */
    @InjectView(id = R.id.tv_view_gestationaldate)
    TextView tv_view_gestationaldate;

    /**
     * Shows the value from StringUtils.getWeekBetweennumber with a "周" suffix; after a save this
     * exact text, suffix included, is stored under GESTATION_DATE.
     */
    @InjectView(id = R.id.tv_view_gestationalweek)
    TextView tv_view_gestationalweek;

    /**
     * Holds the conception date as yyyy-MM-dd, set either by the server response or by a date
     * accepted in MyHandler; it is sent as gestationdate on save.
     */
    @InjectView(id = R.id.tv_view_view_conceivedate)
    TextView tv_view_view_conceivedate;

    @InjectView(id = R.id.tv_view_age)
    EditText tv_view_age;

    @InjectView(id = R.id.tv_view_guardianname)
    EditText tv_view_guardianname;

    @InjectView(id = R.id.tv_view_jh_guardianphones)
    EditText tv_view_jh_guardianphones;

    /**
     * Acts as the save action; its click runs the validation and the update request.
     */
    @InjectView(id = R.id.tv_view_userupdate)
    TextView tv_view_userupdate;

    /**
     * Read-only display of the LOGIN_ACCOUNT value from SPUtils; it is not sent on save.
     */
    @InjectView(id = R.id.tv_view_mobile)
    TextView tv_view_mobile;

    @InjectView(id = R.id.layout_view_sex)
    RelativeLayout layout_view_sex;

    @InjectView(id = R.id.layout_view_typed)
    RelativeLayout layout_view_typed;

    @InjectView(id = R.id.layout_view_ispregnant)
    RelativeLayout layout_view_ispregnant;

    @InjectView(id = R.id.layout_view_conceivedate)
    RelativeLayout layout_view_conceivedate;

    @InjectView(id = R.id.layout_view_gestationaldate)
    RelativeLayout layout_view_gestationaldate;

    /**
     * The day and week rows have no click listener; only code shows or hides them.
     */
    @InjectView(id = R.id.layout_view_gestationalweek)
    RelativeLayout layout_view_gestationalweek;

    @InjectView(id = R.id.layout_view_name)
    RelativeLayout layout_view_name;

    /**
     * Created in onAfterOnCreate with the handler below, so a picked date reaches
     * MyHandler.handleMessage as msg.obj.
     */
    private DatePicker dp;

    /**
     * Built as a field, so it is bound to the looper of the thread that creates the activity, the
     * main thread, and may update views directly.
     */
    private Handler handler = new MyHandler();

    @InjectView(id = R.id.title)
    LinearLayout title;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        layout_view_sex.setOnClickListener(onClickListener);
        layout_view_typed.setOnClickListener(onClickListener);
        layout_view_ispregnant.setOnClickListener(onClickListener);
        layout_view_conceivedate.setOnClickListener(onClickListener);
        tv_view_userupdate.setOnClickListener(onClickListener);
        // The picker must exist before the conception-date row is tapped, because that click calls
        // dp.show() with no null check.
        dp = new DatePicker(MydatumActivity.this, handler, "");
        // A missing LOGIN_ACCOUNT yields the null default, so the phone field shows nothing.
        tv_view_mobile.setText(SPUtils.getInstance(MydatumActivity.this).get("LOGIN_ACCOUNT",null));
        HttpParams params = new HttpParams();
        params.put("memberId",  SPUtils.getInstance(MydatumActivity.this).get("MEMBER_ID",null));
        // The request is asynchronous; the form stays empty until its success callback fills the
        // fields.
        getinitDate(params);
        setTranslucentGravidaStatus(true);
    }

    @Override
    public void setTranslucentGravidaStatus (boolean on) {
        // Padding is applied only when the title view was bound, so a layout without it does not
        // crash here.
        if(title != null){
            StatusBarUtil.setPaddingSmart(this, title);
        }
    }


    @Override
    protected void beforeInitActivity() {
        onClickListener=new View.OnClickListener() {
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btnBack:
                        // The keyboard is closed before finishing so the EditText fields do not
                        // leave it open over the previous screen.
                        animateClickView(view, new BaseActivity.ClickAnimation() {
                            public void onClick(View v) {
                                controlCloseSoftkeyboard();
                                finish();
                            }
                        });
                        break;
                    case R.id.layout_view_sex:
                        // The sheet cannot be dismissed by back or an outside tap, so the user
                        // must pick one of the two items. Choosing "男" also forces pregnancy to
                        // "否" and hides the date, day and week rows.
                        ActionSheetDialog sexDialog = new ActionSheetDialog(MydatumActivity.this).builder()
                                .setTitle("请选择您的性别")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_view_sex.setText("男");
                                        tv_view_ispregnant.setText("否");
                                        layout_view_conceivedate.setVisibility(View.GONE);
                                        layout_view_gestationaldate.setVisibility(View.GONE);
                                        layout_view_gestationalweek.setVisibility(View.GONE);
                                    }
                                }).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Choosing "女" only sets the sex; the pregnancy value and
                                        // row visibility stay as they were.
                                        tv_view_sex.setText("女");
                                    }
                                });
                        sexDialog.show();
                        break;
                    case R.id.layout_view_typed:
                        // Also non-cancellable; each of the four items writes its own label into
                        // the blood field, and that label is what gets sent as blood.
                        ActionSheetDialog typeDialog = new ActionSheetDialog(MydatumActivity.this).builder()
                                .setTitle("请选择你的血型")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("A型", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_view_typed.setText("A型");
                                    }
                                }).addSheetItem("B型", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_view_typed.setText("B型");
                                    }
                                }).addSheetItem("AB型", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_view_typed.setText("AB型");
                                    }
                                }).addSheetItem("O型", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tv_view_typed.setText("O型");
                                    }
                                });
                        typeDialog.show();
                        break;
                    case R.id.layout_view_ispregnant:
                        // The pregnancy sheet opens only once a sex has been chosen; an empty sex
                        // field shows a prompt instead.
                        if(tv_view_sex.getText().equals("")){
                            showText("请选择您的性别！");
                        }else{
                            ActionSheetDialog ispregnantDialog = new ActionSheetDialog(MydatumActivity.this).builder()
                                    .setTitle("是否孕妇")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Only the conception-date row appears here; the day
                                            // and week rows become visible once a valid date is
                                            // picked in MyHandler.
                                            tv_view_ispregnant.setText("是");
                                            layout_view_conceivedate.setVisibility(View.VISIBLE);
                                        }
                                    }).addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            tv_view_ispregnant.setText("否");
                                            layout_view_conceivedate.setVisibility(View.GONE);
                                            layout_view_gestationaldate.setVisibility(View.GONE);
                                            layout_view_gestationalweek.setVisibility(View.GONE);

                                        }
                                    });
                            ispregnantDialog.show();
                        }
                        break;
                    case R.id.layout_view_conceivedate:
                            // The picked date is not returned here; it arrives later as a message
                            // to MyHandler.
                            dp.show();

                        break;
                    case R.id.tv_view_userupdate:
                        // A pregnant member must have a conception date before saving; any other
                        // pregnancy value, including empty, skips this check.
                        if ("是".equals(tv_view_ispregnant.getText().toString().trim()) && TextUtils.isEmpty(tv_view_view_conceivedate.getText().toString().trim())) {
                            showText("请填写怀孕日期");
                        } else {
                            // Every value is trimmed text from the form, so unselected fields go
                            // out as empty strings rather than being left out.
                            HttpParams params = new HttpParams();
                            params.put("memberId", SPUtils.getInstance(MydatumActivity.this).get("MEMBER_ID", null));
                            params.put("username", tv_view_name.getText().toString().trim());
                            params.put("sex", tv_view_sex.getText().toString().trim());
                            params.put("blood", tv_view_typed.getText().toString().trim());
                            params.put("age", tv_view_age.getText().toString().trim());
                            params.put("isgrvaida", tv_view_ispregnant.getText().toString().trim());
                            params.put("gestationdate", tv_view_view_conceivedate.getText().toString().trim());
                            params.put("guardianname", tv_view_guardianname.getText().toString().trim());
                            params.put("guardianphone", tv_view_jh_guardianphones.getText().toString().trim());
                            initDate(params);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Posts the edited profile; with no network connection it only shows a message and sends
     * nothing.
     */
    private void initDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(MydatumActivity.this)) {
            OkGo
                    .<JSONObject>post(HttpUrlCode.api_login_user_update)
                    .tag("api_login_user_update")
                    .params(params)
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            // The progress shown here is hidden in onFinish, which runs after
                            // either onSuccess or onError.
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            JSONObject json = response.body();
                            try {
                                // A missing or non-numeric return_code throws inside the try and
                                // shows the data-error message instead of the failure message.
                                if (200 == json.getInt("return_code")) {
                                    MLog.i("MydatumActivity", json.getString("return_code"));
                                    showText("保存成功");
                                    // Both values are read from the views at response time, so
                                    // they reflect what is on screen then, e.g. "12周" and the
                                    // yyyy-MM-dd conception date.
                                    SPUtils.getInstance(MydatumActivity.this).put("GESTATION_DATE", tv_view_gestationalweek.getText().toString());
                                    SPUtils.getInstance(MydatumActivity.this).put("gestationDate",tv_view_view_conceivedate.getText().toString().trim());
                                    // The screen closes only on return_code 200; any other code
                                    // keeps the form open for another try.
                                    MydatumActivity.this.finish();
                                } else {
                                    showText("保存失败");
                                }
                            } catch (Exception e) {
                                showText("数据返回错误!");
                            }
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            // Network and HTTP errors show a shared string resource; the form
                            // keeps its edits.
                            showText(R.string.noNetWorkOrDateError);
                        }
                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Loads the stored profile; with no network connection it only shows a message and leaves the
     * form empty.
     */
    private void getinitDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(MydatumActivity.this)) {
            OkGo
                    .<JSONObject>post(HttpUrlCode.api_login_user_get)
                    .tag("api_login_user_get")
                    .params(params)
                    .execute(new JsonCallback() {

                                 @Override
                                 public void onStart(Request<JSONObject, ? extends Request> request) {
                                     showProgress();
                                 }

                                 @Override
                                 public void onSuccess(Response<JSONObject> response) {
                                     JSONObject json = response.body();
                                     try {
                                         // A missing "list" throws JSONException, which is only
                                         // printed, so the form stays empty. Each entry overwrites
                                         // the same fields, so with several entries the last one
                                         // wins, and an empty list changes nothing.
                                         JSONArray jsonArray = json.getJSONArray("list");
                                         for (int i = 0; i < jsonArray.length(); i++) {
                                             JSONObject json2 = jsonArray.getJSONObject(i);
                                             // JSONObject.getString turns a JSON null into the
                                             // text "null", so the comparison maps that case to an
                                             // empty field; a missing key throws and stops filling
                                             // the rest of the form.
                                             tv_view_name.setText(json2.getString("GRVAIDA_NAME") != null && !json2.getString("GRVAIDA_NAME").equals("null") ? json2.getString("GRVAIDA_NAME") : "");
                                             // The shown name is copied to GRVAIDA_NAME each time
                                             // an entry is loaded.
                                             SPUtils.getInstance(MydatumActivity.this).put("GRVAIDA_NAME",tv_view_name.getText().toString());
                                             tv_view_sex.setText(json2.getString("MEMBER_GENDER") != null && !json2.getString("MEMBER_GENDER").equals("null") ? json2.getString("MEMBER_GENDER") : "");
                                             tv_view_age.setText(json2.getString("GRVAIDA_AGE") != null && !json2.getString("GRVAIDA_AGE").equals("null") ? json2.getString("GRVAIDA_AGE") : "");
                                             tv_view_typed.setText(json2.getString("BLOOD").toString() != null && !json2.getString("BLOOD").equals("null") ? json2.getString("BLOOD") : "");

                                             // A pregnancy value of "是" overrides MEMBER_GENDER
                                             // and forces the sex to "女", then shows all three
                                             // date rows.
                                             if (json2.getString("is_GRVAIDA").equals("是")) {
                                                 tv_view_sex.setText("女");
                                                 tv_view_ispregnant.setText(json2.getString("is_GRVAIDA") == null ? "" : json2.getString("is_GRVAIDA"));
                                                 layout_view_conceivedate.setVisibility(View.VISIBLE);
                                                 layout_view_gestationaldate.setVisibility(View.VISIBLE);
                                                 layout_view_gestationalweek.setVisibility(View.VISIBLE);
                                                 tv_view_view_conceivedate.setText(json2.getString("GESTATION_DATE") != null && !json2.getString("GESTATION_DATE").equals("null") ? json2.getString("GESTATION_DATE") : "");
                                                 // GESTATION_DATE is written here with the bare
                                                 // getWeekBetweennumber result, without the "周"
                                                 // suffix the view shows.
                                                 SPUtils.getInstance(MydatumActivity.this).put("GESTATION_DATE", StringUtils.getWeekBetweennumber(json2.getString("GESTATION_DATE")));

                                                 // Day and week texts are filled only for a non-empty
                                                 // date; for an empty date they keep their previous
                                                 // text.
                                                 if (!StringUtils.isEmpty(json2.getString("GESTATION_DATE").toString())) {
                                                     tv_view_gestationalweek.setText(StringUtils.getWeekBetweennumber(json2.getString("GESTATION_DATE")) + "周");
                                                     tv_view_gestationaldate.setText(StringUtils.getDatenumber(json2.getString("GESTATION_DATE")) + "天");
                                                 }

                                             } else {
                                                 // For any other value the three date rows are
                                                 // hidden, and a JSON null shows as an empty
                                                 // pregnancy field.
                                                 tv_view_ispregnant.setText(json2.getString("is_GRVAIDA") != null && !json2.getString("is_GRVAIDA").equals("null") ? json2.getString("is_GRVAIDA") : "");
                                                 layout_view_conceivedate.setVisibility(View.GONE);
                                                 layout_view_gestationaldate.setVisibility(View.GONE);
                                                 layout_view_gestationalweek.setVisibility(View.GONE);
                                             }
                                             tv_view_guardianname.setText(json2.getString("GUARDIAN_NAME").toString() != null && !json2.getString("GUARDIAN_NAME").equals("null") ? json2.getString("GUARDIAN_NAME") : "");
                                             tv_view_jh_guardianphones.setText(json2.getString("GUARDIAN_PHONE") != null && !json2.getString("GUARDIAN_PHONE").equals("null") ? json2.getString("GUARDIAN_PHONE") : "");
                                         }
                                     } catch (JSONException e) {
                                         // Fields set before the failing key keep their new
                                         // values; the rest keep their old ones.
                                         e.printStackTrace();
                                     }
                                 }

                                 @Override
                                 public void onFinish() {
                                     hideProgress();
                                 }

                                 @Override
                                 public void onError(Response<JSONObject> response) {
                                     super.onError(response);
                                     showText(R.string.noNetWorkOrDateError);
                                 }
                             }
                    );
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Receives the date picked in dp as msg.obj and accepts it only if it lies before the current
     * moment. Today's date parses to midnight, which is earlier than now, so today is accepted and
     * tomorrow is rejected.
     */
    public final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A message without obj carries no date and is ignored.
            if (msg.obj != null) {
                try {
                    String pickedDate = msg.obj.toString();
                    Date date = new Date();
                    // The pattern must match the picker's text; a string that does not parse
                    // throws, and the fields stay unchanged.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    if(simpleDateFormat.parse(pickedDate).before(date)){
                        tv_view_view_conceivedate.setText(pickedDate);
                        // Accepting a date shows the day and week rows and recomputes both texts
                        // from the new date.
                        layout_view_gestationaldate.setVisibility(View.VISIBLE);
                        layout_view_gestationalweek.setVisibility(View.VISIBLE);
                        tv_view_gestationalweek.setText(StringUtils.getWeekBetweennumber(pickedDate) + "周");
                        tv_view_gestationaldate.setText(StringUtils.getDatenumber(pickedDate) + "天");
                    }else{
                        showText("怀孕时间不能大于今天");
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Runs 5000 ms with a tick every 1000 ms. Each tick keeps the save text unclickable, and
     * finishing makes it clickable again.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(5000, 1000);
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // CountDownTimer ticks once at start as well, so the save text is disabled right away.
            tv_view_userupdate.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Clickable again after the full 5000 ms, no matter what was clicked in the meantime.
            tv_view_userupdate.setClickable(true);
        }
    }

}
