package cn.sylarel.xinangou.app.purchaser.model.event;

/**
 * Posted when the "mine" tab is chosen.
 */
public class RefreshInfoEvent {
}
