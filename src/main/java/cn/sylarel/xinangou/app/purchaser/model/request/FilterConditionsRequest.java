/*
 * Asks which categories a search can be narrowed to, given its keyword and categoryId; both stay
 * null until set.
 */
package cn.sylarel.xinangou.app.purchaser.model.request;

public class FilterConditionsRequest {
    private String keyword;
    private String categoryId;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
