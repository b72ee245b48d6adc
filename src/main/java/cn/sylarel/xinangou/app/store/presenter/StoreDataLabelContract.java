/*
 * Label roles: the presenter fetches system labels, and the view shows the resulting
 * GetSysLabelResponse list.
 */
package cn.sylarel.xinangou.app.store.presenter;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;

public interface StoreDataLabelContract {

    interface View extends IView {
        void showLabels(List<GetSysLabelResponse> labels);
    }

    interface Presenter {
        void getLabels();
    }
}
