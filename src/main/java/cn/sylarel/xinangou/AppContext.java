package cn.sylarel.xinangou;

import cn.sylarel.xinangou.lib.base.BaseApplication;

/**
 * The app's one Application: the start-up of every module runs here.
 */
public class AppContext extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
