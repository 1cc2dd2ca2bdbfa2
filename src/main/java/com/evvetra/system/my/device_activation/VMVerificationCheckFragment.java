/*
 * Lets the user enter a code, check it and hand it to the host activity. When the input completes,
 * "0000" is accepted locally; any other code is posted to the server, and a return_code of 200
 * reveals the OK button. Tapping OK passes the last completed code to the host through
 * OnVMVerificationCheckFragment. A select-doctor button opens TXDocAllList, and the INVITE_CODE it
 * returns is written into the input. The host must implement the interface, or attaching fails.
 */
package com.evvetra.system.my.device_activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.i12320.uikit.vedittext.VerificationCodeInput;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.tx_consult.TXDocAllList;
import com.evvetra.system.utils.SoftInputUtil;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VMVerificationCheckFragment extends BaseFragment implements VerificationCodeInput.Listener {

    private static final String TAG = "VMVerificationCheckFrag";

    Unbinder unbinder;
    @BindView(R.id.verificationCodeInput)
    VerificationCodeInput verificationCodeInput;
    @BindView(R.id.pgb_checkCode)
    ProgressBar pgbCheckCode;
    @BindView(R.id.iv_verrificationOK)
    Button ivVerrificationOK;
    @BindView(R.id.tv_vfCode_error)
    TextView tvVfCodeError;
    @BindView(R.id.tv_defaultCode)
    TextView tv_defaultCode;
    @BindView(R.id.tv_code_title)
    TextView tv_code_title;

    /**
     * Last completed input, set in onComplete before any server answer; the OK click forwards
     * exactly this value, empty until the first completion.
     */
    String vCode = "";

    /**
     * Set in onAttach and cleared in onDetach, so clicks after detach forward nothing.
     */
    private OnVMVerificationCheckFragment mListener;

    public VMVerificationCheckFragment() {
        // Required empty public constructor
    }

    public static VMVerificationCheckFragment newInstance() {
        return new VMVerificationCheckFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vmverification_check, container, false);
        // Binds the @BindView fields and the @OnClick handler; the returned Unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_defaultCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_defaultCode.getPaint().setAntiAlias(true);//抗锯齿

        // Routes completion and incomplete-input events from the code widget to onComplete and
        // onNoFull.
        verificationCodeInput.setOnCompleteListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the context is the only way the listener is obtained, so a host without the
        // interface throws here instead of failing later on the OK click.
        if (context instanceof OnVMVerificationCheckFragment) {
            mListener = (OnVMVerificationCheckFragment) context;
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
        // Nulls every bound view, which is why showResult checks hasExist() before touching them
        // when a late network callback arrives.
        unbinder.unbind();
    }

    /**
     * Callback order: onStart shows the progress bar, then onSuccess reads return_code or onError
     * shows the network-failure text; both end in showResult.
     */
    private void api_sendExpHsopGrant(final HttpParams httpParams) {
        OkGo.<JSONObject>post(HttpUrlCode.API_SEARCH_DOC_BY_NAME_CODE_HOSP).tag("API_SEARCH_DOC_BY_NAME_CODE_HOSP")
                .params(httpParams)

                .execute(new JsonCallback() {

                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showPg();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObject = response.body();
                        try {
                            // Drops the answer when hasExist() reports false, for example after
                            // the view was torn down while the request ran.
                            if (!hasExist()) {
                                return;
                            }

                            // A missing or non-numeric return_code throws into the catch, which
                            // changes no view, so the progress bar from onStart stays visible.
                            int returnCode = jsonObject.getInt("return_code");
                            if (200 == returnCode) {
                                showResult(true, "");

                            } else {
                                showResult(false, "邀请码有误，请重新输入。");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        // No hasExist() check is needed here because showResult performs it
                        // itself.
                        showResult(false, "网络连接失败，请重试");
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onComplete(@org.jetbrains.annotations.NotNull String content) {
        // Hides the keyboard first so the result views below the input are not covered.
        SoftInputUtil.hideKeyboard(verificationCodeInput);
        vCode = content;
        // "0000" skips the request entirely; the null message is ignored because the success
        // branch of showResult never reads it.
        if ("0000".equals(vCode)) {
            showResult(true, null);
        } else {
            HttpParams httpParams = new HttpParams();
            // The entered code is sent under the key "selectName".
            httpParams.put("selectName", content);
            api_sendExpHsopGrant(httpParams);
        }
    }

    @Override
    public void onNoFull() {
        // Shows the error view with empty text and hides the OK button, so a partly erased code
        // cannot be confirmed.
        showResult(false, "");
        MLog.i(TAG, "onNoFull");
    }

    private void showPg() {
        pgbCheckCode.setVisibility(View.VISIBLE);
        ivVerrificationOK.setVisibility(View.GONE);
        tvVfCodeError.setVisibility(View.GONE);
    }

    /**
     * Each call sets all three views, leaving exactly one of three states visible: the OK button
     * on success, or the error text on failure; showPg is the third state.
     */
    private void showResult(boolean ok, String errorMsg) {
        if (!hasExist()) {
            return;
        }

        if (ok) {
            pgbCheckCode.setVisibility(View.GONE);
            ivVerrificationOK.setVisibility(View.VISIBLE);
            tvVfCodeError.setVisibility(View.GONE);

        } else {
            pgbCheckCode.setVisibility(View.GONE);
            ivVerrificationOK.setVisibility(View.GONE);
            tvVfCodeError.setText(errorMsg);
            tvVfCodeError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler serves three views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.btn_vfCode_selectDoctor, R.id.iv_verrificationOK,R.id.tv_defaultCode})
    public void onSelectDoctorClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vfCode_selectDoctor:
                Intent intent = new Intent(requireActivity(), TXDocAllList.class);
                // The flag puts the list into code-picking mode; its answer comes back in
                // onActivityResult under TXDocAllList.REQUEST_CODE.
                intent.putExtra("isSelectCode", true);
                startActivityForResult(intent, TXDocAllList.REQUEST_CODE);
                break;
            case R.id.iv_verrificationOK:
                if (mListener != null) {
                    mListener.onVerificationOK(vCode);
                }
                break;
            case R.id.tv_defaultCode:
                // Fills the input with the same code that onComplete accepts without asking the
                // server.
                verificationCodeInput.setText("0000".toCharArray());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result from this fragment's own request with data is used; a cancelled
        // pick leaves the input unchanged.
        if (requestCode == TXDocAllList.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getExtras() != null) {
                String INVITE_CODE = data.getStringExtra("INVITE_CODE");

                verificationCodeInput.setText(INVITE_CODE.toCharArray());
            }

        }
    }

    /**
     * Contract the host activity must implement; it receives the confirmed code.
     */
    public interface OnVMVerificationCheckFragment {
        void onVerificationOK(String code);
    }

}
