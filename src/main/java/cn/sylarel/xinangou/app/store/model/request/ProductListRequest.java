/*
 * Holds the parameters of one product list query: page size and number, direction, status, a
 * main-only flag and a keyword. The int fields are 0 and the strings null until their setters run;
 * only pageNum and direction can be read back.
 */
package cn.sylarel.xinangou.app.store.model.request;

/**
 * The seller's product list query (mtop.shop.prod.myprod).
 */
public class ProductListRequest {
    private int pageSize;
    private int pageNum;
    private int direction;
    private int status;
    private String onlyMain;
    private String keyword;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOnlyMain(String onlyMain) {
        this.onlyMain = onlyMain;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
