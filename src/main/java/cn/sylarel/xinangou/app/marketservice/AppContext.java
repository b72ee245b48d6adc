package cn.sylarel.xinangou.app.marketservice;

import cn.sylarel.xinangou.app.marketservice.activity.FraudCaseListActivity;
import cn.sylarel.xinangou.app.marketservice.activity.SpeechActivity;
import cn.sylarel.xinangou.lib.base.BaseApplication;

import com.iflytek.cloud.SpeechUtility;
import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

public class AppContext extends BaseApplication {

    @Override
    public void onCreate() {
        // The base application starts first, then the speech SDK, then the router.
        super.onCreate();
        // 设置应用的 appid
        SpeechUtility.createUtility(AppContext.this, "appid=" + "YOUR_APP_ID");
        initRouter();


    }

    public static void initRouter() {
        Router.addRouteCreator(new RouteCreator() {

            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> maps = new HashMap<>();
                maps.put("sylarel://translate", new RouteMap(SpeechActivity.class));
                maps.put("sylarel://case", new RouteMap(FraudCaseListActivity.class));
                maps.put("sylarel://marketservice", new RouteMap(MainActivity.class));
                return maps;
            }
        });
    }
}
