/*
 * Address screen contract: the presenter loads, adds or updates one address, and the view shows it
 * and is told of a successful save.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.model.request.AddressRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.AddressResponse;
import cn.sylarel.xinangou.lib.base.IView;

public interface EditAddressContract {

    interface View extends IView {
        /**
         * This can receive null, which EditAddressPresenter sends when loading fails.
         */
        void showAddressInfo(AddressResponse address);

        void addOrUpdateSuccess();
    }

    interface Presenter {
        void loadAddress();

        void addAddress(AddressRequest request);

        void updateAddress(AddressRequest request);
    }
}
