/*
 * Holds an order as the order calls return it. It has getters only, so its values come only from
 * the response.
 */
package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * An order as the lists, the detail screens and the pay screen show it (amounts are yuan texts).
 */
public class Order {

    private String id;
    private int status;
    private String statusName;
    private String shopName;
    private String buyerName;
    private String address;
    private String remark;
    private String totalFee;
    private List<Item> items;
    /**
     * True when the order has a refund request. The seller's detail screen offers 查看退款 only in
     * that case.
     */
    private boolean refund;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public List<Item> getItems() {
        return items;
    }

    public boolean isRefund() {
        return refund;
    }

    public static class Item {
        private String name;
        private String price;
        private int quantity;

        @Override
        public String toString() {
            // Produces one goods line for the lists and the refund rows. For example, name "Tea",
            // quantity 2 and price "9.90" give "Tea  ×2  9.90".
            return name + "  ×" + quantity + "  " + price;
        }
    }
}
