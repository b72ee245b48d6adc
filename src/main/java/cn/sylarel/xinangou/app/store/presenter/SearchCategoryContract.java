/*
 * Category search roles: the presenter runs a paged search of system categories for a shop and
 * word, automatic or explicit, and marks a word unsuitable. The view shows refresh or next-page
 * results, whether more exist, the end of a refresh, a blank state and the marking success.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface SearchCategoryContract {
    interface View extends IView {
        void showCategoryResults(boolean isRefresh, List<CategoryResponse> categoryResponseList);

        void setHasMoreItems(boolean hasMoreItems);

        void refreshComplete();

        void showBlankView();

        void markUnsuitableSuccess();
    }

    interface Presenter {
        void autoSearchSysCategory(boolean isRefresh, String shopId, String word);

        void searchSysCategory(boolean isRefresh, String shopId, String word);

        void markCategoryUnsuitable(String shopId, String word);
    }
}
