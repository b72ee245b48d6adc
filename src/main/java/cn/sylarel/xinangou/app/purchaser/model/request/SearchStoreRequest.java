/*
 * One page of a shop search by keyword. Unlike SearchProductRequest it has no categoryId or
 * requestId, and unset page fields stay 0.
 */
package cn.sylarel.xinangou.app.purchaser.model.request;

public class SearchStoreRequest {
    private String keyword;
    private int pageNo;
    private int pageSize;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
