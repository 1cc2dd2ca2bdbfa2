/*
 * A grid layout manager that never scrolls vertically itself, leaving scrolling to an enclosing
 * scroll view.
 */
package com.evvetra.system.consult_new.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在 ScrollView 中使用的网格 LayoutManager: RecyclerView 取 wrap_content 时量出全部条目的高度,
 * 自身不再纵向滚动, 随外层页面一起滚动.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // With vertical scrolling off, touch drags go to the outer scroll view.
        return false;
    }
}
