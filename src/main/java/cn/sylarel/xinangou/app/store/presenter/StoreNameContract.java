/*
 * Contract for editing the shop name: a name is validated and modified in separate calls, and the
 * view hears of each success or gets an error text.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.IView;

public interface StoreNameContract {

    interface View extends IView {
        void showErrorTip(String error);

        void validSuccess();

        void modifySuccess();
    }

    interface Presenter {
        void validStoreName(String name);

        void modifyStoreName(String name);
    }
}
