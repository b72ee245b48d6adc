/*
 * Assembles the form fields that every gateway call posts. These are the api name, the version
 * "v", the request object serialized to JSON as "data", the token when one is stored, "ttid",
 * "did" and a millisecond timestamp "t". getTTID is built from the app's version name. getIMEI
 * returns a device id that is created once and then kept in the default SharedPreferences, so it
 * survives a logout.
 */
package cn.sylarel.xinangou.lib.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

/**
 * Builds the form fields of a gateway call (see README, wire format).
 */
public class ParamsManager {

    private static final String DEFAULT_VERSION = "1.0";
    private static final String KEY_DEVICE_ID = "device_id";

    public static Map<String, Object> composeParams(String api, Object params) {
        return composeParams(api, params, DEFAULT_VERSION);
    }

    public static Map<String, Object> composeParams(String api, Object params, String version) {
        Map<String, Object> map = new HashMap<>();
        map.put("api", api);
        map.put("v", version);
        // A null params object is sent as an empty JSON object. For example,
        // composeParams("mtop.im.getIMInfo", null) posts data "{}", v "1.0" and a string such as
        // "1700000000000" for t.
        map.put("data", GsonUtils.obj2String(params != null ? params : new HashMap<String, Object>()));
        // The token is read at the moment of the call, so the map reflects the session of that
        // moment. Without a token the field is left out, not sent empty.
        String token = AccountManager.getInstance().getToken();
        if (token != null) {
            map.put("token", token);
        }
        map.put("ttid", getTTID());
        map.put("did", getIMEI());
        map.put("t", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    public static String getTTID() {
        String versionName = null;
        Context context = BaseApplication.getContext();
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default
        }
        // Example: versionName "2.3.0" gives "android_2.3.0". A missing or empty versionName gives
        // "android_app".
        return "android_" + (TextUtils.isEmpty(versionName) ? "app" : versionName);
    }

    /**
     * synchronized so that two first calls cannot each create and store a different id.
     */
    public static synchronized String getIMEI() {
        Context context = BaseApplication.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String id = preferences.getString(KEY_DEVICE_ID, null);
        // The first call takes ANDROID_ID, or a random UUID when that is empty, and stores it.
        // Every later call returns the stored value.
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            preferences.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
