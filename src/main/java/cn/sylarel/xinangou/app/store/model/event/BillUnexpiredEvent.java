package cn.sylarel.xinangou.app.store.model.event;

/**
 * The 开单宝 service may be used; source tells which check asked (2 = the data tab).
 */
public class BillUnexpiredEvent {
    private int source;

    public BillUnexpiredEvent(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
