/*
 * A bottom-anchored dialog lists goods in a two-column grid, refreshes its price, stock and title
 * labels when a grid item is tapped, and forwards item taps and confirm-button taps to an optional
 * listener. It is made through Builder, whose setters only store the list, name and image URL in
 * fields; create() then calls init(), which inflates the layout, binds the views, applies the
 * stored values and builds the grid. The public instance setters touch views and the adapter
 * directly, so they only work after create(). When the window gains focus, its height is capped at
 * 80% of the screen.
 */
package com.evvetra.system.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvetra.system.adapter.ProductGridAdapter;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.GoodsEntity;

import java.util.List;
import java.util.Locale;

public class ShopTagRecyclerDiglog extends Dialog {

    /**
     * The list handed to the adapter at creation; setTagBean refills this same object rather than
     * swapping it once one is held.
     */
    private List<GoodsEntity> mTagBean = null;
    private CharSequence packageHospName;
    private String productImgUrl;
    private TextView tv_product_price;
    private TextView tv_product_Stock;
    private TextView tv_product_title;
    RoundImageView iv_product_tag;
    private RecyclerView rv_productList;
    private TextView tv_packageHospName;
    private Button btn_buy_confirm;
    private OnDialogViewClickListener onDialogViewClickListener;
    private ProductGridAdapter productGridAdapter;

    /**
     * Private, so outside callers reach this theme-styled constructor only through Builder.
     */
    private ShopTagRecyclerDiglog(Context context) {
        super(context, R.style.ShopTabDialog);
    }

    protected ShopTagRecyclerDiglog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShopTagRecyclerDiglog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Resizing waits for focus so the decor view has a measured height to compare.
        if (!hasFocus) {
            return;
        }
        setHeight();
    }

    private void setHeight() {
        Window window = getWindow();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        // Example: a 2000 px screen gives a cap of 1600; an 1800 px decor view is cut to 1600,
        // while a 1200 px one keeps its height.
        if (window.getDecorView().getHeight() >= (int) (dm.heightPixels * 0.8)) {
            localLayoutParams.height = (int) (dm.heightPixels * 0.8);
        }
        window.setAttributes(localLayoutParams);
    }

    private void init() {
        initDialog();
        // initDialog has already inflated the layout, but a missing list from Builder.setTagBean
        // stops creation here before the grid is built.
        if (mTagBean == null) {
            throw new RuntimeException("NullPointer exception!");
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        productGridAdapter =
                new ProductGridAdapter(mTagBean, rv_productList);
        final GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        // Rows whose view type is 1 span both columns as a full-width row; every other row takes
        // one of the two columns.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = productGridAdapter.getItemViewType(position);
                if (type == 1) {
                    return 2;
                }
                return 1;
            }
        });
        rv_productList.setLayoutManager(glm);
        rv_productList.setAdapter(productGridAdapter);
        productGridAdapter.setItemClickListener(new ProductGridAdapter.ItemClickListener() {
            @Override
            public void itemClick(View view, int position) {

                // The adapter position is used directly as the index into mTagBean.
                GoodsEntity goodsEntity = mTagBean.get(position);
                tv_product_price.setText(goodsEntity.getPrice());
                tv_product_Stock.setText(String.format(Locale.SIMPLIFIED_CHINESE, "库存：%d", goodsEntity.getStock()));
                tv_product_title.setText(goodsEntity.getPACKAGE_NAME());
                // Labels are updated before the listener runs, so the callback sees the new item
                // already shown.
                if (onDialogViewClickListener != null) {
                    onDialogViewClickListener.onRecyclerViewItemClick(view, position);
                }
            }
        });
    }

    public void setTagBean(List<GoodsEntity> mTagBean) {
        // First assignment, or the same list passed again, just keeps the reference; a different
        // list has its items copied into the held one, which the adapter already references.
        if (this.mTagBean == null || this.mTagBean == mTagBean) {
            this.mTagBean = mTagBean;
        } else {
            this.mTagBean.clear();
            this.mTagBean.addAll(mTagBean);
        }
        // productGridAdapter exists only after create(); before that this line throws a
        // NullPointerException.
        productGridAdapter.notifyDataSetChanged();
    }

    public void sethospName(String s) {
        packageHospName = s;
        // tv_packageHospName is bound in initDialog, so this setter also needs create() to have
        // run.
        tv_packageHospName.setText(packageHospName);
        tv_packageHospName.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    public void setproductImgUrl(String s) {
        productImgUrl = s;
         // An empty or null URL leaves whatever image the view already shows.
         if (!TextUtils.isEmpty(productImgUrl))
            Glide.with(getContext()).load(productImgUrl).into(iv_product_tag);
    }

    private void initDialog() {
        setContentView(R.layout.fragment_product_list_and_choice);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // -1 is MATCH_PARENT for both width and height; setHeight later trims the height when the
        // dialog is too tall.
        this.getWindow().setLayout(-1, -1);

        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_product_Stock = (TextView) findViewById(R.id.tv_product_Stock);
        tv_product_title = (TextView) findViewById(R.id.tv_product_title);
        tv_packageHospName = (TextView) findViewById(R.id.tv_packageHospName);
        iv_product_tag = (RoundImageView) findViewById(R.id.iv_product_tag);
        rv_productList = (RecyclerView) findViewById(R.id.lv_product);
        btn_buy_confirm = (Button) findViewById(R.id.btn_buy_confirm);

        // Applies values stored by Builder before any views existed.
        if (!TextUtils.isEmpty(productImgUrl))
            Glide.with(getContext()).load(productImgUrl).into(iv_product_tag);
        if (TextUtils.isEmpty(packageHospName))  tv_packageHospName.setVisibility(View.GONE);
        else {
            tv_packageHospName.setVisibility(View.VISIBLE);
            tv_packageHospName.setText(packageHospName);
        }

        findViewById(R.id.iv_pac_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_buy_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter tracks the selection; this position is passed to the listener as
                // reported, without a range check here.
                int postion = productGridAdapter.getmSelectedPos();
                if (onDialogViewClickListener != null) {
                    onDialogViewClickListener.onConfirmButtonClick(view, postion);
                }
            }
        });
    }


    public OnDialogViewClickListener getOnDialogViewClickListener() {
        return onDialogViewClickListener;
    }

    /**
     * sets the listener to be called when an view in the dialog are clicked.
     *
     * @param onDialogViewClickListener The callback that will run
     */
    public void setOnDialogViewClickListener(OnDialogViewClickListener onDialogViewClickListener) {
        this.onDialogViewClickListener = onDialogViewClickListener;
    }

    /**
     * Writes straight into the dialog's fields so nothing touches views or the adapter until
     * create().
     */
    public static class Builder {
        private ShopTagRecyclerDiglog shopTagDiglog;

        public Builder(Context context) {
            shopTagDiglog = new ShopTagRecyclerDiglog(context);
        }

        public Builder setTagBean(List<GoodsEntity> mTagBean) {
            // Only stores the reference; the grid is not built yet, so no adapter notification is
            // needed.
            shopTagDiglog.mTagBean = mTagBean;
            return this;
        }

        public Builder sethospName(String s) {
            shopTagDiglog.packageHospName = s;
            return this;
        }

        public Builder setproductImgUrl(String s) {
            shopTagDiglog.productImgUrl = s;
            return this;
        }

        /**
         * Must be called last; each call runs init again on the same instance and returns it.
         */
        public ShopTagRecyclerDiglog create() {
            shopTagDiglog.init();
            return shopTagDiglog;
        }

    }

    /**
     * define callback interface
     */
    public interface OnDialogViewClickListener {
        void onConfirmButtonClick(View parentView, int pos);

        void onRecyclerViewItemClick(View itemView, int pos);
    }

}
