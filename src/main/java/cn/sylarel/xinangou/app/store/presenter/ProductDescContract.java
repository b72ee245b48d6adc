/*
 * Product description roles: the presenter uploads local image paths, and the view receives the
 * resulting image strings.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface ProductDescContract {
    interface View extends IView {
        void uploadImagesSuccess(List<String> images);
    }

    interface Presenter {
        void uploadImages(List<String> paths);
    }
}
