package edan.fts6_preg.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 承载 MainUIFragmentManager 建好的界面 (监护、记录、探头设置等 View) 的 Fragment:
 * 不加载布局, 直接显示 setView 传入的 View。
 */
public class MainUIFragment extends Fragment {
    private View mView;

    public void setView(View view) {
        mView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            return null;
        }
        // 同一个 View 再次显示时先从原来的父布局中移除
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }
}
