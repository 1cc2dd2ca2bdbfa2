/*
 * Shows toasts through the application context that BaseDoctorAplication returns. Both overloads
 * resolve the text and drop the request when there is no context; the String overload also drops
 * null text. show displays the toast at once on the main thread and posts it to the main looper
 * from any other thread.
 */
package edan.common.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evvetra.system.BaseDoctorAplication;

/**
 * 用应用 Context 显示 Toast，可在任意线程调用（切到主线程显示）。
 */
public class MyToast {
    /**
     * A single handler bound to the main looper serves every call from a background thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final int resId, final int duration) {
        final Context context = BaseDoctorAplication.getContext();
        if (context == null) {
            return;
        }
        // The string resource is resolved on the caller's thread before any hand-off.
        show(context, context.getString(resId), duration);
    }

    public static void showToast(final String text, final int duration) {
        final Context context = BaseDoctorAplication.getContext();
        if (context == null || text == null) {
            return;
        }
        show(context, text, duration);
    }

    private static void show(final Context context, final String text, final int duration) {
        // Comparing loopers decides whether this is the main thread. Only there is the toast made
        // directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
