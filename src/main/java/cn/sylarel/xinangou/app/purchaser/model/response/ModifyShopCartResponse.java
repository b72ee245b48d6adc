/*
 * Price after a cart change, as a long and as price4Disp; a cart row holds the same pair.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

public class ModifyShopCartResponse {
    private long price;
    private String price4Disp;

    public long getPrice() {
        return price;
    }

    public String getPrice4Disp() {
        return price4Disp;
    }
}
