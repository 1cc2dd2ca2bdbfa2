/*
 * Builds a bottom-anchored dialog entirely in code. builder creates the dialog, a hidden title, a
 * scrollable item area and a cancel button. It must run before setTitle, setCancelable,
 * setCanceledOnTouchOutside or show, which all use the views it stores. addSheetItem only records
 * items; show turns the recorded list into rows and opens the dialog.
 */
package com.evvetra.system.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单（仿 iOS ActionSheet）：
 * new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show()。
 * 点击某项后先关闭，再回调 OnSheetItemClickListener.onClick(which)，which 从 1 开始。
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Only one colour exists, so every item and the cancel button are drawn in the same blue.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    /**
     * Cached once so dp() can convert sizes without reading the display metrics again.
     */
    private final float density;
    private Dialog dialog;
    private TextView tvTitle;
    private LinearLayout itemContent;
    private ScrollView scrollView;
    /**
     * Items accumulate across calls and are never removed, so each show lists every item added so
     * far.
     */
    private final List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 创建对话框，返回自身以便链式设置。
     */
    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(8);
        root.setPadding(margin, 0, margin, margin);

        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setBackground(rounded());

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor("#8F8F8F"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvTitle.setPadding(dp(12), dp(12), dp(12), dp(12));
        // Stays hidden until setTitle, which also decides whether the first item gets a divider
        // above it.
        tvTitle.setVisibility(View.GONE);
        block.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView = new ScrollView(context);
        itemContent = new LinearLayout(context);
        itemContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemContent, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        block.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(block, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvCancel = new TextView(context);
        tvCancel.setText("取消");
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvCancel.setTextColor(Color.parseColor(SheetItemColor.Blue.getColor()));
        tvCancel.setBackground(rounded());
        // Cancelling only dismisses the dialog; no item listener is called.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelLp.topMargin = dp(8);
        root.addView(tvCancel, cancelLp);

        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded white blocks and the 8dp gap
            // between them show instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // With zero offsets and MATCH_PARENT width, the sheet spans the full screen width
            // along the bottom edge.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一项；color 为 null 时用蓝色。
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Rows are rebuilt on every show, so items added after an earlier show appear the next
        // time.
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clearing first stops repeated show calls from duplicating rows.
        itemContent.removeAllViews();
        int size = sheetItems.size();
        // 选项过多时限制高度，改为滚动
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
        int itemHeight = dp(48);
        LinearLayout.LayoutParams scrollLp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        // Example at density 2 on a 1920px-high screen: rows are 96px and the cap is 960px. Ten
        // items total exactly 960 and wrap their content; eleven items total 1056, so the list is
        // fixed at 960 and scrolls. Dividers are not counted.
        scrollLp.height = size * itemHeight > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(scrollLp);

        for (int i = 1; i <= size; i++) {
            final int index = i;
            final SheetItem item = sheetItems.get(i - 1);
            // A 1px divider goes before each item except the first, and before the first as well
            // when a title is shown above it.
            if (i > 1 || tvTitle.getVisibility() == View.VISIBLE) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E0E0E0"));
                itemContent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView tv = new TextView(context);
            tv.setText(item.name);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setGravity(Gravity.CENTER);
            SheetItemColor color = item.color == null ? SheetItemColor.Blue : item.color;
            tv.setTextColor(Color.parseColor(color.getColor()));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item added without a listener only closes the dialog.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(index);
                    }
                }
            });
            itemContent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    private GradientDrawable rounded() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        return bg;
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel. For example, 8dp at density
        // 2.75 is 22.0 + 0.5, giving 22, and 10dp gives 27.5 + 0.5, giving 28.
        return (int) (value * density + 0.5f);
    }
}
