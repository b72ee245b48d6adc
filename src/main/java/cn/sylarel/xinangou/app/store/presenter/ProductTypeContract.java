/*
 * Product type roles: the presenter loads a shop's type list, optionally with a no-group entry,
 * creates a type by name and moves products between types. The target and product ids are passed
 * as single strings. The view shows the list, an empty state and each success.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.ProductType;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface ProductTypeContract {
    interface View extends IView {
        void showProductTypeList(List<ProductType> productTypeList);

        void showEmptyView();

        void createNewTypeSuccess();

        void batchMoveSuccess();
    }

    interface Presenter {
        void loadProductTypeList(String shopId, boolean appendNoGroup);

        void createNewProductType(String typeName);

        void moveProductsInType(String fromTypeId, String toTypeIds, String productIds);
    }
}
