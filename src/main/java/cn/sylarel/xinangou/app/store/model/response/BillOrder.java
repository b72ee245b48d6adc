/*
 * Read-only pair: orderIds, a single string despite the plural, and an SsView that carries a
 * comboId.
 */
package cn.sylarel.xinangou.app.store.model.response;

/**
 * An order for the 开单宝 service.
 */
public class BillOrder {
    private SsView ssView;
    private String orderIds;

    public SsView getSsView() {
        return ssView;
    }

    public String getOrderIds() {
        return orderIds;
    }

    /**
     * Static, holding only comboId.
     */
    public static class SsView {
        private String comboId;

        public String getComboId() {
            return comboId;
        }
    }
}
