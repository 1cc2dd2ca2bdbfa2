/*
 * Shows the details of one text consultation order. The intent must supply an order number and an
 * order entity. The entity's status sets the status label and decides whether the add-info button
 * shows, and a POST with the order number fills the patient, illness and order fields. The
 * response's list array becomes sections: text sections become rows with dividers, and picture
 * sections feed one grid whose cells open a full-screen preview. Each successful load stores a
 * matterId on the shared entity, the add-info button passes it on, and an added result coming back
 * from that screen sends the same request again.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.ComAdapter;
import com.evvetra.system.consult_new.adapter.ViewHolder;
import com.evvetra.system.consult_new.view.ScrollViewGridView;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.dmenu.DpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultTextOrderDetailAct extends HDBaseActivity {

    private List<String> mIllnessPicList;
    private List<String> mMedicinePicList;

    /**
     * Order passed in by the caller. It is read for status, doctor and money, and its matterId is
     * overwritten by each successful detail load.
     */
    private ConsultOrderEntity doctorEntity;
    private LayoutInflater inflater;

    @BindView(R.id.tv_cOrder_isPay)
    TextView tvCOrderIsPay;

    @BindView(R.id.tv_tcOrder_docNameHosp)
    TextView tvTcOrderDocNameHosp;
    @BindView(R.id.tv_cOrder_money)
    TextView tvCOrderMoney;
    @BindView(R.id.tv_tcOrder_patientName)
    TextView tvTcOrderPatientName;
    @BindView(R.id.tv_tcOrder_illnessTitle)
    TextView tvTcOrderIllnessTitle;
    @BindView(R.id.tv_tcOrder_illnessDes)
    TextView tvTcOrderIllnessDes;
    @BindView(R.id.tv_tcOrder_illnessTime)
    TextView tvTcOrderIllnessTime;
    @BindView(R.id.tv_tcOrder_orderNo)
    TextView tvTcOrderOrderNo;
    @BindView(R.id.tv_tcOrder_orderTime)
    TextView tvTcOrderOrderTime;
    @BindView(R.id.cb_tcOrder_isPregnant)
    CheckBox cb_tcOrder_isPregnant;
    @BindView(R.id.ll_tcOrder_consultInfo)
    LinearLayout ll_consultInfo;
    @BindView(R.id.ll_pregnantWeek)
    LinearLayout ll_pregnantWeek;
    @BindView(R.id.tv_tcOrder_pregnantWeek)
    TextView tv_tcOrder_pregnantWeek;
    @BindView(R.id.btn_tcOrder_addIllnessInfo)
    Button btn_tcOrder_addIllnessInfo;
    @BindView(R.id.tv_orderStateHints)
    TextView tv_orderStateHints;


    /**
     * Order number from the intent. It is sent as orderNo on every detail request and forwarded to
     * the add-info screen and the fragment.
     */
    private String orderId;
    private final static String TAG = "ConsultTextOrderDetailA";
    /**
     * Built once in onCreate, so every grid image shares the same placeholder and center crop.
     */
    private RequestOptions options;
    /**
     * Picture preview style. It is set in onCreate, before any grid cell can be tapped.
     */
    private int themeId;
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_consult_text_order_detail;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeId = R.style.picture_default_style;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields an empty string, which the check below rejects just as it
            // rejects a missing bundle.
            orderId = bundle.getString("consultOrderId", "");
            doctorEntity = (ConsultOrderEntity) bundle.getSerializable("doctorInfo");
        }

        // Both extras are required, because setOrderState and the request below both use them;
        // without them the screen stops here with an exception.
        if (doctorEntity == null || TextUtils.isEmpty(orderId)) {
            throw new RuntimeException("ConsultTextOrderDetailAct 必须传入参数");
        }

        inflater = getLayoutInflater();
        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .centerCrop();

        // The status comes from the passed entity, so the label is set before any network reply
        // arrives.
        setOrderState();


        HttpParams mParams = new HttpParams();
        mParams.put("orderNo", orderId);
        getTextConsultOrderDetail(mParams);
    }

    /**
     * Maps the entity's status code to the label. Codes 3, 4 and 5 also hide the add-info button,
     * and 5 also reveals the hint text. For example, status 2 only sets the label and leaves the
     * button as laid out, and a code outside 1 to 5 changes nothing.
     */
    private void setOrderState(){
        switch (doctorEntity.getSTATUS()){
            case 1:{//未支付
                tvCOrderIsPay.setText("待付款");
            }break;
            case 2: {
                tvCOrderIsPay.setText("已付款");
            }
            break;
            case 3:
                tvCOrderIsPay.setText("已完成");
                btn_tcOrder_addIllnessInfo.setVisibility(View.GONE);
                break;
            case 4:
                tvCOrderIsPay.setText("待退款");
                btn_tcOrder_addIllnessInfo.setVisibility(View.GONE);
                break;
            case 5:
                tvCOrderIsPay.setText("已退款");
                btn_tcOrder_addIllnessInfo.setVisibility(View.GONE);
                tv_orderStateHints.setVisibility(View.VISIBLE);
                break;
            default:{
            }break;
        }
    }


    /**
     * 图文询诊 获取订单详情
     *
     * @param httpParams
     */
    private void getTextConsultOrderDetail(HttpParams httpParams) {
        // The tag names this request in OkGo, so requests for this call can be found by that name,
        // for example to cancel them.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_TEXT_CONSULT_ORDER_DETAIL).tag("API_GET_TEXT_CONSULT_ORDER_DETAIL")
                .params(httpParams).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject json = response.body();
                try {
                    // Only return_code 200 fills the screen. Any other code shows the server's
                    // return_msg and leaves earlier content in place.
                    int code = json.getInt("return_code");
                    if (200 == code) {
                        // Stored on the shared entity so onViewClicked can pass it on. A failed or
                        // non-200 load keeps the previous value.
                        doctorEntity.setMatterId(json.getInt("matterId"));
                        tvTcOrderDocNameHosp.setText(String.format("%s  %s  %s", doctorEntity.getDoc_name(), doctorEntity.getHospName(), doctorEntity.getDepart()));
                        tvCOrderMoney.setText(String.format("%s元", StringUtils.insertComma(doctorEntity.getOrderMoney(),2)));

                        int sex = json.getInt("sex");//–性别（1 女 0 男）
                        tvTcOrderPatientName.setText(String.format("%s  %s  %s  %s岁",
                                json.getString("name"),
                                sex == 1 ? "女" : "男",
                                json.getString("city"),
                                json.getString("age")));

                        tvTcOrderIllnessTitle.setText(json.getString("title"));
                        tvTcOrderIllnessDes.setText(json.getString("symptom"));
                        tvTcOrderIllnessTime.setText(getSickLongText(json.getInt("sickLong")));

                        // Any nonzero pregnantFlag counts as pregnant.
                        boolean isPregnant = json.getInt("pregnantFlag") == 0 ? false : true;
                        // The checkbox and week row appear only for sex 1. For example, sex 1 with
                        // pregnantFlag 1 and pregnantPeriod 12 shows the box checked and the row
                        // as 12 with the week unit; sex 0 hides both, whatever the flag says.
                        if (sex == 1) {
                            cb_tcOrder_isPregnant.setChecked(isPregnant);
                            cb_tcOrder_isPregnant.setVisibility(View.VISIBLE);
                        } else {
                            cb_tcOrder_isPregnant.setVisibility(View.GONE);
                        }
                        if (isPregnant && sex == 1) {
                            ll_pregnantWeek.setVisibility(View.VISIBLE);
                            tv_tcOrder_pregnantWeek.setText(String.format("%s周", json.getString("pregnantPeriod")));
                        } else {
                            ll_pregnantWeek.setVisibility(View.GONE);
                        }

                        tvTcOrderOrderNo.setText(String.format("订单编号：%s", json.getString("order_no")));
                        tvTcOrderOrderTime.setText(String.format("下单时间：%s", json.getString("orderTime")));

                        JSONArray jsonArray = json.getJSONArray("list");

                        // Row sizes are computed once here and reused for every record in every
                        // section below.
                        int padding8 = DpUtils.dp2px(ConsultTextOrderDetailAct.this, 8);
                        int padding4 = DpUtils.dp2px(ConsultTextOrderDetailAct.this, 4);
                        int minHeight = DpUtils.dp2px(ConsultTextOrderDetailAct.this, 42);
                        int lineHeight = DpUtils.dp2px(ConsultTextOrderDetailAct.this, 0.8f);

                        // Cleared first because onActivityResult reloads into the same container;
                        // without this, each reload would append another copy of every section.
                        ConsultTextOrderDetailAct.this.ll_consultInfo.removeAllViews();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            LinearLayout itemLayout = null;

                            // A section whose listType is neither 1 nor 2 leaves itemLayout null
                            // and is skipped when sections are added.
                            int listType = object.getInt("listType");//类型（1文字 2图片
                            String title = object.getString("title");
                            JSONArray records = object.getJSONArray("list");

                            if (1 == listType) {//文字
                                itemLayout = (LinearLayout) inflater.inflate(R.layout.consult_order_patient_info_text_item, null);
                                TextView tv_consultInfo_item_title = itemLayout.findViewById(R.id.tv_consultInfo_item_title);
                                tv_consultInfo_item_title.setText(title);
                                // Each record adds one text row followed by a thin divider, so a
                                // section with records always ends with a divider.
                                for (int j = 0; j < records.length(); j++) {
                                    JSONObject jsonObject = records.getJSONObject(j);
                                    TextView textView = new TextView(ConsultTextOrderDetailAct.this);
                                    textView.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
                                    textView.setGravity(Gravity.CENTER_VERTICAL);
                                    textView.setMinHeight(minHeight);
                                    textView.setText(jsonObject.getString("describes"));
                                    textView.setPadding(padding8,padding4,padding8,padding4);
                                    itemLayout.addView(textView);

                                    View line = new View(ConsultTextOrderDetailAct.this);
                                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight));
                                    line.setBackgroundColor(getResources().getColor(R.color.gray_light));
                                    itemLayout.addView(line);
                                }

                            } else if (2 == listType) {//图片
                                itemLayout = (LinearLayout) inflater.inflate(R.layout.consult_order_patient_info_pic_item, null);
                                TextView tv_consultInfo_item_title = itemLayout.findViewById(R.id.tv_consultInfo_item_title);
                                tv_consultInfo_item_title.setText(title);
                                // All entries share the single grid in this layout, so their
                                // pictures are collected first and shown together. A section
                                // without pictures leaves the grid untouched.
                                List<String> itemList = new ArrayList<>();
                                // Each record's picPath is an array of objects. Only their
                                // picturePath strings are kept, in record order and then array
                                // order.
                                for (int j = 0; j < records.length(); j++) {
                                    JSONArray lists = records.getJSONObject(j).getJSONArray("picPath");
                                    for (int k = 0; k < lists.length(); k++) {
                                        itemList.add(lists.getJSONObject(k).getString("picturePath"));
                                    }
                                }
                                if (!itemList.isEmpty()) {
                                    ScrollViewGridView gridView = itemLayout.findViewById(R.id.gv_tcOrder_IllnessPic);
                                    initOrderItemGridView(gridView, itemList);
                                }
                            }

                            if (itemLayout != null) {
                                ConsultTextOrderDetailAct.this.ll_consultInfo.addView(itemLayout);
                            }
                        }
                    } else {
                        showToast(json.getString("return_msg"));
                    }
                    // Progress is hidden on both the success and the error-code paths. The catch
                    // below hides it too when a key is missing, which can happen after part of the
                    // screen has already been filled.
                    showProgess(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgess(false);
                }
            }


            @Override
            public void onError(Response<JSONObject> response) {
                // Runs when the request fails: it hides the progress and shows a generic error
                // string.
                super.onError(response);
                showProgess(false);
                showToast(R.string.noNetWorkOrDateError);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Binds the URLs to the grid and makes each cell open a preview. The adapter loads each URL
     * with the shared options. selectList is built in the same order as dataList, so the tapped
     * position opens the matching picture: tapping the third cell passes position 2 and shows
     * dataList's third URL first.
     */
    private void initOrderItemGridView(ScrollViewGridView gridView, List<String> dataList) {

        final ComAdapter adapter = new ComAdapter<String>(this, dataList, R.layout.consult_order_patient_info_pic_item_grid_item) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                ImageView iconView = (ImageView) helper.getItemView(R.id.iv_tcOrder_picItem_gridItem);
                Glide.with(ConsultTextOrderDetailAct.this).load(item).apply(options).into(iconView);
            }
        };


        final List<LocalMedia> selectList = new ArrayList<>();
        for (String s : dataList) {
            LocalMedia media = new LocalMedia();
            media.setPath(s);
            selectList.add(media);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureSelector.create(ConsultTextOrderDetailAct.this).themeStyle(themeId).openExternalPreview(position, selectList);
            }
        });

        gridView.setAdapter(adapter);

    }


    /**
     * Puts a ConsultTextOrderDetailFragment for this order into the textConsultOrder_content
     * container. It passes the doctor name, an empty second argument, the money as a string and
     * the order number; any exception is printed and ignored.
     */
    protected void replaceFragment() {
        try {
            ConsultTextOrderDetailFragment fragment = ConsultTextOrderDetailFragment.
                    newInstance(doctorEntity.getDoc_name(),
                            "", String.valueOf(doctorEntity.getOrderMoney()), orderId);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.textConsultOrder_content, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the add-info screen with this order's matterId and number. A matterId of 0 is treated
     * as no illness data and only shows a retry message.
     */
    @OnClick(R.id.btn_tcOrder_addIllnessInfo)
    public void onViewClicked() {
        if (doctorEntity.getMatterId() == 0) {
            showToast("未获取到病情数据，请打开当前页面重试");
            return;
        }

        Intent intent = new Intent(this, AdditionalIllnessInfoAct.class);
        intent.putExtra("matterId", doctorEntity.getMatterId());
        intent.putExtra("consultOrderId", orderId);
        // Request code 1002 is the one matched in onActivityResult.
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_ADDED reply to request 1002 triggers a reload. Cancels and other result
        // codes leave the screen as it is.
        if (requestCode == 1002 && resultCode == AdditionalIllnessInfoAct.RESULT_ADDED) {
            HttpParams mParams = new HttpParams();
            mParams.put("orderNo", orderId);
            getTextConsultOrderDetail(mParams);
        }
    }


    /**
     * Turns sickLong codes 1 to 4 into their duration labels; for example, 3 gives the
     * within-half-a-year label. Any other code returns an empty string, so the field shows blank.
     */
    private String getSickLongText(int sickLong) {
        String str = "";
        switch (sickLong) {
            case 1:
                str = "一周内";
                break;
            case 2:
                str = "一月内";
                break;
            case 3:
                str = "半年内";
                break;
            case 4:
                str = "大于半年";
                break;
        }
        return str;
    }
}
