/*
 * Runs the start-up of the app's modules in one onCreate. After the base class's own set-up, it
 * registers every module's routes. It then starts the IM client, the push service with its intent
 * service, sharing and speech.
 */
package cn.sylarel.xinangou;

import cn.sylarel.xinangou.app.account.AccountRoutes;
import cn.sylarel.xinangou.app.main.MainRoutes;
import cn.sylarel.xinangou.app.main.nim.NimManager;
import cn.sylarel.xinangou.app.main.service.PushIntentService;
import cn.sylarel.xinangou.app.opportunity.OpportunityRoutes;
import cn.sylarel.xinangou.app.promotion.PromotionRoutes;
import cn.sylarel.xinangou.app.store.StoreRoutes;
import cn.sylarel.xinangou.lib.base.BaseApplication;

import cn.sharesdk.framework.ShareSDK;

import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;

/**
 * The app's one Application: the start-up of every module runs here.
 */
public class AppContext extends BaseApplication {

    @Override
    public void onCreate() {
        // The base class runs first, so whatever it prepares is in place before any module starts.
        super.onCreate();
        // every module's routes
        AccountRoutes.initRouter();
        StoreRoutes.initRouter();
        MainRoutes.initRouter();
        OpportunityRoutes.initRouter();
        PromotionRoutes.initRouter();
        cn.sylarel.xinangou.app.marketservice.AppContext.initRouter();
        cn.sylarel.xinangou.app.purchaser.AppContext.initRouter();
        cn.sylarel.xinangou.app.order.AppContext.initRouter();
        NimManager.getInstance().init(this);
        PushManager.getInstance().initialize(this);
        // The intent service is registered after initialize, on the same push manager.
        PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);
        ShareSDK.initSDK(this);
        SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
    }
}
