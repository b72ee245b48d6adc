package cn.sylarel.xinangou.app.purchaser.model.response;

import java.util.List;

/**
 * Product results merged by shop: each shop with its matching products.
 */
public class SearchProductMergeResponse {
    private List<SearchStoreResponse.Shop> shops;

    public List<SearchStoreResponse.Shop> getShops() {
        return shops;
    }
}
