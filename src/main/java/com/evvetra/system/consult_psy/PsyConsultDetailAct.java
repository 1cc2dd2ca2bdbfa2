/*
 * Shows one consultation order's details. It reads status, amount, order number and time from the
 * ConsultOrderEntity passed in the intent. It then fetches patient info, the description text and
 * pictures with a POST keyed on the order number. onCreate runs the steps in a fixed order: it
 * validates the entity, builds the image options, fills the status fields and creates the picture
 * adapter before the request starts. That order lets the response handler fill mIllnessPicList and
 * refresh the adapter. Tapping an image-type picture opens the picture library's external preview
 * over the same list.
 */
package com.evvetra.system.consult_psy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsyConsultDetailAct extends HDBaseWhiteActivity {
  /**
   * Extras key under which callers must put a serializable ConsultOrderEntity; its value is
   * "doctorInfo".
   */
  public static final String CONSULT_ORDER_INFO  ="doctorInfo";
  @BindView(R.id.tv_psyTc_hints)
  TextView tv_psyTc_hints;
  @BindView(R.id.rv_illness_pic)
  RecyclerView rvIllnessPic;
  @BindView(R.id.tv_consultPayMoney)
  TextView tvConsultPayMoney;
  @BindView(R.id.tv_OrderNo)
  TextView tvOrderNo;
  @BindView(R.id.tv_orderTime)
  TextView tvOrderTime;
  @BindView(R.id.tv_psyTC_BaseInfo)
  TextView tvPsyTCBaseInfo;
  @BindView(R.id.tv_psyTC_IllTitle)
  TextView tvPsyTCIllTitle;
  @BindView(R.id.tv_psyTC_IllDes)
  TextView tvPsyTCIllDes;
  @BindView(R.id.tv_psyTC_imgTitle)
  TextView tv_psyTC_imgTitle;

    /**
     * Assigned once in onCreate and read without null checks everywhere after.
     */
    private ConsultOrderEntity doctorEntity;
    /**
     * The one list shared by the adapter, the response handler that appends to it and the click
     * handler that previews from it.
     */
    private List<LocalMedia> mIllnessPicList = new ArrayList<>();
    private illImgAdapter illImgAdapter;
    /**
     * Must exist before the adapter binds a row, because convert applies it to each Glide load.
     */
    private RequestOptions options;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_consult_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
           doctorEntity = (ConsultOrderEntity) bundle.getSerializable(CONSULT_ORDER_INFO);
        }

        // Missing extras or a missing entity both end here, so the screen cannot open without an
        // order.
        if (doctorEntity == null) {
            throw new RuntimeException("ConsultTextOrderDetailAct 必须传入参数");
        }


        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .centerCrop();

        setOrderState();
        // append adds to whatever text the layout already gave the view rather than replacing it.
        tvOrderNo.append(doctorEntity.getOrder_no());
        tvOrderTime.append(doctorEntity.getOrderTime());
        // The adapter is created before the request is sent, so onSuccess always finds a non-null
        // adapter to notify.
        initIllPicAdapter();
        HttpParams params=new HttpParams();
        params.put("orderNo",doctorEntity.getOrder_no());
        getTextConsultOrderDetail(params);
    }

    private void setOrderState() {

        // Statuses 1 to 5 each set the amount text; any other value leaves it as laid out. For
        // example, status 4 shows "¥" plus the formatted amount followed by "待退款". Only status 2
        // changes the hint: it is hidden when the reply flag is nonzero and shown when it is 0.
        switch (doctorEntity.getSTATUS()) {
            case 1:
                tvConsultPayMoney.setText("待付款");
                break;
            case 2:
                tvConsultPayMoney.setText(String.format("¥%s", StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                if(doctorEntity.getReplyFalg()!=0){
                   tv_psyTc_hints.setVisibility(View.GONE);
                }else{
                    tv_psyTc_hints.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                tvConsultPayMoney.setText(String.format("¥%s", StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                break;

            case 4:
                tvConsultPayMoney.setText(String.format("¥%s待退款", StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                break;

            case 5:
                tvConsultPayMoney.setText(String.format("¥%s已退款", StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)));
                break;
        }
    }

    private void initIllPicAdapter() {
        // Given 4 and GridLayoutManager.VERTICAL; nested scrolling is turned off so the grid
        // scrolls with its parent.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rvIllnessPic.setLayoutManager(manager);
        rvIllnessPic.setNestedScrollingEnabled(false);
        illImgAdapter = new illImgAdapter(mIllnessPicList);
        rvIllnessPic.setAdapter(illImgAdapter);
        illImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 预览图片
                int mediaType = PictureMimeType.pictureToVideo(mIllnessPicList.get(position).getPictureType());
                if (mediaType == PictureConfig.TYPE_IMAGE) {
                    PictureSelector.create(PsyConsultDetailAct.this).themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, mIllnessPicList);
                }

            }
        });
    }

    /*图片适配器*/
    class illImgAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {


        public illImgAdapter(List<LocalMedia> list) {
            // Passes the shared list itself, so appending to mIllnessPicList and notifying is
            // enough to show new pictures.
            super(R.layout.consult_order_patient_info_pic_item_grid_item, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalMedia imgEntity) {
            ImageView mIvContent = helper.getView(R.id.iv_tcOrder_picItem_gridItem);
            Glide.with(mContext)
                    .load(imgEntity.getPath())
                    .apply(options)
                    .into(mIvContent);

        }
    }


    private void getTextConsultOrderDetail( HttpParams params) {

        // The string tag lets this request be found or cancelled through OkGo by that name.
        PostRequest request = OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_CONSULT_DETAIL)
                .tag("API_GET_PSY_CONSULT_DETAIL")
                .params(params);

        request.execute(new JsonCallback() {


            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {

                // Paired with onFinish, which hides the progress indicator again after either
                // success or error.
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject jsonObject = response.body();

                try {
                    int code = jsonObject.getInt("return_code");
                    // A return_code of 200 means success; any other code shows the server's
                    // return_msg and leaves the views unchanged.
                    if (200 == code) {


                        Gson gson = new Gson();
                        JSONObject object=jsonObject.getJSONObject("infoMap");
                        // Any sex other than 1 (for example 0 or 2) shows 男, and 1 shows 女. The
                        // age string is followed by 岁, so name A, sex 2, area B, age 30 gives
                        // "基本信息：A 男 B 30岁".
                        tvPsyTCBaseInfo.setText(String.format("基本信息：%s %s %s %s岁"
                                ,object.getString("name")
                                , object.getInt("sex")==1?"女":"男"
                                , object.getString("areaName")
                                , object.getString("age")
                        ));

                        tvPsyTCIllTitle.setText(String.format("疾病名称：%s", object.getString("descContent")));
                        tvPsyTCIllDes.setText(String.format("病情描述：%s", object.getString("docHelp")));
                        // title and picList come from the top-level response, unlike the other
                        // fields, which come from infoMap.
                        tv_psyTC_imgTitle.setText(jsonObject.getString("title"));
                        JSONArray array=jsonObject.getJSONArray("picList");
                        // Each element becomes a LocalMedia with only its path set and is
                        // appended, so existing entries stay; an empty array adds nothing.
                        for(int i=0;i<array.length();i++){
                            JSONObject obj=array.getJSONObject(i);
                            LocalMedia localMedia=new LocalMedia();
                            localMedia.setPath(obj.getString("picturePath"));
                            mIllnessPicList.add(localMedia);
                        }
                        illImgAdapter.notifyDataSetChanged();
                    } else {

                        showToast(jsonObject.getString("return_msg"));

                    }

                } catch (JSONException e) {
                    // A missing key or wrong type throws here; views already set keep their
                    // values, and the remaining steps, including the adapter refresh, are skipped.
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
                // A network or parse failure shows the generic error string after the base class's
                // own handling.
                showToast(R.string.noNetWorkOrDateError);
            }
        });


    }

}
