/*
 * Holds the two category lists, hot and recommend, that
 * SearchCategoryContract.View.showHotCategory receives as one object.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

import cn.sylarel.xinangou.lib.base.model.response.Category;

import java.util.List;

public class HotCategoryResponse {
    private List<Category> hot;
    private List<Category> recommend;

    public List<Category> getHot() {
        return hot;
    }

    public List<Category> getRecommend() {
        return recommend;
    }
}
