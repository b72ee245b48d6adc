/*
 * Holds the current page number and the total page count of a list answer, with getters only.
 */
package cn.sylarel.xinangou.lib.base.model.response;

/**
 * Paging of a list answer.
 */
public class Page {

    private int currentPage;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
