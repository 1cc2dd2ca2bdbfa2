/*
 * Builds each page's frame in code. onCreate registers the page with the app manager and stacks a
 * 48 dp Toolbar above the inflated content; the toolbar has a white back icon and a centred title.
 * The content is given weight 1 so it fills the rest of the screen. onCreate then installs the
 * toolbar as the action bar, runs the initStatusBar and hanldeToolbar hooks, and binds
 * ButterKnife. The up arrow finishes the page. Pages that called registerBaseBroadcast all close
 * when any page sends the finish broadcast. onDestroy unregisters the receiver, dismisses the
 * dialog, unbinds and removes the page from the app manager.
 */
package com.evvetra.system.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.layoutloader.LayoutLoader;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity 基类: 页面上方是带返回键和居中标题的 Toolbar (toolBar, 标题 tv_toolBarTitle), 下方是
 * getContentViewId() 的布局,
 * ButterKnife 绑定在内容建好之后进行。标题默认取清单里的页面名称。
 */
public abstract class HDBaseActivity extends AppCompatActivity {
    /** 流程结束的广播: registerBaseBroadcast 的页面收到后关闭 */
    public static final String ACTION_FINISH = "com.evvetra.system.action.FINISH_FLOW";

    /**
     * Created on the first showProgess call and kept for the page's lifetime.
     */
    protected MaterialDialog dialog;
    protected Toolbar mToolbar;
    private Toast toast;
    private Unbinder unbinder;
    /**
     * Null until onCreate creates it, which is why setToolbarTitle checks it.
     */
    private ToolbarHelper toolbarHelper;
    /**
     * Non-null exactly while the finish receiver is registered.
     */
    private BroadcastReceiver finishReceiver;

    /** 页面布局; 默认按类名找, 如 TaltaVelActivity → activity_talta_vel */
    protected int getContentViewId() {
        // A subclass that overrides this returns its layout directly and skips the name lookup.
        return BaseDoctorAplication.getApplication().getLayoutLoader().getLayoutID(LayoutLoader.activityLayoutName(getClass()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy.
        BaseDoctorAplication.getApplication().getAppManager().addActivity(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        // Giving the views these resource ids lets code that looks up R.id.toolBar or
        // R.id.tv_toolBarTitle find them.
        mToolbar.setId(R.id.toolBar);
        mToolbar.setBackgroundResource(R.color.title_bg);
        // mutate gives this page its own copy of the drawable, so the white filter does not tint
        // other users of the same resource.
        Drawable back = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        back.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        TextView titleView = new TextView(this);
        titleView.setId(R.id.tv_toolBarTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Toolbar.LayoutParams with CENTER centres the title in the bar instead of placing it
        // after the navigation icon.
        mToolbar.addView(titleView, new Toolbar.LayoutParams(Gravity.CENTER));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        View content = LayoutInflater.from(this).inflate(getContentViewId(), root, false);
        // Height 0 with weight 1, so the content takes all the height left below the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setSupportActionBar(mToolbar);
        // The action bar's own title is turned off, so only the centred TextView shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set after the action bar setup, so the white icon replaces the default up indicator.
        mToolbar.setNavigationIcon(back);
        mToolbar.setNavigationContentDescription("返回");
        toolbarHelper = new ToolbarHelper(titleView);
        // getTitle gives the activity label; the null check keeps setText from receiving null.
        toolbarHelper.setTitle(getTitle() == null ? "" : getTitle().toString());
        initStatusBar(mToolbar);
        // Both hooks run before ButterKnife.bind, so @BindView fields are still null inside them.
        hanldeToolbar(toolbarHelper);
        // Binding runs last, when the toolbar and content views are all in place.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 状态栏设置, 子类可改 */
    protected void initStatusBar(Toolbar toolbar) {
    }

    /** 标题栏设置, 子类可改 */
    protected void hanldeToolbar(ToolbarHelper helper) {
    }

    protected void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setToolbarTitle(String title) {
        if (toolbarHelper != null) {
            toolbarHelper.setTitle(title);
        }
    }

    protected void showToast(String message) {
        // Cancelling the previous toast makes a new message replace it at once.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showProgess(boolean show) {
        showProgess(show, "正在加载", "请稍等...");
    }

    protected void showProgess(boolean show, String content) {
        showProgess(show, "正在加载", content);
    }

    /** 进度框只建一次, 之后的调用沿用第一次的标题和内容 */
    protected void showProgess(boolean show, String title, String content) {
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(this)
                    .title(title)
                    .content(content)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        if (show) {
            // Nothing is shown for a page that is already closing.
            if (!isFinishing()) {
                dialog.show();
            }
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 登录用户的 memberId, 未登录时为空串 */
    protected String getMemberId() {
        return SPUtils.getInstance(this).get("MEMBER_ID", "");
    }

    protected boolean isLogin() {
        // Login is judged only by whether a non-empty member id is stored.
        return !TextUtils.isEmpty(getMemberId());
    }

    protected void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /** 注册流程结束广播, 收到后关闭本页 */
    protected void registerBaseBroadcast() {
        // A second call returns early, so the page never registers two receivers.
        if (finishReceiver != null) {
            return;
        }
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
    }

    /** 关闭流程中所有注册了结束广播的页面 */
    protected void sendFinishBroadcast() {
        // Every registered page finishes, including the sender if it registered too.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_FINISH));
    }

    @Override
    protected void onDestroy() {
        if (finishReceiver != null) {
            // Unregistered here, before super.onDestroy, so the manager keeps no reference to the
            // destroyed page.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        if (dialog != null && dialog.isShowing()) {
            // A dialog still showing is dismissed so its window does not outlive the activity.
            dialog.dismiss();
        }
        if (unbinder != null) {
            // Unbinding releases the view references ButterKnife set up in onCreate.
            unbinder.unbind();
        }
        BaseDoctorAplication.getApplication().getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /** 标题栏的标题 */
    public static class ToolbarHelper {
        /**
         * Subclasses receive this in hanldeToolbar; its constructor is package-private, so only
         * this package can create one.
         */
        private final TextView titleView;

        ToolbarHelper(TextView titleView) {
            this.titleView = titleView;
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setTextColor(int color) {
            titleView.setTextColor(color);
        }
    }
}
