/*
 * Contract for one visitor's paged purchase-request list. setUid must come before requestData,
 * which either refreshes from page 1 or loads the next page.
 */
package cn.sylarel.xinangou.app.store.presenter;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

public interface VisitorOpportunityContract {

    interface View extends IView {
        void replaceData(List data);

        void addData(List data);

        void setHasMoreItems(boolean hasMoreItems);

        void onRefreshComplete();

        void showErrorView();
    }

    interface Presenter {
        void setUid(String uid);

        void requestData(boolean isRefresh);
    }
}
