/*
 * Builds a row of four single-character EditText boxes, each with a text watcher and a key
 * listener that capture its index. Typing moves focus forward, and delete on an empty box clears
 * and focuses the previous box. After each change checkState joins the boxes and fires onComplete
 * when all four are filled, and onNoFull only on the change from full to not full, tracked in
 * mWasFull. setText fills the boxes with mFilling set, so the watchers skip focus moves and checks
 * until one check at the end.
 */
package com.i12320.uikit.vedittext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 验证码输入框: 一排 4 个单字符的格子, 输入后自动跳到下一格, 在空格子上按删除回到上一格.
 * 全部填满时调用 Listener.onComplete(内容); 填满后又被删掉时调用 Listener.onNoFull().
 */
public class VerificationCodeInput extends LinearLayout {

    private static final int BOX_COUNT = 4;

    public interface Listener {
        void onComplete(String content);

        void onNoFull();
    }

    /**
     * One EditText per position, left to right; the listeners use these indices to move focus.
     */
    private final EditText[] mBoxes = new EditText[BOX_COUNT];
    private Listener mListener;
    /**
     * Whether the last check saw all four boxes filled; this makes onNoFull fire once per loss
     * instead of on every edit.
     */
    private boolean mWasFull;
    /**
     * True while setText writes the boxes, which makes the watchers return at once.
     */
    private boolean mFilling;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // Boxes are 44dp squares with 6dp side margins, so neighbouring boxes sit 12dp apart.
        int size = (int) (44 * density);
        int margin = (int) (6 * density);
        for (int i = 0; i < BOX_COUNT; i++) {
            final int index = i;
            final EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Each box keeps at most one character; further typed characters are dropped by the
            // filter.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setPadding(0, 0, 0, 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(4 * density);
            bg.setStroke((int) density, Color.parseColor("#CCCCCC"));
            box.setBackground(bg);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mFilling) {
                        return;
                    }
                    // The last box keeps focus after it is filled.
                    if (s.length() > 0 && index < BOX_COUNT - 1) {
                        mBoxes[index + 1].requestFocus();
                    }
                    // This also runs on deletions, so removing a character from a full code fires
                    // onNoFull.
                    checkState();
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down event counts, so one press does not step back twice; in a
                    // box that still holds a character the default deletion runs and the watcher
                    // handles it.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.getText().length() == 0 && index > 0) {
                        // Clearing the previous box fires its watcher, which runs checkState for
                        // the new state.
                        mBoxes[index - 1].setText("");
                        mBoxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(box, lp);
            mBoxes[i] = box;
        }
    }

    public void setOnCompleteListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 依次填入各格 (多出的字符忽略), 其余格清空
     */
    public void setText(char[] chars) {
        mFilling = true;
        for (int i = 0; i < BOX_COUNT; i++) {
            // Each setText here still calls the watchers, which return early because mFilling is
            // set.
            mBoxes[i].setText(chars != null && i < chars.length ? String.valueOf(chars[i]) : "");
        }
        mFilling = false;
        // Focus lands on box min(length, 3): two characters put it on box 2, the first empty one;
        // four or more on box 3; null on box 0.
        int last = chars == null ? 0 : Math.min(chars.length, BOX_COUNT - 1);
        mBoxes[last].requestFocus();
        mBoxes[last].setSelection(mBoxes[last].getText().length());
        checkState();
    }

    private void checkState() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : mBoxes) {
            sb.append(box.getText());
        }
        // Each box holds at most one character, so a joined length of 4 means every box is filled.
        boolean full = sb.length() == BOX_COUNT;
        // Every check that finds the boxes full fires onComplete again, not just the first one.
        if (full) {
            mWasFull = true;
            if (mListener != null) {
                mListener.onComplete(sb.toString());
            }
        } else if (mWasFull) {
            mWasFull = false;
            if (mListener != null) {
                mListener.onNoFull();
            }
        }
    }
}
