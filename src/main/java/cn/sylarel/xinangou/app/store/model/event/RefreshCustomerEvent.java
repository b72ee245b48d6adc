package cn.sylarel.xinangou.app.store.model.event;

/**
 * The customer list changed.
 */
public class RefreshCustomerEvent {
}
