/*
 * Builds an iOS-style alert dialog in code. builder() creates the card, title, message, button row
 * and Dialog. The setters fill in text and listeners and note which buttons are wanted. show()
 * lays out the button row from those flags and displays the dialog. builder() must run before any
 * setter or show, since all of them use the views it creates. Each button runs its own listener
 * and then dismisses the dialog.
 */
package com.evvetra.system.view.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.system.view.dmenu.DpUtils;

/**
 * iOS 风格的提示对话框: 白色圆角卡片, 标题, 内容, 底部"取消/确认"按钮.
 * 用法: new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show();
 * 点击按钮先执行其监听再关闭对话框; 未设置任何按钮时显示一个"确定"按钮.
 */
public class AlertDialog {

    private static final int COLOR_BUTTON = Color.parseColor("#037BFF");
    private static final int COLOR_LINE = Color.parseColor("#DDDDDD");

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private LinearLayout lLayout_buttons;
    private TextView btn_neg;
    private TextView btn_pos;
    /**
     * showPosBtn and showNegBtn are set by the button setters and read by layoutButtons to decide
     * which buttons appear.
     */
    private boolean showPosBtn;
    private boolean showNegBtn;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框视图, 需在其他设置方法之前调用
     */
    public AlertDialog builder() {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        card.setBackground(bg);

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextColor(Color.BLACK);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txt_title.getPaint().setFakeBoldText(true);
        txt_title.setPadding(dp(15), dp(15), dp(15), 0);
        // Title and message start hidden and appear only when their setter is called.
        txt_title.setVisibility(View.GONE);
        card.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        txt_msg = new TextView(context);
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setTextColor(Color.parseColor("#333333"));
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txt_msg.setPadding(dp(15), dp(15), dp(15), dp(15));
        txt_msg.setVisibility(View.GONE);
        card.addView(txt_msg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        lLayout_buttons = new LinearLayout(context);
        lLayout_buttons.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(lLayout_buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
        btn_neg = newButton();
        btn_pos = newButton();
        btn_pos.getPaint().setFakeBoldText(true);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(card);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is 80% of the screen width; on a 1080px-wide screen that is 864px.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
        return this;
    }

    private TextView newButton() {
        TextView btn = new TextView(context);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(COLOR_BUTTON);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return btn;
    }

    public AlertDialog setTitle(String title) {
        // An empty or null title falls back to a placeholder title text.
        txt_title.setText(TextUtils.isEmpty(title) ? "标题" : title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(TextUtils.isEmpty(msg) ? "内容" : msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置 HTML 格式的内容 (如 &lt;font color='#FF0000'&gt;..&lt;/font&gt;)
     */
    public AlertDialog setMsgClass(String html) {
        // Null becomes an empty string, so the message shows blank instead of failing.
        txt_msg.setText(Html.fromHtml(html == null ? "" : html));
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        setButton(btn_pos, TextUtils.isEmpty(text) ? "确定" : text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        setButton(btn_neg, TextUtils.isEmpty(text) ? "取消" : text, listener);
        return this;
    }

    /**
     * 点击按钮先执行 listener 再关闭对话框
     */
    private void setButton(TextView btn, String text, final View.OnClickListener listener) {
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissing after the listener means the listener runs while the dialog is still
                // showing.
                dialog.dismiss();
            }
        });
    }

    private void layoutButtons() {
        // Clearing first keeps repeated show calls from adding the buttons twice.
        lLayout_buttons.removeAllViews();
        if (!showPosBtn && !showNegBtn) {
            // This sets showPosBtn, so the checks below add a single confirm button.
            setPositiveButton("确定", null);
        }
        if (showNegBtn) {
            lLayout_buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // A 1px divider separates the buttons only when both are present; the cancel button stays
        // on the left.
        if (showNegBtn && showPosBtn) {
            View line = new View(context);
            line.setBackgroundColor(COLOR_LINE);
            lLayout_buttons.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (showPosBtn) {
            lLayout_buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void show() {
        layoutButtons();
        dialog.show();
    }

    private int dp(float dp) {
        return DpUtils.dp2px(context, dp);
    }
}
