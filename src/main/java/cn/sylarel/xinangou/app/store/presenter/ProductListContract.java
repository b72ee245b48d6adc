/*
 * Roles for the paged product list. The presenter requests a refresh or the next page, toggles the
 * sort and the main-product filter, promotes a product and changes a product's status. The view
 * replaces or appends data, tracks whether more items exist and ends the refresh. It also shows an
 * error view, sort updates, a share dialog, status results and a limit message.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.ProductAction;
import cn.sylarel.xinangou.app.store.model.response.Product;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.List;

public interface ProductListContract {
    interface View extends IView {
        void replaceData(List<Product> data);

        void addData(List<Product> data);

        void setHasMoreItems(boolean hasMoreItems);

        void onRefreshComplete();

        void showErrorView();

        void updateSort();

        void showShareDialog(ShareInfoResult result, Product product);

        void updateProductStatusSuccess(ProductAction action);

        void showLimitDialog(String message);
    }

    interface Presenter {
        void toggleSortType();

        void toggleIsMainProduct(boolean isMain);

        void requestData(boolean isRefresh);

        void promoteProduct(Product product);

        void updateProductStatus(Product product, ProductAction action);
    }
}
