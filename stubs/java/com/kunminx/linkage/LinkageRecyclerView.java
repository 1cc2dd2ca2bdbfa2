// Stand-in for linkage-recyclerview (not served): two linked lists side by side. The left one lists
// the groups (the header rows of the data); the right one lists headers and items. Clicking a group
// scrolls the right list to that group's header; scrolling the right list selects the group of
// its first visible row.
package com.kunminx.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.kunminx.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.contract.ILinkagePrimaryAdapterConfig;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;

import java.util.ArrayList;
import java.util.List;

public class LinkageRecyclerView extends FrameLayout {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final RecyclerView primaryList;
    private final RecyclerView secondaryList;
    private final LinearLayoutManager primaryLayout;
    private final LinearLayoutManager secondaryLayout;

    private final List<String> groups = new ArrayList<>();
    /** Position in the right list of each group's header. */
    private final List<Integer> headerPositions = new ArrayList<>();
    private List<? extends BaseGroupedItem> items = new ArrayList<>();
    private ILinkagePrimaryAdapterConfig primaryConfig;
    private ILinkageSecondaryAdapterConfig secondaryConfig;
    private PrimaryAdapter primaryAdapter;
    private int selected = -1;
    private boolean scrollSmoothly = true;
    /** True while the right list moves because a group was clicked. */
    private boolean scrollingToGroup;

    public LinkageRecyclerView(Context context) {
        this(context, null);
    }

    public LinkageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        primaryList = new RecyclerView(context);
        primaryLayout = new LinearLayoutManager(context);
        primaryList.setLayoutManager(primaryLayout);
        row.addView(primaryList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        secondaryList = new RecyclerView(context);
        secondaryLayout = new LinearLayoutManager(context);
        secondaryList.setLayoutManager(secondaryLayout);
        row.addView(secondaryList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3f));
        // This stub builds only the two lists, with no floating sticky header over the right list
        // showing the current group's title, which the library adds.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        secondaryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollingToGroup = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollingToGroup) {
                    scrollingToGroup = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollingToGroup) {
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollingToGroup = false;
                    }
                    return;
                }
                int group = groupOf(secondaryLayout.findFirstVisibleItemPosition());
                if (group >= 0 && group != selected) {
                    select(group);
                }
            }
        });
    }

    public void init(List<? extends BaseGroupedItem> linkageItems, ILinkagePrimaryAdapterConfig primaryConfig,
                     ILinkageSecondaryAdapterConfig secondaryConfig) {
        this.items = linkageItems != null ? linkageItems : new ArrayList<BaseGroupedItem>();
        this.primaryConfig = primaryConfig;
        this.secondaryConfig = secondaryConfig;
        primaryConfig.setContext(getContext());
        secondaryConfig.setContext(getContext());
        groups.clear();
        headerPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            BaseGroupedItem item = items.get(i);
            if (item.isHeader) {
                groups.add(item.header);
                headerPositions.add(i);
            }
        }
        selected = groups.isEmpty() ? -1 : 0;
        primaryAdapter = new PrimaryAdapter();
        primaryList.setAdapter(primaryAdapter);
        secondaryList.setAdapter(new SecondaryAdapter());
    }

    public void setScrollSmoothly(boolean scrollSmoothly) {
        this.scrollSmoothly = scrollSmoothly;
    }

    /** Index of the group a right-list position belongs to, or -1 before the first header. */
    private int groupOf(int position) {
        int group = -1;
        for (int g = 0; g < headerPositions.size() && headerPositions.get(g) <= position; g++) {
            group = g;
        }
        return group;
    }

    private void select(int group) {
        int old = selected;
        selected = group;
        if (old >= 0) {
            primaryAdapter.notifyItemChanged(old);
        }
        primaryAdapter.notifyItemChanged(group);
        primaryList.scrollToPosition(group);
    }

    private void scrollToGroup(int group) {
        int target = headerPositions.get(group);
        scrollingToGroup = true;
        if (scrollSmoothly) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(target);
            secondaryLayout.startSmoothScroll(scroller);
        } else {
            secondaryLayout.scrollToPositionWithOffset(target, 0);
        }
    }

    private View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
    }

    private class PrimaryAdapter extends RecyclerView.Adapter<LinkagePrimaryViewHolder> {
        @Override
        public LinkagePrimaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LinkagePrimaryViewHolder holder =
                    new LinkagePrimaryViewHolder(inflate(primaryConfig.getLayoutId(), parent), primaryConfig);
            holder.mLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    select(position);
                    scrollToGroup(position);
                    primaryConfig.onItemClick(holder.itemView, groups.get(position), position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(LinkagePrimaryViewHolder holder, int position) {
            primaryConfig.onBindViewHolder(holder, position == selected, groups.get(position), position);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    private class SecondaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean hasFooter() {
            return secondaryConfig.getFooterLayoutId() != 0 && !items.isEmpty();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == items.size()) {
                return TYPE_FOOTER;
            }
            return items.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new LinkageSecondaryHeaderViewHolder(inflate(secondaryConfig.getHeaderLayoutId(), parent));
            }
            if (viewType == TYPE_FOOTER) {
                return new LinkageSecondaryFooterViewHolder(inflate(secondaryConfig.getFooterLayoutId(), parent));
            }
            // Items always use the linear item layout because this stub has no grid mode; the
            // library can switch item rows to the grid layout with a span count.
            return new LinkageSecondaryViewHolder(inflate(secondaryConfig.getLinearLayoutId(), parent));
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LinkageSecondaryHeaderViewHolder) {
                secondaryConfig.onBindHeaderViewHolder((LinkageSecondaryHeaderViewHolder) holder,
                        items.get(position), position);
            } else if (holder instanceof LinkageSecondaryFooterViewHolder) {
                secondaryConfig.onBindFooterViewHolder((LinkageSecondaryFooterViewHolder) holder,
                        items.get(items.size() - 1), position);
            } else {
                secondaryConfig.onBindViewHolder((LinkageSecondaryViewHolder) holder, items.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size() + (hasFooter() ? 1 : 0);
        }
    }
}
