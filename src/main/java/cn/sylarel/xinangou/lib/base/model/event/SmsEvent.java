package cn.sylarel.xinangou.lib.base.model.event;

/**
 * Posted when the SMS code countdown ends.
 */
public class SmsEvent {
}
