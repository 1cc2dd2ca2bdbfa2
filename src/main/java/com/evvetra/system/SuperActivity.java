/*
 * Base activity for screens that share string constants naming operations and result flags, and
 * that need a white status bar with dark text, set up through ImmersionBar.
 */
package com.evvetra.system;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.R;

/**
 * Activity 逻辑超类
 */

public abstract class SuperActivity extends BaseActivity {

    // 设置业务操作
    public final static String METHOD = "method";

    // 判断是否为搜索
    public final static String ISSEARCH = "isSearch";

    // 增加
    public final static String INSERT = "insert";

    // 删除
    public final static String DELETE = "delete";

    // 修改
    public final static String UPDATE = "update";

    // 查询
    public final static String QUERY = "query";

    // 执行成功
    public final static String SUCCESS = "true";

    // 执行失败
    public final static String FAILED = "false";

    /**
     * Created in initStateBar and kept so subclasses can reach the same ImmersionBar instance.
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void afterInitActivity() {
    }

    @Override
    protected void initStateBar() {
        mImmersionBar = ImmersionBar.with(this);
        // R comes from the picture library, so the white color is resolved from that library's
        // resources.
        mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true, 0.3f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
