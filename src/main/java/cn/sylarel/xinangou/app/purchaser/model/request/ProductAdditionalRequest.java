/*
 * Keyword for getSearchProductAdditional, whose answer is a SearchProductAdditional.
 */
package cn.sylarel.xinangou.app.purchaser.model.request;

public class ProductAdditionalRequest {
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
