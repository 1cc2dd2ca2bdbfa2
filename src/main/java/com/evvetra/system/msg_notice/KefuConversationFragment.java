package com.evvetra.system.msg_notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.BaseFragment;

/**
 * 在线客服会话: 显示当前会员的客服账号和与客服的会话消息。
 * 客服 (环信客服) 服务在本应用中没有接入, 不会收到客服消息, 会话显示为空。
 */
public class KefuConversationFragment extends BaseFragment {

    private TextView tvKefuAccount;
    private TextView tvKefuMsg;

    public static KefuConversationFragment newInstance() {
        return new KefuConversationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kefu_conversation, container, false);
        tvKefuAccount = view.findViewById(R.id.tv_kefuAccount);
        tvKefuMsg = view.findViewById(R.id.tv_kefuMsg);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 登录状态可能在别的页面改变, 每次显示时刷新
        if (TextUtils.isEmpty(getMemberId())) {
            tvKefuAccount.setText("登录后可以联系在线客服");
        } else {
            tvKefuAccount.setText(String.format("客服账号：%s", BaseDoctorAplication.getUserName()));
        }
        tvKefuMsg.setText("暂无客服消息");
    }
}
