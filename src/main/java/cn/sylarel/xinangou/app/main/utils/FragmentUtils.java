package cn.sylarel.xinangou.app.main.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * Hides from and shows to in containerId, adding to (tagged with its position) on first use.
     * Returns the fragment now shown.
     */
    public static Fragment switchContent(FragmentManager fm, Fragment from, Fragment to, int containerId,
                                         int position, boolean allowStateLoss) {
        if (from == to) {
            return to;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to, String.valueOf(position));
        }
        if (allowStateLoss) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
        return to;
    }
}
