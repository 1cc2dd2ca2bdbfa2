/*
 * Shows the member's previously uploaded pictures of one type, illness or prescription, in a
 * checkable grid and returns the checked ones to the caller. onCreate reads the order id, the type
 * and the already chosen pictures from the extras, then posts memberId and fromType to the history
 * API. A successful reply fills mPictureList, after which intiListView builds the grid and
 * setSelectedPicture pre-checks every history URL that matches a chosen path. Local plus checked
 * history pictures are capped at MaxSelect, and the button returns the checked items as WEB_PIC
 * LocalMedia under SELECTED_HISTORY_PICTURE with RESULT_OK.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.adapter.ComAdapter;
import com.evvetra.system.consult_new.adapter.ViewHolder;
import com.evvetra.system.consult_new.view.ScrollViewGridView;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：历史上传记录界面
 */
public class PictureHistory extends HDBaseActivity {
    public static final int REQUEST_CODE = 0x97;

    //这里传入一个值来判断是上传病情图片还是处方图片
    public static final String PICTURE_TYPE = "PictureType";
    //病情
    public static final int TYPE_ILLNESS = 1;

    //处方
    public static final int TYPE_MEDICINE = 2;

    //选中的历史图片
    public static final String SELECTED_HISTORY_PICTURE = "selectedPicture";
    //本地编辑的图片
    public static final String SELECTED_ALL_PICTURE = "selectAllPicture";
    /**
     * The paths of these entries decide which history items start checked in setSelectedPicture.
     */
    private ArrayList<LocalMedia> inSelectedPic = new ArrayList<>();//本地选中的图片和之前已经选中的图片
    private int MaxSelect = 9; //最多只能选择9张图片
    /**
     * Only passed-in entries whose type is not WEB_PIC count here, because chosen history pictures
     * are re-checked in the grid and counted through getSelected instead.
     */
    private int isSelectedLocalPic = 0;//已选择的本地图片数量
    private RequestOptions options;  //图片加载
    private ComAdapter<String> comAdapter;
    @BindView(R.id.rv_illness_pic)
    ScrollViewGridView rvIllnessPic;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_no_history)
    TextView tv_no_history;
    private int pictureType = TYPE_ILLNESS;
    private String orderId;
    private List<String> mPictureList = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_picture_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("consultOrderId", "");
            pictureType = bundle.getInt(PICTURE_TYPE, TYPE_ILLNESS);
            inSelectedPic = (ArrayList<LocalMedia>) bundle.getSerializable(SELECTED_ALL_PICTURE);
            // Extras without SELECTED_ALL_PICTURE leave nothing chosen rather than null.
            if (inSelectedPic == null) {
                inSelectedPic = new ArrayList<>();
            }
            // Example: three passed-in items, one of type WEB_PIC, give isSelectedLocalPic 2, and
            // the WEB_PIC one adds to the total only if its path is in the history list.
            for (LocalMedia localMedia : inSelectedPic) {
                if (!WEB_PIC.equals(localMedia.getPictureType()))
                    isSelectedLocalPic++;
            }
        }

        registerBaseBroadcast();
        options = new RequestOptions().placeholder(R.drawable.image_placeholder)
                .centerCrop();
        // memberId and fromType select whose pictures, and of which type, the server returns.
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        params.put("fromType", pictureType);
        getHistoryPicture(params);

    }

    private void getHistoryPicture(HttpParams httpParams) {

        OkGo.<JSONObject>post(HttpUrlCode.API_GET_HISTORY_PICTURE)
                .tag("API_GET_HISTORY_PICTURE")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        try {
                            JSONObject object = response.body();
                            // Only return_code 200 builds the grid; any other code shows
                            // return_msg and intiListView is never called, while a JSONException
                            // is only printed and leaves whatever entries were already added.
                            if (200 == object.getInt("return_code")) {
                                JSONArray jsonArray = object.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    mPictureList.add(jsonObject.getString("picturePath"));
                                }
                                intiListView();
                            } else {
                                showToast(object.getString("return_msg"));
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

    private void intiListView() {
        // An empty history shows the no-history text and attaches no adapter, so nothing can be
        // checked and the button later reports that no picture was chosen.
        if (mPictureList == null || mPictureList.isEmpty()) {
            tv_no_history.setVisibility(View.VISIBLE);
            return;
        }
        tv_no_history.setVisibility(View.GONE);
        // Each cell loads its URL with Glide into the item image, using the shared centre-crop
        // placeholder options.
        comAdapter = new ComAdapter<String>(this, mPictureList, R.layout.grid_item_select_history_picture) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                ImageView imageView = holder.getItemView(R.id.iv_grid_item_picturHistory_img);
                Glide.with(PictureHistory.this)
                        .load(item)
                        .apply(options)
                        .into(imageView);
            }
        };
        rvIllnessPic.setAdapter(comAdapter);
        rvIllnessPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid updates its checked state before calling this listener, so the count
                // already includes the item just tapped.
                int allSelectedCount = getAllSelectedCount();
                if (rvIllnessPic.isItemChecked(position)) {

                    // Example: with 2 local pictures and 7 checked history items, checking an
                    // eighth makes the count 10, which exceeds 9, so that item is unchecked again,
                    // the toast shows and the button label keeps its previous number.
                    if (allSelectedCount > MaxSelect) {
                        rvIllnessPic.setItemChecked(position, false);
                        showToast(String.format("最多只能选择%s张图片", MaxSelect));
                    } else {
                        btnNext.setText(String.format("选好了(%s)", allSelectedCount));
                    }
                } else
                    btnNext.setText(String.format("选好了(%s)", allSelectedCount));

            }
        });
        // Runs only after the adapter is attached, and it also writes the starting count to the
        // button.
        setSelectedPicture();
    }

    private void setSelectedPicture() {
        // Matching is exact string equality between the history URL and the LocalMedia path.
        // setItemChecked does not fire the click listener, so no limit check runs while
        // pre-checking.
        for (int i = 0; i < mPictureList.size(); i++) {
            String imgUrl = mPictureList.get(i);
            for (LocalMedia localMedia : inSelectedPic) {
                if (imgUrl.equals(localMedia.getPath())) {
                    rvIllnessPic.setItemChecked(i, true);
                    break;
                }
            }
        }
        btnNext.setText(String.format("选好了(%s)", getAllSelectedCount()));
    }

    private int getAllSelectedCount() {
        // Example: isSelectedLocalPic 3 and four checked grid items give 7.
        return isSelectedLocalPic + getSelected().size();
    }

    /**
     * 点击选择图片
     */
    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // An empty grid selection is refused even when local pictures were passed in, because only
        // history picks are returned.
        ArrayList<LocalMedia> selected = getSelected();
        if (selected.isEmpty()) {
            showToast("您没有选择任何图片哦");
            return;
        }
        if (getAllSelectedCount() > 9) {
            showToast("最多只能选择9张图片");
            return;
        }

        Intent intent = new Intent();
        // Only the newly built history items go back, not inSelectedPic, carried as a Serializable
        // list.
        intent.putExtra(SELECTED_HISTORY_PICTURE, selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean isSelected() {
        return false;
    }

    //获得选中的图片
    private ArrayList<LocalMedia> getSelected() {
        // The array can hold positions whose value is false after unchecking, which is why each
        // entry's value is tested.
        SparseBooleanArray checkedItemPositions = rvIllnessPic.getCheckedItemPositions();
        ArrayList<LocalMedia> arrayList = new ArrayList<>();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            int selectPosition = checkedItemPositions.keyAt(i);
            if (checkedItemPositions.valueAt(i)) {
                // Each call builds fresh objects, marked WEB_PIC, uncut and uncompressed, with the
                // history URL as their path.
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(mPictureList.get(selectPosition));
                localMedia.setPictureType(WEB_PIC);
                localMedia.setCut(false);
                localMedia.setCompressed(false);
                arrayList.add(localMedia);
            }
        }
        return arrayList;
    }

    /**
     * Marks history pictures so they are kept out of the local count and tagged in the returned
     * items.
     */
    public static final String WEB_PIC = "webPic";

}
