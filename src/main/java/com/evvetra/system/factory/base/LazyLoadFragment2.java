/*
 * Lazy data loading for fragments. onResume, onHiddenChanged and setUserVisibleHint each call
 * tryLoad once the fragment is resumed, not hidden and visible to the user. tryLoad calls loadData
 * on the first passing check, and on every later one when isNeedReload returns true. The loaded
 * flag belongs to the instance and is never reset.
 */
package com.evvetra.system.factory.base;

/**
 * 懒加载 Fragment: 布局和绑定由 BaseFragment2 完成, loadData() 在第一次对用户可见时调用;
 * isNeedReload() 为 true 时每次重新可见都再调用。
 */
public abstract class LazyLoadFragment2 extends BaseFragment2 {
    private boolean loaded;

    protected abstract void loadData();

    protected boolean isNeedReload() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            tryLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            tryLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            tryLoad();
        }
    }

    private void tryLoad() {
        // With reload turned on, each onResume that passes the checks reloads, for example when
        // the user returns from another page.
        if (!loaded || isNeedReload()) {
            loaded = true;
            loadData();
        }
    }

    /** Fragment 还挂在 Activity 上 (异步回调里判断) */
    protected boolean hasExist() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }
}
