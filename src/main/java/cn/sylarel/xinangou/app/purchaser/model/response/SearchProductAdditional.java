package cn.sylarel.xinangou.app.purchaser.model.response;

/**
 * The shop shown above the product results.
 */
public class SearchProductAdditional {
    private String shopName;
    private String url;

    public String getShopName() {
        return shopName;
    }

    public String getUrl() {
        return url;
    }
}
