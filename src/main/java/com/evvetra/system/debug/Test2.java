/*
 * Debug page that only supplies its layout id; the toolbar, title and binding come from
 * HDBaseActivity.
 */
package com.evvetra.system.debug;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseActivity;

/**
 * 调试页面里的空白测试页
 */
public class Test2 extends HDBaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_debug_test2;
    }
}
