/*
 * Converts dp to pixels and reads the screen size in pixels.
 */
package cn.sylarel.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenUtils {

    public static float dpToPx(float dp) {
        // Uses the system's display metrics, so no context is needed; at density 2.0, 16 dp gives
        // 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
