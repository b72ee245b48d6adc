package cn.sylarel.xinangou.app.promotion.model.event;

/**
 * The share screen closed.
 */
public class ShareCloseEvent {
}
