/*
 * The buyer's cart as the server returns it: rows grouped by shop under products, a flat
 * invalidProducts list, and cart-wide figures. ProductInfo wraps each row with a tick, and
 * ShopInfo stands for each group, with the invalid rows forming a fake last one. The rows are the
 * only mutable part, through their price, price4Disp and quantity setters.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

import java.util.List;

/**
 * The buyer's cart: the goods on sale by shop, the invalid ones, and the cart's figures.
 */
public class ShopCartInfo {
    private int productCount;
    /**
     * A cart-wide int, separate from any row's quantity.
     */
    private int quantityLimit;
    private String tipInfo;
    private List<Products> products;
    /**
     * These rows are not grouped by shop, unlike products.
     */
    private List<Products.Product> invalidProducts;

    public int getProductCount() {
        return productCount;
    }

    public int getQuantityLimit() {
        return quantityLimit;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public List<Products> getProducts() {
        return products;
    }

    public List<Products.Product> getInvalidProducts() {
        return invalidProducts;
    }

    /**
     * One shop's goods.
     */
    public static class Products {
        private String shopName;
        private List<Product> products;

        public String getShopName() {
            return shopName;
        }

        public List<Product> getProducts() {
            return products;
        }

        /**
         * A cart row; price is in cents, -1 when it is to be agreed.
         */
        public static class Product {
            private String cartId;
            private String name;
            private String pic;
            /**
             * Whole cents in a long, so 1999 stands for 19.99.
             */
            private long price;
            private String price4Disp;
            private int quantity;

            public String getCartId() {
                return cartId;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public long getPrice() {
                return price;
            }

            /**
             * The setters let a row take new figures in place; ModifyShopCartResponse returns the
             * same price and price4Disp pair.
             */
            public void setPrice(long price) {
                this.price = price;
            }

            public String getPrice4Disp() {
                return price4Disp;
            }

            public void setPrice4Disp(String price4Disp) {
                this.price4Disp = price4Disp;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }
        }
    }
}
