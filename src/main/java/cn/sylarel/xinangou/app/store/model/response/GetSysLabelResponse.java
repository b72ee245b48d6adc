package cn.sylarel.xinangou.app.store.model.response;

/**
 * A node of the system category tree.
 */
public class GetSysLabelResponse {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
