/*
 * Gives fragments shared helpers and a one-time first-visible hook. onResume dispatches when the
 * fragment is not hidden and has the visible hint. onHiddenChanged dispatches when the fragment is
 * shown and resumed, and setUserVisibleHint when it becomes visible and is resumed. Together these
 * cover fragments in pagers and in show/hide transactions. The first dispatch sets
 * firstVisibleDone, so onFragmentFirstVisible runs once per instance. The progress dialog is built
 * lazily and reused, and each toast replaces the previous one.
 */
package com.evvetra.system.factory;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvetra.system.utils.SPUtils;

/**
 * Fragment 基类: 提示、进度框、登录信息, 以及第一次对用户可见时的 onFragmentFirstVisible()。
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected MaterialDialog dialog;
    private Toast toast;
    /**
     * Never reset, so the hook does not fire again when the same instance is shown later.
     */
    private boolean firstVisibleDone;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the fragment resumes is ignored here, and onResume dispatches
        // later instead.
        if (isVisibleToUser && isResumed()) {
            dispatchFirstVisible();
        }
    }

    private void dispatchFirstVisible() {
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
    }

    /** 第一次对用户可见, 用于延迟加载数据 */
    protected void onFragmentFirstVisible() {
    }

    /** Fragment 还挂在 Activity 上 (异步回调里判断) */
    protected boolean hasExist() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    protected void showToast(String message) {
        // Cancelling the previous toast stops rapid messages from queuing up one after another.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Before onAttach, mContext is null and the message is dropped.
        if (mContext != null) {
            toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected void showToast(int resId) {
        if (mContext != null) {
            showToast(mContext.getString(resId));
        }
    }

    protected void showProgess(boolean show) {
        // No dialog is created or shown once the fragment is detached or its activity is
        // finishing.
        if (!hasExist()) {
            return;
        }
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(getActivity())
                    .title("正在加载")
                    .content("请稍等...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        if (show) {
            dialog.show();
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected String getMemberId() {
        // Returns an empty string when no member id is stored.
        return SPUtils.getInstance(mContext).get("MEMBER_ID", "");
    }

    protected void setToolbarTitle(String title) {
        FragmentActivity activity = getActivity();
        // Only an HDBaseActivity host gets the title; with any other host the call does nothing.
        if (activity instanceof HDBaseActivity) {
            ((HDBaseActivity) activity).setToolbarTitle(title);
        }
    }
}
