package cn.sylarel.xinangou.app.purchaser.fragment;

import android.support.v4.app.Fragment;

/**
 * The tab under the centre button, which posts a purchase request instead: it shows nothing.
 */
public class Fragment3 extends Fragment {
}
