/*
 * Pairs one cart row with a tick the user can toggle; the row is fixed at construction and only
 * the tick changes.
 */
package cn.sylarel.xinangou.app.purchaser.model;

import cn.sylarel.xinangou.app.purchaser.model.response.ShopCartInfo;

/**
 * A cart row with its tick.
 */
public class ProductInfo {
    private ShopCartInfo.Products.Product product;
    /**
     * This starts false, so each new row is unticked until setChecked is called.
     */
    private boolean checked;

    public ProductInfo(ShopCartInfo.Products.Product product) {
        this.product = product;
    }

    public ShopCartInfo.Products.Product getProduct() {
        return product;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
