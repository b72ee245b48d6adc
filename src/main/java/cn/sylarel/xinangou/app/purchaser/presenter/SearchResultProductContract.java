/*
 * Product results contract covering a flat list and a shop-merged list, each fetched with an
 * isRefresh flag. That flag fits replaceData for a fresh load and addData for the next page.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.model.request.SearchProductRequest;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface SearchResultProductContract {

    interface View extends IView {
        /**
         * Takes a raw List, so flat products and merged shops can both be passed in.
         */
        void replaceData(List data);

        void addData(List data);

        void getSuccess();

        void getMergeSuccess();

        void showErrorView();

        void onRefreshComplete();
    }

    interface Presenter {
        void getResultProductList(boolean isRefresh, SearchProductRequest request);

        void getResultProductMergeList(boolean isRefresh, SearchProductRequest request);
    }
}
