/*
 * getLabels fetches the labels, and the view receives them as a list of strings through
 * showLabels.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface AddLabelContract {
    interface View extends IView {
        void showLabels(List<String> labels);
    }

    interface Presenter {
        void getLabels();
    }
}
