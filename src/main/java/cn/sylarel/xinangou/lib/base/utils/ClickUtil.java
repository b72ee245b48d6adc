package cn.sylarel.xinangou.lib.base.utils;

/** Guards against repeated taps. */
public class ClickUtil {

    private static final long MIN_INTERVAL = 1000;
    private static long sLastClickTime;

    public ClickUtil() {
    }

    /** True when the previous accepted click was less than a second ago. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
