/*
 * Runs the screen where a member starts a free or paid picture-and-text consultation with one
 * doctor, who arrives as a serialized DocBean. On creation it sets up the views and posts a
 * patient query; the reply fills the patient grid, the question tags, the protocol text and the
 * picture-help link. Tapping the consult button checks the chosen patient and the description,
 * creates an order once through addConsultOrder and keeps its OrderNo, then shows a dialog asking
 * whether to transfer to the platform. A free order uploads at once; a paid one opens the payment
 * screen and uploads only when onActivityResult gets result code -108 for request 300. The upload
 * posts the form and the local pictures as one multipart request, then opens the consultation list
 * and closes this screen.
 */
package com.evvetra.system.consult_psy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.AddPatient;
import com.evvetra.system.consult_new.TextConsultOrderListAct;
import com.evvetra.system.consult_new.entity.Patient;
import com.evvetra.system.consult_new.view.ChoiceFrameLayout;
import com.evvetra.system.consult_new.view.FullyGridLayoutManager;
import com.evvetra.system.entity.DocBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.paynew.PaymentActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.EmojiInputFilter;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.comdialog.ComDialog;
import com.evvetra.system.view.flowtaglayout.FlowTagLayout;
import com.evvetra.system.view.iosdialog.AlertDialog;

import edan.common.utility.FileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields that both the view listeners and the network callbacks read and
 * write: selected pictures, tag id, order number, platform choice and the selected patient index.
 */
public class ConsultPsyAct extends HDBaseWhiteActivity {
    /**
     * Extra key for the serialized DocBean; onCreate finishes the screen when it is absent.
     */
    public final static String DOC_BEAN = "DocBean";
    /**
     * Extra key for an int read into consultTag; when the key is absent the default -1 is kept.
     */
    public final static String CONSULT_TAG = "ConsultTag";
    public static final String is_SANXIANG_FAMOUS = "isFamousDoc";
    @BindView(R.id.et_IllnessDes)
    EditText etIllnessDes;
    @BindView(R.id.rv_illness_pic)
    RecyclerView rvIllnessPic;
    @BindView(R.id.btn_psyConsult)
    Button btnPsyConsult;
    @BindView(R.id.rv_PatientList)
    RecyclerView rvPatientList;
    @BindView(R.id.fl_IllnessTag)
    FlowTagLayout<IllTagBean> flIllnessTag;

    @BindView(R.id.tv_IlltitleDes)
    TextView tvIlltitleDes;
    @BindView(R.id.tv_tagHints)
    TextView tv_tagHints;
    @BindView(R.id.tv_psyProtocol)
    TextView tv_psyProtocol;
    @BindView(R.id.tv_takePic_help)
    TextView tvTakePicHelp;
    @BindView(R.id.tv_consultTag)
    TextView tvConsultTag;

    /**
     * Question tags; replaced as a whole by the "matterlist" array of the patient query reply and
     * indexed by tag position in the tag click listener.
     */
    List<IllTagBean> tagBeans = new ArrayList<>();
    /**
     * Backing list of the patient grid; after each query it holds the server's patients plus one
     * trailing entry of item type 2 that renders as the add tile.
     */
    List<Patient> mPatientDatas = new ArrayList<>();
    PatientGridAdapter patientGridAdapter;
    PsyGridImageAdapter picSeladapter;
    /**
     * Pictures chosen for upload; entries whose picture type is "webPic" are skipped when files
     * are attached, and are swapped out when request 151 returns.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();
    /**
     * Sent as "remake" in the patient query only when it differs from -1.
     */
    private int consultTag = -1;
    /**
     * Cap of 8 pictures, given to both the grid adapter and the gallery picker so they agree.
     */
    private int maxSelectNum = 8;
    /**
     * "0" means no tag; the listener restores it on deselect and the upload sends it as it stands.
     */
    private String matter_des_id = "0";//咨询问题标签的id
    /**
     * Set by the first successful addConsultOrder; while it is non-empty, later button taps skip
     * order creation and reuse it for payment and upload.
     */
    private String OrderNo;
    /**
     * Kept in a field, not only in the dialog, because the upload after payment runs from
     * onActivityResult and must send the same checkbox choice; true until the dialog button sets
     * it.
     */
    private boolean isTrun320 = true;
    private DocBean docBean;
    /**
     * Built on the first call to showIsIntoPlatform and reused on later calls.
     */
    private ComDialog intoPlatformDialog;//是否转入平台的dialog
    /**
     * Filled from the query reply; when it is empty the dialog falls back to a string resource.
     */
    private String sXalertHintStr;//三乡医生的提示文字
    /**
     * Help page link from "takepicurl"; tapping the help text does nothing while it is empty.
     */
    private String takeXurl;
    /**
     * -1 means no patient selected; delPatient shifts or clears it when a row before or at it is
     * removed.
     */
    private int oldSelection = -1;//记录之前单选的位置
    private final int SPAN_COUNT = 3;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_consult_psy;
    }

    /**
     * Extras are read before any setup because initViewSet and later steps dereference docBean;
     * the patient query is started last so patientGridAdapter already exists when its reply
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            docBean = (DocBean) b.getSerializable(DOC_BEAN);
            consultTag = b.getInt(CONSULT_TAG, -1);
        }
        if (docBean == null) {
            finish();
            showToast("传入信息错误");
            return;
        } else {
            initViewSet();//设置标题信息
            initScrollHandler();//多层scrollView拖动滑动
            initGirdPatientAdapter();//初始化病人选择列表
            initIllPicAdapter();//病情图片的gridview
            pre_getAllPatientInfo();//预获取
        }
    }

    /**
     * 初始化 ui 设置
     */
    private void initViewSet() {
        //设置输入框的emoj限制 和 最大长度的限制
        etIllnessDes.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(800)});
        //标题的星号置红
        SpannableString spannableString = new SpannableString("*病情描述");
        // Colours only the first character, the asterisk, red: the span covers index 0 up to 1.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvIlltitleDes.setText(spannableString);
        //开始咨询按钮名称
        if (docBean.getDocImageTextMoney() == 0) {
            // A price of exactly 0 is labelled free; the dialog's start button uses the same test
            // to skip payment.
            btnPsyConsult.setText("开始咨询（免费）");
        } else {
            btnPsyConsult.setText(String.format("开始咨询（￥%s）", StringUtils.insertComma(docBean.getDocImageTextMoney(), 2)));
        }
        //标题设置及判断是名医还是咨询医生
        if (docBean.getIsFamousDoctor() == 0) {
            setToolbarTitle(String.format("咨询医生：%s", docBean.getDOC_NAME()));
        } else {
            setToolbarTitle(String.format("名医问诊：%s", docBean.getDOC_NAME()));
            // For famous doctors the tag hint and tag row are hidden, and the query reply skips
            // building tags, so matter_des_id stays "0".
            tv_tagHints.setVisibility(View.GONE);
            flIllnessTag.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.btn_psyConsult, R.id.tv_takePic_help, R.id.tv_consultTag})
    public void onClick(View view) {
        // The checks run in a fixed order, patient first, then empty description, then length, and
        // the first failure returns; the length counts trimmed characters, so a nine-character
        // text is rejected and a ten-character one passes, while the input filter caps it at 800.
        switch (view.getId()) {
            case R.id.btn_psyConsult:
                //判断病情描述 不得为空 且不能低于10字
                String illnessDes = etIllnessDes.getText().toString().trim();
                if (TextUtils.isEmpty(getSelPatientId())) {
                    showToast("请选择咨询人");
                    return;
                }
                if (TextUtils.isEmpty(illnessDes)) {
                    showToast("请输入病情描述");
                    etIllnessDes.setError("请输入病情描述");
                    etIllnessDes.requestFocus();
                    return;
                }
                if (illnessDes.length() < 10) {
                    etIllnessDes.setError("病情描述最少输入10个字");
                    showToast("病情描述最少输入10个字");
                    etIllnessDes.requestFocus();
                    return;
                }
                // An order is created only once per screen; a later tap, for example after the
                // dialog was closed, goes straight to the dialog with the stored OrderNo.
                if (TextUtils.isEmpty(OrderNo)) {
                    HttpParams httpParams = new HttpParams();
                    // The order request carries only doctor, price, member and an empty remark;
                    // description, patient, tag and pictures follow later with the upload.
                    httpParams.put("docId", (docBean.getDOC_ID()), new boolean[0]);
                    httpParams.put("orderMoney", docBean.getDocImageTextMoney(), new boolean[0]);
                    httpParams.put("memberId", getMemberId(), new boolean[0]);
                    httpParams.put("remark", "", new boolean[0]);
                    addConsultOrder(httpParams);
                } else {
                    showIsIntoPlatform();
                }
                break;
            case R.id.tv_takePic_help:
                // The help page opens only once the query reply has supplied a link.
                if (!TextUtils.isEmpty(takeXurl)) {
                    WebViewTBSAct.actionStart(this, takeXurl, "");
                }
                break;
        }
    }

    /**
     * 生成测试用的标签数据
     */
    private void initDumpData() {
        // Fills tagBeans with ten entries whose ids run from "0" to "9" and whose labels are "标签"
        // plus the same digit.
        for (int i = 0; i < 10; i++) {
            tagBeans.add(new IllTagBean(String.valueOf(i), "标签" + i));
        }
    }

    /**
     * tag设置监听
     */
    private void setIllnessTagView() {
        //设置标签行view
        flIllnessTag.addTags(tagBeans);
        //标签点击监听 单选
        flIllnessTag.setTagClickListener(new FlowTagLayout.OnTagClickListener() {
            @Override
            public void tagClick(int position, boolean selectioned) {
                if (selectioned) {
                    IllTagBean illTagBean = tagBeans.get(position);
                    matter_des_id = illTagBean.getId();
                    tvConsultTag.setText(String.format("#我想咨询关于【%s】方面的问题#", illTagBean.getDescContent()));
                    tvConsultTag.setVisibility(View.VISIBLE);
                } else {
                    matter_des_id = "0";
                    tvConsultTag.setText("");
                    tvConsultTag.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 处理有着edittext 和 listview 拖动滑动的事件
     */
    private void initScrollHandler() {
        // The touch listener only changes who may intercept the gesture; it never consumes the
        // event.
        etIllnessDes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 输入框可纵向滚动时 阻止父布局拦截触摸事件
                if (etIllnessDes.canScrollVertically(1) || etIllnessDes.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releasing on ACTION_UP hands interception back to the parent for the
                        // next gesture.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own scrolling and cursor
                // handling.
                return false;
            }
        });
    }

    /**
     * 查询病人信息 接口
     */
    private void pre_getAllPatientInfo(){
        // Called from onCreate and again after AddPatient returns RESULT_OK, so the grid is
        // rebuilt from the server both times.
        HttpParams httpParams = new HttpParams();
        httpParams.put("memberId", getMemberId(), new boolean[0]);
        // The consult tag is sent only when an int came with the intent, under the key "remake".
        if (consultTag != -1) {
            httpParams.put("remake", consultTag, new boolean[0]);
        }
        getAllPatientInfo(httpParams);
    }

    /**
     * 查询病人信息 接口
     */
    private void getAllPatientInfo(HttpParams httpParams) {
        // Shows progress while the request runs; onFinish hides it after both success and error.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_ALL_PATIENT).tag("API_GET_ALL_PATIENT")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            int returnCode = body.getInt("return_code");
                            // Only return code 200 counts as success; any other code shows the
                            // server's "return_msg".
                            if (200 == returnCode) {
                                Gson gson = new Gson();
                                //定义完整类型信息
                                java.lang.reflect.Type listType = new TypeToken<List<Patient>>() {
                                }.getType();
                                Type tagListType = new TypeToken<List<IllTagBean>>() {
                                }.getType();
                                // Both lists are replaced by freshly parsed objects, so the grid
                                // and tags reflect only what this reply contains.
                                mPatientDatas = gson.fromJson(body.getJSONArray("list").toString(), listType);
                                tagBeans = gson.fromJson(body.getJSONArray("matterlist").toString(), tagListType);
                                takeXurl = body.getString("takepicurl");//拍照帮助的连接
                                // On API 24 and later Html.fromHtml takes a mode flag; older
                                // devices use the single-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_psyProtocol.setText(Html.fromHtml(body.getString("remark"), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_psyProtocol.setText(Html.fromHtml(body.getString("remark")));
                                }
                                // LinkMovementMethod makes links in the protocol text tappable.
                                tv_psyProtocol.setMovementMethod(LinkMovementMethod.getInstance());
                                //咨询医生设置标签数据
                                if (docBean.getIsFamousDoctor() == 0) {
                                    setIllnessTagView();
                                }
                                //列表末尾添加"添加咨询人"项
                                Patient f = new Patient();
                                // Item type 2 maps to the add layout in PatientGridAdapter and to
                                // the open-AddPatient branch of the grid click listener.
                                f.setItemType(2);
                                mPatientDatas.add(f);
                                patientGridAdapter.setNewData(mPatientDatas);

                                // Read after the grid update, so if this key is missing the
                                // JSONException is only printed and the grid and tags stay as
                                // already set.
                                sXalertHintStr = body.getString("SXalertHintStr");//三乡医生的提示文字
                            } else {
                                showToast(body.getString("return_msg"));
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
                        // A network or parse failure shows one generic message from resources.
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * 图片上传list
     */
    private void initIllPicAdapter() {
        // Four columns; nested scrolling is turned off so the page's outer scroll view moves the
        // whole form.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rvIllnessPic.setLayoutManager(manager);
        rvIllnessPic.setNestedScrollingEnabled(false);
        // The adapter calls onAddPicClickListener when its add cell is tapped, which leads to the
        // permission check and the gallery.
        picSeladapter = new PsyGridImageAdapter(this, onAddPicClickListener);
        picSeladapter.setList(selectList);
        picSeladapter.setSelectMax(maxSelectNum);
        rvIllnessPic.setAdapter(picSeladapter);
        //点击查看当前点击内容
        picSeladapter.setOnItemClickListener(new PsyGridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only items of image type open the full-screen preview; other types fall through
                // and nothing happens.
                if (selectList != null && selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(ConsultPsyAct.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 初始化患者选择list
     */
    private void initGirdPatientAdapter() {
        GridLayoutManager manager = new GridLayoutManager(this, SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //返回1表示是一列占一格 返回2表示一列占两格 以此类推
                return 1;
            }
        });
        // A three-column grid is what the patient list actually uses.
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(this,3,GridLayoutManager.VERTICAL,false);

        rvPatientList.setItemAnimator(new DefaultItemAnimator());
        rvPatientList.setLayoutManager(manager1);
        patientGridAdapter = new PatientGridAdapter(mPatientDatas);
        rvPatientList.setAdapter(patientGridAdapter);
        patientGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The view type comes from Patient.getItemType. Type 2 opens AddPatient under
                // AddPatient.REQUEST_CODE, whose RESULT_OK reloads the list. Type 1 toggles selection.
                switch (adapter.getItemViewType(position)) {
                    case 2:
                        //添加咨询人操作
                        startActivityForResult(new Intent(ConsultPsyAct.this, AddPatient.class), AddPatient.REQUEST_CODE);
                        break;
                    case 1:
                        //设置患者选择状态
                        Patient patient = mPatientDatas.get(position);
                        // The clicked view is toggled directly and the model copies its new state,
                        // so the clicked row shows the change even when only the old row is
                        // rebound.
                        ChoiceFrameLayout choiceFrameLayout = (ChoiceFrameLayout) view;
                        choiceFrameLayout.setChecked(!choiceFrameLayout.isChecked());
                        patient.setChecked(choiceFrameLayout.isChecked());
                        // Single choice: with oldSelection 0 and a tap on position 2, row 2 is
                        // toggled on, row 0 is cleared and rebound; tapping row 2 again only
                        // toggles it off and rebinds it.
                        if (oldSelection != -1 && oldSelection != position && oldSelection < mPatientDatas.size()) {
                            mPatientDatas.get(oldSelection).setChecked(false);
                            adapter.notifyItemChanged(oldSelection);
                        } else {
                            adapter.notifyItemChanged(position);
                        }

                        // Stored even when the tap cleared the row, so the next tap on another row
                        // still clears this one.
                        oldSelection = position;

                        break;
                }
            }
        });
        patientGridAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Fired by the delete icon registered in convert; the patient id at that position
                // is passed on, not the position.
                showDelDialog(mPatientDatas.get(position).getPatient_id());
            }
        });
    }

    /**
     * Only the positive button sends the deletion; the lambda holds the id, so the matching row is
     * found by id when the reply comes back.
     */
    private void showDelDialog(String patientId){
        new MaterialDialog.Builder(this)
                .title("确认删除？")
                .content("确定要删除病情信息吗？一旦删除不可恢复！")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("patientId", patientId, new boolean[0]);
                    delPatient(httpParams,patientId);
                })
                .show();
    }

    /**
     * 删除 病人信息接口
     * @param httpParams
     */
    private void delPatient(HttpParams httpParams,String patientId) {
        OkGo.<JSONObject>post(HttpUrlCode.API_DEL_PATIENT).tag("API_DEL_PATIENT")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            int returnCode = body.getInt("return_code");
                            if (200 == returnCode) {
                                showToast("删除成功");
                                // Removes the first row whose id matches and keeps oldSelection on
                                // the same patient: with oldSelection 3, deleting row 1 makes it
                                // 2, and deleting row 3 clears it to -1.
                                for (int i=0;i<mPatientDatas.size();i++){
                                    String id = mPatientDatas.get(i).getPatient_id();
                                    if(patientId.equals(id)){
                                        mPatientDatas.remove(i);
                                        if (i < oldSelection) {
                                            oldSelection--;
                                        } else if (i == oldSelection) {
                                            oldSelection = -1;
                                        }
                                        break;
                                    }
                                }
                                // A full refresh is used because every row after the removed one
                                // shifts position.
                                patientGridAdapter.notifyDataSetChanged();
                            } else {
                                showToast(body.getString("return_msg"));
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
     * show选择是 转接到平台还是 dismiss
     */
    private void showIsIntoPlatform() {
        // The dialog is created once; later calls just show the same instance.
        if (intoPlatformDialog == null) {
            intoPlatformDialog = new ComDialog(ConsultPsyAct.this, R.layout.dialog_psy_consult_himt, true, false) {
                @Override
                public void bindView(final ComDialog dialog) {
                    final CheckBox cb_isIntoPlatform = (CheckBox) dialog.findViewById(R.id.cb_isIntoPlatform);
                    Button btn_StartConsult = (Button) dialog.findViewById(R.id.btn_StartConsult);
                    ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
                    // Only famous-doctor dialogs fill the end-time hint, preferring the server
                    // text over the resource.
                    if (1 == docBean.getIsFamousDoctor()) {//如果是三乡医生 设置提示文字
                        TextView tv_dl_endTime = (TextView) dialog.findViewById(R.id.tv_dl_endTime);
                        if (TextUtils.isEmpty(sXalertHintStr)) {
                            tv_dl_endTime.setText(R.string.hint_sx_doc_info);
                        } else {
                            tv_dl_endTime.setText(sXalertHintStr);
                        }
                    }
                    btn_StartConsult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox choice is stored first for both branches. This is the
                            // same free test as the button label: a price of exactly 0. Free
                            // consultations submit at once with that choice. Paid ones open the
                            // payment screen for OrderNo, and the upload is then started from
                            // onActivityResult on code -108 with the stored choice. The dialog
                            // closes either way.
                            isTrun320 = cb_isIntoPlatform.isChecked();
                            if (0. == docBean.getDocImageTextMoney()) {
                                //免费 直接到下一级
                                pre_postIllnessPicture(isTrun320);
                            } else {
                                //付款
                                PaymentActivity.actionStartTextConsult(ConsultPsyAct.this, "图文咨询付款", docBean.getDOC_NAME(), String.valueOf(docBean.getDocImageTextMoney()), OrderNo);
                            }
                            dismiss();
                        }
                    });
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing the dialog keeps OrderNo, so the next button tap reopens it
                            // without a new order.
                            dismiss();
                        }
                    });
                }
            };
            intoPlatformDialog.show();
        } else {
            intoPlatformDialog.show();
        }
    }

    /**
     * 上传病情结果的预处理
     */
    private void pre_postIllnessPicture(boolean isTrun320) {
        // Reads the description, selected patient and tag at call time, so an upload after payment
        // sends whatever the form holds when payment returns.
        HttpParams httpParams = new HttpParams();
        httpParams.put("docId", (docBean.getDOC_ID()), new boolean[0]);
        httpParams.put("orderNo", OrderNo, new boolean[0]);
        httpParams.put("docHelp", etIllnessDes.getText().toString().trim(), new boolean[0]);
        httpParams.put("orderMoney", docBean.getDocImageTextMoney(), new boolean[0]);
        httpParams.put("memberId", getMemberId(), new boolean[0]);
        httpParams.put("patient_id", getSelPatientId(), new boolean[0]);
        httpParams.put("matter_des_id", matter_des_id, new boolean[0]);
        //使用下一步操作的标志
        httpParams.put("isTurnPlatform", (isTrun320 ? 1 : 0), new boolean[0]);
        httpParams.put("remark", "", new boolean[0]);
        MLog.i("params=", httpParams.toString());
        MLog.i("orderMoney", "orderMoney=" + docBean.getDocImageTextMoney());
        postIllnessPicture(httpParams);
    }

    /**
     * 获取用户选择的病人
     *
     * @return 选中病人的id 未选择时为空串
     */
    private String getSelPatientId() {
        // Returns the id of the first checked patient; the empty string means none, and onClick
        // treats that as no patient chosen.
        for (Patient p : mPatientDatas) {
            if (p.isChecked()) {
                return p.getPatient_id();
            }
        }
        return "";
    }

    /**
     * 上传病情结果接口
     *
     * @param httpParams
     */
    private void postIllnessPicture(HttpParams httpParams) {
        // Files are named file0, file1 and so on in list order, counting only attached files: for
        // a compressed local picture, a web picture and an uncompressed local one, the keys are
        // file0 with the compressed path and file1 with the original path.
        int fileIndex = 0;
        if (selectList != null && !selectList.isEmpty()) {
            for (LocalMedia l : selectList) {
                // Web-type entries are not local files, so they are left out of the attachments.
                if (!"webPic".equals(l.getPictureType())) {// 这里对网络图片进行过滤，防止没有的图片加入进去进行上传
                    // Compressed pictures send the compressed copy, others the original path.
                    if (l.isCompressed()) {
                        httpParams.put(String.format("file%s", fileIndex++), new File(l.getCompressPath()));
                    } else {
                        httpParams.put(String.format("file%s", fileIndex++), new File(l.getPath()));
                    }
                }
            }
            // haveFlag follows whether the list is non-empty, not how many files were attached, so
            // a list of only web pictures still sends 1.
            httpParams.put("haveFlag", (1), new boolean[0]);
        } else {
            httpParams.put("haveFlag", (0), new boolean[0]);
        }
        // Multipart is forced so the File values go as file parts alongside the text fields.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_CONSULT).tag("API_GET_PSY_CONSULT")
                .isMultipart(true)
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            int returnCode = body.getInt("return_code");
                            if (200 == returnCode) {
                                // With an order number the screen opens the consultation list and
                                // closes; otherwise the user is sent to check the list by hand.
                                if (docBean != null && !TextUtils.isEmpty(OrderNo)) {
                                    startToTextConsultListAct();
                                    showToast("您已成功提交咨询，请耐心等待专家回复");
                                    finish();
                                } else {
                                    showToast("请到图文咨询列表页面查看咨询是否成功");
                                }
                            } else {
                                showToast(body.getString("return_msg"));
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
     * 前往图文问诊列表
     */
    private void startToTextConsultListAct() {
        Intent intent = new Intent(this, TextConsultOrderListAct.class);
        startActivity(intent);
    }

    /**
     * 添加咨询信息接口
     */
    private void addConsultOrder(HttpParams httpParams) {
        // Shows progress for the call; a 200 reply stores the order number and opens the platform
        // dialog, any other reply shows the server message.
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_CONSULTORDER).tag("API_ADD_CONSULTORDER")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject body = response.body();
                        try {
                            int returnCode = body.getInt("return_code");
                            if (200 == returnCode) {
                                // OrderNo is set before the dialog opens, since both the payment
                                // screen and the upload read it.
                                OrderNo = body.getString("orderNo");
                                showIsIntoPlatform();
                            } else {
                                showToast(body.getString("return_msg"));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 300 carries the payment outcome; unlisted result codes are ignored.
        if (requestCode == 300) {//支付结果
            switch (resultCode) {
                case -108:
                    // Starts the upload with the platform choice stored when the dialog button was
                    // pressed.
                    pre_postIllnessPicture(isTrun320);
                    break;
                case -103:
                    showToast("支付错误，请到图文咨询列表页面查询结果");
                    break;
                case -102:
                    showToast("支付错误，请到图文咨询列表页面查询结果");
                    break;
                case -101:
                    showToast("支付已取消");
                    break;
                case -100:
                    showToast("支付失败，请到图文咨询列表页面查询结果");
                    break;
            }
        } else if (requestCode == AddPatient.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                pre_getAllPatientInfo();//刷新数据
            }
        } else if (requestCode == 151) {
            // Request 151 returns web pictures under "selectedPicture"; they replace all web-type
            // entries while local pictures stay.
            if (resultCode == RESULT_OK && data != null) {
                Bundle b = data.getExtras();
                List<LocalMedia> urlPicData = null;
                if (b != null) {
                    urlPicData = (List<LocalMedia>) b.getSerializable("selectedPicture");
                }
                //先清除网络键值对
                for (int i = 0; i < selectList.size(); ) {
                    if ("webPic".equals(selectList.get(i).getPictureType())) {
                        selectList.remove(i);
                    } else {
                        i++;
                    }
                }
                if (urlPicData != null && !urlPicData.isEmpty()) {
                    selectList.addAll(urlPicData);
                }
                // setList is called again so the adapter refers to the current selectList.
                picSeladapter.setList(selectList);
                picSeladapter.notifyDataSetChanged();
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == RESULT_OK) {
                ArrayList<LocalMedia> selectListTemp = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                // The picker result replaces the whole list, so entries the picker did not return,
                // including web pictures, are dropped.
                selectList = selectListTemp;
                // A null result leaves the adapter on its previous list.
                if (selectList != null) {
                    picSeladapter.setList(selectList);
                    picSeladapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 获取足够权限
     */
    private void reQuestPermissions() {
        // Requests storage write permission; on grant it clears the picker's cache of cropped and
        // compressed images, on denial it shows a toast, and in both cases the user must tap add
        // again to open the gallery.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 清空缓存包括裁剪、压缩后的图片
                            PictureFileUtils.deleteCacheDirFile(ConsultPsyAct.this);
                        } else {
                            Toast.makeText(ConsultPsyAct.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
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
     * 上传图片缺少存储权限时的提示框
     */
    private void PermissionsDialog() {
        // The confirm button starts the permission request; cancel only closes the dialog.
        new AlertDialog(ConsultPsyAct.this).builder().setTitle("温馨提示").setMsgClass("<font color='#FF0000'>" + "上传图片需要您的存储权限，用于分析您的症状" + "</font>").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reQuestPermissions();
            }
        })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    private PsyGridImageAdapter.onAddPicClickListener onAddPicClickListener = new PsyGridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Without storage permission the explanation dialog is shown instead of the gallery.
            if (ActivityCompat.checkSelfPermission(ConsultPsyAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //权限不足直接弹出窗口解释
                PermissionsDialog();
            } else {
                // Opens the image gallery for 1 to maxSelectNum pictures with camera allowed,
                // preloaded with the current selectList, compression on and saved under
                // FileUtils.getPath(); the result arrives in onActivityResult under
                // CHOOSE_REQUEST.
                PictureSelector.create(ConsultPsyAct.this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(true)
                        .synOrAsy(true)
                        .compressSavePath(FileUtils.getPath())
                        .glideOverride(160, 160)
                        .hideBottomControls(false)
                        .isGif(false)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .selectionMedia(selectList)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    /**
     * 自布局footview
     */
    private View getFooterView(View.OnClickListener onClickListener) {
        // Inflates the add tile against the grid's parent without attaching it and sets the given
        // click listener.
        View v = getLayoutInflater().inflate(R.layout.consult_gridview_patient_item_psy_add, (ViewGroup) rvPatientList.getParent(), false);
        v.setOnClickListener(onClickListener);
        return v;
    }

    /**
     * Grid adapter with two row kinds chosen by Patient.getItemType: 1 shows a selectable patient,
     * 2 shows the add tile.
     */
    static class PatientGridAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {
        public PatientGridAdapter(List<Patient> data) {
            super(data);
            // The delegate reads the type from each Patient, so every item type used in
            // mPatientDatas needs a layout registered below.
            setMultiTypeDelegate(new MultiTypeDelegate<Patient>() {
                @Override
                protected int getItemType(Patient entity) {
                    return entity.getItemType();
                }
            });
            getMultiTypeDelegate()
                    .registerItemType(1, R.layout.consult_gridview_patient_item_psy)
                    .registerItemType(2, R.layout.consult_gridview_patient_item_psy_add);
        }

        @Override
        protected void convert(BaseViewHolder helper, Patient item) {
            // Type 2 rows have nothing to bind; their layout is static.
            switch (item.getItemType()) {
                case 1:
                    helper.setText(R.id.tv_CTA_item_name, item.getName());
                    // Registers the delete icon so its taps reach the activity's child click
                    // listener rather than the row click.
                    helper.addOnClickListener(R.id.iv_delPatient);
                    ChoiceFrameLayout choiceFrameLayout = (ChoiceFrameLayout) helper.itemView;
                    // Rebinding restores the check state from the model, which is why the activity
                    // updates the model before calling notifyItemChanged.
                    choiceFrameLayout.setChecked(item.isChecked());
                    break;
                case 2:
                    break;
            }
        }

        private String getAge(String birthday) {
            // Converts a birthday string to an age through StringUtils.getAge and returns it as
            // text.
            return Integer.toString(StringUtils.getAge(birthday));
        }

    }


    /***
     * 标签tag的Bean
     */
    static class IllTagBean {

        /**
         * Gson fills these two fields by name from each "matterlist" entry; id becomes
         * matter_des_id and descContent the banner label.
         */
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

        @Override
        public String toString() {
            // Returns the label text alone.
            return descContent;
        }
    }

}
