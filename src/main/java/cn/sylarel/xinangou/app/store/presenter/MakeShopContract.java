/*
 * Roles for the make-shop page: the view can show a list of company name strings, and the
 * presenter declares no calls.
 */
package cn.sylarel.xinangou.app.store.presenter;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

public interface MakeShopContract {

    interface View extends IView {
        void showCompany(List<String> companies);
    }

    interface Presenter {
    }
}
