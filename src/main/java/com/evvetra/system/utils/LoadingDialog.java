/*
 * Keeps at most one loading dialog, in a static field. loading first hides any earlier dialog,
 * then builds a new one in code, stores it and shows it. hide clears the field before dismissing.
 * The dismiss listener also clears the field when the user closes the dialog with the back key.
 */
package com.evvetra.system.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全局唯一的“加载中”对话框：loading 显示，hide 关闭。
 */
public class LoadingDialog {

    /**
     * The dialog shown last; it is null once that dialog has been dismissed.
     */
    private static Dialog dialog;

    /**
     * 在 activity 上显示加载框；已有显示中的加载框时先关闭它。activity 正在结束时不显示。
     */
    public static void loading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hide();
        // Sizes are in dp scaled by density. Example: at density 3 the padding is 60 px and the
        // corner radius is 24 px.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Semi-transparent black (alpha CC) behind the spinner and the text.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(activity));
        TextView tv = new TextView(activity);
        tv.setText("加载中...");
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, (int) (8 * density), 0, 0);
        box.addView(tv);

        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        // The back key can cancel the dialog, but taps outside it cannot.
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // The dialog is compared with the stored one, so an older dialog dismissed late
                // does not clear a newer one.
                if (dialog == di) {
                    dialog = null;
                }
            }
        });
        Window window = d.getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded panel show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog = d;
        d.show();
    }

    /**
     * 关闭加载框；没有时什么都不做。
     */
    public static void hide() {
        Dialog d = dialog;
        // The field is cleared before dismiss, so the listener's check finds nothing left to
        // clear.
        dialog = null;
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }
}
