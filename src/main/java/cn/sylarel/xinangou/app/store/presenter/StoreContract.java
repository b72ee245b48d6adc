/*
 * Store home roles. The presenter loads store info, merchant notices, two advert lists and share
 * info, takes a name in flushSubscribe and clears the new-order mark. The view shows base info,
 * adverts, notices, a share dialog and an error view, and updates a visitor flag.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.NoticeListResponse;
import cn.sylarel.xinangou.app.store.model.response.ShopBasicInfo;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShopBaseInfo;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import java.util.List;

public interface StoreContract {

    interface View extends IView {
        void showShopBaseInfo(ShopBaseInfo shopBaseInfo);

        /**
         * Overloads showShopBaseInfo with ShopBasicInfo, so which variant runs is picked by the
         * argument's declared type.
         */
        void showShopBaseInfo(ShopBasicInfo shopBasicInfo);

        void showAdvList(List<AdvResponse.AdvItemEntity> list);

        void showStoreAdv(List<AdvResponse.AdvItemEntity> list);

        void showNotices(NoticeListResponse data);

        void showShareDialog(ShareInfo shareInfo);

        void showErrorView();

        void updateVisitorFlag();
    }

    interface Presenter {
        void getStoreInfo();

        void getMerchantsNotices();

        void getAdvResult();

        void getStoreAdvResult();

        void getShareInfo();

        void flushSubscribe(String name);

        void clearNewOrderMark();
    }
}
