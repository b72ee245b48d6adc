/*
 * Store address roles: the presenter reads the address and submits an UpdateAddressRequest, and
 * the view shows the StoreAddress and confirms the update.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.request.UpdateAddressRequest;
import cn.sylarel.xinangou.app.store.model.response.StoreAddress;
import cn.sylarel.xinangou.lib.base.IView;

public interface StoreAddressContract {

    interface View extends IView {
        void showStoreAddress(StoreAddress storeAddress);

        void updateAddressSuccess();
    }

    interface Presenter {
        void getStoreAddress();

        void updateStoreAddress(UpdateAddressRequest request);
    }
}
