/*
 * Product page roles: the presenter fetches the product count and an upload url, and the view
 * shows both and switches fragment by index.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.ProductCount;
import cn.sylarel.xinangou.lib.base.IView;

public interface ProductContract {
    interface View extends IView {
        void switchFragment(int index);

        void showProductCount(ProductCount productCount);

        void showUploadUrl(String url);
    }

    interface Presenter {
        void getProductCount();

        void getUploadProductUrl();
    }
}
