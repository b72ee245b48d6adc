/*
 * Reads and writes the user's IM settings in the private preferences file "nim_user", which it
 * opens through NimCache's context. The notification toggle is a plain boolean. The status-bar
 * config is stored as one JSON string that the shared Gson writes and reads back.
 */
package cn.sylarel.android.im.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sylarel.android.im.NimCache;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM settings, in preferences "nim_user" (NimCache's context).
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_CONFIG = "status_config";

    // the entrance is a Class, which is not saved: it comes from the defaults on every start
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Skips every field whose declared type is Class, so such fields are neither written
            // to the JSON nor read back from it.
            return f.getDeclaredClass() == Class.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static boolean getNotificationToggle() {
        // Defaults to true when the key was never written.
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_CONFIG, null);
        // Null until setStatusConfig has saved a config.
        return json == null ? null : GSON.fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // apply changes the in-memory values at once and writes the file in the background.
        prefs().edit().putString(KEY_STATUS_CONFIG, GSON.toJson(config)).apply();
    }

    private static SharedPreferences prefs() {
        // NimCache.setContext must have run first; before that getContext is null and this call
        // throws.
        return NimCache.getContext().getSharedPreferences("nim_user", Context.MODE_PRIVATE);
    }
}
