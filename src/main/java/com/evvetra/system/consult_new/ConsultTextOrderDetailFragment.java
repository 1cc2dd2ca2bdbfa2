/*
 * Shows the detail of one text consultation order. The doctor name, hospital/department, price and
 * order number arrive as fragment arguments; once the view exists, the order number is posted to
 * the order-detail API. A successful reply fills the bound header views and builds one section per
 * entry of the reply's "list" array: a column of text rows for type 1, or a picture grid with
 * full-screen preview for type 2. The request carries the fragment as its OkGo tag, and
 * onDestroyView cancels it before unbinding, so a late reply does not reach cleared view fields.
 */
package com.evvetra.system.consult_new;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.ComAdapter;
import com.evvetra.system.consult_new.adapter.ViewHolder;
import com.evvetra.system.consult_new.view.ScrollViewGridView;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.dmenu.DpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultTextOrderDetailFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back by onCreate. The two methods must use the
     * same key for each value.
     */
    private static final String DOC_NAME = "docName";
    private static final String DOC_HOSP_DEP = "docHospDep";
    private static final String DOC_PRICE = "docPrice";
    private static final String ORDER_NO = "orderNo";

    @BindView(R.id.cb_tcOrder_isPregnant)
    CheckBox cb_tcOrder_isPregnant;
    @BindView(R.id.ll_tcOrder_consultInfo)
    LinearLayout ll_consultInfo;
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

    Unbinder unbinder;

    private String docName;
    private String docHospDep;
    private String docPirce;
    private String orderNo;

    private LayoutInflater inflater;
    private List<String> mIllnessPicList;
    private List<String> mMedicinePicList;
    private RequestOptions options;

    public ConsultTextOrderDetailFragment() {
    }

    /**
     * Keeps the four values in the argument Bundle rather than in fields, because Android
     * re-creates a fragment with its arguments but not with its fields, for example after a
     * configuration change.
     */
    public static ConsultTextOrderDetailFragment newInstance(String docName, String docHospDep, String docPirce, String orderNo) {
        ConsultTextOrderDetailFragment fragment = new ConsultTextOrderDetailFragment();
        Bundle args = new Bundle();
        args.putString(DOC_NAME, docName);
        args.putString(DOC_HOSP_DEP, docHospDep);
        args.putString(DOC_PRICE, docPirce);
        args.putString(ORDER_NO, orderNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the four fields stay null. String.format then prints the text "null"
        // in the doctor and price views.
        if (getArguments() != null) {
            docName = getArguments().getString(DOC_NAME);
            docHospDep = getArguments().getString(DOC_HOSP_DEP);
            docPirce = getArguments().getString(DOC_PRICE);
            orderNo = getArguments().getString(ORDER_NO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the FragmentManager attaches the returned view
        // to the container itself. The Unbinder is kept for onDestroyView.
        View v = inflater.inflate(R.layout.fragment_consult_text_order_detail, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflater and the Glide options are kept in fields because the success callback and
        // every grid cell built by initOrderItemGridView use them later.
        inflater = getLayoutInflater();
        options = new RequestOptions().placeholder(R.drawable.image_placeholder).centerCrop();

        // The order number from the arguments is the only request parameter. The request is sent
        // again each time the view is created.
        HttpParams params = new HttpParams();
        params.put("orderNo", orderNo);
        getTextConsultOrderDetail(params);
    }

    /**
     * On success, a non-200 return_code shows return_msg instead of order data. A missing key or
     * wrong type throws JSONException, which hides the progress but keeps any views filled before
     * the throw.
     */
    private void getTextConsultOrderDetail(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_TEXT_CONSULT_ORDER_DETAIL)
                // Tagged with this fragment, so onDestroyView cancels only its own request and not
                // the same detail request of ConsultTextOrderDetailAct or TextConsultChatAct.
                .tag(this)
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject object = response.body();
                        try {
                            if (200 == object.getInt("return_code")) {
                                // The doctor line and the price come from the fragment arguments,
                                // not from the reply, so they show only after a successful reply.
                                tvTcOrderDocNameHosp.setText(String.format("%s  %s", docName, docHospDep));
                                tvCOrderMoney.setText(String.format("%s元", StringUtils.insertComma(docPirce, 2)));
                                // Joins four reply fields with spaces. A sex of 1 selects "女" and
                                // any other value selects "男", so 0 and 2 both show "男".
                                tvTcOrderPatientName.setText(String.format("%s %s %s %s", object.getString("name"),
                                        object.getInt("sex") == 1 ? "女" : "男",
                                        object.getString("city"),
                                        object.getString("age")));
                                tvTcOrderIllnessTitle.setText(object.getString("title"));
                                tvTcOrderIllnessDes.setText(object.getString("symptom"));
                                tvTcOrderIllnessTime.setText(getSickLongText(object.getInt("sickLong")));
                                // Any non-zero pregnantFlag checks the box; only 0 leaves it
                                // unchecked.
                                cb_tcOrder_isPregnant.setChecked(object.getInt("pregnantFlag") != 0);
                                tvTcOrderOrderNo.setText(String.format("订单编号：%s", object.getString("order_no")));
                                tvTcOrderOrderTime.setText(String.format("下单时间：%s", object.getString("orderTime")));
                                //病人信息
                                JSONArray list = object.getJSONArray("list");
                                // The dp sizes are converted to pixels once, outside the loop, and
                                // reused for every row.
                                int pt8 = DpUtils.dp2px(getActivity(), 8.0F);
                                int pt4 = DpUtils.dp2px(getActivity(), 4.0F);
                                int minHeight = DpUtils.dp2px(getActivity(), 42.0F);
                                int pt08 = DpUtils.dp2px(getActivity(), 0.8F);
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject itemObj = list.getJSONObject(i);
                                    int type = itemObj.getInt("listType");
                                    String typeName = itemObj.getString("title");
                                    //病历描述
                                    JSONArray records = itemObj.getJSONArray("list");
                                    LinearLayout itemView = null;
                                    // A type 1 section gets one TextView per record, each followed
                                    // by a 0.8dp divider. Three records therefore add six child
                                    // views below the title.
                                    if (1 == type) {
                                        itemView = (LinearLayout) inflater.inflate(R.layout.consult_order_patient_info_text_item, null);
                                        TextView tv_title = itemView.findViewById(R.id.tv_consultInfo_item_title);
                                        tv_title.setText(typeName);
                                        for (int j = 0; j < records.length(); j++) {
                                            JSONObject recordObj = records.getJSONObject(j);
                                            //病例描述
                                            TextView itemTV = new TextView(getContext());
                                            itemTV.setBackgroundColor(getActivity().getResources().getColor(com.luck.picture.lib.R.color.white));
                                            itemTV.setGravity(Gravity.CENTER_VERTICAL);
                                            itemTV.setMinHeight(minHeight);
                                            itemTV.setText(recordObj.getString("describes"));
                                            itemTV.setPadding(pt8, pt4, pt8, pt4);
                                            itemView.addView(itemTV);

                                            View line = new View(getActivity());
                                            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pt08));
                                            line.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_light));
                                            itemView.addView(line);
                                        }
                                    } else if (2 == type) {
                                        itemView = (LinearLayout) inflater.inflate(R.layout.consult_order_patient_info_pic_item, null);
                                        TextView tv_title = itemView.findViewById(R.id.tv_consultInfo_item_title);
                                        tv_title.setText(typeName);
                                        List<String> picList = new ArrayList<>();
                                        for (int j = 0; j < records.length(); j++) {
                                            JSONObject recordObj = records.getJSONObject(j);
                                            JSONArray itemPicArray = recordObj.getJSONArray("picPath");
                                            for (int k = 0; k < itemPicArray.length(); k++) {
                                                JSONObject picObjInfo = itemPicArray.getJSONObject(k);
                                                String itemPicPath = picObjInfo.getString("picturePath");
                                                picList.add(itemPicPath);
                                            }
                                        }
                                        // All records in a type 2 section share one grid view, so
                                        // their pictures are collected first and shown together.
                                        // A section with no pictures leaves the grid untouched.
                                        if (!picList.isEmpty()) {
                                            ScrollViewGridView gv_picView = itemView.findViewById(R.id.gv_tcOrder_IllnessPic);
                                            initOrderItemGridView(gv_picView, picList);
                                        }
                                    }
                                    // A listType other than 1 or 2 leaves itemView null, so that
                                    // section is skipped and adds nothing.
                                    if (itemView != null)
                                        ll_consultInfo.addView(itemView);
                                }
                            } else {
                                // A non-200 return_code shows the server's message and leaves the
                                // consult views unfilled.
                                showToast(object.getString("return_msg"));
                            }
                            // The progress is hidden on both the 200 path and the message path.
                            // The catch block hides it on a parse failure.
                            showProgess(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgess(false);
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        // A failed request hides the progress and shows a fixed string resource;
                        // the server message is not read.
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
     * Binds a URL list to a grid. Each cell loads its URL through Glide with the shared
     * placeholder and centre-crop options. Tapping a cell opens PictureSelector's external preview
     * at that cell's position.
     */
    private void initOrderItemGridView(ScrollViewGridView gvNetPic, List<String> picUrls) {
        ComAdapter<String> picAdapter = new ComAdapter<String>(getActivity(), picUrls, R.layout.consult_order_patient_info_pic_item_grid_item) {
            @Override
            public void convert(ViewHolder helper, final String item, int position) {
                ImageView iv_pic = (ImageView) helper.getItemView(R.id.iv_tcOrder_picItem_gridItem);
                Glide.with(getActivity()).load(item).apply(options).into(iv_pic);
            }
        };
        // Built from picUrls in the same order as the adapter's list, so the grid position of a
        // tapped cell selects the same picture in the preview list.
        final List<LocalMedia> selectList = new ArrayList<>();
        for (String picUrl : picUrls) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(picUrl);
            selectList.add(localMedia);
        }
        gvNetPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureSelector.create(getActivity())
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, selectList);
            }
        });
        gvNetPic.setAdapter(picAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }

    /**
     * Maps the reply's sickLong codes 1 to 4 to four fixed duration labels. Any other code,
     * including 0, gives an empty string, so the duration view shows nothing.
     */
    private String getSickLongText(int sickLong) {
        String resultStr;
        switch (sickLong) {
            case 1:
                resultStr = "一周内";
                break;
            case 2:
                resultStr = "一月内";
                break;
            case 3:
                resultStr = "半年内";
                break;
            case 4:
                resultStr = "大于半年";
                break;
            default:
                resultStr = "";
                break;
        }
        return resultStr;
    }
}
