/*
 * Runs a three-step probe activation flow by swapping fragments in one container and highlighting
 * the matching step label. The verification fragment comes first. Its onVerificationOK callback
 * passes the code to the QR fragment, and that fragment's onProbeActivationSuccess callback passes
 * the activated device to the success fragment. Back presses go to the fragments first through
 * BackHandlerHelper.
 */
package com.evvetra.system.my.device_activation;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.factory.fragment.BackHandlerHelper;
import com.evvetra.system.utils.db.entity.ProbeDevice;

/**
 * 功能描述：探头激活流程
 */
public class VMDeviceActivationAct extends HDBaseWhiteActivity implements VMVerificationCheckFragment.OnVMVerificationCheckFragment, VMDeviceQRCodeFragment.OnVMDeviceQRCodeFragment {

    @BindView(R.id.tv_activation1)
    TextView tvActivation1;
    @BindView(R.id.tv_activation2)
    TextView tvActivation2;
    @BindView(R.id.tv_activation3)
    TextView tvActivation3;

    private FragmentManager fragmentManager;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_vmdevice_activation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        VMVerificationCheckFragment verificationCheckFragment = VMVerificationCheckFragment.newInstance();
        // Runs on every creation, so each new instance of the activity starts at the verification
        // step.
        replaceFM(fragmentManager, verificationCheckFragment);
    }

    private void replaceFM(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_verification_content, fragment);
        // commit() is asynchronous, so the new fragment is attached after this method returns.
        transaction.commit();
    }

    @Override
    public void onVerificationOK(String verificationCode) {
        setStepTvColor(2);
        VMDeviceQRCodeFragment vmDeviceQRCodeFragment = VMDeviceQRCodeFragment.newInstance(verificationCode);
        replaceFM(fragmentManager, vmDeviceQRCodeFragment);
    }

    @Override
    public void onProbeActivationSuccess(ProbeDevice probeDevice) {
        setStepTvColor(3);
        VMActivationSuccessFragment fragment = VMActivationSuccessFragment.newInstance(probeDevice);
        replaceFM(fragmentManager,fragment);
    }

    /**
     * Only the label whose position equals step gets the highlight colour, and the other two turn
     * dark gray; a step outside 1 to 3 grays all three.
     */
    private void setStepTvColor(int step) {
        tvActivation1.setTextColor(1 == step ? 0xFF0097FE : Color.DKGRAY);
        tvActivation2.setTextColor(2 == step ? 0xFF0097FE : Color.DKGRAY);
        tvActivation3.setTextColor(3 == step ? 0xFF0097FE : Color.DKGRAY);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when no fragment reports that it consumed the press.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
