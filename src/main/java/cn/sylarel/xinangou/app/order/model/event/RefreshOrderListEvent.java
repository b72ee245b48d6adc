package cn.sylarel.xinangou.app.order.model.event;

/**
 * Posted when an order changed: the screens showing it load it again.
 */
public class RefreshOrderListEvent {
}
