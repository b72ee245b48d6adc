/*
 * Registers the store module's table of URLs and activities with the router; initRouter has to run
 * before any of these URLs can be opened.
 */
package cn.sylarel.xinangou.app.store;

import cn.sylarel.xinangou.app.store.activity.BusinessCardActivity;
import cn.sylarel.xinangou.app.store.activity.MakeShopTipActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataStartActivity;
import cn.sylarel.xinangou.app.store.activity.BillsActivity;
import cn.sylarel.xinangou.app.store.activity.EditCustomerActivity;
import cn.sylarel.xinangou.app.store.activity.AddProductActivity;
import cn.sylarel.xinangou.app.store.activity.ProductActivity;
import cn.sylarel.xinangou.app.store.activity.SelectProductActivity;
import cn.sylarel.xinangou.app.store.activity.StoreSettingActivity;
import cn.sylarel.xinangou.app.store.activity.VisitorInfoActivity;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The store module's routes; the seller home's service menu (sent by the server) opens its
 * screens through them, named after the screens.
 */
public class StoreRoutes {

    public static void initRouter() {
        // createRouteRules builds a new map each time it is called.
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> maps = new HashMap<>();
                maps.put("sylarel://storeSetting", new RouteMap(StoreSettingActivity.class));
                maps.put("sylarel://storeData", new RouteMap(StoreDataActivity.class));
                // Not every key follows its activity's name: makeShopQuick opens
                // StoreDataStartActivity, shopqrcode opens BusinessCardActivity and productupload
                // opens AddProductActivity.
                maps.put("sylarel://makeShopQuick", new RouteMap(StoreDataStartActivity.class));
                maps.put("sylarel://makeShopTip", new RouteMap(MakeShopTipActivity.class));
                maps.put("sylarel://shopqrcode", new RouteMap(BusinessCardActivity.class));
                maps.put("sylarel://visitorInfo", new RouteMap(VisitorInfoActivity.class));
                maps.put("sylarel://bills", new RouteMap(BillsActivity.class));
                // ?buyerBizId=..: edit that customer; with &source=..: add the buyer as a customer
                maps.put("sylarel://editCustomer", new RouteMap(EditCustomerActivity.class));
                maps.put("sylarel://product", new RouteMap(ProductActivity.class));
                maps.put("sylarel://productupload", new RouteMap(AddProductActivity.class));
                maps.put("sylarel://selectProducts", new RouteMap(SelectProductActivity.class));
                // The returned map is the whole rule set this creator contributes.
                return maps;
            }
        });
    }
}
