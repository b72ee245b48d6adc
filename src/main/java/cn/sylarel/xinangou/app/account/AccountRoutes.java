package cn.sylarel.xinangou.app.account;

import cn.sylarel.xinangou.app.account.activity.LoginActivity;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The account module's routes.
 */
public class AccountRoutes {

    public static void initRouter() {
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> maps = new HashMap<>();
                maps.put("sylarel://userLogin", new RouteMap(LoginActivity.class));
                return maps;
            }
        });
    }
}
