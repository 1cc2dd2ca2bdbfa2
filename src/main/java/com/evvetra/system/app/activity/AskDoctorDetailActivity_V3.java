/*
 * Shows a doctor's profile for one locally stored fetal-heart monitoring record and sends that
 * record to the doctor as a free or paid consultation. onCreate checks the intent extras and loads
 * the record through FHRRecordDaoUtil. For factory "01" records with an empty MONI_INFO, a
 * background task first rebuilds the traces from the raw .fhr file; in every other case it goes
 * straight to fetching the follow state. The consult button fetches remaining counts, then shows a
 * description dialog, then startConsult either sends or asks for payment; sendMoniData may upload
 * an mp3 for a soundId before sendMonitorDataNow posts everything. The fields mConsultTime,
 * shareNum_count, consultInfo, soundId and recordEntity are filled by earlier steps in this chain
 * and read by later ones.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.i12320.www.pay.PayInfo;
import com.taltavel.lmtpdecorder.TimeData;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import android.os.AsyncTask;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.eventbus.EventBusMsg;
import com.evvetra.system.eventbus.MsgEnum;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.moni_record.MonitorRecordAct;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.comdialog.ComDialog;
import com.evvetra.system.view.iosdialog.AlertDialog;

import edan.common.utility.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskDoctorDetailActivity_V3 extends HDBaseActivity {


    /**
     * Bundle keys read in onCreate: DOC_BEAN holds a Serializable DocBean, MONITOR_ID a long
     * record id, and CONSULT_TIMES an int count that setPriceView uses until the server count
     * arrives.
     */
    public static final String DOC_BEAN = "DocBean";
    public static final String MONITOR_ID = "MonitorId";
    public static final String CONSULT_TIMES = "mConsultTime";
    /**
     * Passed to PaymentActivity.actionStart and matched again in onActivityResult, so the payment
     * result can be routed back to sendMoniData.
     */
    private static final int ACTIVITY_REQUEST_CODE = 202;

    @BindView(R.id.iv_docType)
    ImageView iv_docType;
    @BindView(R.id.tv_tx_isOnLine)
    TextView tvTxIsOnLine;
    @BindView(R.id.tx_iv_docIcon)
    ImageView txIvDocIcon;
    @BindView(R.id.tv_tx_docNameTitle)
    TextView tvTxDocNameTitle;
    @BindView(R.id.rb_tx_docStart)
    RatingBar rbTxDocStart;
    @BindView(R.id.tv_tx_hospNameDep)
    TextView tvTxHospNameDep;
    @BindView(R.id.tv_tx_docPrice)
    TextView tvTxDocPrice;
    @BindView(R.id.tv_tx_BeGood)
    TextView tvTxBeGood;
    @BindView(R.id.tv_tx_DocBrief)
    TextView tvTxDocBrief;
    @BindView(R.id.btn_consult)
    Button btnConsult;
    @BindView(R.id.tv_tx_follow)
    TextView tvTxFollow;
    /**
     * Glide options for the doctor photo, built in onCreate before InitDocInfoView uses them.
     */
    private RequestOptions options;
    private DocBean docBean;
    /**
     * Local record id from the extras; -1 means the key was missing, and onCreate then closes the
     * screen.
     */
    private long monitorID;
    /**
     * Loaded in onCreate and possibly filled by LoadFhrTaskFromFile. sendMonitorDataNow reads it,
     * and the DAO deletes it once the upload returns code 200.
     */
    private FHRRecordEntity recordEntity;
    private MaterialDialog fhrDialog;//数据处理ProgressDialog

    private MaterialDialog ulpDialog;//上传音频ProgressDialog
    /**
     * Starts from the CONSULT_TIMES extra and is overwritten by overplus_count in getCountDate. It
     * drives the "可抵扣" price label, the referdoc 2 check in startConsult and outlayType.
     */
    private int mConsultTime;
    /**
     * Stays null until an mp3 upload returns code 200; sendMonitorDataNow adds it only when it is
     * non-empty.
     */
    private String soundId;
    /**
     * Created on the first consult and reused by every later call to showConsultInputDialog.
     */
    private ComDialog comDialog;
    private int taocancount;
    private int allcount;
    /**
     * Server share count. startConsult adds it to mConsultTime for referdoc 2 and uses it alone
     * for referdoc 3.
     */
    private int shareNum_count = 0;
    /**
     * Chooses between the follow and unfollow endpoints. It is set by the doctor-detail response
     * and by both follow callbacks.
     */
    private boolean isFollow = false;
    /**
     * Set only when the dialog is confirmed with non-empty text, and sent as "desc". It keeps its
     * value across the payment round trip.
     */
    private String consultInfo = "";
    //只允许输入汉字、英文、数字和下划线
    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!pattern.matcher(source).find()) {
                return null;
            }
            showToast("只能输入汉字,英文，数字");
            return "";
        }
    };


    @Override
    protected int getContentViewId() {
        return R.layout.activity_ask_doctor_detail2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        // Must be built before InitDocInfoView, which passes it to Glide.
        options = new RequestOptions()
                .placeholder(R.drawable.tx_docdetail_img_head)
                .circleCrop();
        Bundle bundle = mIntent.getExtras();
        if (bundle != null) {
            docBean = (DocBean) bundle.getSerializable(DOC_BEAN);
            // The default of -1 lets the check below tell a missing id apart from a real one.
            monitorID = bundle.getLong(MONITOR_ID, -1);
            mConsultTime = bundle.getInt(CONSULT_TIMES, 0);
        }
        // Each failed check finishes and returns, so later code never sees a null docBean or
        // recordEntity.
        if (docBean == null) {
            showToast("没有医生数据传入！无法咨询");
            finish();
            return;
        }
        if (-1 == monitorID) {
            showToast("数据错误，请重新打开APP并重试！");
            finish();
            return;
        }
        FHRRecordDaoUtil recordDaoUtil = new FHRRecordDaoUtil(this);
        // A record deleted since the list was shown comes back null and closes the screen here.
        recordEntity = recordDaoUtil.queryFHRRecordEntityById(monitorID);
        if (recordEntity == null) {
            showToast("找不到胎心数据，胎心记录可能被删除了！");
            finish();
            return;
        }
        // Runs only after all three checks pass, because it dereferences docBean and uses
        // mConsultTime from the extras.
        InitDocInfoView();

        /*
        如果是监护仪产生的数据,
         */
        if ("01".equals(recordEntity.getFactoryNo())) {
            // 如果上传过服务器了,就不需要处理读取数据
            if (TextUtils.isEmpty(recordEntity.getMONI_INFO()))
                new LoadFhrTaskFromFile().execute(recordEntity.getFileName());
                //否则直接调用获取医生信息
            else
                pre_getDocInfo();
        } else {
            // Records from other factories are sent with the traces already stored on the entity.
            pre_getDocInfo();
        }

    }

    /**
     * Only loads the follow state; it runs after record data is ready, either directly from
     * onCreate or from LoadFhrTaskFromFile.onPostExecute.
     */
    private void pre_getDocInfo() {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        params.put("docId", docBean.getDOC_ID());
        getDocDetailInfo(params);//是否关注此医生

    }


    /**
     * 获取剩余咨询次数
     */
    private void getLeftConsultTimes() {
        // Only the member id is sent. getCountDate's success handler then opens the consult
        // dialog, so the dialog never shows without fresh counts.
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        getCountDate(params);
    }

    /**
     * 初始化医生各种信息
     */
    private void InitDocInfoView() {
        // Uses mConsultTime from the extras here; getCountDate calls it again with the server
        // value.
        setPriceView();
        // Produces, for example, "Name | Duty Type" from the three bean fields.
        tvTxDocNameTitle.setText(String.format("%s | %s %s", docBean.getDOC_NAME(), docBean.getDocDuty(), docBean.getDocType()));
        tvTxHospNameDep.setText(String.format("%s %s", docBean.getHosName(), docBean.getDepartName()));
        // Html.fromHtml renders any markup stored in the skill and description texts instead of
        // showing the tags.
        tvTxBeGood.setText(Html.fromHtml(docBean.getDOC_SKILL()));
        tvTxDocBrief.setText(Html.fromHtml(docBean.getDOC_DESCRIGE()));
        Glide.with(this).load(docBean.getDOC_PHOTO_URL()).apply(options).into(txIvDocIcon);
        //设置在线状态
        if (1 == docBean.getDOC_WORKSTATUS()) {
            tvTxIsOnLine.setText("在线");
            // Opaque ARGB colours: green text for online, red for offline.
            tvTxIsOnLine.setTextColor(0xFF009132);
            tvTxIsOnLine.setBackgroundResource(R.drawable.tx_docdetail_ic_online_bg);
        } else {
            tvTxIsOnLine.setText("离线");
            tvTxIsOnLine.setTextColor(0xFFFF0000);
            tvTxIsOnLine.setBackgroundResource(R.drawable.tx_docdetail_ic_offline_bg);

        }
        //设置三级医院
        if ("10".equals(docBean.getHosgrade())) {
            //不用特殊设置
        }
    }

    /**
     * Picks one of three labels by referdoc. A value of 1 shows "免费" with the 320 badge. A value
     * of 2 shows the price, plus a red "可抵扣" tag when mConsultTime is non-zero, with the other
     * badge. Any other value shows the plain price and hides the badge.
     */
    private void setPriceView() {

        if (1 == docBean.getReferdoc()) {//免费
            iv_docType.setImageResource(R.drawable.doctor_type_320);
            iv_docType.setVisibility(View.VISIBLE);
            tvTxDocPrice.setText("免费");
        } else if (2 == docBean.getReferdoc()) {
            // Example: mConsultTime 0 gives the plain price line; mConsultTime 3 appends the red
            // tag, which needs Html.fromHtml below to render the font colour.
            String price = mConsultTime == 0 ?
                    String.format("判读费用：￥%s元/次", StringUtils.insertComma(docBean.getMonitorDocPRICE(), 2))
                    :
                    String.format("判读费用：￥%s元/次<font color=#FF0000>【可抵扣】</font>", StringUtils.insertComma(docBean.getMonitorDocPRICE(), 2))
                    ;
            tvTxDocPrice.setText(Html.fromHtml(
                    price
            ));
            iv_docType.setImageResource(R.drawable.doctor_type_jiuzhen);
            iv_docType.setVisibility(View.VISIBLE);
        } else {
            tvTxDocPrice.setText(String.format("判读费用：￥%s元/次", StringUtils.insertComma(docBean.getMonitorDocPRICE(), 2)));
            iv_docType.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.btn_consult, R.id.tv_tx_follow})
    public void onViewClicked(View view) {
        // Consult does not check login here, because startConsult does that after the dialog.
        // Follow checks login first.
        switch (view.getId()) {
            case R.id.btn_consult://调出判读咨询对话框

                getLeftConsultTimes();
                break;
            case R.id.tv_tx_follow://关注需要登录
                if (isLogin()) {
                    // Both branches send the same memberId and docId; only the endpoint differs,
                    // and its callback flips isFollow on code 200.
                    if (isFollow) {
                        //已经关注
                        HttpParams params = new HttpParams();
                        params.put("memberId", getMemberId());
                        params.put("docId", docBean.getDOC_ID());
                        api_updateFollowOFF(params);
                    } else {
                        HttpParams params = new HttpParams();
                        params.put("memberId", getMemberId());
                        params.put("docId", docBean.getDOC_ID());
                        api_updateFollowON(params);
                    }
                } else {
                    showToast("请登录！");
                    startLogin();
                }

                break;

        }
    }

    /**
     * Called only from getCountDate's success handler, after the counts are stored.
     */
    private void showConsultInputDialog() {
        if (comDialog == null) {
            (comDialog = new ComDialog(this, R.layout.dialog_input_consult_info, true, false) {
                @Override
                public void bindView(ComDialog comDialog) {
                    final EditText et_dialog_replyHints = (EditText) comDialog.findViewById(R.id.et_dialog_replyHints);
                    // Applied in order: the emoji filter rejects symbol input, then the length
                    // filter caps the text at 200 characters.
                    et_dialog_replyHints.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(200)});
                    Button btn_dialog_confirm = (Button) comDialog.findViewById(R.id.btn_dialog_confirm);
                    Button btn_dialog_cancel = (Button) comDialog.findViewById(R.id.btn_dialog_cancel);
                    btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            comDialog.dismiss();
                        }
                    });
                    btn_dialog_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored in a field because sendMonitorDataNow reads it later,
                            // possibly after an mp3 upload or a payment screen.
                            consultInfo = et_dialog_replyHints.getText().toString();
                            if (TextUtils.isEmpty(consultInfo)) {
                                showToast("请输入咨询描述信息");
                                return;
                            }
                            // Dismissed before starting, so the payment dialog or progress dialog
                            // does not stack on top of it.
                            comDialog.dismiss();
                            startConsult();

                        }
                    });
                }
            }).setCanceledOnTouchOutside(false);
        }
        comDialog.show();
    }

    /**
     * Rejects a whole inserted chunk if any char in it is a surrogate or OTHER_SYMBOL. Returning
     * "" drops the insertion and returning null keeps it. For example, pasting "ab" followed by an
     * emoji hits the emoji's surrogate pair, so the "ab" is dropped too.
     */
    private class EmojiInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    showToast("不支持表情输入");
                    return "";
                }
            }
            return null;
        }
    }

    /*
    开始咨询
     */
    private void startConsult() {
        // Routes by referdoc. A value of 1 always sends. A value of 2 sends when mConsultTime +
        // shareNum_count > 0; for example, 0 + 1 sends. A value of 3 sends only on shareNum_count
        // > 0. The paid cases otherwise open the pay dialog, and any other referdoc does nothing.
        if (isLogin()) {
            if (1 == docBean.getReferdoc()) {//免费
                sendMoniData();
            } else if (2 == docBean.getReferdoc()) {
                if (mConsultTime + shareNum_count > 0) {//有的话可以咨询
                    sendMoniData();
                } else {//没有次数则需付费
                    showToPayDialog();
                }
            } else if (3 == docBean.getReferdoc()) {

                if (shareNum_count > 0) {//有的话可以咨询
                    sendMoniData();
                } else {//没有次数则需付费
                    showToPayDialog();
                }
            }
        } else {
            showToast("请登录！");
            startLogin();
        }

    }

    //发送询问
    private void sendMoniData() {
        // Also reached from onActivityResult, so it checks the record and doctor id again rather
        // than relying on onCreate.
        if (recordEntity == null || TextUtils.isEmpty(docBean.getDOC_ID())) {
            showToast("传入数据错误，请返回医生查找页面重试！");
            return;
        }
        // "00" records are sent without an audio upload or soundId.
        if ("00".equals(recordEntity.getFactoryNo())) {
            sendMonitorDataNow();
            return;
        }

        // Uses the same directory and file-name rule as LoadFhrTaskFromFile. When no mp3 exists,
        // the record is still sent, just without a soundId.
        File file = new File(FileUtils.getRecordFileDir(), recordEntity.getFileName() + ".mp3");
        if (file.exists()) {
            uploadRecordMp3File(file);
        } else {
            Log.i("AskDoctorDetailActivity", "音频文件不存在");
            sendMonitorDataNow();
        }
    }

    /**
     * The request tag matches the one cancelled by the upload dialog's cancel button and dismiss
     * listener.
     */
    private void uploadRecordMp3File(File file) {
        HttpParams params = new HttpParams();
        params.put("mp3File.mp3", file);
        OkGo.<JSONObject>post(HttpUrlCode.API_UPLOAD_LKN_MONITOR_MP3)
                .tag("API_UPLOAD_LKN_MONITOR_MP3")
                .isMultipart(true)
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        shoUPloadProgress(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // Only return_code 200 continues the chain to sendMonitorDataNow; any
                            // other code shows return_msg and stops, leaving soundId unchanged.
                            if (200 == jsonObject.getInt("return_code")) {
                                soundId = jsonObject.getString("soundId");
                                sendMonitorDataNow();
                            } else {
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        shoUPloadProgress(false);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    //真正发送询问
    private void sendMonitorDataNow() {
        /**
         *
         * memberID
         * doctorID
         * moniPhoneID
         * moniInfo
         * moniInfo2
         * moniUA
         * moniAFM
         *
         * outlayType
         *
         *statTime
         * */

        HttpParams params = new HttpParams();
        params.put("memberID", getMemberId());
        // area_id comes from SPUtils with a null default.
        params.put("areaId", SPUtils.getInstance(this).get("area_id", null));
        params.put("doctorID", docBean.getDOC_ID());
        params.put("type", docBean.getType());
        params.put("desc", consultInfo);
        if (!TextUtils.isEmpty(soundId))
            params.put("soundId", soundId);
        params.put("moniPhoneID", recordEntity.getId());
        params.put("factoryNoType",recordEntity.getFactoryNo());
        params.put("moniInfo", recordEntity.getMONI_INFO());
        // Sends an empty string rather than a missing value when MONI_INFO2 is empty.
        params.put("moniInfo2", TextUtils.isEmpty(recordEntity.getMONI_INFO2()) ? "" : recordEntity.getMONI_INFO2());
        params.put("moniUA", recordEntity.getMONI_UA());
        params.put("moniAFM", recordEntity.getMONI_AFM());
        // For "01", handFM is already one 0/1 entry per sample, the form LoadFhrTaskFromFile
        // builds. Other factories store movement indices, which edanHFMFromat expands to the same
        // form.
        if ("01".equals(recordEntity.getFactoryNo())) {
            params.put("handFM", recordEntity.getHandFM());
        } else {
            params.put("handFM", edanHFMFromat(recordEntity));
        }
        params.put("lognTime", recordEntity.getLOGNTIME());
        params.put("moniCount", recordEntity.getMonicount());
        params.put("statTime", recordEntity.getCREATE_TIME());
        // Example: referdoc 1 gives 0; referdoc 2 with mConsultTime 2 gives 0; referdoc 2 sent on
        // share count alone (mConsultTime 0) gives 1; referdoc 3 always gives 1. The same value
        // goes out as payFlag.
        int outlayType = (docBean.getReferdoc() == 1 ||
                (2 == docBean.getReferdoc() && mConsultTime > 0)) ? 0 : 1;
        params.put("outlayType", outlayType);
        params.put("payFlag", outlayType);
        params.put("referdoc", docBean.getReferdoc());
        OkGo.<JSONObject>post(HttpUrlCode.api_user_upload_monitoring)
                .tag("api_user_upload_monitoring")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true, "正在上传", "请勿退出当前界面，否则可能会导致胎心记录上传失败！");
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // On code 200 it deletes the local record, posts both refresh events,
                            // then opens MonitorRecordAct. On any other code the record stays
                            // local and return_msg is shown.
                            if (200 == jsonObject.getInt("return_code")) {
                                String hint = jsonObject.getString("hint");
                                showToast("胎心监护数据发送成功,请等待医生回复");
                                FHRRecordDaoUtil recordDaoUtil = new FHRRecordDaoUtil(AskDoctorDetailActivity_V3.this);
                                recordDaoUtil.deleteFHRRecordEntity(recordEntity);
                                sendRefreshFhrNetList();
                                sendRefreshFhrLocalList();
                                Intent intent = new Intent(new Intent(AskDoctorDetailActivity_V3.this, MonitorRecordAct.class));
                                // If MonitorRecordAct is already in the task, the activities above
                                // it, including this one, are finished.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (Exception e) {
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

    /*
   需要支付
    */
    private void showToPayDialog() {
        // Shows the doctor's price and, on confirm, starts PaymentActivity for a result with goods
        // type 2 and that price; onActivityResult then continues the send.
        new AlertDialog(this).builder()
                .setMsgClass("您没有当前医生的免费咨询次数，须付费咨询，本次咨询费用为：" + docBean.getMonitorDocPRICE() + "元")
                .setPositiveButton("前往付费", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(AskDoctorDetailActivity_V3.this, PaymentActivity.class);
                        PayInfo info1 = new PayInfo();
                        info1.setSubject("胎心咨询费用");
                        info1.setBody("胎心咨询次数购买");
                        info1.setGoodsType(2);
                        info1.setPrice(docBean.getMonitorDocPRICE());
                        PaymentActivity.actionStart(AskDoctorDetailActivity_V3.this, info1
                                , ACTIVITY_REQUEST_CODE);
                    }
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付结果处理
        super.onActivityResult(requestCode, resultCode, data);
        // A -108 result for this request code calls sendMoniData directly, skipping startConsult's
        // count checks. consultInfo from the dialog is still in its field, and outlayType is then
        // computed from the current mConsultTime.
        if (ACTIVITY_REQUEST_CODE == requestCode && resultCode == -108) {
            // 说明支付成功。
            sendMoniData();
        }
    }

    /**
     * AsyncTask that rebuilds traces for an "01" record. doInBackground gets the mp3 duration and
     * decodes the .fhr file off the main thread. onPostExecute copies the results into
     * recordEntity on the main thread and always continues to pre_getDocInfo.
     */
    class LoadFhrTaskFromFile extends AsyncTask<String, Void, FHRRecordEntity> {

        @Override
        protected void onPreExecute() {
            showFHRProgess(true);
        }

        /**
         * Count of samples with the movement bit set, added up while decoding and stored as
         * Monicount. It lives on the task instance, and onCreate starts one task.
         */
        private int beatTimes;

        @Override
        protected FHRRecordEntity doInBackground(String... strings) {
            FHRRecordEntity tmpRecord = null;
            // The mp3 length alone fixes how many .fhr samples are kept.
            File file = new File(FileUtils.getRecordFileDir(), strings[0] + ".mp3");
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(file.toString());
                // prepare() is synchronous, so getDuration then returns the length in
                // milliseconds; this is acceptable here because it runs on the background thread.
                mediaPlayer.prepare();
                long stopLength = mediaPlayer.getDuration();
                tmpRecord = initFhrDataFromFile(stopLength, strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Releases the player on both the success and IOException paths. After an
                // IOException, tmpRecord stays null.
                mediaPlayer.release();
            }
            return tmpRecord;
        }

        @Override
        protected void onPostExecute(FHRRecordEntity entity) {
            showFHRProgess(false);
            // Only the six trace fields are copied into the in-memory recordEntity; nothing here
            // writes them back through the DAO.
            if (entity != null) {
                recordEntity.setMONI_AFM(entity.getMONI_AFM());
                recordEntity.setMONI_INFO(entity.getMONI_INFO());
                recordEntity.setMONI_UA(entity.getMONI_UA());
                recordEntity.setHandFM(entity.getHandFM());
                recordEntity.setMonicount(entity.getMonicount());
                recordEntity.setLOGNTIME(entity.getLOGNTIME());
            } else {
                // On failure, MONI_INFO stays empty, but the flow still goes on to pre_getDocInfo.
                showToast("数据文件解析错误，文件可能已损坏");
            }
            pre_getDocInfo();

        }

        private FHRRecordEntity getFhrEntityFromDatas(TimeData[] dataList) {
            FHRRecordEntity mFHRRecordEntity = new FHRRecordEntity();
            StringBuilder sbFhr = new StringBuilder();
            StringBuilder sbAfm = new StringBuilder();
            StringBuilder sbUa = new StringBuilder();
            StringBuilder sbHandFM = new StringBuilder();
            int dLength = dataList.length;

            for (int i = 0; i < dataList.length; i++) {
                TimeData data = dataList[i];
                sbFhr.append(data.heartRate);
                if (i < dLength - 1)
                    sbFhr.append(",");
                sbAfm.append(data.afmWave);
                if (i < dLength - 1)
                    sbAfm.append(",");

                sbUa.append(data.tocoWave);
                if (i < dLength - 1)
                    sbUa.append(",");

                sbHandFM.append(data.beatZd == 1 ? "1" : "0");
                if (i < dLength - 1)
                    sbHandFM.append(",");
            }
            mFHRRecordEntity.setMONI_AFM(sbAfm.toString());
            mFHRRecordEntity.setMONI_INFO(sbFhr.toString());
            mFHRRecordEntity.setMONI_UA(sbUa.toString());
            mFHRRecordEntity.setHandFM(sbHandFM.toString());
            mFHRRecordEntity.setMonicount(String.valueOf(beatTimes));
            mFHRRecordEntity.setLOGNTIME(String.valueOf(dLength / 4));
            return mFHRRecordEntity;
        }

        /**
         * The sample count is stopLength / 250; for example, 1,200,000 ms gives 4800 samples and a
         * LOGNTIME of 4800 / 4 = 1200. Each 6-byte record supplies fhr (byte 0), ua (byte 1), afm
         * (byte 2) and status1 (byte 3). Each output list is comma-joined and has exactly
         * dataLength entries, from the file or from zero padding.
         */
        private FHRRecordEntity initFhrDataFromFile(long stopLength, String fileName) {
            int dataLength = (int) (stopLength / 250);
            FHRRecordEntity mFHRRecordEntity;
            //打开原始的fhr文件
            File srcFile = new File(FileUtils.getRecordFileDir(), fileName + ".fhr");
            // A missing .fhr file returns null, which makes onPostExecute show the parse-error
            // toast.
            if (!srcFile.exists()) {
                MLog.w("TaltaVelRecordActivity", srcFile.getAbsolutePath());
                return null;
            }
            StringBuilder sbFhr = new StringBuilder();
            StringBuilder sbAfm = new StringBuilder();
            StringBuilder sbUa = new StringBuilder();
            StringBuilder sbHandFM = new StringBuilder();
            int count = 0;
            try {
                FileInputStream fin = new FileInputStream(srcFile.getAbsolutePath());
                // A 1020-byte buffer holds exactly 170 records, and the inner loop bound takes
                // whole 6-byte records only. With readCount 1020, i runs 0, 6, ..., 1014.
                byte[] bytes = new byte[1020];
                int readCount = fin.read(bytes);
                outer:
                while (readCount > 0) {
                    //每条记录占6个字节
                    for (int i = 0; i <= readCount - 6; i += 6) {
                        // Stops reading once dataLength samples are taken, so .fhr data beyond the
                        // mp3 length is ignored.
                        if (count >= dataLength) {
                            break outer;
                        }
                        int fhr, ua, afm, status1, status2, zd, beatZd, beatBd;
                        fhr = bytes[i] & 0xFF;
                        ua = bytes[i + 1] & 0xFF;
                        afm = bytes[i + 2] & 0xFF;
                        status1 = (bytes[i + 3] & 0xFF | 0);
                        status2 = (bytes[i + 4] & 0xFF | 0);

                        // zd is 8 or 0. For example, status1 0x0C gives zd 8, so beatZd is 1 and
                        // beatTimes rises by one.
                        zd = status1 & 8;
                        beatBd = status1 & 4;
                        beatZd = zd == 8 ? 1 : 0;// status1第4位为1认为是胎动

                        if (beatZd == 1)
                            beatTimes++;
                        else
                            beatZd = 0;
                        sbFhr.append(fhr);
                        // The comma goes after every sample except the one at index dataLength -
                        // 1, so three samples give "a,b,c" and the padding loop can carry on
                        // without a doubled comma.
                        if (count < dataLength - 1)
                            sbFhr.append(",");
                        sbAfm.append(afm);
                        if (count < dataLength - 1)
                            sbAfm.append(",");

                        sbUa.append(ua);
                        if (count < dataLength - 1)
                            sbUa.append(",");

                        sbHandFM.append(beatZd == 1 ? "1" : "0");
                        if (count < dataLength - 1)
                            sbHandFM.append(",");

                        count++;
                    }
                    readCount = fin.read(bytes);
                }
                fin.close();
                //补齐数据波形
                for (int i = count; i < dataLength; i++) {
                    // Pads with zeros so every list has dataLength entries. For example, a 1000 ms
                    // mp3 gives 4 samples; if the file has 2 records, the output is "x,y,0,0".
                    sbFhr.append(0);
                    if (i < dataLength - 1)
                        sbFhr.append(",");
                    sbAfm.append(0);
                    if (i < dataLength - 1)
                        sbAfm.append(",");
                    sbUa.append(0);
                    if (i < dataLength - 1)
                        sbUa.append(",");
                    sbHandFM.append(0);
                    if (i < dataLength - 1)
                        sbHandFM.append(",");
                }

            } catch (IOException e) {
                // A read error keeps the samples read so far and pads the same way, so an entity
                // is still returned rather than null.
                e.printStackTrace();
                //补齐数据波形
                for (int i = count; i < dataLength; i++) {
                    sbFhr.append(0);
                    if (i < dataLength - 1)
                        sbFhr.append(",");
                    sbAfm.append(0);
                    if (i < dataLength - 1)
                        sbAfm.append(",");
                    sbUa.append(0);
                    if (i < dataLength - 1)
                        sbUa.append(",");
                    sbHandFM.append(0);
                    if (i < dataLength - 1)
                        sbHandFM.append(",");
                }
            }
            // LOGNTIME is derived from the mp3-based dataLength, not from how many records the
            // file actually held.
            mFHRRecordEntity = new FHRRecordEntity();
            mFHRRecordEntity.setMONI_AFM(sbAfm.toString());
            mFHRRecordEntity.setMONI_INFO(sbFhr.toString());
            mFHRRecordEntity.setMONI_UA(sbUa.toString());
            mFHRRecordEntity.setHandFM(sbHandFM.toString());
            mFHRRecordEntity.setMonicount(String.valueOf(beatTimes));
            mFHRRecordEntity.setLOGNTIME(String.valueOf(dataLength / 4));
            return mFHRRecordEntity;
        }

        private TimeData[] getDatasFromFile(long stopLength, String fileName) {
            int dataLength = (int) (stopLength / 250);
            TimeData dataTmp[] = new TimeData[dataLength];
            //打开原始的fhr文件
            File srcFile = new File(FileUtils.getRecordFileDir(), fileName + ".fhr");
            if (!srcFile.exists()) {
                MLog.w("TaltaVelRecordActivity", srcFile.getAbsolutePath());
                return null;
            }
            int count = 0;
            try {
                FileInputStream fin = new FileInputStream(srcFile.getAbsolutePath());
                byte[] bytes = new byte[1020];
                int readCount = fin.read(bytes);
                outer:
                while (readCount > 0) {
                    for (int i = 0; i <= readCount - 6; i += 6) {
                        if (count < dataLength) {
                            dataTmp[count] = new TimeData();
                            dataTmp[count].heartRate = bytes[i] & 0xFF;
                            dataTmp[count].tocoWave = bytes[i + 1] & 0xFF;
                            dataTmp[count].afmWave = bytes[i + 2] & 0xFF;
                            dataTmp[count].status1 = (bytes[i + 3] & 0xFF) | 0;
                            dataTmp[count].status2 = (bytes[i + 4] & 0xFF) | 0;
                            if ((dataTmp[count].status1 & 8) != 0) {
                                dataTmp[count].beatZd = 1; // status1第4位为1认为是胎动
                            } else {
                                dataTmp[count].beatZd = 0;
                            }
                            if ((dataTmp[count].status1 & 4) != 0) {
                                dataTmp[count].beatBd = 1;
                            } else {
                                dataTmp[count].beatBd = 0;
                            }
                            if (dataTmp[count].beatZd == 1) {
                                beatTimes++;
                            } else {
                                dataTmp[count].beatZd = 0;
                            }
                            count++;
                        } else {
                            break outer;
                        }
                    }
                    readCount = fin.read(bytes);
                }
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
                for (int i = count; i < dataLength; i++) {
                    dataTmp[i] = new TimeData(0, 0);
                }
                return dataTmp;
            }
            //补齐数据
            for (int i = count; i < dataLength; i++) {
                dataTmp[i] = new TimeData(0, 0);
            }
            return dataTmp;
        }
    }


    /**
     * The first true call builds and shows the dialog; later true calls show it again; false
     * dismisses it only if it is showing. The cancel button and the dismiss listener both cancel
     * the upload tag, so the dismiss in onFinish also cancels by that tag.
     */
    private void shoUPloadProgress(boolean b) {
        if (ulpDialog == null && b) {
            ulpDialog = new MaterialDialog.Builder(this)
                    .title("正在上传")
                    .content("正在上传胎心数据，请稍等")
                    .canceledOnTouchOutside(false)
                    .negativeText("取消")
                    .progressIndeterminateStyle(false)
                    .onNegative((dialog, which) -> {
                        OkGo.getInstance().cancelTag("API_UPLOAD_LKN_MONITOR_MP3");
                    })
                    .dismissListener(dialog -> {
                        OkGo.getInstance().cancelTag("API_UPLOAD_LKN_MONITOR_MP3");
                    })
                    .show();


        } else if (b) {
            ulpDialog.show();
        } else {
            if (null != ulpDialog && ulpDialog.isShowing())
                ulpDialog.dismiss();
        }
    }

    /**
     * Expands a list of sample indices into one 0/1 entry per MONI_INFO value. For example, 5
     * values with handFM "1,3" give "0,1,0,1,0". Indices must be ascending, because each is
     * compared only after the one before it matched. An empty handFM returns "".
     */
    private String edanHFMFromat(FHRRecordEntity entity) {
        if (TextUtils.isEmpty(entity.getHandFM()))
            return "";
        StringBuilder sb = new StringBuilder();
        int afmLength = entity.getMONI_INFO().split(",").length;
        String handFM[] = entity.getHandFM().split(",");  //胎动所在的点位
        for (int i = 0, k = 0; i < afmLength; i++) {
            // k only moves on a match. After the last index is used, the bound check stops
            // parseInt from reading past the array.
            if (k < handFM.length && i == Integer.parseInt(handFM[k])) {
                sb.append("1");
                k++; // k在有胎动的情况下++
            } else {
                sb.append("0");
            }
            if (i < afmLength - 1)
                sb.append(",");
        }
        return sb.toString();
    }


    /**
     * Sets the follow button from "hasAttention" on each list entry. With several entries the last
     * one decides; an empty list changes nothing and isFollow stays as it was.
     */
    private void getDocDetailInfo(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.api_doctor_detail_url)
                .tag("api_doctor_detail_url")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Drops a response that arrives after the activity is destroyed, before
                        // any view is touched.
                        if (isDestroyed())
                            return;
                        JSONObject jsonObject = response.body();
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                //  去判断是否关注
                                if (object1.getString("hasAttention").equals("1")) {
                                    tvTxFollow.setText("已关注");
                                    tvTxFollow.setTextColor(Color.GRAY);
                                    isFollow = true;
                                } else {
                                    tvTxFollow.setText("关注");
                                    tvTxFollow.setTextColor(Color.WHITE);
                                    isFollow = false;
                                }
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
     * On success it stores the four counts, redraws the price label with the new mConsultTime and
     * opens the consult dialog. A missing or wrong-typed field zeroes all four counts, shows a
     * toast and opens no dialog.
     */
    private void getCountDate(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.api_getoverpluscount_url)
                .tag("api_getoverpluscount_url")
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
                            // Replaces the CONSULT_TIMES extra value that was used when the screen
                            // first drew.
                            mConsultTime = jsonObject.getInt("overplus_count");
                            taocancount = jsonObject.getInt("taocancount");
                            allcount = jsonObject.getInt("allcount");
                            shareNum_count = jsonObject.getInt("shareNum_count");
                            setPriceView();//重新设置免费次数提醒
                            showConsultInputDialog();
                        } catch (JSONException e) {
                            showToast("读取数据失败，请重试！");
                            mConsultTime = 0;
                            taocancount = 0;
                            shareNum_count = 0;
                            allcount = 0;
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
     * Only return_code 200 switches the button to "已关注" and sets isFollow; any other code leaves
     * the state as it was.
     */
    private void api_updateFollowON(HttpParams params) {

        OkGo.<JSONObject>post(HttpUrlCode.api_doctor_follow_url)
                .tag("api_doctor_follow_url")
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
                                showToast("关注成功");
                                tvTxFollow.setText("已关注");
                                isFollow = true;
                                tvTxFollow.setTextColor(Color.GRAY);
                            } else {
                                showToast("关注失败！");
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
     * Mirror of api_updateFollowON against the unfollow endpoint; code 200 resets the button to
     * "关注" and clears isFollow.
     */
    private void api_updateFollowOFF(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.api_nofollow_list_url)
                .tag("api_nofollow_list_url")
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
                                showToast("取消关注成功");
                                tvTxFollow.setText("关注");
                                isFollow = false;
                                tvTxFollow.setTextColor(Color.WHITE);
                            } else {
                                showToast("取消关注失败！");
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

    //加载数据处理等待框
    protected void showFHRProgess(boolean b) {
        // Built on the first call whichever way b is set, so the false branch's null check always
        // passes.
        if (fhrDialog == null)
            fhrDialog = new MaterialDialog.Builder(this)
                    .title("正在处理胎心数据")
                    .content("请稍等...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .build();
        if (b) {
            fhrDialog.show();
        } else {
            if (null != fhrDialog)
                fhrDialog.cancel();
        }
    }

    /**
     * 发送通知，更新列表数据
     */
    private void sendRefreshFhrLocalList() {
        // postSticky keeps the event for subscribers that register after it is posted, such as a
        // list screen started right after an upload.
        EventBusMsg<Object> objectEventBusMsg = new EventBusMsg<>();
        objectEventBusMsg.messageEnum = MsgEnum.REFRESH_FHR_LOCAL_LIST;
        EventBus.getDefault().postSticky(objectEventBusMsg);
    }

    /**
     * Posted together with the local-list event before MonitorRecordAct starts, so both lists can
     * reload after a record moves from the device to the server.
     */
    private void sendRefreshFhrNetList() {
        EventBusMsg<Object> objectEventBusMsg = new EventBusMsg<>();
        objectEventBusMsg.messageEnum = MsgEnum.REFRESH_FHR_NET_LIST;
        EventBus.getDefault().postSticky(objectEventBusMsg);
    }

}
