package com.evvetra.system.consult_new;

import com.evvetra.system.app.activity.R;

/**
 * 用药图片: the step after ConsultIllnessPictureAct, the same question and upload for pictures of
 * the medicines taken (picType 2), going on to IllnessMainAct.
 */
public class ConsultIMedicinePictureAct extends ConsultIllnessPictureAct {

    @Override
    protected Class<?> nextStep() {
        return IllnessMainAct.class;
    }

    @Override
    protected int picType() {
        return 2;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_consult_medicine_picture;
    }
}
