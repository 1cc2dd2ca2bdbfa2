/*
 * Runs the chat screen for one consultation order between the member and a doctor. onCreate reads
 * the order from the intent extras, sets the input bar from the order status, loads the doctor
 * header and the first page of messages, then starts listening for the soft keyboard. Messages
 * live in mChatDatas, a list the adapter shares. The first load appends rows and scrolls to the
 * bottom; pull-to-refresh inserts older pages at the front, and count, dpage and isLoadMore decide
 * when paging stops. Text and recorded voice go out through sendChatInfo, and every server row
 * passes through getItemTypeConsultChatEntity, which picks its view type from the message type and
 * the sender.
 */
package com.evvetra.system.consult_psy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.ConsultTextOrderDetailAct;
import com.evvetra.system.consult_new.entity.ConsultChatEntity;
import com.evvetra.system.consult_new.view.voice_edit.EmoticonsKeyboardUtils;
import com.evvetra.system.consult_new.view.voice_edit.TxRecordVoiceButton;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SoftKeyBoardListener;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 心理咨询聊天界面
 */

public class PsyConsultChatAct extends HDBaseWhiteActivity implements TxRecordVoiceButton.OnRecordFinishedListener
        , EasyPermissions.PermissionCallbacks {
    /**
     * Log tag used when parsing rows and after the unread flag is updated.
     */
    private static final String TAG = "PsyConsultChatAct";
    public static final int REQUEST_CODE = 1001;
    /**
     * Set as this activity's result when a first load returns no rows and when the unread flag
     * update succeeds, so the caller learns of either case on return.
     */
    public static final int RESULT_FINISH_CONSULT = 0x30001;
    @BindView(R.id.list)
    RecyclerView rv_chatList;
    @BindView(R.id.iv_tcChat_userIcon)
    ImageView ivTcChatUserIcon;
    @BindView(R.id.et_tcChat_textInput)
    EditText etTcChatTextInput;
    @BindView(R.id.btn_tcChat_send)
    Button btnTcChatSend;
    @BindView(R.id.btn_voice_or_text)
    ImageView btn_voice_or_text;
    @BindView(R.id.btn_TX_voice)
    TxRecordVoiceButton btn_voice;
    @BindView(R.id.tv_tcChat_docInfo)
    TextView tvTcChatDocInfo;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.sv_contentView)
    NestedScrollView sv_contentView;
    @BindView(R.id.tv_tcChat_finishText)
    TextView tvTcChatFinishText;
    @BindView(R.id.ll_consultInfo)
    LinearLayout llConsultInfo;
    @BindView(R.id.tv_headerView)
    LinearLayout tvHeaderView;
    @BindView(R.id.ll_contentView)
    LinearLayout llContentView;
    @BindView(R.id.ll_topView)
    LinearLayout ll_topView;
    @BindView(R.id.tv_topView)
    TextView tv_topView;
    /**
     * Glide options with a doctor placeholder and a circle crop, built once in onCreate.
     */
    private RequestOptions options;
    public static final String CONSULT_ORDER_INFO = "doctorInfo";
    /**
     * Built once over mChatDatas in initMsgListAdapter, so it shows list changes only after a
     * notify call.
     */
    private PsyTextConsultChatAdapter chatAdapter;
    private Gson gson;
    private ConsultOrderEntity doctorEntity;
    private int isAllowVoice = 1;//1:医院允许语音，0:不允许语音
    /**
     * Total row count reported by the server on each successful record load; onLoadMore derives
     * the page total from it.
     */
    private int count;//聊天列表条目总数
    private int page;//聊天列表总页数
    private String memberId;
    private List<ConsultChatEntity> mChatDatas = new ArrayList<>();
    private int dpage = 0;// 已经加载到第几页了 dpage * pageSize;
    /**
     * Offset sent with the next record request; it stays 0 until onLoadMore sets it, so the first
     * request starts at row 0.
     */
    private int startRow;
    /**
     * Rows asked per request, also the divisor in the page math of onLoadMore.
     */
    private int pageSize = 10;
    /**
     * True while a pull-to-refresh request runs; it selects prepend versus append, swipe spinner
     * versus progress dialog, and scroll versus no scroll, and onFinish resets it.
     */
    private boolean isLoadMore = false;
    /**
     * Top of ll_topView, refreshed each time the window gains focus, when layout positions are
     * known.
     */
    private int mHeight;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_psy_consult_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in dependency order: the order entity is needed by every request and the
        // title, memberId by row parsing, and the adapter must exist before the first response
        // calls notify.
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            doctorEntity = (ConsultOrderEntity) extras.getSerializable("doctorInfo");
            isAllowVoice = extras.getInt("isAllowVoice", 1);
        }
        // Every request parameter and the toolbar title read doctorEntity, so the activity throws
        // at once when the extra is missing.
        if (doctorEntity == null) {
            throw new RuntimeException("ConsultTextOrderDetailAct 必须传入参数");
        }
        // Cached before any load, because getItemTypeConsultChatEntity compares each row's sender
        // with it.
        memberId = getMemberId();
        gson = new Gson();
        enableSupportSoftKeyboard();
        initScrollFloatView();
        options = new RequestOptions().placeholder(R.drawable.ptt_notification_icon_doctor)
                .circleCrop();
        btn_voice.setOnRecordFinishedListener(this);
        setOrderState();//订单的状体
        setToolbarTitle(String.format("咨询医生：%s", doctorEntity.getDoc_name()));
        // The voice toggle is hidden only when the extra is 0; a missing extra keeps the default
        // of 1.
        if (isAllowVoice == 0) {
            disableVoiceInput();
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderNo", doctorEntity.getOrder_no());
        getTextConsultOrderDetail(httpParams);
        // startRow and dpage are still 0 here, so this is the first page request, handled as an
        // append because isLoadMore is false.
        preGetChatRecordList();
        onKeyBoardListener();
    }

    private void initScrollFloatView() {
        // Nested scrolling is off so the outer NestedScrollView scrolls the header and list
        // together; ScrollToBottom relies on this and scrolls that outer view.
        rv_chatList.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list pinned to the bottom, next to the input bar.
        mLayoutManager.setStackFromEnd(true);
        rv_chatList.setLayoutManager(mLayoutManager);
        // A pull-down gesture asks for an older page, not a reload.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoadMore();
            }
        });
        initMsgListAdapter();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mHeight = ll_topView.getTop();
        }
    }

    /**
     * Hides only the voice/text toggle, which leaves the text input as the only mode.
     */
    private void disableVoiceInput() {
        btn_voice_or_text.setVisibility(View.GONE);
    }

    /**
     * Voice mode swaps the text field and send button for the record button; showTextInput below
     * does the reverse.
     */
    private void showVoiceInput() {
        etTcChatTextInput.setVisibility(View.GONE);
        btn_voice.setVisibility(View.VISIBLE);
        btnTcChatSend.setVisibility(View.GONE);
    }

    private void showTextInput() {
        btn_voice.setVisibility(View.GONE);
        btnTcChatSend.setVisibility(View.VISIBLE);
        etTcChatTextInput.setVisibility(View.VISIBLE);
    }

    /**
     * 检查语音输入显示
     */
    protected void checkVoice() {
        if (btn_voice.isShown()) {
            //取消发语音
            btn_voice_or_text.setImageResource(com.i12320.uikit.R.drawable.btn_voice_or_text_keyboard);
        } else {
            btn_voice_or_text.setImageResource(com.i12320.uikit.R.drawable.btn_voice_or_text);
        }
    }

    /**
     * 音频读完更新
     *
     * @param position
     */
    private void updateReadMsg(int position) {
        if (mChatDatas.isEmpty()) {
            return;
        }
        showToast(mChatDatas.get(position).getSendMessages());
    }

    /**
     * True when visible extent plus scroll offset reaches the full range; for example extent 800,
     * offset 1200 and range 2000 give 2000 >= 2000, so true. A null view gives false.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Hides the keyboard using the window token of the view that currently holds focus.
     */
    protected void controlCloseSoftkeyboard() {
        // 关闭键盘事件
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Statuses 1, 3, 4 and 5 each hide the text field, send button and voice toggle and show a
     * status label. Status 2 hides them only while the reply flag is 0. Any other status changes
     * nothing.
     */
    private void setOrderState() {
        switch (doctorEntity.getSTATUS()) {
            case 1:
                etTcChatTextInput.setVisibility(View.GONE);
                btnTcChatSend.setVisibility(View.GONE);
                btn_voice_or_text.setVisibility(View.GONE);
                tvTcChatFinishText.setVisibility(View.VISIBLE);
                tvTcChatFinishText.setText("未付款");
                break;
            case 2:
                // For status 2 with a nonzero reply flag, the label text changes but its
                // visibility stays as the layout set it, and the input remains usable.
                tvTcChatFinishText.setText("已付款");
                if (doctorEntity.getReplyFalg() == 0) {
                    etTcChatTextInput.setVisibility(View.GONE);
                    btnTcChatSend.setVisibility(View.GONE);
                    btn_voice_or_text.setVisibility(View.GONE);
                    tvTcChatFinishText.setVisibility(View.VISIBLE);
                    tvTcChatFinishText.setText("正在等待医生接诊，请耐心等候");
                }
                break;
            case 3:
                etTcChatTextInput.setVisibility(View.GONE);
                btnTcChatSend.setVisibility(View.GONE);
                btn_voice_or_text.setVisibility(View.GONE);
                tvTcChatFinishText.setVisibility(View.VISIBLE);
                tvTcChatFinishText.setText("已完成");
                break;
            case 4:
                etTcChatTextInput.setVisibility(View.GONE);
                btnTcChatSend.setVisibility(View.GONE);
                btn_voice_or_text.setVisibility(View.GONE);
                tvTcChatFinishText.setVisibility(View.VISIBLE);
                tvTcChatFinishText.setText("待退款");
                break;
            case 5:
                etTcChatTextInput.setVisibility(View.GONE);
                btnTcChatSend.setVisibility(View.GONE);
                btn_voice_or_text.setVisibility(View.GONE);
                tvTcChatFinishText.setVisibility(View.VISIBLE);
                tvTcChatFinishText.setText("已退款");
                break;
        }
    }

    private void onLoadMore() {
        // Rounds up: count 25 with pageSize 10 gives 2 + 1 = 3 pages, and count 20 gives exactly
        // 2.
        page = count / pageSize + (count % pageSize > 0 ? 1 : 0);
        // After the first page dpage is 1, so the next offset is 10; this is computed before the
        // stop check, whether or not a request follows.
        startRow = pageSize * dpage;
        // 判断当前加载的页数是否超过最大页数
        if (dpage >= page) {
            Toast.makeText(PsyConsultChatAct.this, "没有更多聊天记录了", Toast.LENGTH_LONG).show();
            isLoadMore = false;
            mSwipeRefreshLayout.setRefreshing(false);
        } else if (!isLoadMore) {
            isLoadMore = true;
            preGetChatRecordList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sends the current startRow and pageSize for this order, member and doctor, so callers must
     * set startRow first.
     */
    private void preGetChatRecordList() {
        HttpParams params = new HttpParams();
        params.put("orderNo", doctorEntity.getOrder_no());
        params.put("memberId", getMemberId());
        params.put("docId", doctorEntity.getDoc_id());
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        params.put("type", 0);
        getChatRecordList(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record-audio check runs on every resume, so the request dialog can return after the
        // member leaves and comes back.
        requiresPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches one page of chat records; the JsonCallback below drives the loading indicators, the
     * list merge and the paging counters.
     */
    private void getChatRecordList(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_CHAT_RECORD_MSG)
                .tag("API_GET_CHAT_RECORD_MSG")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        // Paging shows the swipe spinner; the first load shows the full progress
                        // dialog instead.
                        if (isLoadMore) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        } else {
                            showProgess(true);
                        }
                    }
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        final JSONObject jsonObject = response.body();
                        try {
                            // Only return_code 200 changes data; any other code only shows the
                            // server message.
                            if (200 == jsonObject.getInt("return_code")) {
                                count = jsonObject.getInt("count");
                                final JSONArray jsonArray = jsonObject.getJSONArray("list");
                                if (isLoadMore) {
                                    // Older rows are inserted at index 0 from last to first, so
                                    // the page keeps its server order at the top: page [a,b,c] in
                                    // front of [d,e] gives [a,b,c,d,e].
                                    for (int i = jsonArray.length() - 1; i > -1; i--) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        mChatDatas.add(0, getItemTypeConsultChatEntity(item.toString()));
                                    }
                                } else {
                                    for (int i = 0; i < jsonArray.length(); ++i) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        mChatDatas.add(getItemTypeConsultChatEntity(item.toString()));
                                    }
                                    // Unread marking runs only after the first load, using the
                                    // last row of that page.
                                    startUpdateUnread();
                                }
                                // dpage grows only after a 200 reply, so a failed page is fetched
                                // again from the same offset on the next pull.
                                ++dpage;
                                NotifyDateRV();
                                //滑动到底部
                                if (!isLoadMore) {
                                    ScrollToBottom();
                                }
                                if (mChatDatas.isEmpty()) {
                                    //消息列表为空无未读消息
                                    setResult(RESULT_FINISH_CONSULT);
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
                        // Stops whichever indicator onStart showed, then clears isLoadMore so the
                        // next pull can start a request.
                        if (isLoadMore) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            showProgess(false);
                        }
                        isLoadMore = false;
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    @SuppressWarnings("TypeMayBeWeakened")
    private ConsultChatEntity getItemTypeConsultChatEntity(String item) {
        ConsultChatEntity consultChatEntity = gson.fromJson(item, ConsultChatEntity.class);
        MLog.i(TAG, "messageType=" + consultChatEntity.getMessageType());
        switch (consultChatEntity.getMessageType()) {
            case 1:
                // equals is called on memberId, so a row with a null fromUser counts as the other
                // side and gets type 2 or 6.
                if (memberId.equals(consultChatEntity.getFromUser())) {
                    //文字 我自己
                    consultChatEntity.setItemType(1);
                } else {
                    //文字
                    consultChatEntity.setItemType(2);
                }
                break;
            case 3:
                if (memberId.equals(consultChatEntity.getFromUser())) {
                    //语音 我自己
                    consultChatEntity.setItemType(5);
                } else {
                    //语音
                    consultChatEntity.setItemType(6);
                }
                break;
            case 4:
                if (memberId.equals(consultChatEntity.getFromUser())) {
                    consultChatEntity.setItemType(7);
                } else {
                    consultChatEntity.setItemType(7);
                }
                break;
            case 5:
                if (memberId.equals(consultChatEntity.getFromUser())) {
                    consultChatEntity.setItemType(8);
                } else {
                    consultChatEntity.setItemType(8);
                }
                break;
            default:
                break;
        }
        return consultChatEntity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter's media player is stopped and released only when the activity is finishing,
        // so playback state survives a trip to the background.
        if (isFinishing()) {
            chatAdapter.stopMediaPlayer();
            chatAdapter.releaseMediaPlayer();
        }
    }

    private void initMsgListAdapter() {
        // The null guard builds the adapter once; screen density is passed to it along with the
        // shared list.
        if (chatAdapter == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            chatAdapter = new PsyTextConsultChatAdapter(mChatDatas, dm.density);
            rv_chatList.setAdapter(chatAdapter);
            chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The two convert buttons inside a row both call pre_api_turnTo320, with 0 for
                    // cancel and 1 for confirm; other child ids do nothing.
                    switch (view.getId()) {
                        case R.id.btn_turn320_cancel:
                            //取消
                            pre_api_turnTo320(0, position);
                            break;
                        case R.id.btn_turn320_ok:
                            //确认
                            pre_api_turnTo320(1, position);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void NotifyDateRV() {
        // A full refresh, used after both prepends and appends, since either can shift every
        // position.
        chatAdapter.notifyDataSetChanged();
    }

    private void ScrollToBottom() {
        // Posted so the scroll runs after the next layout pass, when the scroll view has measured
        // the new rows.
        rv_chatList.post(new Runnable() {
            @Override
            public void run() {
                sv_contentView.fullScroll(View.FOCUS_DOWN);
                // Focus goes to the text field only in text mode, so voice mode does not bring up
                // the keyboard.
                if (!btn_voice.isShown()) {
                    etTcChatTextInput.requestFocus();//输入框获取焦点
                }
            }
        });
    }

    private void onKeyBoardListener() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Scrolls to the bottom whenever the keyboard opens, so the newest message stays
                // above it.
                ScrollToBottom();
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    /**
     * Posts one outgoing message; the row enters mChatDatas only from the success reply, so
     * nothing appears locally before the server answers.
     */
    private void sendChatInfo(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_CHAT_RECORD_MSG_NEW)
                .tag("API_ADD_CHAT_RECORD_MSG_NEW")
                .isMultipart(true)
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        final JSONObject jsonObject = response.body();
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // Only the first element of the returned list is added, at the end
                                // of the list.
                                mChatDatas.add(getItemTypeConsultChatEntity(jsonArray.getJSONObject(0).toString()));
                                NotifyDateRV();
                                //滑动到底部
                                ScrollToBottom();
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


    //心理咨询详情
    private void getTextConsultOrderDetail(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PSY_CONSULT_DETAIL)
                .tag("API_GET_PSY_CONSULT_DETAIL")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        final JSONObject jsonObject = response.body();
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                final JSONObject info = jsonObject.getJSONObject("infoMap");

                                tvTcChatDocInfo.setText(String.format("%s %s %s", info
                                        .getString("name"), (info.getInt("sex") == 1) ? "女"
                                        : "男", info.getString("descContent")));
                            } else {
                                showToast(jsonObject.getString("return_msg"));
                            }
                            // The progress dialog is hidden in onSuccess, in the parse catch and
                            // in onError, because onFinish here does nothing.
                            showProgess(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgess(false);
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showProgess(false);
                        showToast(R.string.noNetWorkOrDateError);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    //更新消息未读标示
    private void updateUnRead(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_UPDATE_MSG_READ_FLAG)
                .tag("API_UPDATE_MSG_READ_FLAG")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        final JSONObject jsonObject = response.body();
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                MLog.i(TAG, "未读消息更新成功！");
                                //消息列表不为空，有未读消息
                                setResult(RESULT_FINISH_CONSULT);
                            } else {
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }

                    @Override
                    public void onFinish() {
                    }

                });
    }

    private void startUpdateUnread() {
        // An empty list has no maxId to send, so no request is made.
        if (mChatDatas.isEmpty()) {
            //消息列表为空无未读消息
            return;
        }
        HttpParams params = new HttpParams();
        params.put("userId", getMemberId());
        params.put("userFlag", 1);//0代表医生1代表用户
        // maxId is the uid of the list's last row, the newest of the first page since that load
        // appends in server order.
        params.put("maxId", mChatDatas.get(mChatDatas.size() - 1).getUid());
        updateUnRead(params);
    }

    //消息 转免费门诊
    private void pre_api_turnTo320(final int isTurnPlatform, final int position) {
        //执行动画，消息发送中
        chatAdapter.setItemPBState(position, ConsultChatEntity.MSGState.MSG_SENDING);
        HttpParams params = new HttpParams();
        params.put("orderNo", doctorEntity.getOrder_no());
        // position indexes mChatDatas directly; a successful reply finds the row again by its
        // entity, since rows inserted in front of it in between would shift which message it names.
        params.put("MsgId", mChatDatas.get(position).getUid());
        params.put("isTurnPlatform", isTurnPlatform);//0 取消，1确定
        params.put("memberId", getMemberId());
        params.put("docId", doctorEntity.getDoc_id());
        // Here toUser is the member and fromUser the doctor, the reverse of the send requests in
        // onClick.
        params.put("toUser", getMemberId());
        params.put("fromUser", doctorEntity.getDoc_id());
        params.put("remark", "");
        api_turnTo320(params, position);
    }

    //消息 转免费门诊
    private void api_turnTo320(HttpParams params, final int position) {
        // The entity is captured when the call starts, so the success reply can locate it even if
        // paging has moved it.
        final ConsultChatEntity target = mChatDatas.get(position);
        OkGo.<JSONObject>post(HttpUrlCode.API_TURN_TO_320)
                .tag("API_TURN_TO_320")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        final JSONObject jsonObject = response.body();
                        try {
                            if (200 == jsonObject.getInt("return_code")) {
                                JSONObject mapObject = jsonObject.getJSONObject("map");
                                //重新设置消息
                                int current = mChatDatas.indexOf(target);
                                // If the row is no longer in the list, the reply is dropped
                                // instead of overwriting another row.
                                if (current >= 0) {
                                    // The server's map replaces the old row and is parsed like any
                                    // other row, so its view type is recomputed.
                                    mChatDatas.set(current, getItemTypeConsultChatEntity(mapObject.toString()));
                                    chatAdapter.notifyItemChanged(current);
                                }
                            } else {
                                // Failure paths reset the state at the position passed in, not at
                                // a position found again.
                                chatAdapter.setItemPBState(position, ConsultChatEntity.MSGState.UNKNOW);
                                showToast(jsonObject.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                        chatAdapter.setItemPBState(position, ConsultChatEntity.MSGState.UNKNOW);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @OnClick({R.id.btn_tcChat_send, R.id.btn_voice_or_text, R.id.ll_consultInfo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tcChat_send:
                // Trimmed text is checked, so input made only of spaces shows the prompt and sends
                // nothing.
                final String sendContent = etTcChatTextInput.getText().toString().trim();
                if (TextUtils.isEmpty(sendContent)) {
                    showToast("请输入内容！");
                } else {
                    HttpParams params = new HttpParams();
                    params.put("orderNo", doctorEntity.getOrder_no());
                    params.put("memberId", getMemberId());
                    params.put("docId", doctorEntity.getDoc_id());
                    params.put("fromUser", getMemberId());
                    params.put("toUser", doctorEntity.getDoc_id());
                    // messageType 1 matches the text branch of getItemTypeConsultChatEntity.
                    params.put("type", 1);
                    params.put("messageType", 1);
                    params.put("sendMessages", sendContent);
                    params.put("remark", "");
                    sendChatInfo(params);
                    // The field is cleared as soon as the request is queued, not when the reply
                    // arrives.
                    etTcChatTextInput.setText("");
                }
                break;
            case R.id.btn_voice_or_text:
                // The mode is read from whether the text field is shown, so the toggle always
                // flips to the other mode and opens or closes the keyboard to match.
                if (etTcChatTextInput.isShown()) {
                    //切换到语音输入
                    btn_voice_or_text.setImageResource(com.i12320.uikit.R.drawable.btn_voice_or_text_keyboard);
                    showVoiceInput();
                    EmoticonsKeyboardUtils.closeSoftKeyboard(etTcChatTextInput);
                } else {
                    //切换到文字输入
                    showTextInput();
                    btn_voice_or_text.setImageResource(com.i12320.uikit.R.drawable.btn_voice_or_text);
                    EmoticonsKeyboardUtils.openSoftKeyboard(etTcChatTextInput);
                }
                break;
            case R.id.ll_consultInfo:
                // doc_status 0 opens the text order detail with the order number and entity; 1
                // opens the psychology detail with the entity only; other values open nothing.
                if (doctorEntity.getDoc_status() == 0) {
                    //图文框架
                    Intent intent = new Intent(this, ConsultTextOrderDetailAct.class);
                    intent.putExtra("consultOrderId", doctorEntity.getOrder_no());
                    intent.putExtra("doctorInfo", doctorEntity);
                    startActivity(intent);
                } else if (doctorEntity.getDoc_status() == 1) {
                    //心理咨询
                    Intent intent = new Intent(this, PsyConsultDetailAct.class);
                    intent.putExtra("doctorInfo", doctorEntity);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordFinshed(File voiceFilePath, int duration) {
        String fileName = voiceFilePath.getName();
        HttpParams params = new HttpParams();
        params.put("orderNo", doctorEntity.getOrder_no());
        params.put("memberId", getMemberId());
        params.put("docId", doctorEntity.getDoc_id());
        params.put("fromUser", getMemberId());
        params.put("toUser", doctorEntity.getDoc_id());
        params.put("type", 1);
        params.put("messageType", 3);
        params.put("voiceLongTime", duration);
        params.put("remark", "");
        // The file part is keyed by the file's own name, not by a fixed field name.
        params.put(fileName, voiceFilePath);
        sendChatInfo(params);
    }

    /**
     * Asks for record audio only when it is missing, with a rationale dialog built by
     * EasyPermissions using request code 17.
     */
    private void requiresPermission() {

        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_STORE_AND_PHONE, PERMISSIONS)
                            .setRationale("发送语音需要录音功能，否则无法正常使用语音功能。")
                            .setPositiveButtonText("下一步")
                            .setNegativeButtonText("取消")
                            .setTheme(android.R.style.Theme_Material_Light_Dialog)
                            .build());
        }
    }

    private static final int RC_STORE_AND_PHONE = 17;
    public final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Passes results to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads to the app settings dialog; a plain denial does nothing
        // until the next resume asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("需要权限")
                    .setRationale("发送语音需要录音功能，否则无法正常使用语音功能。")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    /**
     * 患病时长
     *
     * @return
     */
    private String getSickLongText(int sickLong) {
        switch (sickLong) {
            case 1:
                return "一周内";
            case 2:
                return "一月内";
            case 3:
                return "半年内";
            case 4:
                return "大于半年";
            default:
                return "";
        }
    }
}
