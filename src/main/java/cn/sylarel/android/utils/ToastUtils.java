/*
 * Shows short toasts from a text or a string resource, and does nothing when the context or the
 * text is null.
 */
package cn.sylarel.android.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        if (context != null && msg != null) {
            // The application context keeps the toast independent of the activity passed in.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShortToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
