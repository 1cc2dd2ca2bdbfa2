/*
 * Checks two conditions before showing the customer-service conversation: a logged-in member, and
 * a chat client with a tenant id. If either is missing, the screen shows a toast and closes.
 */
package com.evvetra.system.kefu;

import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.msg_notice.KefuConversationFragment;

/**
 * 进入在线客服: 以当前会员登录客服 (应用启动时已初始化客服客户端), 然后显示客服会话。
 * 未登录会员时先去登录。
 */
public class KefuLoginActivity extends HDBaseWhiteActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_kefu_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isLogin()) {
            showToast("请先登录");
            startLogin();
            // Finishing right after starting login keeps this screen off the back stack, so coming
            // back from login does not land on an unchecked chat page.
            finish();
            return;
        }
        // 客服客户端在 BaseDoctorAplication 中初始化, 没有租户号说明初始化没有成功
        if (TextUtils.isEmpty(ChatClient.getInstance().tenantId())) {
            showToast("客服服务初始化失败，请稍后再试");
            finish();
            return;
        }
        // On recreation the fragment manager restores the fragment itself; replacing it again
        // would throw that one away for a fresh instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_kefuContent, KefuConversationFragment.newInstance())
                    .commit();
        }
    }
}
