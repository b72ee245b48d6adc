package cn.sylarel.xinangou.app.opportunity;

import cn.sylarel.xinangou.app.opportunity.activity.MyOpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The opportunity module's routes: the list (the store home's 接生意), a detail, my opportunities.
 */
public class OpportunityRoutes {

    /**
     * Must run before any of these URIs is opened, since the Router only knows the map once the
     * creator has been added.
     */
    public static void initRouter() {
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                // Keys are full scheme URIs. businessDetail opens the detail and myBusiness opens
                // my opportunities.
                Map<String, RouteMap> maps = new HashMap<>();
                maps.put("sylarel://opportunity", new RouteMap(OpportunityActivity.class));
                maps.put("sylarel://businessDetail", new RouteMap(OpportunityDetailActivity.class));
                maps.put("sylarel://myBusiness", new RouteMap(MyOpportunityActivity.class));
                return maps;
            }
        });
    }
}
