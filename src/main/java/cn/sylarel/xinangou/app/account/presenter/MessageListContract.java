/*
 * Joins a paged message list to its presenter: requestData takes a refresh flag, and the view can
 * replace or append items, learn whether more remain, show an error view, or end the refresh.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.model.response.Message;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface MessageListContract {

    interface View extends IView {
        void replaceData(List<Message> list);

        void addData(List<Message> list);

        void setHasMoreItems(boolean hasMoreItems);

        void showErrorView();

        void onRefreshComplete();
    }

    interface Presenter {
        void requestData(boolean isRefresh);
    }
}
