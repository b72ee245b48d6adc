/*
 * Contract for the order screen: the presenter fetches the order preview for the chosen cart ids,
 * then submits them with a remark.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.model.response.CheckoutResponse;
import cn.sylarel.xinangou.lib.base.IView;

public interface SubmitOrderContract {

    interface View extends IView {
        void showOrderInfo(CheckoutResponse info);

        void submitSuccess();
    }

    interface Presenter {
        void getOrderInfo(String cartIds);

        void submitOrder(String cartIds, String remark);
    }
}
