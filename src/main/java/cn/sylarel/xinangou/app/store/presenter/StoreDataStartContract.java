/*
 * Shop-opening roles: the presenter fetches info with a MyRequest, starts the shop with a
 * StartShopRequest and begins a crop. The view receives success or a failure message, the new icon
 * url, a photo picker prompt, the start-store success and refreshed MyResponse data.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.app.Activity;
import android.net.Uri;

import cn.sylarel.xinangou.app.store.model.request.MyRequest;
import cn.sylarel.xinangou.app.store.model.request.StartShopRequest;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.MyResponse;

public interface StoreDataStartContract {

    interface View extends IView {
        void getSuccess();

        void getFailed(String msg);

        void updateShopIconSuccess(String shopImage);

        void showPickPhotoDialog();

        void getStartStoreSuccess();

        void ReFreshData(MyResponse myResponse);
    }

    interface Presenter {
        void getMyInfo(MyRequest request);

        void startStore(StartShopRequest request);

        void beginCrop(Activity activity, Uri source);
    }
}
