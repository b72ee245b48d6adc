/*
 * One page of product results plus a responseId. The same Product type fills
 * SearchStoreResponse.Shop when results are merged by shop.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

import java.util.List;

public class SearchProductResponse {
    private List<Product> products;
    private String responseId;

    public List<Product> getProducts() {
        return products;
    }

    public String getResponseId() {
        return responseId;
    }

    /**
     * Carries its own shopName and url, so a flat list needs no shop wrapper.
     */
    public static class Product {
        private String name;
        private String price4Disp;
        private String shopName;
        private String url;

        public String getName() {
            return name;
        }

        public String getPrice4Disp() {
            return price4Disp;
        }

        public String getShopName() {
            return shopName;
        }

        public String getUrl() {
            return url;
        }
    }
}
