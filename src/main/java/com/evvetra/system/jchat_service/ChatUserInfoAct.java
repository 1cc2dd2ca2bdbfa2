/*
 * Screen bound to activity_chat_user_info, with ButterKnife injecting six TextViews. Taps on the
 * monitor and buy views both arrive at onClick, which switches on the tapped view's id. Only the
 * monitor view leads anywhere: it opens MonitorRecordAct.
 */
package com.evvetra.system.jchat_service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.my.moni_record.MonitorRecordAct;

/**
 * 个人信息界面
 */

public class ChatUserInfoAct extends HDBaseWhiteActivity {

    @BindView(R.id.tv_ChatUserInfo_Buy)
    TextView tvChatUserInfoBuy;
    @BindView(R.id.tv_ChatUserInfo_Monitor)
    TextView tvChatUserInfoMonitor;
    @BindView(R.id.tv_ChatUserInfo_Name)
    TextView tvChatUserInfoName;
    @BindView(R.id.tv_ChatUserInfo_PWeek)
    TextView tvChatUserInfoPWeek;
    @BindView(R.id.tv_ChatUserInfo_bDay)
    TextView tvChatUserInfoBDay;
    @BindView(R.id.tv_ChatUserInfo_PInfo)
    TextView tvChatUserInfoPInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat_user_info;
    }

    @OnClick({R.id.tv_ChatUserInfo_Monitor, R.id.tv_ChatUserInfo_Buy})
    public void onClick(View view) {
        // A tap on the buy view matches no case and does nothing.
        switch (view.getId()) {
            case R.id.tv_ChatUserInfo_Monitor:
                // Opens MonitorRecordAct with a bare Intent that carries no extras.
                startActivity(new Intent(ChatUserInfoAct.this, MonitorRecordAct.class));
                break;
        }
    }
}
