package cn.sylarel.xinangou.app.order;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.BuyerOrderDetailActivity;
import cn.sylarel.xinangou.app.order.activity.BuyerRefundDetailActivity;
import cn.sylarel.xinangou.app.order.activity.PayActivity;
import cn.sylarel.xinangou.app.order.activity.RefundDetailActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderDetailActivity;
import cn.sylarel.xinangou.lib.base.BaseApplication;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

public class AppContext extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initRouter();
    }

    /**
     * This method is static, so it can register the routes without an AppContext instance; each
     * call adds another creator holding the same rules.
     */
    public static void initRouter() {
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> map = new HashMap<>();
                map.put("sylarel://buyerorderDetail", new RouteMap(BuyerOrderDetailActivity.class));
                map.put("sylarel://sellersorderDetail", new RouteMap(SellerOrderDetailActivity.class));
                map.put("sylarel://buyerorderlist", new RouteMap(BuyerOrderActivity.class));
                map.put("sylarel://sellerorderlist", new RouteMap(SellerOrderActivity.class));
                map.put("sylarel://sellerrefund", new RouteMap(RefundDetailActivity.class));
                map.put("sylarel://buyerrefund", new RouteMap(BuyerRefundDetailActivity.class));
                // Two keys, orderPay and authPay, resolve to the same PayActivity.
                map.put("sylarel://orderPay", new RouteMap(PayActivity.class));
                map.put("sylarel://authPay", new RouteMap(PayActivity.class));
                return map;
            }
        });
    }
}
