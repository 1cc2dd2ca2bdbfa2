/*
 * Runs the consultation step where the user answers whether there are illness pictures and, if so,
 * collects and uploads them before moving on. selectList holds the current selection and is shared
 * by the grid adapter, the gallery picker, the history-picture screen and the upload. A gallery
 * result replaces the whole list, while history picks (picture type "webPic") are swapped in
 * without touching local ones. The yes/no choice sets haveFlag, which gates btn_next and decides
 * whether postIllnessPicture sends files. On a 200 return_code the order extras go to the activity
 * returned by nextStep; nextStep and picType are protected, so a subclass can reuse the flow.
 */
package com.evvetra.system.consult_new;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.evvetra.system.consult_new.adapter.GridImageAdapter;
import com.evvetra.system.consult_new.view.FullyGridLayoutManager;
import com.evvetra.system.consult_new.view.MIndicatorSeekBar;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import edan.common.utility.FileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultIllnessPictureAct extends HDBaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.sb_ASMH_progress)
    MIndicatorSeekBar sbASMHProgress;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rg_answer)
    RadioGroup rgAnswer;
    @BindView(R.id.ll_update_img)
    LinearLayout llUpdateImg;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.rv_illness_pic)
    RecyclerView recyclerView;

    /**
     * Theme for the full-screen preview opened from the grid; set in onCreate.
     */
    private int themeId;
    private GridImageAdapter adapter;
    /**
     * Shared by reference with the adapter, so any reassignment must be followed by
     * adapter.setList, as onActivityResult does.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();
    /**
     * Given to both the adapter and the gallery picker, so the grid and the picker enforce the
     * same cap.
     */
    private int maxSelectNum = 9;    //最多选取图片数
    /**
     * Starts at -1 so btn_next refuses to submit until one radio button is checked.
     */
    private int haveFlag = -1;    //是否有图片：-1 未选择，1 有，0 无
    /**
     * helpUrl stays null until gettakePhotoHelp succeeds; the other three are only forwarded to
     * the next step.
     */
    private String orderId, doctorPrice, doctorName, helpUrl;
    private ConsultOrderEntity doctorEntity;
    /**
     * Makes the first answer add 10 to the progress bar only once, however often the choice
     * changes later.
     */
    private boolean isProgressSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeId = R.style.picture_default_style;    //自定义样式
        Bundle bundle = getIntent().getExtras();
        // With no extras, all order fields stay null; with extras but no consultOrderId key,
        // orderId falls back to an empty string.
        if (bundle != null) {
            orderId = bundle.getString("consultOrderId", "");
            doctorPrice = bundle.getString("consultPrice");
            doctorName = bundle.getString("doctorName");
            doctorEntity = (ConsultOrderEntity) bundle.getSerializable("doctorInfo");
        }

        // Answer changes go to onCheckedChanged, which sets haveFlag and shows or hides the upload
        // area.
        rgAnswer.setOnCheckedChangeListener(this);

        super.registerBaseBroadcast();
        // Four columns, the same count the picker uses for imageSpanCount.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ConsultIllnessPictureAct.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        // onAddPicClickListener is a field initializer, so it already exists when onCreate passes
        // it here.
        adapter = new GridImageAdapter(ConsultIllnessPictureAct.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes selectList. Only an image (TYPE_IMAGE) opens the preview;
                // clicks on other types are ignored.
                if (selectList.size() > 0) {
                    int pictureType = PictureMimeType.pictureToVideo(selectList.get(position).getPictureType());
                    switch (pictureType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(ConsultIllnessPictureAct.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });

        // Asks for storage permission at start. If granted, the picker's cache directory is
        // cleared; if refused, only a toast is shown. onAddPicClick checks the permission again
        // before opening the gallery.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    PictureFileUtils.deleteCacheDirFile(ConsultIllnessPictureAct.this);
                } else {
                    Toast.makeText(ConsultIllnessPictureAct.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Fetched once per creation; until it returns, the help link only shows a "not yet
        // available" toast.
        gettakePhotoHelp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, leaving selectList as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                    if (selectList != null) {
                        adapter.setList(selectList);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // Must match the request code passed to startActivityForResult for
                // tv_history_illness_pic.
                case PictureHistory.REQUEST_CODE:    //从历史图片返回
                    if (data != null) {
                        List<LocalMedia> webPictyreList = null;
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            webPictyreList = (List<LocalMedia>) bundle.getSerializable("selectedPicture");
                        }
                        //移除之前选出来的历史图片
                        for (int i = 0; i < selectList.size(); ) {
                            if ("webPic".equals(selectList.get(i).getPictureType())) {
                                selectList.remove(i);
                            } else {
                                i++;
                            }
                        }
                        // Local items keep their order and history items follow them, in the order
                        // the history screen returned.
                        if (webPictyreList != null && !webPictyreList.isEmpty()) {
                            selectList.addAll(webPictyreList);
                        }

                        adapter.setList(selectList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Builds and sends the multipart upload for the current answer; only haveFlag 0 or 1 produces
     * a request, which onViewClicked ensures before calling. With 0 the base params go alone; with
     * 1 each non-"webPic" item is attached as a file and history items go as a JSON string under
     * picMap.
     */
    private void postIllnessPicture(HttpParams params) {
        PostRequest<JSONObject> request = null;
        if (haveFlag == 0) {
            request = OkGo.<JSONObject>post(HttpUrlCode.API_UPDATE_ILLNESS_PICTURE).tag("API_UPDATE_ILLNESS_PICTURE")
                    .params(params)
                    .isMultipart(true);
        } else if (1 == haveFlag) {
            // File keys count only the local items that are uploaded, so they stay consecutive:
            // [local, webPic, local] gives file0 and file1.
            int position = 0;
            for (LocalMedia item : selectList) {
                if (!"webPic".equals(item.getPictureType())) {
                    // Sends the compressed copy when the item reports one, otherwise the original
                    // path.
                    if (item.isCompressed()) {
                        params.put(String.format("file%s", position++), new File(item.getCompressPath()));
                    } else {
                        params.put(String.format("file%s", position++), new File(item.getPath()));
                    }
                }
            }
            params.put("picMap", getSelectedHistoryPicArray());

            request = OkGo.<JSONObject>post(HttpUrlCode.API_UPDATE_ILLNESS_PICTURE).tag("API_UPDATE_ILLNESS_PICTURE").isMultipart(true)
                    .params(params);
        }
        request.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // onStart and onFinish bracket the request with the progress indicator; onFinish
                // runs after success and error alike.
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject result = response.body();

                try {
                    if (200 == result.getInt("return_code")) {
                        // On success the order extras pass to the next step's activity, and the
                        // selection is emptied and the grid redrawn before leaving.
                        Intent intent = new Intent(ConsultIllnessPictureAct.this, nextStep());
                        intent.putExtra("consultOrderId", orderId);
                        intent.putExtra("consultPrice", doctorPrice);
                        intent.putExtra("doctorName", doctorName);
                        intent.putExtra("doctorInfo", doctorEntity);
                        selectList.clear();
                        adapter.notifyDataSetChanged();
                        startActivity(intent);
                    } else {
                        // Any other return_code keeps the user here with the server's message, and
                        // the selection intact so they can retry.
                        showToast(result.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    // A body missing return_code or return_msg is only logged; the user sees no
                    // message and stays on this screen.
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
     * 返回选择的历史图片数组
     */
    private String getSelectedHistoryPicArray() {
        // Yields one {"pic": path} object per "webPic" item, in selection order; with none it
        // returns "[]", which is still sent as picMap.
        JSONArray array = new JSONArray();
        for (LocalMedia item : selectList) {
            JSONObject object = new JSONObject();
            try {
                if ("webPic".equals(item.getPictureType())) {
                    object.put("pic", item.getPath());
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * 返回选择的历史图片
     */
    private List<LocalMedia> getSelectedHistoryPicList() {
        // Same filter as getSelectedHistoryPicArray, but returns the items themselves rather than
        // their paths.
        List<LocalMedia> result = new ArrayList<>();
        for (LocalMedia item : selectList) {
            if ("webPic".equals(item.getPictureType())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 添加图片回调接口
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Checked again at tap time because the request made in onCreate may have been
            // refused.
            int checkPermission = ActivityCompat.checkSelfPermission(ConsultIllnessPictureAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                showToast("未获取到存储权限，无法选择图片");
                return;
            }

            // Opens the gallery preloaded with selectList; the result returns through
            // onActivityResult under CHOOSE_REQUEST and replaces the whole selection.
            PictureSelector.create(ConsultIllnessPictureAct.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)//主题样式
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .compressSavePath(FileUtils.getPath())//压缩图片保存地址
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .hideBottomControls(false)// 是否显示uCrop工具栏
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectList)// 是否传入已选图片
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!isProgressSet) {
            sbASMHProgress.setProgress(sbASMHProgress.getProgress() + 10);
            isProgressSet = true;
        }
        switch (checkedId) {
            case R.id.rb1:    //有
                llUpdateImg.setVisibility(View.VISIBLE);
                haveFlag = 1;
                break;
            case R.id.rb2:    //无
                // Choosing "no" hides the upload area but keeps selectList; with haveFlag 0
                // postIllnessPicture attaches no files.
                llUpdateImg.setVisibility(View.GONE);
                haveFlag = 0;
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.btn_next, R.id.tv_history_illness_pic, R.id.tv_takePic_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Checks in order: an answer must be chosen, and "yes" needs at least one picture,
                // local or history. "No" submits even if pictures are still selected.
                if (-1 == haveFlag) {
                    showToast("请选择一个答案");
                } else {
                    if (1 == haveFlag) {
                        if (selectList.isEmpty()) {
                            showToast("如选择“有”，请至少选择一张图片上传");
                            return;
                        }
                    }

                    // Base params shared by both answers; picType comes from the overridable hook,
                    // which returns 1 here.
                    HttpParams params = new HttpParams();
                    params.put("orderId", orderId);
                    params.put("haveFlag", haveFlag);
                    params.put("remark", "");
                    params.put("picType", picType());
                    postIllnessPicture(params);
                }
                break;
            case R.id.tv_history_illness_pic:    //选择历史图片
                Intent intent = new Intent(this, PictureHistory.class);
                intent.putExtra("consultOrderId", orderId);
                // Passes the whole current selection as selectAllPicture; the reply arrives in
                // onActivityResult under PictureHistory.REQUEST_CODE.
                intent.putExtra("selectAllPicture", selectList);
                startActivityForResult(intent, PictureHistory.REQUEST_CODE);
                break;
            case R.id.tv_takePic_help:    //拍摄帮助
                // helpUrl is set only after gettakePhotoHelp succeeds; before that, or after a
                // failure, this shows a toast instead.
                if (TextUtils.isEmpty(helpUrl)) {
                    showToast("暂未获取到使用帮助");
                } else {
                    Intent helpIntent = new Intent(this, WebViewTBSAct.class);
                    helpIntent.putExtra("url", helpUrl);
                    helpIntent.putExtra("titlename", "X光/CT拍摄帮助");
                    startActivity(helpIntent);
                }
                break;
        }
    }

    /**
     * X光拍摄帮助
     */
    private void gettakePhotoHelp() {
        // Fetches the capture-help address into helpUrl; a non-200 return_code shows the server's
        // return_msg and leaves helpUrl unset.
        PostRequest<JSONObject> postRequest = OkGo.<JSONObject>post(HttpUrlCode.API_GET_X_LIGHT).tag("API_GET_X_LIGHT");

        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject result = response.body();
                try {
                    if (200 == result.getInt("return_code")) {
                        helpUrl = result.getString("takepicurl");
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
                showToast(R.string.noNetWorkOrDateError);
            }
        });

    }

    /** 下一步: 用药图片 */
    protected Class<?> nextStep() {
        // Protected so a subclass can route a successful upload to a different activity.
        return ConsultIMedicinePictureAct.class;
    }

    /** 上传的图片类型: 1 病情图片 */
    protected int picType() {
        // Sent as picType with each upload, whichever answer was chosen.
        return 1;
    }

    @Override
    protected int getContentViewId() {
        // Layout whose ids the view binding looks up.
        return R.layout.activity_consult_illness_picture;
    }
}
