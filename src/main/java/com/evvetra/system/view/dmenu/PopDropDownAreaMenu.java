/*
 * Shows a province-to-city two-column picker in a popup anchored below a view. The constructor
 * builds the content from mDatas and configures the window, showPopupWindow toggles it open or
 * closed, and refreshView rebuilds the content from the same list object after its contents
 * change. Selections go straight to PopListItemClickListener: a province with no cities reports
 * its left-column index, and a city reports both province and city.
 */
package com.evvetra.system.view.dmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.City;
import com.evvetra.system.entity.Province;

import java.util.List;

public class PopDropDownAreaMenu extends PopupWindow{
    private Context mContext;
    private View contentView;
    /**
     * Called without a null check from both click handlers, so the constructor argument must not
     * be null.
     */
    public PopListItemClickListener popListItemClickListener;
    List<Province> mDatas;
    private OnFilterDoneListener onFilterDoneListener;


    public PopDropDownAreaMenu(Context context,List<Province> mDatas, PopListItemClickListener popListItemClickListener) {
        super(context);
        this.mContext = context;

        this.popListItemClickListener = popListItemClickListener;
        this.mDatas = mDatas;
        setContentView(createDoubleListView());
        // A fixed height of 500 pixels, whereas the width is set from the anchor each time the
        // popup is shown.
        setHeight(500);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // Transparent background; together with focusable and outside-touchable, this lets a tap
        // outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0));

        setAnimationStyle(R.style.AnimationPreview);
    }

    public interface PopListItemClickListener{
        public void onLeftItemClickListener(int leftPos);
        public void onRightItemClickListener(Province province,City city);
    }

    public  void showPopupWindow(View parent){
        // The width follows the anchor's current measured width on every call.
        setWidth(parent.getWidth());
        if(!this.isShowing()){
            // The x offset is half the anchor's layout-params width using integer division, so 601
            // gives 300; the y offset is 18 pixels.
            this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);
        }else{
            this.dismiss();
        }
    }

    public void refreshView(){
        // Builds a new view from mDatas, so the first province is marked again and any earlier
        // selection is lost.
        setContentView(createDoubleListView());
    }

    private View createDoubleListView() {
        DoubleListViewArea<Province,City> doubleListView = new DoubleListViewArea<Province,City>(mContext)
                .leftAdapter(new SimpleTextAdapter<Province>(null, mContext) {

                    @Override
                    public String provideText(Province area) {
                        return area.getAreaName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(DpUtils.dpToPx(mContext,44),
                                DpUtils.dpToPx(mContext,15),
                                0,
                                DpUtils.dpToPx(mContext,15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<City>(null, mContext) {

                    @Override
                    public String provideText(City city) {
                        return city.getAreaName();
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
                .onLeftItemClickListener(new DoubleListViewArea.OnLeftItemClickListener<Province, City>() {
                    @Override
                    public List<City> provideRightList(Province leftItem, int position) {
                        List<City> childList = leftItem.getSonlist();
                        // Only a province with no cities counts as a final choice, reported by its
                        // position; otherwise its cities fill the right column.
                        if (CommonUtil.isEmpty(childList)) {
                             popListItemClickListener.onLeftItemClickListener(position);
                        }
                        return childList;
                    }
                })
                .onRightItemClickListener(new DoubleListViewArea.OnRightItemClickListener<Province, City>() {
                    @Override
                    public void onRightItemClick(Province leftItem, City rightItem) {
                         popListItemClickListener.onRightItemClickListener(leftItem,rightItem);
                    }
                });

        // mDatas must not be empty: province 0 is marked and its cities are shown, with -1 passed
        // as the right-hand position.
        doubleListView.setLeftList(mDatas, 0);
        doubleListView.setRightList(mDatas.get(0).getSonlist(), -1);
        doubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return doubleListView;
    }

}
