package cn.sylarel.xinangou.app.main.model.response;

import cn.sylarel.xinangou.lib.base.model.response.ProductSend;

/**
 * The chat partner: their page, their shop's page (empty without a shop) and the product the chat
 * was opened from.
 */
public class UserIMInfo {
    private String url;
    private String shopUrl;
    private ProductSend product;

    public String getUrl() {
        return url;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public ProductSend getProduct() {
        return product;
    }
}
