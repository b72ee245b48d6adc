package cn.sylarel.xinangou.app.order.activity;

import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.lib.base.utils.Routers;

/**
 * One order of the seller's shop (extra "id"): the same fields as the buyer sees, and the buyer's
 * refund request when there is one.
 */
public class SellerOrderDetailActivity extends BuyerOrderDetailActivity {

    @Override
    protected String actionText(Order order) {
        return order.isRefund() ? "查看退款" : null;
    }

    @Override
    protected void onAction(Order order) {
        Routers.open("sylarel://sellerrefund?id=" + order.getId(), this);
    }
}
