package cn.sylarel.xinangou.app.opportunity.model.event;

/**
 * The opportunity of BusinessManager.getCurrentId() was taken: its row leaves the list.
 */
public class AcceptedEvent {
}
