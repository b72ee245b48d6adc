/*
 * Registers one route with the router, mapping the promote address to PromoteProductActivity.
 * initRouter must run before anything opens that address, or the router has no rule for it.
 */
package cn.sylarel.xinangou.app.promotion;

import cn.sylarel.xinangou.app.promotion.activity.PromoteProductActivity;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The promotion module's route: the promote screen (the store home's 推广; ?type=stock for stock).
 */
public class PromotionRoutes {

    public static void initRouter() {
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> maps = new HashMap<>();
                maps.put("sylarel://promoteProduct", new RouteMap(PromoteProductActivity.class));
                return maps;
            }
        });
    }
}
