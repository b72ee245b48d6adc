package cn.sylarel.xinangou.app.purchaser.model.response;

import cn.sylarel.xinangou.lib.base.model.response.Category;

import java.util.List;

/**
 * The categories the results can be narrowed to.
 */
public class FilterConditionsResponse {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
