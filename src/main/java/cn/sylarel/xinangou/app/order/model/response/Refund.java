/*
 * Holds one refund request as the refund detail call returns it. It has getters only, and every
 * value, including the amount and the time, is text shown as received.
 */
package cn.sylarel.xinangou.app.order.model.response;

/**
 * A buyer's refund request on an order.
 */
public class Refund {

    private String orderId;
    private String amount;
    private String reason;
    /**
     * The buyer's own note. It can be null, which the detail screen shows as empty.
     */
    private String append;
    private String statusName;
    private String time;
    private String shopName;
    private String buyerName;

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }

    public String getAppend() {
        return append;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTime() {
        return time;
    }

    public String getShopName() {
        return shopName;
    }

    public String getBuyerName() {
        return buyerName;
    }
}
