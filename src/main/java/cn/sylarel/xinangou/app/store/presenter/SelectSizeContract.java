/*
 * Size-selection roles; neither the view nor the presenter declares a call of its own.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.IView;

public interface SelectSizeContract {
    interface View extends IView {
    }

    interface Presenter {
    }
}
