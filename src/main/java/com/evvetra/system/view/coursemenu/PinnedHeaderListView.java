/*
 * Draws the header of the section at the top of a sectioned list pinned over the list's rows. It
 * also turns raw row clicks into section and in-section positions. Each draw pass finds the first
 * visible adapter row and asks the adapter for that section's header view. The header is measured
 * by hand and drawn onto the list's canvas, shifted up when the next section's header row reaches
 * it. The adapter, the cached header view and its section are shared between setAdapter and
 * dispatchDraw, and setAdapter clears the cache.
 */
package com.evvetra.system.view.coursemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的 ListView: 当前可见分组的标题固定画在列表顶部, 下一分组的标题到达时把它推上去.
 * 适配器需实现 PinnedSectionedHeaderAdapter; 条目点击通过 OnItemClickListener 换算成
 * (分组, 组内位置).
 */
public class PinnedHeaderListView extends ListView {

    /**
     * 分组适配器: 列表由 [标题, 条目...] 依次组成
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        int getPositionInSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getCount();
    }

    /**
     * 分组条目点击: onItemClick 的 section/position 为分组序号与组内位置
     */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Raw positions count the list's own header views, so they are subtracted first. For
         * example, with one header view a click at rawPosition 3 becomes adapter position 2.
         * Clicks outside the adapter's range, such as header or footer views, are dropped. A
         * section header row goes to onSectionClick; any other row goes to onItemClick with its
         * in-section index.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            PinnedHeaderListView listView = (PinnedHeaderListView) adapterView;
            PinnedSectionedHeaderAdapter adapter = listView.mAdapter;
            int position = rawPosition - listView.getHeaderViewsCount();
            if (adapter == null || position < 0 || position >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            if (adapter.isSectionHeader(position)) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    /**
     * Stays null when the adapter set is not a PinnedSectionedHeaderAdapter, which turns off
     * pinning and sectioned click mapping.
     */
    private PinnedSectionedHeaderAdapter mAdapter;
    /**
     * Header view drawn for mHeaderSection; it is never added as a child, so the list's layout
     * pass does not measure it.
     */
    private View mHeader;
    /**
     * Section that mHeader belongs to, or -1 when nothing is cached.
     */
    private int mHeaderSection = -1;
    /**
     * Vertical shift of the pinned header: 0 or negative while the next header pushes it up.
     */
    private float mHeaderOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached header came from the old adapter, so it is dropped along with its section.
        mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        mHeader = null;
        mHeaderSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the pinned header is painted over them.
        super.dispatchDraw(canvas);
        // A negative value means one of the list's own header views is at the top, so nothing is
        // pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (mAdapter == null || mAdapter.getCount() == 0 || first < 0 || getChildCount() == 0) {
            return;
        }
        // The real header row is visible at the top: nothing to pin.
        if (mAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
            return;
        }
        int section = mAdapter.getSectionForPosition(first);
        // The cached view is offered for reuse only when it belongs to the same section; otherwise
        // the adapter gets null and builds a new view.
        View header = mAdapter.getSectionHeaderView(section, section == mHeaderSection ? mHeader : null, this);
        // A new or changed view has no size yet, because nothing else measures it.
        if (header != mHeader || header.isLayoutRequested()) {
            measureHeader(header);
        }
        mHeader = header;
        mHeaderSection = section;

        // The next section's header pushes the pinned one up when it reaches it.
        mHeaderOffset = 0;
        // Scans the visible rows below the first one and stops at the first section header. If its
        // top is above the pinned header's bottom, the offset is the overlap. For example, with
        // header height 40 and next header top 25, the offset is -15, and the pinned header is
        // drawn 15px higher.
        for (int i = 1; i < getChildCount(); i++) {
            int pos = first + i;
            if (pos < mAdapter.getCount() && mAdapter.isSectionHeader(pos)) {
                int top = getChildAt(i).getTop();
                if (top < header.getHeight()) {
                    mHeaderOffset = top - header.getHeight();
                }
                break;
            }
        }
        // Saving and restoring keeps the translation and clip from affecting later drawing on the
        // same canvas.
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), mHeaderOffset);
        canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void measureHeader(View header) {
        // Width is exactly the list's inner width. Height is exact only for a positive layout
        // height; WRAP_CONTENT, MATCH_PARENT or no params measure unspecified, so the view takes
        // its natural height.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
