package cn.sylarel.xinangou.lib.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

/**
 * Usage events, kept on the phone: each event is logged and counted in preferences "analytics"
 * (event id -> times seen). Nothing is sent anywhere.
 */
public class AnalyticsManager {
    private static final String TAG = "Analytics";

    public static void onEvent(Context context, String eventId) {
        String id = String.valueOf(eventId);
        SharedPreferences sp = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int count = sp.getInt(id, 0) + 1;
        sp.edit().putInt(id, count).apply();
        Log.i(TAG, id + " #" + count);
    }

    public static void onErrorEvent(Context context, Map<String, String> args) {
        for (Map.Entry<String, String> entry : args.entrySet()) {
            Log.w(TAG, "error " + entry.getKey() + ": " + entry.getValue());
            onEvent(context, "error_" + entry.getKey());
        }
    }
}
