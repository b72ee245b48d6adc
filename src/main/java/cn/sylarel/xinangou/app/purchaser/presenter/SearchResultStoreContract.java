/*
 * Contract for the store search results: the view takes lists through replaceData or addData and
 * hears of errors and finished refreshes, and the presenter loads by request and refresh flag.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.model.request.SearchStoreRequest;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface SearchResultStoreContract {

    interface View extends IView {
        void replaceData(List data);

        void addData(List data);

        void getSuccess();

        void showErrorView();

        void onRefreshComplete();
    }

    interface Presenter {
        void getResultStoreList(boolean isRefresh, SearchStoreRequest request);
    }
}
