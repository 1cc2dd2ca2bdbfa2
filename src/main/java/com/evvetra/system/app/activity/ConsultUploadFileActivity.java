/*
 * First step of a phone consultation: the user describes the illness, the text is posted for the
 * doctor named by the "doctorID" extra, and on success the next page opens with the doctor id and
 * the new file id. beforeInitActivity builds one debounced click listener, and onAfterOnCreate
 * reads the extra and attaches that listener to both buttons. submitFile checks login, content and
 * network before it posts. The progress dialog is shown when the request starts and hidden when it
 * finishes, whatever the outcome.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.photo.PublicWay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话咨询第一步: 向医生 ("doctorID") 提交病情描述, 建立病历资料, 然后进入电话咨询页
 * (CallDoctOderActivity, 传入 doctorID 和新病历的 fileID)。
 */
public class ConsultUploadFileActivity extends SuperActivity {

    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.et_consultFileContent)
    EditText et_consultFileContent;
    @InjectView(id = R.id.btn_consultFileSubmit)
    Button btn_consultFileSubmit;

    /**
     * Built in beforeInitActivity, which the base onCreate order runs before onAfterOnCreate, so
     * it is not null when the buttons receive it.
     */
    NoDoubleClickListener onClickListener;
    private String doctorID;

    /** 提交病历资料; 回复 {"return_code":200,"id":病历编号} */
    private static String getUploadUrl() {
        return HttpUrlCode.api_home + "call_file_upload";
    }

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // 电话咨询页按返回时会关闭咨询流程里的全部页面
        PublicWay.activityList.add(this);
        // Null when the extra is missing; it is sent as docId and passed on to the next page
        // unchanged.
        doctorID = getIntent().getStringExtra("doctorID");
        btnBack.setOnClickListener(onClickListener);
        btn_consultFileSubmit.setOnClickListener(onClickListener);
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int id = v.getId();
                if (id == R.id.btnBack) {
                    // Back waits for the click animation before finishing the page.
                    animateClickView(v, new BaseActivity.ClickAnimation() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else if (id == R.id.btn_consultFileSubmit) {
                    submitFile();
                }
            }
        };
    }

    private void submitFile() {
        // A missing or empty MEMBER_ID means the user is not logged in; the login page opens and
        // nothing is sent.
        String memberId = SPUtils.getInstance(this).get("MEMBER_ID", null);
        if (TextUtils.isEmpty(memberId)) {
            showText("请登录！");
            doStartActivity(LoginActivity.class);
            return;
        }
        // The text is trimmed, so text made only of spaces counts as empty.
        String content = et_consultFileContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showText("请描述您的病情");
            et_consultFileContent.requestFocus();
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(this)) {
            showText("未连接到互联网，请检查网络配置。");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("memberId", memberId);
        params.put("docId", doctorID);
        params.put("adviceContent", content);
        OkGo.<JSONObject>post(getUploadUrl())
                .tag("api_call_file_upload")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // Only return_code 200 moves on. For example,
                            // {"return_code":200,"id":57} passes "57" as fileID; any other code
                            // shows return_msg.
                            if (200 == jsonObject.getInt("return_code")) {
                                Intent intent = new Intent(ConsultUploadFileActivity.this, CallDoctOderActivity.class);
                                intent.putExtra("doctorID", doctorID);
                                intent.putExtra("fileID", jsonObject.getString("id"));
                                doStartActivity(intent);
                            } else {
                                showText(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            // A reply without return_code, id or return_msg ends here with only a
                            // stack trace and no message to the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hides the dialog opened in onStart after both success and error.
                        hideProgress();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // Every transport or response error shows the same network-or-data
                        // message.
                        showText(R.string.noNetWorkOrDateError);
                    }
                });
    }
}
