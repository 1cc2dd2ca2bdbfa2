/*
 * Base for fragments that inflate a layout chosen by the subclass, bind its views with
 * ButterKnife, call initView, and release the bindings in onDestroy. It also offers one reusable
 * progress dialog, one replaceable toast, toolbar title forwarding to the host activity, and login
 * checks based on a stored member id. mContext is set only once onAttach runs, so the toast
 * helpers do nothing before the fragment is attached.
 */
package com.evvetra.system.factory.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.utils.SPUtils;

import java.util.Objects;

public abstract class BaseFragment2 extends Fragment {
    protected Context mContext;
    protected View mRootView;
    protected Unbinder mUnbinder;
    protected MaterialDialog dialog;
    protected Toast toast;

    protected abstract int initLayoutRes();
    protected abstract void initView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(initLayoutRes(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        // initView runs after binding, so subclasses can use their bound fields there.
        initView();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }

    protected void showProgess(boolean show, String title,String content){
        // The dialog is built only once: title and content take effect on the first call, and
        // later calls just show or cancel that same dialog.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(getActivity())
                    .title(title)
                    .content(content)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        if (show) {
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    /**
     * Uses a fixed title and content; because both overloads share one dialog, whichever overload
     * runs first fixes the dialog's text for both.
     */
    protected void showProgess(boolean show){
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(getActivity())
                    .title("正在传输数据")
                    .content("请稍等...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        if (show) {
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
    protected void showToast(String mess) {
        // Cancels the previous toast first, so rapid calls replace the shown message rather than
        // queue behind it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (mContext != null) {
            toast = Toast.makeText(mContext, mess, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    protected void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (mContext != null) {
            toast = Toast.makeText(mContext, resId, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    protected void setToolbarTitle(String title) {
        FragmentActivity activity = getActivity();
        // Throws NullPointerException if the fragment is detached; the cast below also requires
        // the host to be an HDBaseActivity.
        Objects.requireNonNull(activity);
        ((HDBaseActivity) activity).setToolbarTitle(title);
    }

    protected String getMemberId() {
        // An empty string is returned when no id is stored, which isLogin treats as logged out.
        return SPUtils.getInstance(mContext).get("MEMBER_ID", "");
    }

    protected void startLoginAct(){
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    protected boolean isLogin(){
        return !TextUtils.isEmpty(getMemberId());
    }

    protected BaseDoctorAplication getDHApplication() {
        // Requires an attached host whose application object is a BaseDoctorAplication, otherwise
        // this throws.
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        return (BaseDoctorAplication) activity.getApplication();
    }
}
