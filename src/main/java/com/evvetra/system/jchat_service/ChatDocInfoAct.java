/*
 * Shows the activity_chat_doc_info layout, with ButterKnife injecting an action bar frame and a
 * switch into the annotated fields. getContentViewId names the layout, and initStatusBar styles
 * the status bar through StatusBarUtil using a color from the linkage library's R class. onCreate
 * adds nothing beyond the base activity.
 */
package com.evvetra.system.jchat_service;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.utils.statusbar.StatusBarUtil;

public class ChatDocInfoAct extends HDBaseActivity {
    @BindView(R.id.rl_actionBar)
    FrameLayout rlActionBar;
    @BindView(R.id.switch1)
    Switch switch1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initStatusBar(Toolbar toolbar) {
        StatusBarUtil.immersive(this, com.kunminx.linkage.R.color.colorPrimary, 0.0F);
        StatusBarUtil.setPaddingSmart(this, toolbar);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat_doc_info;
    }
}
