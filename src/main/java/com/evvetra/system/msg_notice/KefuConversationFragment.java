/*
 * Shows the customer-service chat for the logged-in member and sends typed text. Each onResume
 * checks the member again: with no member it hides the input and empties the list. With a member
 * it logs the chat client in under the app user name, unless that account is already signed in,
 * and then fills the list from the conversation keyed by the tenant id. Sending posts a message to
 * that same tenant id and refills the list from the stored conversation.
 */
package com.evvetra.system.msg_notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.BaseFragment;

/**
 * 在线客服会话: 会员登录后以登录账号登录客服 (环信客服), 显示与本租户客服的会话消息, 可以发送文字消息。
 */
public class KefuConversationFragment extends BaseFragment {

    private TextView tvKefuAccount;
    private TextView tvKefuMsg;
    private View llKefuInput;
    private EditText etKefuInput;
    private ArrayAdapter<String> msgAdapter;

    public static KefuConversationFragment newInstance() {
        return new KefuConversationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kefu_conversation, container, false);
        tvKefuAccount = view.findViewById(R.id.tv_kefuAccount);
        tvKefuMsg = view.findViewById(R.id.tv_kefuMsg);
        llKefuInput = view.findViewById(R.id.ll_kefuInput);
        etKefuInput = view.findViewById(R.id.et_kefuInput);
        ListView lvKefuMsg = view.findViewById(R.id.lv_kefuMsg);
        msgAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        lvKefuMsg.setAdapter(msgAdapter);
        // The list shows tvKefuMsg in its place whenever the adapter holds no messages.
        lvKefuMsg.setEmptyView(tvKefuMsg);
        view.findViewById(R.id.btn_kefuSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 登录状态可能在别的页面改变, 每次显示时刷新
        if (TextUtils.isEmpty(getMemberId())) {
            tvKefuAccount.setText("登录后可以联系在线客服");
            llKefuInput.setVisibility(View.GONE);
            msgAdapter.clear();
            return;
        }
        final String account = BaseDoctorAplication.getUserName();
        // Skips a second login when the chat client is already signed in under this user name.
        if (account.equals(ChatClient.getInstance().currentUserName())) {
            showConversation();
            return;
        }
        // The member id is passed as the login's password argument.
        ChatClient.getInstance().login(account, getMemberId(), new Callback() {
            @Override
            public void onSuccess() {
                // These callbacks may arrive off the main thread, so view updates are posted
                // through runOnUi.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showConversation();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showToast("客服登录失败：" + error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // When hasExist() is false, the runnable is dropped.
        if (hasExist()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    private Conversation conversation() {
        return ChatClient.getInstance().chatManager().getConversation(ChatClient.getInstance().tenantId());
    }

    private void showConversation() {
        tvKefuAccount.setText(String.format("客服账号：%s", ChatClient.getInstance().currentUserName()));
        llKefuInput.setVisibility(View.VISIBLE);
        msgAdapter.clear();
        Conversation conversation = conversation();
        // A null conversation leaves the list empty, which brings up the empty view.
        if (conversation == null) {
            return;
        }
        for (Message message : conversation.getAllMessages()) {
            // Each row is the label 我, the message time formatted as MM-dd HH:mm, a line break,
            // and then the text.
            msgAdapter.add(String.format("我 %s\n%s", DateFormat.format("MM-dd HH:mm", message.getMsgTime()), message.text()));
        }
    }

    private void sendText() {
        // trim makes whitespace-only input count as empty.
        String text = etKefuInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入内容");
            return;
        }
        // The message is addressed to the tenant id, the same key conversation() reads, so the
        // refresh below reads the conversation this message targets.
        ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage(text, ChatClient.getInstance().tenantId()));
        etKefuInput.setText("");
        showConversation();
    }
}
