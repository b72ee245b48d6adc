/*
 * Paged-list contract for fraud cases: the presenter replaces or appends rows, reports whether
 * more pages exist, and ends the refresh or shows an error.
 */
package cn.sylarel.xinangou.app.marketservice.presenter;

import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface FraudCaseContract {

    interface View extends IView {
        void replaceData(List list);

        void addData(List list);

        void setHasMoreItems(boolean hasMoreItems);

        void onRefreshComplete();

        void showErrorView();
    }

    interface Presenter {
        void getCases(boolean isRefresh);
    }
}
