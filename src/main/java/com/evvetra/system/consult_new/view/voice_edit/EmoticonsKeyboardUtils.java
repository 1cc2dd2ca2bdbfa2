/*
 * Shows or hides the soft keyboard for a given input field; a null field is ignored.
 */
package com.evvetra.system.consult_new.view.voice_edit;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class EmoticonsKeyboardUtils {

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void openSoftKeyboard(EditText et) {
        if (et == null) {
            return;
        }
        // The field must accept focus, touch focus included, before requestFocus can succeed; the
        // keyboard is shown only for a focused view.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard as a non-explicit request.
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起输入框的软键盘
     */
    public static void closeSoftKeyboard(EditText et) {
        if (et == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes through the field's window token, so it closes the keyboard for that
            // window.
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
        et.clearFocus();
    }
}
