/*
 * Pairs a paged order-list view, which takes replaced or appended rows and a more-items flag, with
 * a presenter that loads by seller flag, status and refresh.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface BuyerOrderContract {

    interface View extends IView {
        void replaceData(List data);

        void addData(List data);

        void setHasMoreItems(boolean hasMoreItems);

        void onRefreshComplete();

        void showErrorView();
    }

    interface Presenter {
        void requestData(boolean seller, int status, boolean isRefresh);
    }
}
