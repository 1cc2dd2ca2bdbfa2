/*
 * Restricts an EditText to a money amount by setting a numeric decimal input type and rewriting
 * the text after every change. The watcher trims anything past two decimals, puts a zero in front
 * of a leading dot, and drops one leading zero that comes before a digit. When the result differs
 * from the text, it replaces the text and moves the cursor to the end.
 */
package com.evvetra.system.paynew;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入
 */
public class Money {

    /**
     * 把输入框限制为金额: 只能输入数字和小数点, 最多两位小数; 以"."开头时补成"0.",
     * 整数部分不能以多余的 0 开头.
     */
    public static void setPricePoint(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String fixed = text;
                int dot = fixed.indexOf('.');
                // Example: in "12.345" the dot is at index 2 with 3 digits after it, so the text
                // is cut to "12.34".
                if (dot >= 0 && fixed.length() - dot - 1 > 2) {
                    fixed = fixed.substring(0, dot + 3);
                }
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                // Removes only one zero per pass: "007" becomes "07", and the call that setText
                // triggers again turns it into "7"; "0" and "0.5" are kept.
                if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                if (!fixed.equals(text)) {
                    // setText re-enters this watcher once with the already fixed text
                    editText.setText(fixed);
                    // The cursor goes to the end even if the edit was made in the middle of the
                    // text.
                    editText.setSelection(fixed.length());
                }
            }
        });
    }
}
