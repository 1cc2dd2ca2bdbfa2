/*
 * Collects a text description and up to nine gallery images for a consult order, then uploads them
 * in one multipart request. onCreate reads the order id and matter id from the launching intent.
 * The picker result replaces the shared selectList, and submit reads that list and the text. On
 * return code 200 the screen sets RESULT_ADDED and finishes; other codes show the server message
 * and keep the screen open.
 */
package com.evvetra.system.consult_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.adapter.GridImageAdapter;
import com.evvetra.system.consult_new.view.FullyGridLayoutManager;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import edan.common.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文咨询订单补充病情: 文字说明和图片一起提交到订单 ("consultOrderId", 病情 "matterId")。
 * 提交成功后以 RESULT_ADDED 返回, 订单详情页据此重新读取详情。
 */
public class AdditionalIllnessInfoAct extends HDBaseActivity {
    /** ConsultTextOrderDetailAct 只在这个结果码时刷新 */
    public static final int RESULT_ADDED = 131074;
    /**
     * Passed both to the picker and to the adapter's setSelectMax, so the two limits match.
     */
    private static final int MAX_SELECT_NUM = 9;

    private EditText etIllnessDes;
    private GridImageAdapter adapter;
    /**
     * Starts empty and is replaced by the picker's result list, so every holder of the list must
     * be given the new reference.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private String orderId;
    private int matterId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_additional_illness_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("consultOrderId");
        // A missing matterId extra becomes 0, and a missing consultOrderId leaves orderId null.
        matterId = getIntent().getIntExtra("matterId", 0);

        etIllnessDes = findViewById(R.id.et_additionalIllnessDes);
        RecyclerView recyclerView = findViewById(R.id.rv_additionalIllnessPic);
        // The grid has four columns; nested scrolling is off so the grid scrolls with its parent.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // selectionMedia pre-ticks the current choices, so reopening the gallery edits the
                // existing set instead of starting over.
                PictureSelector.create(AdditionalIllnessInfoAct.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_SELECT_NUM)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .compress(true)
                        .compressSavePath(FileUtils.getPath())
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        adapter.setList(selectList);
        adapter.setSelectMax(MAX_SELECT_NUM);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_additionalIllnessSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The returned list replaces selectList and is handed to the adapter again, since the
            // adapter still holds the old list.
            selectList = PictureSelector.obtainMultipleResult(data);
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        String des = etIllnessDes.getText().toString().trim();
        // Text alone or one image alone is enough; the request is rejected only when both are
        // empty.
        if (TextUtils.isEmpty(des) && selectList.isEmpty()) {
            showToast("请填写补充的病情或选择图片");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        params.put("matterId", matterId);
        // haveFlag is 1 when any image is attached and 0 otherwise.
        params.put("haveFlag", selectList.isEmpty() ? 0 : 1);
        params.put("remark", des);
        int position = 0;
        for (LocalMedia item : selectList) {
            // The compressed copy is uploaded when the picker made one, otherwise the original
            // file; parts are named file0, file1 and so on in selection order.
            String path = item.isCompressed() ? item.getCompressPath() : item.getPath();
            params.put(String.format("file%s", position++), new File(path));
        }
        // picMap is always sent as an empty JSON array.
        params.put("picMap", "[]");
        OkGo.<JSONObject>post(HttpUrlCode.API_UPDATE_ILLNESS_PICTURE)
                .tag("API_UPDATE_ILLNESS_PICTURE")
                .isMultipart(true)
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        // onStart shows the progress view and onFinish hides it, so the view
                        // closes after both success and error.
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            // A body without return_code or return_msg throws JSONException, which
                            // is only logged, so no toast appears.
                            if (200 == result.getInt("return_code")) {
                                showToast("补充病情已提交");
                                // RESULT_ADDED must be set before finish for the detail screen to
                                // reload.
                                setResult(RESULT_ADDED);
                                finish();
                            } else {
                                showToast(result.getString("return_msg"));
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
                        // The base callback's error handling runs first, then the network-or-data
                        // error string is shown.
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }
}
