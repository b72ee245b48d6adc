/*
 * Category screen contract: the presenter fetches a category level, a parent's children grouped as
 * CategoryGroup, an advert group, and the hot and recommend lists. The view has a show method that
 * takes each of these result types.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.model.response.CategoryGroup;
import cn.sylarel.xinangou.app.purchaser.model.response.HotCategoryResponse;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.Category;

import java.util.List;

public interface SearchCategoryContract {

    interface View extends IView {
        void showCategory(List<Category> categories);

        void showCategoryChildren(List<CategoryGroup> groups);

        void showAdvInfo(AdvResponse response);

        void showHotCategory(HotCategoryResponse response);
    }

    interface Presenter {
        void getCategory(int level);

        void getCategoryWithChild(int parentId);

        void getAdvInfo(int group);

        /**
         * Returns an index into categoryList for the given id directly rather than reporting
         * through the view.
         */
        int findIndex(List<Category> categoryList, String localCategoryId);

        void getHotAndRecommend();

        void cancelRequest();
    }
}
