package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * What a refund of an order can ask back: the amount, its freight and the goods.
 */
public class RefundInit {

    private String finalPrice;
    private String transFee;
    private List<Order.Item> subBizOrders;

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getTransFee() {
        return transFee;
    }

    public List<Order.Item> getSubBizOrders() {
        return subBizOrders;
    }
}
