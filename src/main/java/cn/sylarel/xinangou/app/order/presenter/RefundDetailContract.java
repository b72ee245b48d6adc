/*
 * Pairs a view that shows one refund request with a presenter that loads it by order id.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.Refund;
import cn.sylarel.xinangou.lib.base.IView;

public interface RefundDetailContract {

    interface View extends IView {
        void showRefund(Refund refund);
    }

    interface Presenter {
        void getRefund(String orderId);
    }
}
