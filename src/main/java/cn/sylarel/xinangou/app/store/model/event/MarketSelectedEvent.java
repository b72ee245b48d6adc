/*
 * Holds one ShopMarket in a final field fixed at construction; the constructor stores it as given,
 * without a null check.
 */
package cn.sylarel.xinangou.app.store.model.event;

import cn.sylarel.xinangou.app.store.model.response.ShopMarket;

public class MarketSelectedEvent {
    private final ShopMarket market;

    public MarketSelectedEvent(ShopMarket market) {
        this.market = market;
    }

    public ShopMarket getMarket() {
        return market;
    }
}
