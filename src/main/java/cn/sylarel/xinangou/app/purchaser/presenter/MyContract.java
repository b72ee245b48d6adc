/*
 * Contract of the buyer's my tab. MyPresenter calls showImage, gotoDuiba and getFailed, plus the
 * base dialog methods.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.lib.base.IView;

public interface MyContract {

    interface View extends IView {
        void handlerRouter(String router);

        void getFailed(String failed);

        void onRefreshComplete();

        void showImage();

        void gotoDuiba(String url);
    }

    interface Presenter {
        void getShareImage();

        void getDuibaAutoLoginUrl();
    }
}
