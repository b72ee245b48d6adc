/*
 * Contract between the category chooser screen and its presenter: the screen asks for the
 * categories of a level, optionally under a parent id, and receives the list back through
 * getSuccess.
 */
package cn.sylarel.xinangou.app.promotion.presenter;

import cn.sylarel.xinangou.app.promotion.model.request.CategoryRequest;
import cn.sylarel.xinangou.app.promotion.model.response.CategoryResponse;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface ChooseCategoryContract {

    interface View extends IView {
        void getSuccess(List<CategoryResponse> categories);
    }

    interface Presenter {
        void getSysSubLabels(CategoryRequest request);
    }
}
