// Part of the server stand-in (see StubServer): the table of mtop names. Each module's handlers
// register themselves here.
package stubserver;

import java.util.Map;

class Handlers {
    static void registerAll(Map<String, StubServer.Handler> table) {
        BaseApi.register(table);
        StartApi.register(table);
        AccountApi.register(table);
        MainApi.register(table);
        OpportunityApi.register(table);
        PromotionApi.register(table);
        ShopApi.register(table);
        BillApi.register(table);
        ProductApi.register(table);
        PurchaserApi.register(table);
        OrderApi.register(table);
    }
}
