package cn.sylarel.xinangou.app.opportunity.model.response;

import java.io.Serializable;

/**
 * A seller's quote on an opportunity; the price is given only for the caller's own quote.
 */
public class Reply implements Serializable {
    private String shopName;
    private String price;
    private String content;
    private String time;

    public String getShopName() {
        return shopName;
    }

    public String getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
