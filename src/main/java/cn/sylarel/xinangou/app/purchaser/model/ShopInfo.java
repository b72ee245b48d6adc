package cn.sylarel.xinangou.app.purchaser.model;

/**
 * A group of the cart: one shop, or the fake group holding the invalid items (always the last one).
 */
public class ShopInfo {
    private String shopName;
    private boolean checked;
    private boolean fake;

    public ShopInfo(String shopName, boolean fake) {
        this.shopName = shopName;
        this.fake = fake;
    }

    public String getShopName() {
        return shopName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isFake() {
        return fake;
    }
}
