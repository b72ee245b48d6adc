/*
 * Paging input for the transfer list request: the page to fetch and how many records it holds.
 */
package cn.sylarel.xinangou.app.marketservice.model;

public class TransRequest {
    private int currentPage;
    private int recordPerPage;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setRecordPerPage(int recordPerPage) {
        this.recordPerPage = recordPerPage;
    }
}
