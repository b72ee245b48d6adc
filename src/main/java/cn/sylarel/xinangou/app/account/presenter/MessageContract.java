/*
 * Joins the message overview to its presenter. The view can be given a new list of MessageCategory
 * items and told that a refresh is done. The presenter loads messages and marks a category, given
 * as an int.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.response.MessageCategory;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface MessageContract {

    interface View extends IView {
        void replaceData(List<MessageCategory> list);

        void onRefreshComplete();
    }

    interface Presenter {
        void requestMessage();

        void readMessageMark(int category);
    }
}
