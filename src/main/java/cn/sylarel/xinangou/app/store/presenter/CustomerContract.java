/*
 * replaceData answers a refresh and addData a further page. setHasMoreItems and onRefreshComplete
 * follow each successful load, and showErrorView follows a failed one.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.Customer;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

public interface CustomerContract {

    interface View extends IView {
        void replaceData(List<Customer> customers);

        void addData(List<Customer> customers);

        void setHasMoreItems(boolean hasMoreItems);

        void onRefreshComplete();

        void showErrorView();
    }

    interface Presenter {
        void requestData(String searchWord, boolean isRefresh);
    }
}
