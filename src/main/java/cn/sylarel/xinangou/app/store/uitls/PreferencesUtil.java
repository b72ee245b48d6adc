package cn.sylarel.xinangou.app.store.uitls;

import android.content.Context;

import cn.sylarel.android.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Flags that hold for one day: the day they were set is stored under the key.
 */
public class PreferencesUtil {

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static boolean hasShowedToday(Context context, String key) {
        return today().equals(PreferencesUtils.getString(context, key));
    }

    public static void setTodayHasShowed(Context context, String key) {
        PreferencesUtils.putString(context, key, today());
    }
}
