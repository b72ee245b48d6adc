package cn.sylarel.xinangou.lib.base;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the application context for code that has no other.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getContext() {
        return sInstance;
    }
}
