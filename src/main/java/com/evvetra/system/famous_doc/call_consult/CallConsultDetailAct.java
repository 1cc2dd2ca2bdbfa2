/*
 * Shows one phone-consultation order and lets the user ask the server to connect them by phone to
 * the order's doctor. onCreate reads the order entity from the intent extras and fills the fixed
 * header fields. It also sets up the picture grid and registers a call-state listener. Every
 * onStart posts the order number for details, and the response refreshes the entity's status, the
 * patient text, the pictures, the call log and the call button. Tapping the button checks
 * permissions, asks for confirmation and posts a call request, and a success starts a 15-second
 * countdown. The isCalling flag is shared: the phone listener sets it, and the detail response
 * reads it.
 */
package com.evvetra.system.famous_doc.call_consult;

import android.Manifest;
import android.app.Service;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.view.FullyGridLayoutManager;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.permission.PermissionsLogUtils;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Function: 电话咨询订单详情
 */
public class CallConsultDetailAct extends HDBaseWhiteActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Key of the Serializable extra; callers must put a CallConsultOrderEntity under it, or
     * onCreate throws.
     */
    public static final String CONSULT_ORDER_INFO = "doctorInfo";
    public static final int REQUEST_CODE = 0x0901;
    /**
     * Set as the activity result after a successful call request so the caller can refresh its
     * order list; being negative it differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_REFRASH_LIST = -0x5b;

    /**
     * The order passed in. Each detail response overwrites its status and call times, and
     * setOrderState and pre_CallDoc read it afterwards.
     */
    private CallConsultOrderEntity doctorEntity;

    @BindView(R.id.tv_toolBarTitle) TextView tvToolBarTitle;
    @BindView(R.id.toolBar) Toolbar toolBar;
    @BindView(R.id.tv_OrderNo) TextView tvOrderNo;
    @BindView(R.id.tv_orderTime) TextView tvOrderTime;
    @BindView(R.id.iv_tcChat_userIcon) ImageView iv_tcChat_userIcon;
    @BindView(R.id.tv_tcChat_docInfo) TextView tv_tcChat_docInfo;
    @BindView(R.id.tv_psyTc_hints) TextView tv_psyTc_hints;

    @BindView(R.id.tv_psyTC_BaseInfo) TextView tvPsyTCBaseInfo;
    @BindView(R.id.tv_psyTC_IllTitle) TextView tvPsyTCIllTitle;
    @BindView(R.id.tv_psyTC_IllDes) TextView tvPsyTCIllDes;
    @BindView(R.id.tv_psyTC_imgTitle) TextView tv_psyTC_imgTitle;
    @BindView(R.id.rv_illness_pic) RecyclerView rvIllnessPic;
    @BindView(R.id.textView61) TextView textView61;
    @BindView(R.id.tv_consultPayMoney) TextView tvConsultPayMoney;
    @BindView(R.id.linearLayout19) LinearLayout linearLayout19;
    @BindView(R.id.ll20) LinearLayout ll20;
    @BindView(R.id.tv_callOrder_hint) TextView tv_callOrder_hint;
    @BindView(R.id.tv_callLogInfo) TextView tv_callLogInfo;


    @BindView(R.id.btn_callDoc) Button btn_callDoc;
    @BindView(R.id.tv_call_hint) TextView tv_call_hint;
    private RequestOptions options;

    /**
     * Backing list shared by the adapter and the preview click handler; it must be mutated in
     * place, because the adapter keeps this same reference.
     */
    private List<LocalMedia> mIllnessPicList = new ArrayList<>();
    private illImgAdapter illImgAdapter;
    /**
     * Created lazily by showCallProgess and reused for every call request.
     */
    private MaterialDialog callDialogPb;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_call_consult_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            doctorEntity = (CallConsultOrderEntity) extras.getSerializable(CONSULT_ORDER_INFO);
        }
        // Also catches an extra that is present but not under CONSULT_ORDER_INFO, since the lookup
        // then yields null.
        if (doctorEntity == null) {
            throw new RuntimeException("ConsultTextOrderDetailAct 必须传入参数");
        }
        // Built before intiDocInfo, which applies it to the doctor avatar as a circular crop with
        // a placeholder.
        options = new RequestOptions().placeholder(R.drawable.ptt_notification_icon_doctor).circleCrop();

        // append keeps whatever text the view already holds as a prefix, so this must run only
        // once, which onCreate guarantees.
        tvOrderNo.append(doctorEntity.getOrder_no());
        tvOrderTime.append(doctorEntity.getOrderTime());
        intiDocInfo();
        initIllPicAdapter();
        initPhonListener();
    }

    private void intiDocInfo() {
        Glide.with(this)
                .load(doctorEntity.getDocPhotoUrl())
                .apply(options)
                .into(iv_tcChat_userIcon);
        tv_tcChat_docInfo.setText(String.format("%s %s %s", doctorEntity.getDOC_NAME(), doctorEntity.getHospName(),
                doctorEntity.getDepart()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        HttpParams params = new HttpParams();
        params.put("orderNo", doctorEntity.getOrder_no());
        getTextConsultOrderDetail(params);
    }

    /**
     * Maps status to the payment text. Statuses 1 to 6 are handled, and any other value leaves the
     * text as it was. Status 2 also shows the hint only while getReplyFalg() is 0.
     */
    private void setOrderState() {
        switch (doctorEntity.getStatus()) {
            case 1://1：订单待支付，
                tvConsultPayMoney.setText("待付款");
                break;
            case 2:
                tvConsultPayMoney.setText(String.format("¥%s",
                        StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                if (doctorEntity.getReplyFalg() == 0) {
                    tv_psyTc_hints.setVisibility(View.VISIBLE);
                } else {
                    tv_psyTc_hints.setVisibility(View.GONE);
                }
                break;
            case 3:
                tvConsultPayMoney.setText(String.format("¥%s",
                        StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                break;
            case 4://4：已支付，待退款
                tvConsultPayMoney.setText(String.format("¥%s待退款",
                        StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                break;
            case 5://5：已退款
                tvConsultPayMoney.setText(String.format("¥%s已退款",
                        StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                break;
            case 6:
                tvConsultPayMoney.setText(String.format("¥%s",
                        StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                break;
        }
    }

    private void initIllPicAdapter() {
        // Four columns, with nested scrolling off so the grid scrolls along with the page.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rvIllnessPic.setLayoutManager(manager);
        rvIllnessPic.setNestedScrollingEnabled(false);
        illImgAdapter = new illImgAdapter(mIllnessPicList);
        rvIllnessPic.setAdapter(illImgAdapter);
        illImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mIllnessPicList directly, which matches the adapter because
                // both use the same list; only image types open the preview, and other types do
                // nothing.
                switch (PictureMimeType.pictureToVideo(mIllnessPicList.get(position).getPictureType())) {
                    case PictureConfig.TYPE_IMAGE:
                        //预览图片
                        PictureSelector.create(CallConsultDetailAct.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, mIllnessPicList);
                        break;
                }
            }
        });
    }

    /**
     * 填充订单详情页基本数据
     */
    private void getTextConsultOrderDetail(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_CONSULT_DETAIL)
                .tag("API_GET_PSY_CONSULT_DETAIL")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonBody = response.body();
                        try {
                            // Only return code 200 updates the page; any other code just toasts
                            // return_msg. A missing key throws JSONException, which is only
                            // printed, so views set before that key stay updated and the rest do
                            // not.
                            if (200 == jsonBody.getInt("return_code")) {
                                Gson gson = new Gson();
                                JSONObject jsonObject = jsonBody.getJSONObject("infoMap");
                                // A sex of 1 gives the female label and any other value the male
                                // label.
                                tvPsyTCBaseInfo.setText(String.format("基本信息：%s %s %s %s岁", jsonObject.getString("name"),
                                        jsonObject.getInt("sex") == 1 ? "女" : "男", jsonObject.getString("areaName"),
                                        jsonObject.getString("age")));
                                // Status and call times come from the top-level body, not from
                                // infoMap.
                                doctorEntity.setStatus(jsonBody.getInt("status"));
                                doctorEntity.setCallStartTime(jsonBody.getString("callStartTime"));
                                doctorEntity.setCallEndTime(jsonBody.getString("callEndTime"));
                                tvPsyTCIllTitle.setText(String.format("疾病名称：%s", jsonObject.getString("descContent")));
                                tvPsyTCIllDes.setText(String.format("病情描述：%s", jsonObject.getString("docHelp")));

                                tv_psyTC_imgTitle.setText(jsonBody.getString("title"));
                                // Cleared first so a repeated onStart does not duplicate pictures.
                                mIllnessPicList.clear();
                                JSONArray picArray = jsonBody.getJSONArray("picList");
                                // With an empty picList the image title is hidden and the grid is
                                // left empty.
                                if (picArray.length() > 0) {
                                    for (int i = 0; i < picArray.length(); i++) {
                                        JSONObject picJsonObject = picArray.getJSONObject(i);
                                        final LocalMedia localMedia = new LocalMedia();
                                        localMedia.setPath(picJsonObject.getString("picturePath"));
                                        mIllnessPicList.add(localMedia);
                                    }
                                } else {
                                    tv_psyTC_imgTitle.setVisibility(View.GONE);
                                }
                                illImgAdapter.notifyDataSetChanged();
                                // The server's reminder text is shown only for statuses 3 and 6.
                                if (doctorEntity.getStatus() == 6 || doctorEntity.getStatus() == 3) {
                                    tv_callOrder_hint.setText(jsonBody.getString("remind"));
                                    tv_callOrder_hint.setVisibility(View.VISIBLE);
                                }
                                tv_call_hint.setText(jsonBody.getString("callTitle"));
                                int callState = jsonBody.getInt("state");
                                // A nonzero state enables the button, but only while no phone call
                                // is active, so the listener's disable is not overridden.
                                if (!isCalling) btn_callDoc.setEnabled(callState!=0);
                                // Runs after setStatus above so the payment text reflects the
                                // fresh status.
                                setOrderState();
                                int totalCallTime = jsonBody.getInt("callTimeLong");
                                // The total line is shown only for a positive duration.
                                if(totalCallTime>0){
                                    tv_callLogInfo.setVisibility(View.VISIBLE);
                                    tv_callLogInfo.setText(String.format("通话总时长：%s", StringUtils.secToTime3(totalCallTime)));
                                }
                                int i=0;
                                JSONArray callTimeArray = jsonBody.getJSONArray("callTimeList");
                                // Each entry adds a new line. i is incremented before formatting,
                                // so entries are numbered from 1; two entries give lines starting
                                // "1." and "2.".
                                while (i < callTimeArray.length()){
                                    JSONObject jbobj = callTimeArray.getJSONObject(i);
                                    tv_callLogInfo.append("\n");
                                    ++i;
                                    tv_callLogInfo.append(String.format(Locale.CHINA,"%d.拨打时间：%s  通话时长：%s",i, StringUtils.delStrTimeLastTow(jbobj.getString("startdate")),
                                            StringUtils.secToTime3(jbobj.getInt("calltime"))));
                                }
                            } else {
                                showToast(jsonBody.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the progress indicator is always
                        // hidden.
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
     * Phone-state and call permissions are checked before the call dialog can appear.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    private static final int RC_STORE_AND_PHONE = 5;

    @OnClick(R.id.btn_callDoc)
    public void onClick() {
        requiresPermission();
    }

    /**
     * 检查通话相关权限
     */
    private void requiresPermission() {
        // If already granted, the dialog opens at once. Otherwise the system request runs, and its
        // result comes back through onRequestPermissionsResult to EasyPermissions.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            showCallConsultDialog();
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_STORE_AND_PHONE,
                    PermissionsLogUtils.PERMISSIONS)
                    .setRationale("拨打电话需要通话相关权限，请给予相关授权。")
                    .setPositiveButtonText("下一步")
                    .setNegativeButtonText("取消")
                    .setTheme(android.R.style.Theme_Material_Light_Dialog)
                    .build());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when a permission is permanently denied; an ordinary
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("需要权限").setRationale("拨打电话需要通话相关权限，请授予权限").setPositiveButton("去设置").setNegativeButton("取消").build().show();
        }
    }

    private void showCallConsultDialog() {
        // Shows the stored login account, or an empty string if none is saved.
        new MaterialDialog.Builder(this).title("温馨提示").content(String.format("健康320平台将通过0731-12320来拨打您的%s号码，请注意接听。",
                SPUtils.getInstance(CallConsultDetailAct.this).getString("LOGIN_ACCOUNT", "")))
                .positiveText(R.string.confirm).onPositive((dialog, which) -> {
            pre_CallDoc();
        }).negativeText(R.string.Cancel).show();
    }

    /**
     * The caller is the stored login account, with a null default, and the callee is the doctor's
     * number from the order entity.
     */
    private void pre_CallDoc() {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        params.put("docId", doctorEntity.getDOC_ID());
        params.put("caller", SPUtils.getInstance(this).get("LOGIN_ACCOUNT", null));
        params.put("called", doctorEntity.getDOC_MIBIL());
        params.put("orderNo", doctorEntity.getOrder_no());
        api_callDoc(params);
    }

    private void api_callDoc(HttpParams param) {
        OkGo.<JSONObject>post(HttpUrlCode.API_CALL_PHONE)
                .tag("API_CALL_PHONE")
                .params(param)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showCallProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonBody = response.body();
                        try {
                            // Code 200 shows the server message, sets the refresh result and
                            // starts the countdown. Code 201 toasts and cancels the countdown.
                            // Code 202 opens recharge. getString also returns numeric codes as
                            // text, so the "201" and "202" comparisons match plain numbers.
                            if (200 == jsonBody.getInt("return_code")) {
                                showDialogMsg(jsonBody.getString("return_msg"));
                                setResult(RESULT_REFRASH_LIST);
                                myCountDownTimer.start();
                            } else if (jsonBody.getString("return_code").toString().equals("201")) {
                                showToast(jsonBody.getString("return_msg"));
                                myCountDownTimer.cancel();
                            } else if (jsonBody.getString("return_code").equals("202")) {
                                showToast("余额不足，请先充值！");
                                // Opens the recharge screen; returning to this activity triggers
                                // onStart, which refetches the order.
                                PaymentActivity.actionStartRecharge(CallConsultDetailAct.this, "电话咨询充值", "请输入充值金额：", ACTIVITY_REQUEST_CODE);
                            } else {
                                showToast(jsonBody.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFinish() {
                        showCallProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    private static final int ACTIVITY_REQUEST_CODE = 0x12c;

    /**
     * One indeterminate dialog is reused across requests, and a touch outside it does not dismiss
     * it.
     */
    protected void showCallProgess(boolean showFlat) {
        if (callDialogPb == null) {
            callDialogPb = new MaterialDialog.Builder(this).title("请稍等").content("系统正在转接您的电话，请您注意接听0731-12320来电。")
                    .progress(true, 0).canceledOnTouchOutside(false).progressIndeterminateStyle(false)
                    .build();
        }
        if (showFlat) {
            callDialogPb.show();
        } else {
            if (callDialogPb != null) {
                callDialogPb.cancel();
            }
        }
    }

    private void showDialogMsg(String msg) {
        new MaterialDialog.Builder(this).title("提示").content(msg).positiveText("好的").show();
    }

    /**
     * A 15000 ms total with 1000 ms ticks, so the button shows the calling label for about 15
     * seconds before being restored.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(15000, 1000);

    /**
     * Inner class so it can reach btn_callDoc. It toggles clickability rather than the enabled
     * flag, so it works independently of the phone-state listener and the detail response.
     */
    private class MyCountDownTimer extends CountDownTimer {
        private boolean isCount;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Every tick rewrites the same label and blocks clicks; the null check avoids touching
            // a missing view.
            if (btn_callDoc != null) {
                btn_callDoc.setClickable(false);
                btn_callDoc.setText("呼叫中···");
                MLog.i("MyCountDownTimer", "呼叫中···");
            }
        }

        @Override
        public void onFinish() {
            if (btn_callDoc != null) {
                btn_callDoc.setText("拨打电话");
                btn_callDoc.setClickable(true);
                MLog.i("MyCountDownTimer", "onFinish()");
            }
        }
    }

    /**
     * Binds each LocalMedia path into a grid cell with a center-crop placeholder; the list it is
     * given is mIllnessPicList.
     */
    static class illImgAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
        private RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .centerCrop();

        illImgAdapter(List<LocalMedia> listData) {
            super(R.layout.consult_order_patient_info_pic_item_grid_item, listData);
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalMedia item) {
            ImageView mImage = helper.getView(R.id.iv_tcOrder_picItem_gridItem);
            Glide.with(mContext).load(item.getPath()).apply(options).into(mImage);
        }
    }

    /**
     * Kept as fields so onDestroy can unregister the same listener.
     */
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering with LISTEN_NONE stops callbacks to this destroyed activity.
        unRegisterPhoneListener();
    }

    private void initPhonListener() {
        mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // IDLE clears isCalling and enables the button, while OFFHOOK and RINGING set
                // isCalling and disable it. Other states are ignored.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        MLog.i("PhoneStateListener", "CALL_STATE_IDLE");
                        isCalling = false;
                        if (null != btn_callDoc)
                            btn_callDoc.setEnabled(!isCalling);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        MLog.i("PhoneStateListener", "CALL_STATE_OFFHOOK");
                        isCalling = true;
                        if (null != btn_callDoc)
                            btn_callDoc.setEnabled(!isCalling);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        MLog.i("PhoneStateListener", "CALL_STATE_RINGING");
                        isCalling = true;
                        if (null != btn_callDoc)
                            btn_callDoc.setEnabled(!isCalling);
                        break;
                }
            }
        };
        // Registered once in onCreate and removed only in onDestroy, so call states are tracked
        // even while the activity is in the background.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unRegisterPhoneListener() {
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Shared between the phone listener, which writes it, and the detail response, which reads it
     * before enabling the button.
     */
    private boolean isCalling = false;
}
