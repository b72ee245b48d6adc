/*
 * Tints the status bar with a color resource. Window.setStatusBarColor exists only from Lollipop
 * onward, so older devices are left unchanged.
 */
package cn.sylarel.xinangou.lib.base.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
