/*
 * Shows one text consultation between the signed-in member and a doctor. The screen has a header
 * with doctor and patient details, a paged chat history, and an input bar that sends typed text or
 * recorded voice. onCreate reads the order passed in the intent extras and sets the input bar from
 * the order status. It then fires the order-detail request and the first chat-history request, and
 * pull-to-refresh loads older pages through the same history request. Every OkGo callback mutates
 * the shared mChatDatas list, tells the adapter to redraw and scrolls the outer view, while the
 * record-audio permission is asked again on each resume while it is missing.
 */
package com.evvetra.system.consult_new;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.TextConsultChatAdapter;
import com.evvetra.system.consult_new.entity.ConsultChatEntity;
import com.evvetra.system.consult_new.view.voice_edit.TxRecordVoiceButton;
import com.evvetra.system.entity.ConsultOrderEntity;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SoftInputUtil;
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
 * Acts as the recorder's finish listener, so each finished voice clip is sent at once. It is also
 * the EasyPermissions callback target for the record-audio request.
 */
public class TextConsultChatAct extends HDBaseWhiteActivity implements TxRecordVoiceButton.OnRecordFinishedListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "TextConsultChatAct";
    /**
     * Request code passed to EasyPermissions for the record-audio request; the callbacks here do
     * not branch on it.
     */
    private static final int RC_STORE_AND_PHONE = 17;

    @BindView(R.id.btn_TX_voice)
    TxRecordVoiceButton btn_voice;
    @BindView(R.id.btn_tcChat_send)
    Button btnTcChatSend;
    @BindView(R.id.et_tcChat_textInput)
    EditText etTcChatTextInput;
    @BindView(R.id.iv_tcChat_DocIcon)
    ImageView ivTcChatDocIcon;
    @BindView(R.id.tv_tcChat_docInfo)
    TextView tv_tcChat_docInfo;
    @BindView(R.id.tv_tcChat_tcChat_price)
    TextView tvTcChatTcChatPrice;
    @BindView(R.id.tv_tcChat_tcChat_patientInfo)
    TextView tvTcChatTcChatPatientInfo;
    @BindView(R.id.tv_tcChat_tcChat_phone)
    TextView tvTcChatTcChatPhone;
    @BindView(R.id.tv_tcChat_illnessTitle)
    TextView tvTcChatIllnessTitle;
    @BindView(R.id.tv_tcChat_tcChat_illnessTitle2)
    TextView tvTcChatTcChatIllnessTitle2;
    @BindView(R.id.tv_tcChat_tcChat_illnessDes)
    TextView tvTcChatTcChatIllnessDes;
    @BindView(R.id.tv_tcChat_tcChat_illnessTime)
    TextView tvTcChatTcChatIllnessTime;
    @BindView(R.id.tv_tcChat_tcChat_PregnantStr)
    TextView tv_tcChat_tcChat_PregnantStr;
    @BindView(R.id.tv_tcChat_tcChat_pregnantWeek)
    TextView tvTcChatTcChatPregnantWeek;
    @BindView(R.id.list)
    RecyclerView rv_chatList;
    @BindView(R.id.tv_tcChat_finishText)
    TextView tvTcChatFinishText;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.btn_voice_or_text)
    ImageView btn_voice_or_text;
    /**
     * Scroll container and the views behind the pinned header. These are found by id in
     * initScrollFloatView rather than bound, and sv_contentView is null-checked there before
     * listeners are attached.
     */
    private NestedScrollView sv_contentView;
    /**
     * Scroll offset at which tv_topView moves to the pinned container. It stays 0 until
     * onWindowFocusChanged first records ll_topView's top.
     */
    private int mHeight;
    private TextView tv_topView;
    private LinearLayout ll_topView;
    private LinearLayout ll_fixedView;

    /**
     * Order passed in under the key doctorInfo. onCreate throws when it is absent, so every later
     * method reads it without a null check.
     */
    private ConsultOrderEntity doctorEntity;
    /**
     * Chat messages in display order, oldest first. The first page and sent messages are appended,
     * and older pages are inserted at the front.
     */
    private List<ConsultChatEntity> mChatDatas = new ArrayList<>();
    private TextConsultChatAdapter chatAdapter;
    private RequestOptions options;
    private int isAllowVoice = 1;//0:不允许使用语音功能
    /**
     * Read once in onCreate and compared against each message's sender to pick the sent or
     * received item type.
     */
    private String memberId;
    private Gson gson;

    /**
     * Offset of the first row requested. It is 0 for the first load, then dpage * pageSize as set
     * by onLoadMore.
     */
    private int startRow;
    private int pageSize = 10;
    /**
     * Total message count reported by the last successful history response; onLoadMore derives the
     * number of pages from it.
     */
    private int count;
    private int page;
    /**
     * Number of pages loaded so far, first load included; incremented after every successful
     * history response.
     */
    private int dpage = 0;
    /**
     * True while a pull-to-refresh request is in flight. It decides whether results are prepended
     * and which loading indicator is shown, and it is cleared in onFinish.
     */
    private boolean isLoadMore = false;

    /**
     * Result code set once the server accepts the read-flag update, so the calling screen can
     * learn that unread messages were cleared.
     */
    public static final int RESULT_FINISH_CONSULT = 196609;
    public static final int REQUEST_CODE = 1001;

    /**
     * Only record audio is requested; requiresPermission checks it on each resume.
     */
    public final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};


    @Override
    protected int getContentViewId() {
        return R.layout.activity_text_consult_chat2;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read only when a bundle exists; isAllowVoice defaults to 1, which keeps
        // the voice toggle visible.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            doctorEntity = (ConsultOrderEntity) bundle.getSerializable("doctorInfo");
            isAllowVoice = bundle.getInt("isAllowVoice", 1);
        }

        // Without the order none of the requests can be built, so the screen refuses to start.
        if (null == doctorEntity) {
            throw new RuntimeException("ConsultTextOrderDetailAct 必须传入参数");
        }

        memberId = getMemberId();
        gson = new Gson();

        enableSupportSoftKeyboard();

        // Sets up the layout manager, scroll listeners and adapter before setOrderState and the
        // requests below touch those views.
        initScrollFloatView();
        // The doctor photo is cropped to a circle, with the placeholder shown until it loads.
        options = new RequestOptions()
                .placeholder(
                        R.drawable.ptt_notification_icon_doctor)
                .circleCrop();

        btn_voice.setOnRecordFinishedListener(this);

        setToolbarTitle(String.format("咨询医生：%s", doctorEntity.getDoc_name()));
        // Hides the input bar for statuses in which the member cannot write; see setOrderState.
        setOrderState();
        Glide.with(this)
                .load(doctorEntity.getDocPhotoUrl())
                .apply(options)
                .into(ivTcChatDocIcon);


        // Runs after setOrderState, so a disabled voice feature stays hidden even when the status
        // leaves the input bar visible.
        if (isAllowVoice == 0) {
            disableVoiceInput();
        }

        // The order-detail request carries only the order number. The history request below is
        // sent right after it with startRow still 0, without waiting for the order detail.
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderNo", doctorEntity.getOrder_no());
        getTextConsultOrderDetail(httpParams);

        preGetChatRecordList();

        // Registered last, so from here on every keyboard show scrolls the chat to its newest
        // message.
        onKeyBoardListener();
    }

    /**
     * @description 初始化悬浮view
     */
    private void initScrollFloatView() {
        sv_contentView = findViewById(R.id.sv_contentView);
        ll_topView = findViewById(R.id.ll_topView);
        tv_topView = findViewById(R.id.tv_topView);
        ll_fixedView = findViewById(R.id.ll_fixedView);

        // The list sits inside the NestedScrollView, so its own nested scrolling is off and the
        // outer view does all scrolling. stackFromEnd keeps a short history anchored to the
        // bottom.
        rv_chatList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        rv_chatList.setLayoutManager(layoutManager);

        if (sv_contentView != null) {
            sv_contentView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Moves tv_topView into the pinned container once the scroll reaches its
                    // original top, and back when scrolled above it. The parent checks keep the
                    // view from being removed and re-added on every scroll event.
                    if (scrollY >= mHeight) {
                        if (tv_topView.getParent() != ll_fixedView) {
                            ll_topView.removeView(tv_topView);
                            ll_fixedView.addView(tv_topView);
                        }
                    } else {
                        if (tv_topView.getParent() != ll_topView) {
                            ll_fixedView.removeView(tv_topView);
                            ll_topView.addView(tv_topView);
                        }
                    }
                    // True when the content is scrolled to its end, because child height minus
                    // viewport height is the largest possible scrollY.
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        MLog.i(TAG, "BOTTOM SCROLL");
                    }
                }
            });

            //触摸内容区域时隐藏软键盘
            sv_contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            sv_contentView.getChildAt(0).getMeasuredHeight();
                            sv_contentView.getScrollY();
                            sv_contentView.getHeight();
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // Hides the keyboard on touch down. The listener returns false, so the
                            // scroll view still handles the gesture.
                            SoftInputUtil.hideKeyboard(etTcChatTextInput);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        }

        // Pull-to-refresh loads older messages; it does not reload the list.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//加载更多
                onLoadMore();
            }
        });
        // Creates the adapter once, here, so the later request callbacks always have an adapter to
        // notify.
        adapterNotifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // ll_topView.getTop() is only meaningful after layout, so it is read when the window gains
        // focus, and it is read again each time focus returns.
        if (hasFocus) {
            //此处记录的View距离顶部的高度，为隐藏view显示的高度
            mHeight = ll_topView.getTop();
        }
    }

    /**
     * Hides only the voice/text toggle; the text field and send button stay as setOrderState left
     * them.
     */
    private void disableVoiceInput() {
        btn_voice_or_text.setVisibility(View.GONE);
    }

    /**
     * Show voice and hide text input
     */
    private void showVoiceInput() {
        etTcChatTextInput.setVisibility(View.GONE);
        btn_voice.setVisibility(View.VISIBLE);
        btnTcChatSend.setVisibility(View.GONE);
    }

    /**
     * Show text and hide voice input
     */
    private void showTextInput() {
        btn_voice.setVisibility(View.GONE);
        btnTcChatSend.setVisibility(View.VISIBLE);
        etTcChatTextInput.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the toggle icon from the input currently shown: the keyboard icon while the voice
     * button is visible, the voice icon otherwise.
     */
    protected void checkVoice() {
        if (btn_voice.isShown()) {
            btn_voice_or_text.setImageResource(com.i12320.uikit.R.drawable.btn_voice_or_text_keyboard);
        } else {
            btn_voice_or_text.setImageResource(com.i12320.uikit.R.drawable.btn_voice_or_text);
        }
    }

    private void updateReadMsg(int msgId) {
        if (mChatDatas.isEmpty()) {
            return;
        }
        showToast(mChatDatas.get(msgId).getSendMessages());
    }

    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    protected void controlCloseSoftkeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Statuses 1, 3, 4 and 5 hide the text field, send button and toggle, and show a fixed status
     * text. Status 2 sets the paid text but hides the inputs only while the reply flag is 0, when
     * the text says the doctor's reply is awaited. Any other reply flag leaves the inputs visible.
     * Unknown statuses change nothing.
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
                tvTcChatFinishText.setText("已付款");

                if (doctorEntity.getReplyFalg() == 0) {
                    etTcChatTextInput.setVisibility(View.GONE);
                    btnTcChatSend.setVisibility(View.GONE);

                    btn_voice_or_text.setVisibility(View.GONE);

                    tvTcChatFinishText.setVisibility(View.VISIBLE);
                    tvTcChatFinishText.setText("等待医生回复");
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
            default:
                break;
        }
    }

    private void onLoadMore() {
        // Page count rounds up. For example, count 23 with pageSize 10 gives 2 + 1 = 3. The next
        // page starts at row dpage * pageSize. The "no more" toast shows once dpage reaches
        // pageCount.
        int pageCount = count / pageSize + (count % pageSize > 0 ? 1 : 0);
        page = pageCount;
        startRow = dpage * pageSize;
        // When dpage already equals the page count, every page is loaded. The spinner is stopped
        // here because no request runs, and so no onFinish will stop it.
        if (dpage >= pageCount) {
            Toast.makeText(this, "没有更多聊天记录了", Toast.LENGTH_LONG).show();
            isLoadMore = false;//没有更多以后,就不在刷新了
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // Ignores a second pull while a load-more request is still running, so the same page
            // is not fetched twice.
            if (!isLoadMore) {
                isLoadMore = true;
                preGetChatRecordList();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the history request from the current startRow and pageSize; callers set startRow
     * first, and it is 0 on the first load.
     */
    private void preGetChatRecordList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderNo", doctorEntity.getOrder_no());
        httpParams.put("memberId", getMemberId());
        httpParams.put("docId", doctorEntity.getDoc_id());
        httpParams.put("startRow", startRow);
        httpParams.put("pageSize", pageSize);
        httpParams.put("type", 0);
        getChatRecordList(httpParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a member who declined is asked again on returning to the
        // screen.
        requiresPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //获取聊天记录，并显示在RecyclView中
    private void getChatRecordList(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_CHAT_RECORD_MSG)
                .tag("API_GET_CHAT_RECORD_MSG")
                .params(httpParams)
                .execute(new JsonCallback() {

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        // The loading indicator follows isLoadMore: the swipe spinner for older
                        // pages, and showProgess for the first load.
                        if (isLoadMore) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        } else {
                            showProgess(true);
                        }
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            // Any return_code other than 200 shows the server's return_msg and
                            // leaves the list and dpage unchanged, so the next pull asks for the
                            // same page.
                            if (200 == result.getInt("return_code")) {
                                count = result.getInt("count");
                                JSONArray list = result.getJSONArray("list");
                                // Older pages are prepended by walking the response from its last
                                // item to its first and inserting each at index 0, which keeps the
                                // page's own order. For a, b, c the inserts give c, then b c, then
                                // a b c, all ahead of the messages already shown.
                                if (isLoadMore) {
                                    for (int i = list.length() - 1; i > -1; i--) {
                                        mChatDatas.add(0, getItemTypeConsultChatEntity(list.getJSONObject(i).toString()));
                                    }
                                } else {
                                    // The first page is appended in response order, so the last
                                    // item of the response is shown last.
                                    for (int i = 0; i < list.length(); i++) {
                                        mChatDatas.add(getItemTypeConsultChatEntity(list.getJSONObject(i).toString()));
                                    }
                                    //通知后台服务，更新聊天消息未读标识
                                    if (doctorEntity.getUnreadCount() > 0) {
                                        startUpdateUnread();
                                    }
                                }
                                // Counts the page just loaded, and onLoadMore uses it for the next
                                // startRow. For example, after the first load dpage is 1, so the
                                // next pull asks for startRow 10.
                                dpage++;
                                NotifyDateRV();
                                // Only the first load jumps to the bottom; a load-more does not
                                // scroll.
                                if (!isLoadMore) {
                                    ScrollToBottom();
                                }
                            } else {
                                showToast(result.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isLoadMore) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            showProgess(false);
                        }
                        // Cleared after either outcome, since OkGo calls onFinish after onSuccess
                        // or onError. This reopens onLoadMore's in-flight guard for the next pull.
                        isLoadMore = false;
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    /**
     * Maps the message JSON to an entity and sets its adapter item type. Text messages (type 1)
     * get 1 when sent by this member and 2 when received, and voice messages (type 3) get 5 and 6.
     * Other message types are returned without an item type set here.
     */
    private ConsultChatEntity getItemTypeConsultChatEntity(String txt) {
        ConsultChatEntity consultChatEntity = gson.fromJson(txt, ConsultChatEntity.class);
        if (1 == consultChatEntity.getMessageType()) {//如果是文本消息
            if (memberId.equals(consultChatEntity.getFromUser())) {//发送消息
                consultChatEntity.setItemType(1);
            } else {//接收消息
                consultChatEntity.setItemType(2);
            }
        } else if (3 == consultChatEntity.getMessageType()) {//如果是语音消息
            if (memberId.equals(consultChatEntity.getFromUser())) {//发送消息
                consultChatEntity.setItemType(5);
            } else {//接收消息
                consultChatEntity.setItemType(6);
            }
        }
        return consultChatEntity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consult_text_order_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the order detail from the toolbar action; the price text opens the same screen
        // from onClick.
        if (id == R.id.action_view_order) {
            startToOrderDetailAct();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes both the order number and the whole order entity to the detail screen.
     */
    private void startToOrderDetailAct() {
        Intent intent = new Intent(TextConsultChatAct.this, ConsultTextOrderDetailAct.class);
        intent.putExtra("consultOrderId", doctorEntity.getOrder_no());
        intent.putExtra("doctorInfo", doctorEntity);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and releases the adapter's media player only when the activity is finishing; a
        // plain stop leaves the player as it is.
        if (isFinishing()) {
            chatAdapter.stopMediaPlayer();
            chatAdapter.releaseMediaPlayer();
        }
    }

    private void adapterNotifyDataSetChanged() {
        // Builds the adapter around mChatDatas and the screen density. The callbacks later mutate
        // mChatDatas and call NotifyDateRV rather than giving the adapter a new list.
        if (chatAdapter == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            chatAdapter = new TextConsultChatAdapter(mChatDatas, dm.density);
            rv_chatList.setAdapter(chatAdapter);
        }
    }

    private void NotifyDateRV() {
        chatAdapter.notifyDataSetChanged();
    }


    /**
     * Posting to the list defers the scroll until after the pending layout, so fullScroll sees a
     * height that includes the new messages. The outer NestedScrollView is the one scrolled,
     * because the list's nested scrolling is off. Focus returns to the text field only when text
     * input is the active mode.
     */
    private void ScrollToBottom() {
        rv_chatList.post(new Runnable() {
            @Override
            public void run() {
                sv_contentView.fullScroll(NestedScrollView.FOCUS_DOWN);
                if (!btn_voice.isShown()) {
                    etTcChatTextInput.requestFocus();
                }
            }
        });
    }

    /**
     * 加载Key Board listener
     */
    private void onKeyBoardListener() {
        // Each keyboard show scrolls the chat to the bottom, so the newest message stays above the
        // keyboard.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ScrollToBottom();
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
    }


    /**
     * Shared by text and voice sends; multipart is forced so that a voice file can travel as a
     * file part.
     */
    private void sendChatInfo(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_ADD_CHAT_RECORD_MSG_NEW)
                .tag("API_ADD_CHAT_RECORD_MSG_NEW")
                .isMultipart(true)
                .params(httpParams)
                .execute(new JsonCallback() {

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        // The progress indicator stays up for the whole send, and onFinish hides
                        // it after either success or failure.
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            if (200 == result.getInt("return_code")) {
                                JSONArray list = result.getJSONArray("list");
                                // The server returns the stored message as the first list entry.
                                // It is parsed like a history item and appended, so a sent message
                                // appears only after the server confirms it.
                                mChatDatas.add(getItemTypeConsultChatEntity(list.getJSONObject(0).toString()));
                                NotifyDateRV();
                                ScrollToBottom();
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

    /**
     * Fills the header. Doctor name, hospital, department and price come from the passed-in order.
     * Patient details, illness text, duration and pregnancy come from the response.
     */
    private void getTextConsultOrderDetail(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_TEXT_CONSULT_ORDER_DETAIL)
                .tag("API_GET_TEXT_CONSULT_ORDER_DETAIL")
                .params(httpParams)
                .execute(new JsonCallback() {

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            if (200 == result.getInt("return_code")) {

                                // Written only on a 200 response, even though these values do not
                                // come from the response.
                                tv_tcChat_docInfo.setText(String.format("%s  %s  %s",
                                        doctorEntity.getDoc_name(),
                                        doctorEntity.getHospName(),
                                        doctorEntity.getDepart()
                                ));

                                tvTcChatTcChatPrice.setText(String.format("图文咨询（%s元)",
                                        StringUtils.insertComma(doctorEntity.getOrderMoney(), 2)
                                ));

                                int sex = result.getInt("sex");//sex 1:女
                                // Any sex value other than 1 is shown as male.
                                tvTcChatTcChatPatientInfo.setText(String.format("%s  %s  %s  %s岁",
                                        result.getString("name"),
                                        sex == 1 ? "女" : "男",
                                        result.getString("city"),
                                        result.getString("age")
                                ));
                                tvTcChatTcChatPhone.setText(StringUtils.replaceMobile(result.getString("mobile")));
                                tvTcChatIllnessTitle.setText(result.getString("title"));
                                tvTcChatTcChatIllnessTitle2.setText(result.getString("title"));
                                tvTcChatTcChatIllnessDes.setText(result.getString("symptom"));
                                tvTcChatTcChatIllnessTime.setText(getSickLongText(result.getInt("sickLong")));
                                // Any nonzero pregnantFlag counts as pregnant.
                                boolean pregnantFlag = result.getInt("pregnantFlag") != 0;

                                // The week is shown only for a pregnant female patient; in every
                                // other case both the label and the value are hidden.
                                if (pregnantFlag && sex == 1) {
                                    tvTcChatTcChatPregnantWeek.setText(String.format("%s周", result.getString("pregnantPeriod")));
                                } else {
                                    tv_tcChat_tcChat_PregnantStr.setVisibility(View.GONE);
                                    tvTcChatTcChatPregnantWeek.setVisibility(View.GONE);
                                }


                            } else {
                                showToast(result.getString("return_msg"));
                            }
                            // onFinish does nothing for this request, so the progress indicator is
                            // hidden here, in both the 200 and non-200 branches and in the JSON
                            // error branch, and in onError.
                            showProgess(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgess(false);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showProgess(false);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    //更新未读消息到服务器
    private void startUpdateUnread() {
        // maxId is the uid of the last message in the list, which after a first load is the last
        // one returned. An empty history sends nothing.
        if (!mChatDatas.isEmpty()) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("userId", getMemberId());
            httpParams.put("userFlag", 1);
            httpParams.put("maxId", mChatDatas.get(mChatDatas.size() - 1).getUid());
            updateUnRead(httpParams);
        }
    }

    private void updateUnRead(HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_UPDATE_MSG_READ_FLAG)
                .tag("API_UPDATE_MSG_READ_FLAG")
                .params(httpParams)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject result = response.body();
                        try {
                            if (200 == result.getInt("return_code")) {
                                MLog.i(TAG, "未读消息更新成功！");
                                // Tells the calling screen, through the activity result, that the
                                // read flag was updated.
                                setResult(RESULT_FINISH_CONSULT);
                            } else {
                                showToast(result.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });
    }

    @OnClick({R.id.btn_tcChat_send, R.id.btn_voice_or_text, R.id.tv_tcChat_tcChat_price})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tcChat_send:
                // The text is trimmed before the empty check, so a message of only spaces is
                // rejected with a toast.
                String msg = etTcChatTextInput.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    showToast("请输入内容！");
                    return;
                }
                HttpParams httpParams = new HttpParams();
                httpParams.put("orderNo", doctorEntity.getOrder_no());
                httpParams.put("memberId", getMemberId());
                httpParams.put("docId", doctorEntity.getDoc_id());
                httpParams.put("fromUser", getMemberId());
                httpParams.put("toUser", doctorEntity.getDoc_id());
                httpParams.put("type", 1);
                // messageType 1 marks a text message, the same value getItemTypeConsultChatEntity
                // checks when sorting sent and received items.
                httpParams.put("messageType", 1);
                httpParams.put("sendMessages", msg);
                httpParams.put("remark", "");
                sendChatInfo(httpParams);

                // The field is cleared as soon as the request is queued. The message appears in
                // the list only when the send succeeds.
                etTcChatTextInput.setText("");
                break;
            case R.id.btn_voice_or_text:
                // Switches by which input is visible. From text to voice, the icon becomes the
                // keyboard and the keyboard is hidden. From voice to text, the field returns and
                // the keyboard opens.
                if (etTcChatTextInput.isShown()) {
                    btn_voice_or_text.setImageResource(com.i12320.uikit.R.drawable.btn_voice_or_text_keyboard);
                    showVoiceInput();
                    SoftInputUtil.hideKeyboard(etTcChatTextInput);
                } else {
                    showTextInput();
                    btn_voice_or_text.setImageResource(com.i12320.uikit.R.drawable.btn_voice_or_text);
                    SoftInputUtil.showSoftInput(etTcChatTextInput);
                }
                break;
            case R.id.tv_tcChat_tcChat_price:
                startToOrderDetailAct();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordFinshed(File voiceFile, int second) {
        String voiceFileName = voiceFile.getName();
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderNo", doctorEntity.getOrder_no());
        httpParams.put("memberId", getMemberId());
        httpParams.put("docId", doctorEntity.getDoc_id());
        httpParams.put("fromUser", getMemberId());
        httpParams.put("toUser", doctorEntity.getDoc_id());
        httpParams.put("type", 1);
        httpParams.put("messageType", 3);
        httpParams.put("voiceLongTime", second);
        httpParams.put("remark", "");
        httpParams.put(voiceFileName, voiceFile);
        sendChatInfo(httpParams);
    }


    //获取语音权限
    private void requiresPermission() {
        // Asks only when the permission is missing; the rationale and button labels given here
        // appear in the prompt.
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
        // Once the member has chosen not to be asked again, only the system settings can grant the
        // permission, so a dialog leads there. An ordinary denial is left to the next prompt on
        // resume.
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
     * Maps the sickLong code to its duration text; any value outside 1 to 4 shows an empty text.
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
