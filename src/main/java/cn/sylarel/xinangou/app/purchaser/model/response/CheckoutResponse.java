package cn.sylarel.xinangou.app.purchaser.model.response;

import java.util.List;

/**
 * What ordering the chosen cart rows would be: the delivery address (null when none is saved), the
 * goods by shop and the total in cents.
 */
public class CheckoutResponse {
    private AddressResponse address;
    private List<ShopCartInfo.Products> products;
    private long totalPrice;

    public AddressResponse getAddress() {
        return address;
    }

    public List<ShopCartInfo.Products> getProducts() {
        return products;
    }

    public long getTotalPrice() {
        return totalPrice;
    }
}
