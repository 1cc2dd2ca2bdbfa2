/*
 * Runs the screen where a member books a paid or free phone consultation with the doctor passed in
 * as a serialized DocBean, picking one of their patients, describing the illness and attaching up
 * to eight photos. On start it loads the member's patients into a single-choice grid that ends
 * with an add tile, and it sets up a photo grid backed by selectList, which the picker, the
 * preview and the upload all share. Submitting first validates the form, then creates an order
 * once and keeps its number in OrderNo, so later taps reuse it. A priced doctor sends the user to
 * payment, and only resultCode -108 for request 300 continues from there; a free doctor goes
 * straight on. The final multipart post carries the description, patient, order number and photos,
 * and on success it opens the consultation order list and closes this screen.
 */
package com.evvetra.system.famous_doc.call_consult;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.AddPatient;
import com.evvetra.system.consult_new.entity.Patient;
import com.evvetra.system.consult_new.view.ChoiceFrameLayout;
import com.evvetra.system.consult_new.view.FullyGridLayoutManager;
import com.evvetra.system.consult_psy.PsyGridImageAdapter;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.EmojiInputFilter;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.comdialog.ComDialog;

import edan.common.utility.FileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallConsultAct extends HDBaseWhiteActivity {
    /**
     * Intent extra key under which callers must put a serializable DocBean; without it the screen
     * closes at once.
     */
    public static final String DOC_BEAN = "DocBean";

    public static final String is_SANXIANG_FAMOUS = "isFamousDoc";
    @BindView(R.id.tv_consultTag)
    TextView tvConsultTag;
    @BindView(R.id.rv_PatientList)
    RecyclerView rvPatientList;
    @BindView(R.id.tv_IlltitleDes)
    TextView tvIlltitleDes;
    @BindView(R.id.et_IllnessDes)
    EditText etIllnessDes;
    @BindView(R.id.rv_illness_pic)
    RecyclerView rvIllnessPic;
    @BindView(R.id.cb_User_agreement)
    CheckBox cb_User_agreement;
    @BindView(R.id.tv_takePic_help)
    TextView tvTakePicHelp;
    @BindView(R.id.btn_psyConsult)
    Button btnPsyConsult;

    /**
     * Doctor passed in by the caller; onCreate stops before any setup when it is null, so every
     * later method can read its price, id and name.
     */
    private DocBean docBean;
    /**
     * Order number from the server; it stays empty until addConsultOrder succeeds, then it is
     * reused so a repeated submit skips creating a second order and only pays or uploads.
     */
    private String OrderNo;

    private ComDialog intoPlatformDialog;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_call_consult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras can be null when the intent carries nothing, in which case docBean stays null
        // and the check below closes the screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            docBean = (DocBean) bundle.getSerializable(DOC_BEAN);
        }
        // Every later step reads docBean, so the activity finishes here before any view is
        // configured or any request is sent.
        if (docBean == null) {
            finish();
            showToast("传入信息错误");
            return;
        }
        // Order matters: the patient adapter must exist before the patient request starts, because
        // that request's success callback hands the new list to patientGridAdapter.
        initViewSet();
        initScrollHandler();
        initGirdPatientAdapter();
        initIllPicAdapter();
        pre_getAllPatientInfo();
    }

    private void initViewSet() {
        // Emoji are filtered out and the description is capped at 800 characters; the submit check
        // separately demands at least 10 characters after trimming.
        etIllnessDes.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(800)});

        SpannableString spannableString = new SpannableString("*病情描述");
        // Only the span from index 0 to 1, the asterisk, turns red to mark the field as required.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvIlltitleDes.setText(spannableString);

        // This price test is the same one startpayOrStartOrder uses, so the label and the flow
        // agree: an empty price or exactly "0" is free and goes straight to upload, while a price
        // such as "50" shows the prepaid label with the amount passed through
        // StringUtils.insertComma and leads to payment.
        if (!TextUtils.isEmpty(docBean.getEXPENSES_PRICE()) && !"0".equals(docBean.getEXPENSES_PRICE()))
            btnPsyConsult.setText(String.format("电话预约咨询（预付费￥%s）", StringUtils.insertComma(docBean.getEXPENSES_PRICE(), 2)));
        else
            btnPsyConsult.setText("电话预约咨询（免费）");
    }

    private void initDumpData() {
        for (int i = 0; i < 10; i++) {
            tagBeans.add(new IllTagBean(String.valueOf(i), "标签" + i));
        }
    }

    private void initScrollHandler() {
        // Lets a long description scroll inside the EditText instead of scrolling the page: while
        // the field can scroll either way, the parent is told not to intercept touches, and the
        // lock is released again on ACTION_UP.
        etIllnessDes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (etIllnessDes.canScrollVertically(1) || etIllnessDes.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText itself, so cursor placement and
                // its own scrolling still happen.
                return false;
            }
        });
    }

    @OnClick({R.id.tv_takePic_help, R.id.btn_psyConsult, R.id.tv_toolBarTitle, R.id.tv_User_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_psyConsult:
                // Checks run in the order patient, description, agreement, and the first failure
                // stops with a message; only a fully valid form reaches the order step.
                String illDes = etIllnessDes.getText().toString().trim();
                // An empty id means no patient row is checked; see getSelPatientId.
                if (TextUtils.isEmpty(getSelPatientId())) {
                    showToast("请选择咨询人");
                    return;
                }
                if (TextUtils.isEmpty(illDes)) {
                    showToast("请输入病情描述");
                    etIllnessDes.setError("请输入病情描述");
                    etIllnessDes.requestFocus();
                    return;
                } else if (illDes.length() < 10) {
                    etIllnessDes.setError("病情描述最少输入10个字");
                    showToast("病情描述最少输入10个字");
                    etIllnessDes.requestFocus();

                    return;
                }
                if (!cb_User_agreement.isChecked()) {
                    showToast("请阅读并同意《用户知情同意书》");
                    return;
                }
                // First submit creates the order, and its callback continues to payment or upload.
                // Later submits, for example after the user cancels payment, reuse the stored
                // OrderNo and go straight on without a new order.
                if (TextUtils.isEmpty(OrderNo)) {
                    HttpParams params = new HttpParams();
                    params.put("docId", docBean.getDOC_ID());
                    params.put("orderMoney", docBean.getEXPENSES_PRICE());
                    params.put("memberId", getMemberId());
                    params.put("consultType", 2);
                    params.put("remark", "");
                    addConsultOrder(params);
                } else {
                    startpayOrStartOrder();
                }
                break;
            case R.id.tv_User_agreement:
                WebViewTBSAct.actionStart(this, "http://www.consult-portal.example/consultation.html", "");
                break;
            case R.id.tv_takePic_help:
                // takeXurl is filled from the patient list response, so before that arrives a tap
                // on the help link does nothing.
                if (!TextUtils.isEmpty(takeXurl)) {
                    WebViewTBSAct.actionStart(this, takeXurl, "");
                }
                break;
        }
    }

    /**
     * Paid doctors go to PaymentActivity with the existing OrderNo, and the upload then happens
     * only when onActivityResult receives resultCode -108 for request 300; free doctors upload
     * right away.
     */
    private void startpayOrStartOrder() {
        if (!TextUtils.isEmpty(docBean.getEXPENSES_PRICE()) && !"0".equals(docBean.getEXPENSES_PRICE())) {
            PaymentActivity.actionStartCallConsult(CallConsultAct.this,
                    "图文咨询付款", docBean.getDOC_NAME(), String.valueOf(docBean.getEXPENSES_PRICE()), OrderNo);
        } else {
            pre_postIllnessPicture();
        }
    }

    /**
     * Loads the member's patients; it runs on start and again after AddPatient returns RESULT_OK
     * so the new patient appears.
     */
    private void pre_getAllPatientInfo() {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        getAllPatientInfo(params);
    }


    /**
     * Help page address taken from the patient response; null until that response succeeds.
     */
    private String takeXurl;
    private String sXalertHintStr;

    /**
     * On return_code 200 the response replaces the patient list and the tag list, stores the help
     * link and hint text, and appends a blank Patient of item type 2 so the grid ends with the add
     * tile.
     */
    private void getAllPatientInfo(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_PATIENT).tag("API_GET_ALL_PATIENT")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        // Progress is shown in onStart and hidden in onFinish, which runs after
                        // either success or error.
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // Only return_code 200 counts as success here and in the other request
                            // callbacks of this class.
                            if (200 == jsonObject.getInt("return_code")) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Patient>>() {
                                }.getType();
                                Type matterType = new TypeToken<List<IllTagBean>>() {
                                }.getType();
                                // mPatientDatas is reassigned to a new list, which is why
                                // setNewData is called below to point the adapter at it; the click
                                // handlers read the field and so see the new list too.
                                mPatientDatas = gson.fromJson(jsonObject.getJSONArray("list").toString(), listType);
                                tagBeans = gson.fromJson(jsonObject.getJSONArray("matterlist").toString(), matterType);

                                takeXurl = jsonObject.getString("takepicurl");
                                // The placeholder is item type 2; the adapter draws it with the
                                // add layout, and a tap on it opens AddPatient instead of
                                // selecting it.
                                Patient patient = new Patient();
                                patient.setItemType(2);
                                mPatientDatas.add(patient);
                                patientGridAdapter.setNewData(mPatientDatas);
                                sXalertHintStr = jsonObject.getString("SXalertHintStr");

                            } else {
                                // Any other code shows the server's return_msg; a missing JSON key
                                // lands in the catch and is only logged.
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
     * Filled from matterlist in the patient response; IllTagBean's toString gives each tag's text.
     */
    List<IllTagBean> tagBeans = new ArrayList<>();
    /**
     * Patient rows followed by one add tile; the checked flags on these objects are what
     * getSelPatientId reads as the selection.
     */
    List<Patient> mPatientDatas = new ArrayList<>();
    PatientGridAdapter patientGridAdapter;

    // 上次选中的咨询人位置
    private int oldSelection = -1;

    /**
     * Two view types keyed by Patient.getItemType: 1 for a patient cell, 2 for the add tile.
     */
    class PatientGridAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {
        public PatientGridAdapter(List<Patient> mPatientDatas) {
            super(mPatientDatas);
            // The delegate reads each Patient's item type so the layout registered below for that
            // type is inflated.
            setMultiTypeDelegate(new MultiTypeDelegate<Patient>() {
                @Override
                protected int getItemType(Patient consultInfoBean) {
                    return consultInfoBean.getItemType();
                }
            });
            getMultiTypeDelegate()
                    .registerItemType(1, R.layout.consult_gridview_patient_item_psy)
                    .registerItemType(2, R.layout.consult_gridview_patient_item_psy_add);

        }

        /**
         * Only patient cells bind data; the add tile's layout needs nothing. The delete icon is
         * registered as a child click so onItemChildClick receives it, and the cell's checked look
         * is restored from the model because recycled views may carry another row's state.
         */
        @Override
        protected void convert(BaseViewHolder holder, Patient patient) {
            if (patient.getItemType() == 1) {
                holder.setText(R.id.tv_CTA_item_name, patient.getName());
                holder.addOnClickListener(R.id.iv_delPatient);

                ((ChoiceFrameLayout) holder.itemView).setChecked(patient.isChecked());
            }
        }

        private String getAge(String birthday) {
            return Integer.toString(StringUtils.getAge(birthday));
        }
    }

    /**
     * Sets up the three-column patient grid with a single-choice rule and deletion through the
     * per-cell delete icon.
     */
    private void initGirdPatientAdapter() {
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        GridLayoutManager manager2 = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        manager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        rvPatientList.setItemAnimator(new DefaultItemAnimator());
        rvPatientList.setLayoutManager(manager1);
        patientGridAdapter = new PatientGridAdapter(mPatientDatas);
        rvPatientList.setAdapter(patientGridAdapter);
        patientGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item type decides the action, so tapping the add tile never changes the
                // selection.
                int itemType = adapter.getItemViewType(position);
                switch (itemType) {
                    case 1:
                        Patient patient = mPatientDatas.get(position);
                        ChoiceFrameLayout frameLayout = ((ChoiceFrameLayout) view);

                        // The tapped cell's view is flipped directly and the model copies its new
                        // state, so this row needs no rebind when another row is cleared.
                        frameLayout.setChecked(!frameLayout.isChecked());
                        patient.setChecked(frameLayout.isChecked());

                        // Keeps the choice single across taps. Example: row 0 checked, tap row 2:
                        // row 0 is cleared and rebound, and oldSelection becomes 2. Tapping row 2
                        // again takes the else branch, unchecks it and rebinds row 2 only. The
                        // size check skips an index left over from a longer list.
                        if (oldSelection != -1 && oldSelection != position && oldSelection < mPatientDatas.size()) {
                            mPatientDatas.get(oldSelection).setChecked(false);
                            adapter.notifyItemChanged(oldSelection);
                        } else {
                            adapter.notifyItemChanged(position);
                        }
                        oldSelection = position;
                        break;
                    case 2:
                        // The request code is matched in onActivityResult, where RESULT_OK reloads the whole
                        // patient list.
                        startActivityForResult(new Intent(CallConsultAct.this, AddPatient.class), AddPatient.REQUEST_CODE);
                        break;
                }
            }
        });
        // Only the delete icon is registered as a child view, so this callback always means delete
        // for that row's patient.
        patientGridAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is read at tap time and captured by the dialog, so list changes while the
                // dialog is open do not change which patient is deleted.
                String patientId = mPatientDatas.get(position).getPatient_id();
                showDelDialog(patientId);
            }
        });

    }

    /**
     * Deletion reaches the server only after the user confirms; the negative button just closes
     * the dialog.
     */
    private void showDelDialog(String patientId) {
        new MaterialDialog.Builder(CallConsultAct.this)
                .title("确认删除？")
                .content("确定要删除病情信息吗？一旦删除不可恢复！")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog1, which) -> {
                    HttpParams params = new HttpParams();
                    params.put("patientId", patientId);
                    delPatient(params, patientId);
                })
                .show();
    }


    /**
     * On success the row with the matching id is removed locally instead of reloading, and
     * oldSelection is shifted to keep pointing at the same patient. Example: oldSelection 3,
     * deleting row 1 makes it 2; deleting row 3 makes it -1; deleting row 5 leaves it at 3.
     */
    private void delPatient(HttpParams params, String PatientId) {
        OkGo.<JSONObject>post(HttpUrlCode.API_DEL_PATIENT).tag("API_DEL_PATIENT").params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                showToast("删除成功");
                                for (int i = 0; i < mPatientDatas.size(); i++) {
                                    if (PatientId.equals(mPatientDatas.get(i).getPatient_id())) {
                                        mPatientDatas.remove(i);
                                        if (i < oldSelection) {
                                            oldSelection--;
                                        } else if (i == oldSelection) {
                                            oldSelection = -1;
                                        }
                                        break;
                                    }
                                }
                                // A full refresh is used because every position after the removed
                                // row has moved.
                                patientGridAdapter.notifyDataSetChanged();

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

    private void showIsIntoPlatform() {
        if (intoPlatformDialog == null) {
            (intoPlatformDialog = new ComDialog(CallConsultAct.this, R.layout.dialog_call_consult_himt, true, false) {
                @Override
                public void bindView(ComDialog dialog) {
                    Button btnFinish = (Button) dialog.findViewById(R.id.btn_StartConsult);
                    ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);

                    if (1 == docBean.getIsFamousDoctor()) {
                        TextView tv_dl_endTime = (TextView) dialog.findViewById(R.id.tv_dl_endTime);
                        if (TextUtils.isEmpty(sXalertHintStr)) {
                            tv_dl_endTime.setText(R.string.hint_sx_doc_info);
                        } else {
                            tv_dl_endTime.setText(sXalertHintStr);
                        }
                    }
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(docBean.getEXPENSES_PRICE()) && !"0".equals(docBean.getEXPENSES_PRICE())) {
                                PaymentActivity.actionStartCallConsult(CallConsultAct.this,
                                        "图文咨询付款", docBean.getDOC_NAME(), String.valueOf(docBean.getEXPENSES_PRICE()), OrderNo);
                            } else {
                                pre_postIllnessPicture();
                            }
                            dismiss();
                        }
                    });
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            }).show();
        } else {
            intoPlatformDialog.show();
        }
    }


    /**
     * Collects the consultation form: docHelp is the trimmed description, patient_id the checked
     * patient, and matter_des_id the fixed value from the field below; orderNo is expected to be
     * set already by addConsultOrder.
     */
    private void pre_postIllnessPicture() {
        HttpParams params = new HttpParams();
        params.put("docId", docBean.getDOC_ID());
        params.put("orderNo", OrderNo);
        params.put("docHelp", etIllnessDes.getText().toString().trim());
        params.put("orderMoney", docBean.getEXPENSES_PRICE());
        params.put("memberId", getMemberId());
        params.put("patient_id", getSelPatientId());
        params.put("matter_des_id", matter_des_id);
        params.put("remark", "");

        MLog.i("params=", params.toString());

        MLog.i("orderMoney", "orderMoney=" + docBean.getEXPENSES_PRICE());

        postIllnessPicture(params);
    }

    /**
     * Returns the first checked patient's id, or an empty string when none is checked, which the
     * submit check treats as no selection.
     */
    private String getSelPatientId() {
        for (Patient patient : mPatientDatas) {
            if (patient.isChecked()) {
                return patient.getPatient_id();
            }
        }
        return "";
    }

    /**
     * Attaches the chosen photos as file0, file1 and so on, counting only the entries actually
     * sent, and sets haveFlag to 1 for a non-empty list or 0 otherwise. Example: [webPic, A
     * compressed, B not compressed] gives file0 = A's compressed file and file1 = B's original
     * path.
     */
    private void postIllnessPicture(HttpParams params) {
        if (selectList != null && !selectList.isEmpty()) {
            int cursor = 0;
            for (LocalMedia localMedia : selectList) {
                // webPic entries are not uploaded and do not consume a number, so the file keys
                // stay consecutive.
                if ("webPic".equals(localMedia.getPictureType())) {
                    continue;
                }
                // The compressed copy is preferred when the picker produced one.
                if (localMedia.isCompressed()) {
                    params.put(String.format("file%s", cursor++), new File(localMedia.getCompressPath()));
                } else {
                    params.put(String.format("file%s", cursor++), new File(localMedia.getPath()));
                }
            }
            params.put("haveFlag", 1);
        } else {
            params.put("haveFlag", 0);
        }
        // isMultipart forces a multipart body, which the File params need in order to be sent as
        // uploads.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_CONSULT).tag("API_GET_PSY_CONSULT")
                .isMultipart(true)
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
                            if (200 == jsonObject.getInt("return_code")) {
                                // The upload can outlast the screen; a destroyed activity must not
                                // start the list screen or show toasts.
                                if (isDestroyed()) {
                                    return;
                                }
                                // Success opens the order list and then closes this screen, so it
                                // is not left behind the list.
                                if (docBean != null && !TextUtils.isEmpty(OrderNo)) {
                                    startToTextConsultListAct();
                                    showToast("等待名医接诊，请留意系统和短信通知。");
                                    finish();
                                } else {
                                    showToast(jsonObject.getString("return_code"));
                                }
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
     * Opens CallConsultOrderListAct as a new activity; the caller finishes this screen right
     * after.
     */
    private void startToTextConsultListAct() {
        Intent intent = new Intent(this, CallConsultOrderListAct.class);
        startActivity(intent);
    }

    /**
     * Creates the order. On 200 the returned orderNo is stored before startpayOrStartOrder runs,
     * since both the payment screen and the upload read it.
     */
    private void addConsultOrder(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_CONSULTORDER).tag("API_ADD_CONSULTORDER").params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        // Checked before parsing, so a late reply after the screen is gone neither
                        // stores an order number nor opens payment.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                OrderNo = jsonObject.getString("orderNo");
                                startpayOrStartOrder();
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
     * Current photo selection, shared by the picker (passed back in as its preselection), the grid
     * adapter, the preview and the upload.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();

    /**
     * Results are routed by request code: picker choice, added patient, request 151 and request
     * 300.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> removeSource = null;
        Bundle bundle = null;
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调openGallery
                    selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                    if (selectList != null) {
                        picSeladapter.setList(selectList);
                        picSeladapter.notifyDataSetChanged();
                    }
                }
                break;
            // A newly added patient is shown by reloading the whole list, which also puts the add
            // tile back at the end.
            case AddPatient.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    pre_getAllPatientInfo();
                }
                break;
            // Entries of type webPic are dropped and the returned "selectedPicture" list is
            // appended, so web pictures are replaced as a group while local photos keep their
            // order. Example: [web1, A, web2] with returned [web3] becomes [A, web3].
            case 151:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    bundle = data.getExtras();
                    if (bundle != null) {
                        removeSource = (List<LocalMedia>) bundle.getSerializable("selectedPicture");
                    }

                    // i advances only when nothing was removed, because remove shifts the next
                    // entry into slot i.
                    for (int i = 0; i < selectList.size(); ) {
                        if ("webPic".equals(selectList.get(i).getPictureType())) {
                            selectList.remove(i);
                        } else
                            i++;
                    }
                    if (removeSource != null && !removeSource.isEmpty())
                        selectList.addAll(removeSource);
                    picSeladapter.setList(selectList);
                    picSeladapter.notifyDataSetChanged();
                }
                break;
            // resultCode -108 is the only value that goes on to upload the consultation; the other
            // listed codes show a message, and any other code does nothing.
            case 300:
                switch (resultCode) {
                    case -108:
                        pre_postIllnessPicture();
                        break;
                    case -103:
                        showToast("支付错误，请到图文咨询列表页面查询结果");
                        break;
                    case -101:
                        showToast("支付已取消");
                        break;
                    case -102:
                        showToast("支付错误，请到图文咨询列表页面查询结果");
                        break;
                    case -100:
                        showToast("支付失败，请到图文咨询列表页面查询结果");
                        break;
                }
                break;
        }
    }


    PsyGridImageAdapter picSeladapter;

    /**
     * Limit shared by the picker and the grid adapter.
     */
    private int maxSelectNum = 8;//添加图片 最大8
    /**
     * Sent as matter_des_id with every submission; nothing in this class changes it.
     */
    private String matter_des_id = "0";
    /**
     * A field initializer, so it already exists when initIllPicAdapter passes it to the adapter
     * during onCreate.
     */
    private PsyGridImageAdapter.onAddPicClickListener onAddPicClickListener = new PsyGridImageAdapter.onAddPicClickListener() {

        @Override
        public void onAddPicClick() {
            // Without storage permission the picker is not opened; the request runs instead, and
            // the user taps add again once it is granted.
            if (ActivityCompat.checkSelfPermission(CallConsultAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                reQuestPermissions();
            } else {
                // selectionMedia hands the current list to the picker so earlier picks show as
                // selected, and forResult routes the outcome to the CHOOSE_REQUEST branch of
                // onActivityResult.
                PictureSelector.create(CallConsultAct.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_default_style)
                        //上限数
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        //每行显示个数
                        .imageSpanCount(4)
                        //单选或多选  PictureConfig.SINGLE PictureConfig.MULTIPLE
                        .selectionMode(PictureConfig.MULTIPLE)
                        //是否可预览图片
                        .previewImage(true)
                        //是否可预览视频
                        .previewVideo(false)
                        //是否可预览音频
                        .enablePreviewAudio(false)
                        //是否启动拍照
                        .isCamera(true)
                        .isZoomAnim(true)
                        //是否裁剪
                        .enableCrop(false)
                        //是否压缩
                        .compress(true)
                        //是否同步压缩
                        .synOrAsy(true)
                        //压缩图片保存地址
                        .compressSavePath(FileUtils.getPath())
                        //图片列表加载宽高
                        .glideOverride(160, 160)
                        //是否显示底部工具 预览、原图
                        .hideBottomControls(false)
                        //是否显示gif图
                        .isGif(false)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .selectionMedia(selectList)
                        //最小压缩
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    /**
     * Four-column photo grid with nested scrolling off, so it grows inside the page instead of
     * scrolling on its own.
     */
    private void initIllPicAdapter() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rvIllnessPic.setLayoutManager(manager);
        rvIllnessPic.setNestedScrollingEnabled(false);//关闭滑动
        // The adapter gets the add listener above for its add cell and starts with the same
        // selectList instance that the upload reads.
        picSeladapter = new PsyGridImageAdapter(this, onAddPicClickListener);
        picSeladapter.setList(selectList);
        picSeladapter.setSelectMax(maxSelectNum);
        rvIllnessPic.setAdapter(picSeladapter);
        picSeladapter.setOnItemClickListener(new PsyGridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Tapping a photo opens a full preview of the whole list starting at that
                // position; only images are handled, so other media types do nothing.
                if (selectList != null && selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // pictureToVideo maps the stored mime string to the picker's type constants so
                    // it can be compared with TYPE_IMAGE.
                    int mimeType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mimeType) {
                        //图片预览
                        case PictureConfig.TYPE_IMAGE:
                            PictureSelector.create(CallConsultAct.this)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, selectList);
                            break;

                    }
                }
            }
        });
    }

    private final int SPAN_COUNT = 3;

    private View getFooterView(View.OnClickListener clickListener) {
        View footerView = getLayoutInflater().inflate(R.layout.consult_gridview_patient_item_psy_add, (ViewGroup) rvPatientList.getParent(), false);
        footerView.setOnClickListener(clickListener);
        return footerView;
    }

    /**
     * Asks for storage permission. When it is granted, the picker's cache directory is cleared;
     * when it is refused, a toast explains that the permission is needed.
     */
    private void reQuestPermissions() {
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(CallConsultAct.this);
                        } else {
                            Toast.makeText(CallConsultAct.this, getString(R.string.picture_jurisdiction),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Plain holder for a tag with an id and display text, filled by Gson from matterlist in the
     * patient response.
     */
    class IllTagBean {
        String id;
        String descContent;

        public IllTagBean(String id, String descContent) {
            this.id = id;
            this.descContent = descContent;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDescContent() {
            return descContent;
        }

        public void setDescContent(String descContent) {
            this.descContent = descContent;
        }

        /**
         * Returns the text so a tag can be shown directly wherever its string form is used.
         */
        @Override
        public String toString() {
            return descContent;
        }
    }
}
