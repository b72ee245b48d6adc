/*
 * Holds the IM module's context and status-bar notification settings in static fields. setContext
 * must run before any getContext caller, such as UserPreferences; until then getContext returns
 * null.
 */
package cn.sylarel.android.im;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Process-wide values of the IM module, set once at start-up.
 */
public class NimCache {
    private static Context context;
    private static StatusBarNotificationConfig notificationConfig;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Only the application context is kept, so the static field never holds an activity alive.
        // A null argument throws here.
        NimCache.context = context.getApplicationContext();
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        NimCache.notificationConfig = notificationConfig;
    }
}
