/*
 * Shows a grid of goods that mixes title rows with selectable product rows, choosing the row kind
 * from each entity's view type (1 for a title, anything else a product). Only product rows take
 * clicks. A click checks that row, unchecks the previously selected row directly or by rebinding
 * it, records the new position and then calls the ItemClickListener. Product row roots must be
 * SingleChoiceLinearLayout, because binding and clicking both cast itemView to it. The
 * RecyclerView passed in is used to find the previous row, so it must be the one showing this
 * adapter.
 */
package com.evvetra.system.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.SingleChoiceLinearLayout;
import com.evvetra.system.entity.GoodsEntity;

import java.util.List;

public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ProductHolder> {

    private List<GoodsEntity> datas;
    private RecyclerView recyclerView;
    /**
     * A value of -1 means nothing is selected. It holds the layout position of the checked product
     * row and is what getmSelectedPos returns.
     */
    private int mSelectedPos = -1;//默认不选中


    public ProductGridAdapter(List<GoodsEntity> list,RecyclerView recyclerView){
        this.datas = list;
        this.recyclerView = recyclerView;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        ProductHolder productHolder;
        // The view type comes from getItemViewType, so 1 gives the title layout and every other
        // value gives the product layout.
        if (i==1){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_product_choice_title,null,false);
            productHolder = new ProductHolder(view, 1);
        }else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_product_choice,null,false);
            productHolder = new ProductHolder(view, 0);
        }
        return productHolder;
    }

    @Override
    public void onBindViewHolder(ProductHolder productHolder, int i) {
        if (productHolder.type == 1){
            productHolder.titleTV.setText(datas.get(i).getViewTitle());
        }else {
            productHolder.productLenght.setText(datas.get(i).getPackage_alias());
            SingleChoiceLinearLayout singleChoiceLinearLayout = (SingleChoiceLinearLayout)productHolder.itemView;
            // The check state is set from mSelectedPos on every bind, because a recycled view may
            // still show the check of the row it last displayed.
            if (i == mSelectedPos){
                singleChoiceLinearLayout.setChecked(true);
            }else {
                singleChoiceLinearLayout.setChecked(false);
            }
        }
    }
    private ItemClickListener itemClickListener;

    public void setItemClickListener (ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getViewType();
    }

    public interface ItemClickListener{
        void itemClick(View view,int position);
    }

    public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        int type;
        TextView titleTV;
        TextView productLenght;
        public ProductHolder(View itemView) {
            super(itemView);

        }
        /**
         * The type decides which views exist: title holders only have titleTV and take no clicks,
         * and product holders only have productLenght and listen for clicks.
         */
        public ProductHolder(View itemView,int i) {
            super(itemView);
            this.type = i;
            if (i==1){
                titleTV = itemView.findViewById(R.id.tv_product_grid_title);
            }else {
                itemView.setOnClickListener(this);
                productLenght = itemView.findViewById(R.id.tv_product_rent_length);
            }
        }


        @Override
        public void onClick(View v) {
            if (type ==0){
                // A layout position is used so it matches the findViewHolderForLayoutPosition
                // lookup below.
                int position = getLayoutPosition();
                Log.i("ProductGridAdapter","position="+position+"  mSelectedPos="+mSelectedPos);

                SingleChoiceLinearLayout singleChoiceLinearLayout = (SingleChoiceLinearLayout)this.itemView;
                singleChoiceLinearLayout.setChecked(true);
                // Clicking the already selected row keeps it checked and still notifies the
                // listener.
                if (position !=mSelectedPos){

                    // If the old row is on screen it is unchecked at once. Otherwise
                    // notifyItemChanged makes its next bind compare against the new mSelectedPos.
                    // For example, with row 3 selected and offscreen, clicking row 5 notifies row
                    // 3, and that row later binds unchecked because 3 is not 5.
                    ProductHolder productHolder = (ProductHolder) recyclerView.findViewHolderForLayoutPosition(mSelectedPos);
                    if (productHolder!=null){
                        SingleChoiceLinearLayout singleChoiceLinearLayoutTemp = (SingleChoiceLinearLayout)productHolder.itemView;
                        singleChoiceLinearLayoutTemp.setChecked(false);
                    }else {
                        notifyItemChanged(mSelectedPos);
                    }
                }
                // This is updated only after the old holder lookup, which needs the previous
                // value, and before any rebind that the notify triggers reads it.
                mSelectedPos = position;
                if (itemClickListener!=null){
                    itemClickListener.itemClick(v,position);
                }

            }

        }
    }
    public int getmSelectedPos() {
        return mSelectedPos;
    }

    private static void displayImg(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }
}
