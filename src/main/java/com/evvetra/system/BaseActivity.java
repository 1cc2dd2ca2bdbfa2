/*
 * Base for the app's activities. It hooks each one into the application object and its activity
 * stack, loads a layout chosen from the class name, and fills annotated view fields whenever
 * content is set. onCreate calls the subclass hooks in a fixed order, so views injected from the
 * default layout are ready by onAfterOnCreate but not in beforeInitActivity. The other methods are
 * shared helpers for toasts, one reusable progress dialog, starting activities, status bar
 * styling, the soft keyboard and a short click animation. onDestroy closes the dialog and removes
 * the activity from the stack.
 */
package com.evvetra.system;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvetra.system.utils.SystemBarTintManager;
import com.evvetra.system.utils.layoutloader.LayoutLoader;

/**
 * Activity 基类: 注册到应用, 按类名加载默认布局 (AboutActivity → activity_about), 注入
 * {@link com.evvetra.system.annotation.InjectView} 字段, 并提供提示、进度和跳转等公共方法。
 * <p>
 * onCreate runs beforeInitActivity, initStateBar, the default layout, onAfterOnCreate and
 * afterInitActivity in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** 点击动画结束后的回调 */
    public interface ClickAnimation {
        void onClick(View view);
    }

    /**
     * Built on the first showProgress call and reused afterwards, so each activity has at most one
     * progress dialog.
     */
    private MaterialDialog progressDialog;
    /**
     * Keeps the last toast so the next showText can cancel it; new text then replaces the old text
     * instead of waiting behind it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseDoctorAplication application = (BaseDoctorAplication) getApplication();
        application.onActivityCreating(this);
        // Pushed before super.onCreate, so the activity is already on the stack while the
        // framework and the hooks below run.
        application.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState);
        beforeInitActivity();
        initStateBar();
        // Runs after beforeInitActivity and initStateBar, so those hooks see no content view and
        // no injected fields; onAfterOnCreate and afterInitActivity run after it and can use them.
        loadDefaultLayout();
        onAfterOnCreate(savedInstanceState);
        afterInitActivity();
        application.onActivityCreated(this);
    }

    /** 按类名找默认布局: GuideActivity → activity_guide; 没有该布局时由子类自己设置 */
    private void loadDefaultLayout() {
        // A result of 0 means no layout matches the class name, and the subclass must call
        // setContentView itself.
        int layoutId = BaseDoctorAplication.getApplication().getLayoutLoader().getLayoutID(LayoutLoader.activityLayoutName(getClass()));
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs on every setContentView, not only for the default layout, so a subclass
        // that sets its own layout still gets its annotated fields filled.
        BaseDoctorAplication.getApplication().getInjector().injectView(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        BaseDoctorAplication.getApplication().getInjector().injectView(this);
    }

    protected void beforeInitActivity() {
    }

    protected void onAfterOnCreate(Bundle savedInstanceState) {
    }

    protected void afterInitActivity() {
    }

    protected void initStateBar() {
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        // Removes this activity from the application's stack. During destroy the activity is
        // normally finishing or being recreated, so AppManager does not call finish() again.
        BaseDoctorAplication.getApplication().getAppManager().finishActivity(this);
        super.onDestroy();
    }

    public void showText(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showText(int resId) {
        showText(getString(resId));
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content("请稍等...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        // The dialog is still created while the activity is finishing, but it is only shown when
        // it is not.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void doStartActivity(Intent intent) {
        startActivity(intent);
    }

    public void doStartActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void doStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void doStartActivityForResult(Class<?> activityClass, int requestCode) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    /** 清除本页面保存的临时数据 */
    public void clearSharedPreferences() {
        // getPreferences uses a file private to this activity class, so only this page's saved
        // values are cleared.
        getPreferences(Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** 透明状态栏 */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (on) {
                // The bit operations set or clear only the translucent status flag and leave the
                // other window flags as they were.
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            getWindow().setAttributes(params);
        }
    }

    /** 孕妇中心风格的状态栏: 透明状态栏并着上标题栏的颜色 */
    public void setTranslucentGravidaStatus(boolean on) {
        setTranslucentStatus(on);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(on);
        // The tint uses the title bar colour. Passing false turns off both the translucent flag
        // and the tint, though the colour resource is still set.
        tintManager.setStatusBarTintResource(com.evvetra.system.app.activity.R.color.title_bg);
    }

    /** 关闭软键盘 */
    public void controlCloseSoftkeyboard() {
        // The keyboard is closed through the focused view's window token, so nothing happens when
        // no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 点击时先缩放一下, 动画结束后再执行 */
    public void animateClickView(final View view, final ClickAnimation animation) {
        // The view shrinks to 90% over 80 ms. The end action restores full size and only then
        // calls back, so an action such as finish() waits for the animation.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setScaleX(1f);
                view.setScaleY(1f);
                animation.onClick(view);
            }
        }).start();
    }
}
