/*
 * Contract for a category's product list: the presenter loads pages by shop and category, fetches
 * share info to promote a product and puts a product on the shelf. The view appends or replaces
 * rows, toggles load-more, opens a share dialog and ends refreshing.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.List;

public interface TypeDetailContract {
    interface View extends IView {
        void showTypeProductsDetail(boolean isRefresh, List<TypeProduct> dataList);

        void setHasMoreItems(boolean hasMore);

        void showShareDialog(ShareInfoResult data, TypeProduct item);

        void refreshComplete();

        void showPutAwaySuccess();
    }

    interface Presenter {
        void loadProductListByType(String shopId, String typeId, boolean isRefresh);

        void promoteProduct(TypeProduct product);

        void putAwayProduct(String productId);
    }
}
