/*
 * Runs the probe activation step. The user scans the probe code, accepts an agreement and signs,
 * and the code, verification code, account details and signature image are then posted to the
 * server. The scan icon starts BarCodeScanActivity for a result, and a non-empty code opens the
 * agreement dialog. Confirming it opens the signature dialog, whose finish callback triggers the
 * upload. A 200 return code builds a ProbeDevice for the host, while other codes show an error
 * dialog, and onDestroyView tears down the request and both dialogs.
 */
package com.evvetra.system.my.device_activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.factory.fragment.BackHandlerHelper;
import com.evvetra.system.factory.fragment.FragmentBackHandler;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.TST;
import com.evvetra.system.utils.db.entity.ProbeDevice;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.signature.SignatureFragment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：激活设备
 */
public class VMDeviceQRCodeFragment extends BaseFragment implements FragmentBackHandler, SignatureFragment.OnSingatrueListener {

    private static final String VERIFICATION_CODE = "verificationCode";

    /**
     * Scanned probe code, set in onActivityResult and read later when building the request and the
     * ProbeDevice.
     */
    private String sreiaNo="";

    /**
     * Request code local to this fragment; the scan result comes back to this fragment's
     * onActivityResult through it, not through the 2306 code that actionStart uses.
     */
    private static final int REQUEST_CODE_SCAN_QRCODE = 1011;


    Unbinder unbinder;



    private String signImgfilePath;

    private MaterialDialog snErrorDialog;
    private MaterialDialog dialog;
    private String verificationCode;//验证码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read from the arguments set by newInstance and sent as inviteCode.
            verificationCode = getArguments().getString(VERIFICATION_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vmdevice_qrcode, container, false);
        unbinder =  ButterKnife.bind(this, view);
        return view;
    }

    public static VMDeviceQRCodeFragment newInstance(String verificationCode) {
        VMDeviceQRCodeFragment fragment = new VMDeviceQRCodeFragment();
        Bundle args = new Bundle();
        args.putString(VERIFICATION_CODE, verificationCode);
        fragment.setArguments(args);
        return fragment;
    }


    @OnClick(R.id.iv_Scan)
    public void onViewClicked() {
        // No SCAN_TYPE extra is passed, so the scanner uses its default probe type and checks the
        // code against its patterns.
        startActivityForResult(new Intent(getActivity(), BarCodeScanActivity.class), REQUEST_CODE_SCAN_QRCODE);
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    private OnVMDeviceQRCodeFragment mListener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface; attaching to any other context throws.
        if (context instanceof OnVMDeviceQRCodeFragment) {
            mListener = (OnVMDeviceQRCodeFragment) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels by the same tag that api_ActiveProbe sets on its request.
        OkGo.getInstance().cancelTag("API_ACTIVATION_PROBE");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dismissActivationErrorDialog();
        unbinder.unbind();
    }



    private void showagreementDialog() {
        Dialog alertDialog = new AlertDialog.Builder(mContext).create();
        // Back closes the dialog, but a touch outside it does not.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_instruction_user, null);
        WebView mWeb = view.findViewById(R.id.wv_productDialog);
        // The current time is appended as the query, so every load uses a different URL.
        mWeb.loadUrl("http://www.health-portal.example/BaseInfo/agreement/etx/invest_agreement_ext.htm?"+System.currentTimeMillis());
        alertDialog.setContentView(view);
        Button update_id_ok = view.findViewById(R.id.btn_update_id_ok);
        Button update_id_cancel = view.findViewById(R.id.btn_update_id_cancel);
        /*点击确定按钮*/
        update_id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Only confirming the agreement leads to the signature step; cancelling keeps the
                // scanned code but starts nothing.
                showSignDialog();
            }
        });
        /*点击取消按钮*/
        update_id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    private SignatureFragment signDialog;

    private void showSignDialog() {
        // A single SignatureFragment is created lazily and reused across calls.
        if (signDialog == null) {
            signDialog = SignatureFragment.newInstance();
        }
        // The listener is set again when it is missing or the fragment was detached, so the finish
        // callback reaches this fragment.
        if (signDialog.getOnSingatrueListener() == null || signDialog.isDetached()) {
            signDialog.setOnSingatrueListener(this);
        }
        /*确保dialog只有一个*/
        if (!signDialog.isDialogFragmentShowing()) {
            signDialog.show(getChildFragmentManager(), "signDialog");
        }
    }

    @Override
    public void onSingatrueFinish(String filePath) {
        signImgfilePath = filePath;
        // The path is stored first because pre_api_ActiveProbe reads it from the field.
        pre_api_ActiveProbe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful scans with this fragment's request code are handled; a cancelled scan
        // changes nothing.
        if (REQUEST_CODE_SCAN_QRCODE == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    // An empty result leaves sreiaNo empty and opens no agreement dialog.
                    sreiaNo = bundle.getString(BarCodeScanActivity.QRCODE_RESULT, "");
                    if (!TextUtils.isEmpty(sreiaNo)) {
                        showagreementDialog();
                    }
                }
            }
        }
    }

    private void pre_api_ActiveProbe() {
        HttpParams params = new HttpParams();
        params.put("sreiaNo", sreiaNo);
        params.put("inviteCode", verificationCode);
        params.put("memberId", BaseDoctorAplication.getMemberId());
        params.put("phone", BaseDoctorAplication.getUserName());
        params.put("name",SPUtils.getInstance(mContext).get("MEMBER_NAME",""));
        File file = new File(signImgfilePath);
        // The request is sent only when the signature file exists on disk; otherwise the user is
        // told to agree and sign again.
        if (!TextUtils.isEmpty(signImgfilePath)  &&file.exists()){
            params.put("Img", file);
            api_ActiveProbe(params);
        }else
        {
            TST.l(mContext,"签名不存在，请同意协议并签名！");
        }

    }

    private void api_ActiveProbe(HttpParams params) {
        PostRequest<JSONObject> request = OkGo.post(HttpUrlCode.API_ACTIVATION_PROBE);
        request.params(params);
        request.isMultipart(true);// 强制使用multipart/form-data表单传输数据
        request.tag("API_ACTIVATION_PROBE").execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                // onStart shows and onFinish cancels the same shared progress dialog.
                showPg(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject data = response.body();
                try {
                    // When hasExist() is false, the response is dropped with no callback and no
                    // dialog.
                    if (!hasExist()) {
                        return;
                    } else if (200 ==data.getInt("return_code")) {//激活成功

                        // The device is keyed by the scanned code, with factoryNO filled in from
                        // the response.
                        ProbeDevice probeDevice = new ProbeDevice(sreiaNo);
                        probeDevice.setSreiaNo(sreiaNo);
                        probeDevice.setFactoryNO(data.getString("factoryNO"));
                        if (null != mListener) {
                            mListener.onProbeActivationSuccess(probeDevice);
                        }
                    } else {//探头激活失败
                        showActivationErrorDialog(data.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                showPg(false);
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                Toast.makeText(mContext, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void showPg(boolean isShow) {
        // Built on first use and reused for every later request.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(mContext)
                    .title("正在验证")
                    .content("正在验证设备，请稍等...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        if (isShow) {
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    private void showActivationErrorDialog(String content) {
        // The first error builds and shows the dialog; later errors reuse it with the new message.
        if (null == snErrorDialog) {
            snErrorDialog = new MaterialDialog.Builder(mContext)
                    .canceledOnTouchOutside(false)
                    .title("设备验证失败")
                    .content(content)
                    .positiveText("确定").onPositive((dialog, which) -> {
            }).show();
        } else {
            snErrorDialog.setContent(content);
            snErrorDialog.show();
        }
    }

    private void dismissActivationErrorDialog() {
        // Only a showing dialog is dismissed, so this does nothing when no error dialog was
        // created.
        if (null != snErrorDialog && snErrorDialog.isShowing()) {
            snErrorDialog.dismiss();
        }
    }

    /**
     * Implemented by the host activity and called for each successful activation with the new
     * device.
     */
    public interface OnVMDeviceQRCodeFragment {
        void onProbeActivationSuccess(ProbeDevice probeDevice);
    }
}
