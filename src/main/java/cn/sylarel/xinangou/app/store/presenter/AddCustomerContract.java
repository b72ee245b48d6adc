/*
 * The presenter takes one request for both adding and editing a customer, and the view hears back
 * through one shared success callback.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.request.AddCustomerRequest;
import cn.sylarel.xinangou.lib.base.IView;

public interface AddCustomerContract {

    interface View extends IView {
        void addOrEditSuccess();
    }

    interface Presenter {
        void addOrEditCustomer(AddCustomerRequest request);
    }
}
