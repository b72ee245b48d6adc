/*
 * Only the saved bill's id, readable but never set here.
 */
package cn.sylarel.xinangou.app.store.model.response;

/**
 * The bill saved.
 */
public class BillAddorUpdate {
    private String id;

    public String getId() {
        return id;
    }
}
