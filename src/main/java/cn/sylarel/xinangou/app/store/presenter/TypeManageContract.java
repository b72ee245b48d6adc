/*
 * Contract between the category-products screen and its presenter: the presenter loads one
 * category's products or removes some of them, and answers through these view callbacks.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface TypeManageContract {
    interface View extends IView {
        void showProducts(List<TypeProduct> dataList);

        void showEmptyView();

        void removeSuccess();
    }

    interface Presenter {
        void loadProductsByType(String shopId, String typeId);

        void removeProductsInType(String typeId, String productIds);
    }
}
