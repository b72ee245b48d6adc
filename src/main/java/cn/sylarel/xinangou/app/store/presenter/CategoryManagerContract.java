/*
 * showCategory takes a raw List, so the view receives whatever element type the presenter
 * supplies.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface CategoryManagerContract {
    interface View extends IView {
        void showCategory(List list);
    }

    interface Presenter {
        void getCategoryList();
    }
}
