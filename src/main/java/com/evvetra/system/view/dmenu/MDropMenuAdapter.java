/*
 * Supplies the four drop-down filter panels of a menu: positions 0, 2 and 3 are single lists of
 * DropMenuItem (cities, prices, sort options), and position 1 is a two-column department/office
 * list. The caller fills the data lists through the setters and registers OnSortCallbackListener
 * before getView runs, because each panel is built from the fields as they are at that moment. A
 * selection first reaches OnSortCallbackListener with the raw items, then OnFilterDoneListener
 * with the menu position and a display title. Department selections also write the chosen names,
 * position and title into the FilterUtils instance, which the one-argument onFilterDone reads
 * back.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.log.MLog;

import java.util.List;

public class MDropMenuAdapter implements MenuAdapter {

    private final Context         mContext;
    /**
     * One entry per menu; its length is the menu count and getMenuTitle indexes it directly, so
     * positions must stay within 0..length-1.
     */
    private String[]              titles;
    private OnFilterDoneListener  onFilterDoneListener;

    /**
     * Left-column data for position 1; each entry's getList() provides the offices shown in the
     * right column.
     */
    private List<Depment> depments;
    private List<DropMenuItem>      sortListData;
    private List<DropMenuItem>      citys;
    private List<DropMenuItem>      prices;
    private List<DropMenuItem>      isonLine;

    public MDropMenuAdapter(Context context, String[] titles, OnFilterDoneListener listener) {
        mContext = context;
        this.titles = titles;
        onFilterDoneListener = listener;
    }

    @Override
    public int getMenuCount() {

        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Position 3 gets no bottom margin; every other position leaves 140dp, converted to pixels
        // for the context's screen density.
        if (position == 3) {
            return 0;
        }
        return DpUtils.dpToPx(mContext,140);
    }

    @Override
    public View getView(final int position, FrameLayout parentContainer) {
        // Positions 0 to 3 replace this with a newly built panel on every call, so only other
        // positions return the container's existing child.
        View contentView = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                //地区
                contentView = createSingleListView(0,citys);
                break;
            case 1:
                //科室
                contentView = createDoubleListView();
                break;
            case 2:
                //价格
                contentView = createSingleListView(2,prices);
                break;
            case 3:
                contentView = createSingleListView(3,sortListData);
                break;
        }
        return contentView;
    }

    /**
     * 设置科室列表数据
     * @param depments
     */
    public void setDepments(List<Depment> depments){
        this.depments = depments;
    }

    /**
     * 设置排序类型
     * @param sortListData
     */
    public void setSortListData(List<DropMenuItem> sortListData){
        this.sortListData = sortListData;
    }

    /**
     * 设置城市
     * @param citys
     */
    public void setCitys(List<DropMenuItem> citys){
        this.citys = citys;
    }

    /**
     * 设置价格
     * @param prices
     */
    public void setPrices(List<DropMenuItem> prices){
        this.prices = prices;
    }

    /**
     * 设置是支持支付
     * @param isonLine
     */
    public void setIsonLine(List<DropMenuItem> isonLine){
        this.isonLine = isonLine;
    }

    /**
     * Invoked without a null check by both panel types, so it must be set before the user can pick
     * any item.
     */
    public OnSortCallbackListener onSortCallbackListener;
    public void setOnSortCallbackListener(OnSortCallbackListener onSortCallbackListener){
        this.onSortCallbackListener = onSortCallbackListener;
    }

    /**
     * fromTabPosition is 0, 2 or 3 and pos is the index found by id in that position's list;
     * onDoubleListListener receives a null office when the chosen department has no offices.
     */
    public interface OnSortCallbackListener{
        void onSortCallbackListener(int fromTabPosition,int pos,DropMenuItem dropMenuItem);
        void onDoubleListListener(Depment leftType, DepmentOffice rightOffice);
    }


    /**
     * 创建一个单列表的View
     *
     * @param dropItems 传进来的可以是分类数据等数据
     * @return
     */
    private View createSingleListView(final int fromTabPosition, final List<DropMenuItem> dropItems) {
        // dropItems is captured by the click handler, so the index search below runs against the
        // same list object that is bound to the view.
        final SingleListView singleListView = new SingleListView<>(mContext)
                .setSingleListAdapter(new SimpleTextAdapter<DropMenuItem>(null, mContext) {
                    @Override
                    public String provideText(DropMenuItem dropMenuItem) {
                        return dropMenuItem.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // 15dp on the left, top and bottom, with no right padding.
                        int padding = DpUtils.dpToPx(mContext,15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }
                })
                .onSingleListClick(new SingleListView.OnSingleListClickListener<DropMenuItem>() {
                    @Override
                    public void onSingleListCallback(DropMenuItem dropMenuItem) {
                        // The last item whose id equals the clicked one wins, and pos stays -1 if
                        // none matches; for example, ids [5, 7, 9] and a click on id 7 give pos 1.
                        int pos = -1;
                        for(int tem=0;tem<dropItems.size();tem++){
                            if(dropMenuItem.getId() == dropItems.get(tem).getId()){
                                pos = tem;
                            }
                        }
                        onSortCallbackListener.onSortCallbackListener(fromTabPosition,pos,dropMenuItem);
                        // The single-list title is the item's own name, so FilterUtils is not
                        // involved here.
                        onFilterDone(fromTabPosition,dropMenuItem.getName());
                    }
                });
        singleListView.setList(dropItems, 0);
        return singleListView;
    }



    /**
     * Reads its title from FilterUtils.positionTitle, so callers must assign that field first;
     * both department handlers below do this.
     */
    private void onFilterDone(int f){
        if(onFilterDoneListener!=null){
            switch (f){
                case 0:
                    onFilterDoneListener.onFilterDone(0, FilterUtils.instance().positionTitle,"");
                    break;
                case 1:
                    onFilterDoneListener.onFilterDone(1, FilterUtils.instance().positionTitle,"");
                    break;
                case 2:
                    onFilterDoneListener.onFilterDone(2, FilterUtils.instance().positionTitle,"");
                    break;
                case 3:
                    onFilterDoneListener.onFilterDone(3, FilterUtils.instance().positionTitle,"");
                    break;
                // Any position outside 0..3 is still forwarded, but with a fixed error title
                // instead of the stored one.
                default:
                    onFilterDoneListener.onFilterDone(f, "代码错误","");
            }
        }else{
            // With no listener registered the selection is only logged, and the sort callback has
            // already fired by then.
            MLog.e("adapter","DropMenuAdapter中设置的监听不起作用--onFilterDoneListener==null");
        }
    }
    /**
     * Same dispatch as above, except that the caller supplies the title directly.
     */
    private void onFilterDone(int f,String name){
        if(onFilterDoneListener!=null){
            switch (f){
                case 0:
                    onFilterDoneListener.onFilterDone(0, name,"");
                    break;
                case 1:
                    onFilterDoneListener.onFilterDone(1, name,"");
                    break;
                case 2:
                    onFilterDoneListener.onFilterDone(2, name,"");
                    break;
                case 3:
                    onFilterDoneListener.onFilterDone(3, name,"");
                    break;
                default:
                    onFilterDoneListener.onFilterDone(f, "代码错误","");
            }
        }else{
            MLog.e("adapter","DropMenuAdapter中设置的监听不起作用--onFilterDoneListener==null");
        }
    }

    /**
     * 创建一个双列表的View
     *
     * @return
     */
    private View createDoubleListView() {
        // The left column is indented 44dp and gets a light background below, while the right
        // column is indented 30dp on white, which sets the two levels apart.
        DoubleListView doubleListView = new DoubleListView<>(mContext)
                .leftAdapter(new SimpleTextAdapter<Depment>(null, mContext) {

                    @Override
                    public String provideText(Depment depment) {
                        return depment.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(DpUtils.dpToPx(mContext,44),
                                DpUtils.dpToPx(mContext,15),
                                0,
                                DpUtils.dpToPx(mContext,15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<DepmentOffice>(null, mContext) {

                    @Override
                    public String provideText(DepmentOffice office) {
                        return office.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(DpUtils.dpToPx(mContext,30),
                                DpUtils.dpToPx(mContext,15),
                                0,
                                DpUtils.dpToPx(mContext,15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<Depment, DepmentOffice>() {
                    @Override
                    public List<DepmentOffice> provideRightList(Depment leftItem, int position) {
                        // A department with no offices counts as a final choice when it is
                        // clicked; one with offices only fills the right column and waits for an
                        // office click.
                        List<DepmentOffice> childList = leftItem.getList();
                        if (CommonUtil.isEmpty(childList)) {
                            // The FilterUtils fields are filled before onFilterDone(1), because
                            // that method reads positionTitle; the right column stays empty, so
                            // the stored office name is "".
                            FilterUtils.instance().doubleListLeft = leftItem.getName();
                            FilterUtils.instance().doubleListRight = "";
                            FilterUtils.instance().position = 1;
                            FilterUtils.instance().positionTitle = leftItem.getName();
                            onSortCallbackListener.onDoubleListListener(leftItem,null);
                            onFilterDone(1);
                        }
                        // Returned even when empty, so the right column then shows no entries.
                        return childList;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<Depment, DepmentOffice>() {
                    @Override
                    public void onRightItemClick(Depment leftItem, DepmentOffice rightItem) {
                        FilterUtils.instance().doubleListLeft = leftItem.getName();
                        FilterUtils.instance().doubleListRight = rightItem.getName() ;
                        FilterUtils.instance().position = 1;
                        // The menu title becomes the office name, while the department name is
                        // kept separately in doubleListLeft.
                        FilterUtils.instance().positionTitle = rightItem.getName();
                        onSortCallbackListener.onDoubleListListener(leftItem,rightItem);
                        onFilterDone(1);
                    }
                });
        // Requires at least two departments: the one at index 1 is marked on the left and its
        // offices fill the right column, with -1 passed as the right-hand position.
        doubleListView.setLeftList(depments, 1);
        doubleListView.setRightList(depments.get(1).getList(), -1);
        doubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return doubleListView;
    }
}
