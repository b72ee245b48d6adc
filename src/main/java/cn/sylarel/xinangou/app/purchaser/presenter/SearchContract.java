/*
 * Search page contract that pairs each presenter call with view callbacks. The history and like
 * lists each have a success and a failed method, deleting history has only deleteSuccess, and the
 * product additional and filter conditions have only show methods.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.model.request.FilterConditionsRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.HistoryRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.ProductAdditionalRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchHistoryRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchLikeRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.FilterConditionsResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchHistoryResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchLikeResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductAdditional;
import cn.sylarel.xinangou.lib.base.IView;

public interface SearchContract {

    interface View extends IView {
        void getHistorySuccess(SearchHistoryResponse response);

        void getHistoryFailed(String error);

        void getLikeSuccess(SearchLikeResponse response);

        void getLikeFailed(String error);

        void deleteSuccess();

        void showProductAdditional(SearchProductAdditional response);

        void showFilterConditionsResponse(FilterConditionsResponse response);
    }

    interface Presenter {
        /**
         * SearchHistoryRequest, SearchLikeRequest and HistoryRequest have no fields, so these
         * three calls send no parameters.
         */
        void getSearchHistoryList(SearchHistoryRequest request);

        void getSearchLikeList(SearchLikeRequest request);

        void deleteHistory(HistoryRequest request);

        void getSearchProductAdditional(ProductAdditionalRequest request);

        /**
         * Sends keyword and categoryId, and the view gets the categories to filter by.
         */
        void getFilterConditions(FilterConditionsRequest request);
    }
}
