/*
 * Attached to one EditText, the watcher rewrites the field only when filtering changed the text.
 */
package com.evvetra.system.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 姓名输入限制：只保留汉字和英文字母，其余字符输入后立即删除，光标移到末尾。
 */
public class LimitInputTextWatcher implements TextWatcher {

    /** 不是汉字（基本区）也不是英文字母的字符 */
    private static final String DEFAULT_REGEX = "[^\\u4E00-\\u9FA5a-zA-Z]";

    private final EditText et;

    public LimitInputTextWatcher(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        // Example: "Li3 明!" becomes "Li明"; the digit, the space and the punctuation are dropped.
        String inputStr = str.replaceAll(DEFAULT_REGEX, "");
        if (!str.equals(inputStr)) {
            // The watcher removes itself before setText, because otherwise setText would call
            // afterTextChanged again.
            et.removeTextChangedListener(this);
            et.setText(inputStr);
            // Replacing the text resets the cursor, so the cursor is put at the end of the
            // filtered string.
            et.setSelection(inputStr.length());
            et.addTextChangedListener(this);
        }
    }
}
