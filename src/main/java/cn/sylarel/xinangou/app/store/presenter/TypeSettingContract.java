/*
 * Contract for the category-settings screen: the presenter lists, creates, renames, deletes,
 * orders and shares categories, and answers through these view callbacks.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.ProductType;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.List;

public interface TypeSettingContract {
    interface View extends IView {
        void showProductTypeList(List<ProductType> productTypeList);

        void updateTypeSuccess();

        /**
         * Receives the shop's share info together with the category being shared, so the view can
         * build a share for that category.
         */
        void showShareDialog(ShareInfoResult result, ProductType productType);
    }

    interface Presenter {
        void loadProductTypeList(String shopId);

        void createNewProductType(String typeName);

        void renameProductType(String typeId, String typeName);

        void deleteProductType(String typeId);

        void sortProductTypes(String typeIds);

        void shareProductType(ProductType productType);
    }
}
