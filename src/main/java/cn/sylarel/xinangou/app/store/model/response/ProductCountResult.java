package cn.sylarel.xinangou.app.store.model.response;

/**
 * How many products have one status.
 */
public class ProductCountResult {
    private int status;
    private int count;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }
}
