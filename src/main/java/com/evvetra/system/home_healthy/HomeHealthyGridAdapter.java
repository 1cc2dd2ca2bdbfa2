/*
 * Turns a list of HomeHealthyAct.GriddItem entries into a RecyclerView grid with two kinds of row.
 * Items whose view type is 1 become title rows, and every other value becomes a clickable name
 * cell. getItemViewType reads each item's own view type, and onCreateViewHolder inflates the
 * matching layout and builds a ProductHolder that looks up only that kind's TextView.
 * onBindViewHolder then writes the item's getMuluName text into it. Taps on name cells are passed,
 * with the tapped layout position, to the optional ItemClickListener given through
 * setItemClickListener.
 */
package com.evvetra.system.home_healthy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvetra.system.app.activity.R;

import java.util.List;

public class HomeHealthyGridAdapter extends RecyclerView.Adapter<HomeHealthyGridAdapter.ProductHolder> {

    /**
     * The caller's list is kept by reference, so the size and text shown always come from its
     * current contents.
     */
    private List<HomeHealthyAct.GriddItem> datas;
    private RecyclerView recyclerView;
    private ItemClickListener itemClickListener;

    public HomeHealthyGridAdapter(List<HomeHealthyAct.GriddItem> datas, RecyclerView recyclerView) {
        this.datas = datas;
        this.recyclerView = recyclerView;
    }

    /**
     * 进行布局的处理
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProductHolder holder;
        // Any view type other than 1 falls through to the name-cell layout and holder type 0, so a
        // title row needs getViewType to return exactly 1.
        if (viewType == 1) {
            View title = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_home_healthy_title, null, false);
            holder = new ProductHolder(title, 1);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_home_healthy, null, false);
            holder = new ProductHolder(view, 0);
        }
        return holder;
    }

    /**
     * 将数据源与视图绑定
     */
    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
        // Uses the holder's type rather than the item's. The two match because RecyclerView reuses
        // holders only for the view type they were created for.
        if (holder.type == 1) {
            holder.titleTV.setText(datas.get(position).getMuluName());
        } else {
            holder.btn_homeHealthy_grid_name.setText(datas.get(position).getMuluName());
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getViewType();
    }

    /**
     * 图片通过Glide框架加载
     *
     * @param url
     * @param img
     */
    private static void displayImg(String url, ImageView img) {
        Glide.with(img.getContext()).load(url).into(img);
    }


    /**
     * Holds the views of one row. Only the TextView for its own kind is looked up, so the other
     * field stays null.
     */
    public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTV;
        TextView btn_homeHealthy_grid_name;
        int type;

        public ProductHolder(@NonNull View itemView) {
            super(itemView);
        }

        public ProductHolder(@NonNull View itemView, int type) {
            super(itemView);
            this.type = type;
            if (type == 1) {
                titleTV = (TextView) itemView.findViewById(R.id.tv_homeHealthy_grid_title);
            } else {
                btn_homeHealthy_grid_name = (TextView) itemView.findViewById(R.id.btn_homeHealthy_grid_name);
                // Only name cells register the holder as click listener, so title rows never reach
                // onClick.
                btn_homeHealthy_grid_name.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (type == 0) {
                // The layout position can differ from the adapter position while list updates are
                // still pending.
                int postion = getLayoutPosition();
                if (itemClickListener != null) {
                    itemClickListener.itemClick(v, postion);
                }
            }
        }
    }

    /**
     * The field is read at tap time, so rows already on screen use the newest listener, and null
     * silences clicks.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(View view, int position);
    }
}
