/*
 * One page of a product search by keyword and categoryId. pageNo and pageSize pick the page, and
 * the int fields stay 0 until set.
 */
package cn.sylarel.xinangou.app.purchaser.model.request;

public class SearchProductRequest {
    private String keyword;
    private String categoryId;
    private int pageNo;
    private int pageSize;
    /**
     * Sits beside the responseId that SearchProductResponse returns.
     */
    private String requestId;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
