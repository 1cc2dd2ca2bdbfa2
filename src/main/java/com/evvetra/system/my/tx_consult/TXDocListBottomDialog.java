/*
 * Bottom sheet listing TXFilterBean choices, where each row's text is the area, hospital name or
 * department name depending on dataType. Tapping a row hands its position and bean to the
 * registered listener and closes the sheet, while the close icon only cancels. showWithData swaps
 * in a new list before showing. The click handler reads the same field, so positions stay aligned
 * with what is displayed.
 */
package com.evvetra.system.my.tx_consult;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.DividerItemDecoration;

import java.util.List;

public class TXDocListBottomDialog extends BottomSheetDialog {
    ImageView iv_pac_close;
    RecyclerView rv_list;

    List<TXFilterBean> filterBeans;
    TXFilterListAdapter txFilterListAdapter;

    /**
     * setContentView must run before findViewById, which looks up views inside that layout. The
     * adapter is also created here, so setNewData may only be called after construction.
     */
    public TXDocListBottomDialog(Context context, List<TXFilterBean> _filterBeans) {
        super(context);
        filterBeans = _filterBeans;
        setContentView(R.layout.dialog_tx_filter_bottom_layout);

        iv_pac_close = findViewById(R.id.iv_pac_close);
        rv_list = findViewById(R.id.rv_filterList);
        iv_pac_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.recycleview_divider_line_home);
        rv_list.addItemDecoration(divider);
        txFilterListAdapter = new TXFilterListAdapter(filterBeans);
        rv_list.setAdapter(txFilterListAdapter);
        txFilterListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a listener, a tap does nothing and the sheet stays open.
                if (onFilterItemClickListener != null) {
                    onFilterItemClickListener.onFilterItemClick(position, filterBeans.get(position));
                    cancel();
                }
            }
        });
    }

    public void setNewData(List<TXFilterBean> _filterBeans) {
        filterBeans = _filterBeans;
        txFilterListAdapter.setNewData(filterBeans);
    }


    /**
     * Inner, non-static class, so each instance holds a reference to its dialog.
     */
    class TXFilterListAdapter extends BaseQuickAdapter<TXFilterBean, BaseViewHolder> {

        public TXFilterListAdapter(List<TXFilterBean> data) {
            super(R.layout.list_item_txdoc_sel_hosp_or_dep, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TXFilterBean item) {
            // Value 0 shows the area, 1 the hospital name and 2 the department name. Any other
            // value sets no text, so the row keeps whatever text its recycled view held.
            switch (item.getDataType()) {
                case 1:
                    helper.setText(R.id.tv_hosp_name, item.getHOSP_NAME());
                    break;
                case 0:
                    helper.setText(R.id.tv_hosp_name, item.getArea());
                    break;
                case 2:
                    helper.setText(R.id.tv_hosp_name, item.getDEPART_NAME());
                    break;
            }
        }
    }

    /**
     * Null until setOnFilterItemClickListener is called.
     */
    OnFilterItemClickListener onFilterItemClickListener;

    public OnFilterItemClickListener getOnFilterItemClickListener() {
        return onFilterItemClickListener;
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener onFilterItemClickListener) {
        this.onFilterItemClickListener = onFilterItemClickListener;
    }

    public interface OnFilterItemClickListener {
        void onFilterItemClick(int position, TXFilterBean filterBean);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The data is replaced first, so the sheet opens on the new list.
     */
    public void showWithData(List<TXFilterBean> data) {
        setNewData(data);
        show();
    }
}
