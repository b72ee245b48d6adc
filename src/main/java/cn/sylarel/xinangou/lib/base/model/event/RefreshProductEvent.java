package cn.sylarel.xinangou.lib.base.model.event;

/**
 * Posted when products changed and their lists should reload.
 */
public class RefreshProductEvent {
}
