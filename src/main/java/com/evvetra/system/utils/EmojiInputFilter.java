/*
 * Input filter applied on each edit: only the characters being inserted are examined, and one
 * match cancels the whole edit.
 */
package com.evvetra.system.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.evvetra.system.BaseDoctorAplication;

/**
 * 禁止输入表情：插入的内容里只要有一个代理字符或 OTHER_SYMBOL 字符，整段都不插入并提示。
 * 与 AskDoctorDetailActivity_V3 中的内部类同样规则。
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range of source is checked; text already in dest is not scanned again.
        for (int i = start; i < end; i++) {
            // Emoji outside the basic plane arrive as surrogate pairs, so checking the type of
            // each char catches them.
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                Context context = BaseDoctorAplication.getContext();
                if (context != null) {
                    Toast.makeText(context, "不支持表情输入", Toast.LENGTH_SHORT).show();
                }
                // An empty result replaces the inserted range with nothing, so the field keeps its
                // old text.
                return "";
            }
        }
        // null 表示原样接受
        return null;
    }
}
