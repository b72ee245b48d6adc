/*
 * Roles for choosing a product to send: the presenter loads the category list and a page of
 * products by category id and keyword. The view shows the categories, each product page with the
 * category and name filter used, or an error.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.CategorySelectResponse;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.Product;

import java.util.List;

public interface SelectProductContract {
    interface View extends IView {
        void showProductList(List<Product> productList, boolean isRefresh, String category, String productName);

        void showCateList(CategorySelectResponse cateList);

        void showError();
    }

    interface Presenter {
        void getCategoryList();

        void getProductList(String cateId, String keyword, boolean isRefresh);
    }
}
