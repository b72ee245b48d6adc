package cn.sylarel.xinangou.lib.base.utils;

import android.app.Activity;
import android.content.Intent;

import cn.sylarel.xinangou.lib.base.manager.AccountManager;

/**
 * Opens a screen that needs a login: at once when logged in, otherwise after the login screen
 * (which starts its "action" intent on success).
 */
public class LoginInterceptor {

    public static void interceptor(Activity activity, Intent intent) {
        if (AccountManager.getInstance().isLogin()) {
            activity.startActivity(intent);
        } else {
            Intent login = Routers.resolve("sylarel://userLogin", activity);
            login.putExtra("action", intent);
            activity.startActivity(login);
        }
    }

    public static void interceptor(Activity activity, String url) {
        interceptor(activity, url, true);
    }

    public static void interceptor(Activity activity, String url, boolean needLogin) {
        if (!needLogin || AccountManager.getInstance().isLogin()) {
            Routers.open(url, activity);
        } else {
            interceptor(activity, Routers.resolve(url, activity));
        }
    }
}
