package cn.sylarel.xinangou.app.purchaser;

import cn.sylarel.xinangou.app.purchaser.activity.CategorySearchActivity;
import cn.sylarel.xinangou.app.purchaser.activity.SearchActivity;
import cn.sylarel.xinangou.app.purchaser.activity.SearchResultActivity;
import cn.sylarel.xinangou.app.purchaser.activity.SubmitOrderActivity;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sharesdk.framework.ShareSDK;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

public class AppContext extends BaseApplication {

    /**
     * Set in onCreate, so it stays null until the application has been created.
     */
    public static AppContext appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ShareSDK.initSDK(this);
        initRouter();
    }

    public static void initRouter() {
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> maps = new HashMap<>();

                //类目搜索
                maps.put("sylarel://classifyFind", new RouteMap(CategorySearchActivity.class));

                //搜索
                maps.put("sylarel://search", new RouteMap(SearchActivity.class));

                //搜索结果页
                maps.put("sylarel://searchResult", new RouteMap(SearchResultActivity.class));

                //提交订单
                maps.put("sylarel://order", new RouteMap(SubmitOrderActivity.class));

                //采购商首页
                maps.put("sylarel://purchaser", new RouteMap(MainActivity.class));

                return maps;
            }
        });
    }

    /**
     * Returns the instance stored by onCreate, or null if onCreate has not run yet.
     */
    public static AppContext getApplication() {
        return appContext;
    }
}
