/*
 * Contract for the shop notice screen: the presenter reads the current notice and saves new text,
 * and the view shows the notice or learns that the save succeeded.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.StoreNotice;
import cn.sylarel.xinangou.lib.base.IView;

public interface StoreNoticeContract {

    interface View extends IView {
        void showNotice(StoreNotice storeNotice);

        void addNoticeSuccess();
    }

    interface Presenter {
        void getNotice();

        void addNotice(String content);
    }
}
