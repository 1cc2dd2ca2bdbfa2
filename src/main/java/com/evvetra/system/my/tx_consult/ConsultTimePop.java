/*
 * A popup that inflates popup_imply, keeps its tv_imply text view and shows a caller-supplied hint
 * in it, scaling in on show and out on dismiss.
 */
package com.evvetra.system.my.tx_consult;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evvetra.system.app.activity.R;

import razerdp.basepopup.BasePopupWindow;

public class ConsultTimePop extends BasePopupWindow {
    private TextView tv_content;

    public ConsultTimePop(Context context) {
        super(context);
        // Looked up right after super returns, so the content from onCreateContentView must exist
        // by then; setInfo writes through this reference.
        tv_content = findViewById(R.id.tv_imply);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_imply);
    }

    public void setInfo(String hintInfo) {
        tv_content.setText(hintInfo);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

}
