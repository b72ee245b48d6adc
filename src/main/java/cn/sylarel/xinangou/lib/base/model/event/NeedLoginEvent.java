package cn.sylarel.xinangou.lib.base.model.event;

/**
 * Posted when the session has ended and the user must log in again.
 */
public class NeedLoginEvent {
}
