package cn.sylarel.xinangou.app.store.presenter;

import java.util.Map;

import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;
import cn.sylarel.xinangou.lib.base.IView;

/**
 * The shop-data editors (intro, contact, bank, main business): load the data, save a part.
 */
public interface StoreDataEditContract {

    interface View extends IView {
        void showShopDetail(ShopDetailInfo info);

        void saveSuccess();
    }

    interface Presenter {
        void getShopDetail();

        void save(String api, Map<String, Object> params);
    }
}
