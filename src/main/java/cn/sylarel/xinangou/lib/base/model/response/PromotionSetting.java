package cn.sylarel.xinangou.lib.base.model.response;

/**
 * Settings the server answers when a promotion starts.
 */
public class PromotionSetting {
}
