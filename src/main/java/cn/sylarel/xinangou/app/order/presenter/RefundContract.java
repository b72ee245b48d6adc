/*
 * Pairs a refund-form view, which is told of loaded refund info, a failed load, and a request's
 * success or failure, with a presenter that loads refund info and sends a request by order number.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.RefundInit;
import cn.sylarel.xinangou.lib.base.IView;

public interface RefundContract {

    interface View extends IView {
        void showRefundInfo(RefundInit refundInfo);

        void getRefundInfoFailed();

        void addRefundSuccess();

        void addRefundFailed();
    }

    interface Presenter {
        void getRefundInfo(String orderSN);

        void addRefund(String orderSN, String append, String reason);
    }
}
