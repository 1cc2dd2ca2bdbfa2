/*
 * Shows a detail screen whose only wired action is a back button that closes the screen after a
 * click animation. The click listener is created in beforeInitActivity and only attached in
 * onAfterOnCreate, so the code relies on the former running first; otherwise a null listener would
 * be attached.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;

/**
 * 资讯详情界面
 */

public class GravidaNewsActivity extends SuperActivity {

    @InjectView(id = R.id.btnBack)
    Button btnBack;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Stays null until beforeInitActivity assigns it.
     */
    NoDoubleClickListener onClickListener;
    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View view) {
                switch (view.getId()) {
                    case R.id.btnBack:
                        // finish is called from the animation callback, so the screen closes only
                        // once that callback fires, not at the moment of the tap.
                        animateClickView(view, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {finish();}
                        });
                        break;
                }
            }
        };
    }
}
