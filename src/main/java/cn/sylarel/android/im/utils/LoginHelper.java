package cn.sylarel.android.im.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * The IM account of the logged-in user, kept in preferences "nim_login" so the IM client can log
 * in again at start-up.
 */
public class LoginHelper {

    /** Called when the server hands out the IM account; nulls forget it (logout). */
    public static void saveLoginInfo(Context context, String account, String token) {
        prefs(context).edit().putString("account", account).putString("token", token).apply();
    }

    public static LoginInfo getLoginInfo(Context context) {
        String account = prefs(context).getString("account", null);
        String token = prefs(context).getString("token", null);
        return TextUtils.isEmpty(account) || TextUtils.isEmpty(token) ? null : new LoginInfo(account, token);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("nim_login", Context.MODE_PRIVATE);
    }
}
