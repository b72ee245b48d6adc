/*
 * Pages one OrderListFragment per buyer status tab, and uses the tab's position directly as the
 * status code sent with the list request.
 */
package cn.sylarel.xinangou.app.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.sylarel.xinangou.app.order.fragment.OrderListFragment;

/**
 * The buyer's order pages; the position is the order status (0 all).
 */
public class BuyerOrderFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The page count and the titles both come from this array, so adding a title adds a page whose
     * position is the next status code.
     */
    private static final String[] TITLES = {"全部", "待付款", "待发货", "待收货", "待评价"};

    public BuyerOrderFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return OrderListFragment.newInstance(false, position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
