package cn.sylarel.xinangou.lib.base.model.response;

/**
 * Settings the server answers when a promotion starts: how many promotions are left.
 */
public class PromotionSetting {

    private int leftTimes;

    public int getLeftTimes() {
        return leftTimes;
    }
}
