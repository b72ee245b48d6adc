/*
 * Pairs a view that shows one order with a presenter that loads an order, loads pay info, or pays.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.lib.base.IView;

public interface OrderContract {

    interface View extends IView {
        void showOrder(Order order);
    }

    interface Presenter {
        void getOrder(String id);

        void getPayInfo(String orderIds);

        void pay(String orderIds);
    }
}
