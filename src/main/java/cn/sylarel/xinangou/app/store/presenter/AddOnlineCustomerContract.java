/*
 * Adding and editing an online customer each have their own presenter method and success callback.
 * The presenter also fetches a customer's info by buyerBizId and type, and returns it through the
 * view's getOnlineCustomerInfo. showErrorDialog takes a hint text.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.request.AddOnlineCustomerRequest;
import cn.sylarel.xinangou.app.store.model.response.CustomerInfo;
import cn.sylarel.xinangou.lib.base.IView;

public interface AddOnlineCustomerContract {

    interface View extends IView {
        void editCustomerSuccess();

        void addCustomerSuccess();

        void showErrorDialog(String hint);

        void getOnlineCustomerInfo(CustomerInfo customerInfo);
    }

    interface Presenter {
        void addOnlineCustomer(AddOnlineCustomerRequest request);

        void editOnlineCustomer(AddOnlineCustomerRequest request);

        void getCustomerOnlineInfo(String buyerBizId, String type);
    }
}
