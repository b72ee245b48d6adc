package cn.sylarel.xinangou.app.account;

import cn.sylarel.xinangou.app.account.activity.AccountActivity;
import cn.sylarel.xinangou.app.account.activity.AccountSafeActivity;
import cn.sylarel.xinangou.app.account.activity.ChangeEnvironmentActivity;
import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.account.activity.MessageCategoryActivity;
import cn.sylarel.xinangou.app.account.activity.MessageListActivity;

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
                // Each URI string is a key, so two puts with the same string would keep only the
                // later activity.
                Map<String, RouteMap> maps = new HashMap<>();
                maps.put("sylarel://userLogin", new RouteMap(LoginActivity.class));
                maps.put("sylarel://messageList", new RouteMap(MessageListActivity.class));
                maps.put("sylarel://messageCategory", new RouteMap(MessageCategoryActivity.class));
                maps.put("sylarel://userInfo", new RouteMap(AccountActivity.class));
                maps.put("sylarel://accountSafe", new RouteMap(AccountSafeActivity.class));
                maps.put("sylarel://changeEnvironment", new RouteMap(ChangeEnvironmentActivity.class));
                return maps;
            }
        });
    }
}
