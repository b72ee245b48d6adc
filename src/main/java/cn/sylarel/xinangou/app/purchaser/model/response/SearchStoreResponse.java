/*
 * Shop search results. The nested Shop type is also used by SearchProductMergeResponse, which
 * lists shops each with their products.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

import java.util.List;

public class SearchStoreResponse {
    private List<Shop> shops;

    public List<Shop> getShops() {
        return shops;
    }

    /**
     * A shop result; products is set only when product results are merged by shop.
     */
    public static class Shop {
        private String shopName;
        private String url;
        /**
         * Read from its own field, not from products.size(), so it does not depend on products
         * being filled.
         */
        private int productCount;
        private List<SearchProductResponse.Product> products;

        public String getShopName() {
            return shopName;
        }

        public String getUrl() {
            return url;
        }

        public int getProductCount() {
            return productCount;
        }

        public List<SearchProductResponse.Product> getProducts() {
            return products;
        }
    }
}
