/*
 * Four presenter calls, each answered by one view callback: product detail by id, recent
 * categories, image upload from local paths returning URLs, and save. The same AddProductRequest
 * type serves both as the loaded detail and as the form being saved.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.request.AddProductRequest;
import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface AddProductContract {
    interface View extends IView {
        void showProductDetail(AddProductRequest product);

        void showRecentCategories(List<CategoryResponse> categories);

        void uploadImagesSuccess(List<String> urls);

        void saveSuccess();
    }

    interface Presenter {
        void getProductDetail(String productId);

        void getRecentCategories();

        void uploadImages(List<String> paths);

        void saveProduct(AddProductRequest request);
    }
}
