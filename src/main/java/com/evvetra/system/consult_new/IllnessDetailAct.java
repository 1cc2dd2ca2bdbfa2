/*
 * Collects the second step of a consultation order (how long the illness has lasted, whether there
 * is an allergy history, whether the patient is pregnant), posts it with the order number and then
 * opens hospital selection. The order data arrives as intent extras in onCreate and is handed on
 * unchanged to the next screen. Checked-change callbacks on single buttons record the chosen
 * values, while group callbacks mark each question as answered and advance the seek bar. Tapping a
 * "yes" button opens one shared dialog, and dialogType decides whether its text goes to the
 * allergy field or the pregnancy-week field. The next button validates all of this before
 * addSickenInfo sends it.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both checked-change interfaces so one object handles single buttons and whole groups;
 * the two onCheckedChanged overloads are told apart only by their parameter types.
 */
public class IllnessDetailAct extends HDBaseActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.sb_ASMH_progress)
    MIndicatorSeekBar sbASMHProgress;
    @BindView(R.id.rb_illnessDetail_time1)
    RadioButton rbIllnessDetailTime1;
    @BindView(R.id.rb_illnessDetail_time2)
    RadioButton rbIllnessDetailTime2;
    @BindView(R.id.rg_answer)
    RadioGroup rgAnswer;
    @BindView(R.id.rb_illnessDetail_time3)
    RadioButton rbIllnessDetailTime3;
    @BindView(R.id.rb_illnessDetail_time4)
    RadioButton rbIllnessDetailTime4;
    @BindView(R.id.rg_answer2)
    RadioGroup rgAnswer2;
    @BindView(R.id.rb_illnessDetail_allergy_yes)
    RadioButton rbIllnessDetailAllergyYes;
    @BindView(R.id.rb_illnessDetail_allergy_no)
    RadioButton rbIllnessDetailAllergyNo;
    @BindView(R.id.rg_isAllergy)
    RadioGroup rgIsAllergy;
    @BindView(R.id.rb_illnessDetail_p_yes)
    RadioButton rbIllnessDetailPYes;
    @BindView(R.id.rb_illnessDetail_p_no)
    RadioButton rbIllnessDetailPNo;
    @BindView(R.id.rg_isPregnant)
    RadioGroup rgIsPregnant;
    @BindView(R.id.btn_ASI_next)
    Button btnASINext;
    @BindView(R.id.tv_toolBarTitle)
    TextView tvToolBarTitle;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.ll_indicatorSeekbar)
    LinearLayout llIndicatorSeekbar;

    /**
     * Read from the launching intent and used only to forward to SelectCureHospital after a
     * successful submit; they stay null when the extras are absent.
     */
    private String doctorName, doctorPrice;
    /**
     * Serializable record passed through unchanged as the doctorInfo extra.
     */
    private ConsultOrderEntity doctorEntity;
    /**
     * 对话框输入框（过敏记录/孕周）
     */
    private EditText et_DialogAddIllnessDes;
    /**
     * Dialog views are looked up once, when the dialog is first built, and reused after that; they
     * are null until the first "yes" tap.
     */
    private Button btn_DialogAddIllnessOk, btn_DialogAddIllnessCancel;
    private MaterialDialog mddialog;//过敏史等的对话框
    private TextView tv_et_des_lengh, tv_hintsText;
    /**
     * Upper bound shown in the counter text; every opening of the dialog resets it to 200 for
     * allergy text or sets it to 2 for pregnancy weeks.
     */
    private int etMaxTextlength = 200;//多行输入框最大输入字符长度
    /*
     * 是否已经 选择 患病时长
     * */
    private boolean isIllnessTimeSelected;
    /*
     * 是否 已经选择 过敏信息
     * */
    private boolean isAllergySelected;
    /*
     * 是否已经选择 孕周信息
     * */
    private boolean isPregnantSelected;

    /*
     * 患病时长
     * */
    private int sickenLong;
    /*
     * 是否过敏 1：过敏，0：无过敏史
     * */
    private int allergyFlag;
    /*
     * 过敏信息 /String
     * */
    private String allergyInfo = "";
    /*
     * orderId
     * */
    private String orderId;
    /*
     * 孕周信息
     * */
    private String pregnantInfo = "";
    /*
     * 是否怀孕 1：怀孕，0：未怀孕
     * */
    private int pregnantFlag;
    /*
     * 1:过敏
     * 2：孕周
     * */
    private int dialogType = 1;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_illness_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle myBundle = this.getIntent().getExtras();
        if (myBundle != null) {
            // When the key is missing, orderId falls back to an empty string while the other three
            // values stay null; when the whole bundle is missing, orderId is null too.
            orderId = myBundle.getString("consultOrderId", "");
            doctorPrice = myBundle.getString("consultPrice");
            doctorName = myBundle.getString("doctorName");
            doctorEntity = (ConsultOrderEntity) myBundle.getSerializable("doctorInfo");
        }

        registerBaseBroadcast();
        // Single buttons report which value was chosen, and the four groups below report that a
        // question was answered, so validation and progress need both kinds of listener.
        rbIllnessDetailTime1.setOnCheckedChangeListener(this);
        rbIllnessDetailTime2.setOnCheckedChangeListener(this);
        rbIllnessDetailTime3.setOnCheckedChangeListener(this);
        rbIllnessDetailTime4.setOnCheckedChangeListener(this);
        rbIllnessDetailAllergyYes.setOnCheckedChangeListener(this);
        rbIllnessDetailAllergyNo.setOnCheckedChangeListener(this);
        rbIllnessDetailPYes.setOnCheckedChangeListener(this);
        rbIllnessDetailPNo.setOnCheckedChangeListener(this);

        rgAnswer.setOnCheckedChangeListener(this);
        rgAnswer2.setOnCheckedChangeListener(this);
        rgIsAllergy.setOnCheckedChangeListener(this);
        rgIsPregnant.setOnCheckedChangeListener(this);
    }

    /**
     * Handles the next button and the two "yes" buttons. The yes buttons react to clicks, not only
     * to checks, so tapping a yes that is already checked reopens the dialog to edit the saved
     * text.
     */
    @OnClick({R.id.btn_ASI_next, R.id.rb_illnessDetail_allergy_yes, R.id.rb_illnessDetail_p_yes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ASI_next:
                // Checks run in screen order and stop at the first failure, so each tap shows at
                // most one toast; a "yes" answer also needs non-empty text from the dialog.
                if (!isIllnessTimeSelected) {
                    showToast("请选择患病时长");
                    return;
                } else if (!isAllergySelected) {
                    showToast("请选择过敏信息");
                    return;
                } else if (1 == allergyFlag && TextUtils.isEmpty(allergyInfo)) {
                    showToast("过敏史选择“有”，填写信息不能为空！");
                    return;
                } else if (!isPregnantSelected) {
                    showToast("请选择怀孕信息");
                    return;
                } else if (1 == pregnantFlag && TextUtils.isEmpty(pregnantInfo)) {
                    showToast("怀孕信息选择“有”，填写信息不能为空！");
                    return;
                }

                HttpParams httpParams = new HttpParams();
                httpParams.put("sickenLong", sickenLong);
                httpParams.put("allergyFlag", allergyFlag);
                // Text is sent only with a yes flag. For example, allergy text typed and then
                // switched to "no" stays in allergyInfo but goes out as an empty string.
                httpParams.put("allergyContent", allergyFlag == 0 ? "" : allergyInfo);
                httpParams.put("orderNo", orderId);
                httpParams.put("pregnantFlag", pregnantFlag);
                httpParams.put("pregnantPeriod", pregnantFlag == 0 ? "" : pregnantInfo);
                httpParams.put("remark", "");

                // The request runs asynchronously, so the log line below is written before any
                // response arrives.
                addSickenInfo(httpParams);

                MLog.i("p", String.format("sickenLong=%s allergyFlag=%s allergyInfo=%s orderId=%s pregnantFlag=%s pregnantInfo=%s", sickenLong, allergyFlag, allergyInfo, orderId, pregnantFlag, pregnantInfo));
                break;
            case R.id.rb_illnessDetail_allergy_yes://过敏

                // dialogType must be set before showInputDialog, because that method reads it to
                // choose the title, the hint, the length limit and the field the OK button writes.
                dialogType = 1;
                showInputDialog();
                break;
            case R.id.rb_illnessDetail_p_yes://怀孕
                dialogType = 2;
                showInputDialog();
                break;
        }
    }

    /*
     * 患病时长 过敏情况  怀孕情况单选按钮的单击监听事件
     * */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The four duration buttons sit in two groups of two, so checking one clears the other
        // group and keeps a single duration checked overall. For example, checking time3 sets
        // sickenLong to 3 and clears rgAnswer. Unchecked events are ignored because the newly
        // checked sibling reports the new value.
        switch (buttonView.getId()) {
            case R.id.rb_illnessDetail_time1:
                if (isChecked) {
                    sickenLong = 1;
                    rgAnswer2.clearCheck();
                }
                break;
            case R.id.rb_illnessDetail_time2:
                if (isChecked) {
                    sickenLong = 2;
                    rgAnswer2.clearCheck();
                }
                break;
            case R.id.rb_illnessDetail_time3:
                if (isChecked) {
                    sickenLong = 3;
                    rgAnswer.clearCheck();
                }
                break;
            case R.id.rb_illnessDetail_time4:
                if (isChecked) {
                    sickenLong = 4;
                    rgAnswer.clearCheck();
                }
                break;
            case R.id.rb_illnessDetail_p_yes:
                if (isChecked) {
                    pregnantFlag = 1;
                }
                break;
            case R.id.rb_illnessDetail_p_no:
                if (isChecked) {
                    pregnantFlag = 0;
                }
                break;
            case R.id.rb_illnessDetail_allergy_yes://过敏
                if (isChecked) {
                    allergyFlag = 1;
                }
                break;
            case R.id.rb_illnessDetail_allergy_no://无过敏史
                if (isChecked) {
                    allergyFlag = 0;
                }
                break;
        }
    }

    /**
     * 弹出框显示的时候
     */
    private void showInputDialog() {
        // Limits and texts are recomputed on every opening because the same dialog instance serves
        // both modes.
        etMaxTextlength = 200;
        String dialogTitle = "添加新的过敏记录";//弹出窗标题
        String etHintText = "请输入过敏记录";//edittext提示信息
        if (2 == dialogType) {
            dialogTitle = "请输入孕周";
            etHintText = dialogTitle;
            etMaxTextlength = 2;
        }

        // The dialog is built once and kept, and later openings only re-show it, so the views are
        // looked up and the listeners attached only in this branch.
        if (mddialog == null) {
            mddialog = new MaterialDialog.Builder(this)
                    .title(dialogTitle)
                    .canceledOnTouchOutside(false)//点击外部区域不取消
                    .customView(R.layout.dialog_layout_add_allergy, false)
                    .show();

            View view = mddialog.getCustomView();
            et_DialogAddIllnessDes = view.findViewById(R.id.et_dialog_add_illness_des);
            tv_et_des_lengh = view.findViewById(R.id.tv_et_des_lengh);
            tv_hintsText = view.findViewById(R.id.tv_allergy_hint);

            btn_DialogAddIllnessOk = view.findViewById(R.id.btn_dialog_add_illness_ok);
            // OK starts disabled, and the watcher enables it only for text that is non-blank after
            // trimming, so a saved value is never empty.
            btn_DialogAddIllnessOk.setEnabled(false);
            btn_DialogAddIllnessOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialogType is read at click time, not when the listener was created, so the
                    // text lands in the field of the mode currently shown. Clearing the box
                    // afterwards loses nothing because the stored value is reloaded on the next
                    // opening.
                    if (2 == dialogType) {
                        pregnantInfo = et_DialogAddIllnessDes.getText().toString().trim();
                        et_DialogAddIllnessDes.setText("");
                    } else {
                        allergyInfo = et_DialogAddIllnessDes.getText().toString().trim();
                        et_DialogAddIllnessDes.setText("");//清空
                    }
                    mddialog.dismiss();
                }
            });
            btn_DialogAddIllnessCancel = view.findViewById(R.id.btn_dialog_add_illness_cancel);
            btn_DialogAddIllnessCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel keeps the earlier stored value. The yes button stays checked, so if
                    // no text was ever saved, the next-button check still blocks submission.
                    et_DialogAddIllnessDes.setText("");//清空
                    mddialog.dismiss();
                }
            });
            et_DialogAddIllnessDes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int et_content_length = s.toString().trim().length();//edittext字符数
                    // The counter uses the trimmed length; for example "  ab " shows 2/1-200.
                    tv_et_des_lengh.setText(String.format("%s/1-%s", et_content_length, etMaxTextlength));
                    //控制button的可用性
                    btn_DialogAddIllnessOk.setEnabled(et_content_length > 0);

                    // Only week mode is cut back here. Typing "123" is replaced by "12" and the
                    // cursor moves to the end. That setText calls this watcher again, but a length
                    // of 2 no longer exceeds the limit, so the cycle stops.
                    if (s.length() > etMaxTextlength) {
                        //如果单行输入框 大于最大字符数时 进行限制
                        if (etMaxTextlength == 2) {//孕周
                            et_DialogAddIllnessDes.setText(s.subSequence(0, 2));
                            et_DialogAddIllnessDes.setSelection(et_DialogAddIllnessDes.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            mddialog.show();
        }

        // Applied after the if/else so that both a new and a reused dialog get the current mode.
        et_DialogAddIllnessDes.setHint(etHintText);//提示信息
        mddialog.setTitle(dialogTitle);//弹出窗标题

        if (2 == dialogType) {
            // Week mode is a numeric single line without the allergy hint.
            et_DialogAddIllnessDes.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_DialogAddIllnessDes.setLines(1);
            tv_hintsText.setVisibility(View.GONE);
            // Preloads the last saved weeks for editing. The setText also fires the watcher, which
            // refreshes the counter and the OK state for this text.
            et_DialogAddIllnessDes.setText(pregnantInfo);
        } else {
            et_DialogAddIllnessDes.setInputType(InputType.TYPE_CLASS_TEXT);
            et_DialogAddIllnessDes.setSingleLine(false);
            et_DialogAddIllnessDes.setLines(6);
            // Allergy mode preloads the last saved record in a six-line box and shows the hint
            // text.
            et_DialogAddIllnessDes.setText(allergyInfo);
            tv_hintsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交信息
     */
    private void addSickenInfo(HttpParams httpParams) {
        // Posts the form to the add-sickness-info endpoint; the tag names the request so OkGo can
        // cancel it by tag.
        PostRequest<JSONObject> request = OkGo.<JSONObject>post(HttpUrlCode.API_ADD_SICKENINFO)
                .tag("API_ADD_SICKENINFO")
                .params(httpParams);
        request.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // Shown at the start and hidden in onFinish, which runs after both success and
                // error.
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject responseBody = response.body();
                try {
                    // Only return_code 200 moves on. The four order extras received in onCreate
                    // are passed on so the next screen works on the same order, and this screen
                    // stays on the back stack. Any other code shows the server's return_msg.
                    if (200 == responseBody.getInt("return_code")) {
                        //完成这一步跳转下一页
                        Intent intent = new Intent(IllnessDetailAct.this, SelectCureHospital.class);
                        intent.putExtra("consultOrderId", orderId);
                        intent.putExtra("consultPrice", doctorPrice);
                        intent.putExtra("doctorName", doctorName);
                        intent.putExtra("doctorInfo", doctorEntity);
                        startActivity(intent);
                    } else {
                        showToast(responseBody.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    // A missing return_code or return_msg ends here with only a stack trace, and
                    // nothing is shown to the user.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                showProgess(false);
            }

            /**
             * 请求失败
             */
            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                // Network or response errors show one generic message and keep the user on this
                // screen to retry.
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /*
     *
     * 患病时长，是否过敏，是否怀孕各组首次被选择时使进度条增加10
     * */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each question adds 10 to the seek bar only the first time any of its groups is checked,
        // so the three questions add at most 30 however often answers change. rg_answer and
        // rg_answer2 share one flag because together they hold one question. The clearCheck calls
        // also land here with id -1, but by then the flag is already set, so nothing is added.
        switch (group.getId()) {
            case R.id.rg_answer://患病时长选项被选择
                if (!isIllnessTimeSelected) {
                    sbASMHProgress.setProgress(sbASMHProgress.getProgressFloat() + 10f);
                    isIllnessTimeSelected = true;
                }
                break;
            case R.id.rg_answer2:
                if (!isIllnessTimeSelected) {
                    sbASMHProgress.setProgress(sbASMHProgress.getProgressFloat() + 10f);
                    isIllnessTimeSelected = true;
                }
                break;

            case R.id.rg_isAllergy://过敏信息被选择
                if (!isAllergySelected) {
                    sbASMHProgress.setProgress(sbASMHProgress.getProgressFloat() + 10f);
                    isAllergySelected = true;
                }
                break;
            case R.id.rg_isPregnant:
                if (!isPregnantSelected) {
                    sbASMHProgress.setProgress(sbASMHProgress.getProgressFloat() + 10f);
                    isPregnantSelected = true;
                }
                break;


        }
    }
}
