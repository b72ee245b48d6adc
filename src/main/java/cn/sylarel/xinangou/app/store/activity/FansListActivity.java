/*
 * Shows the shop's fans on the visitor list screen, changing only the name handed to
 * VisitorListPresenter, "mtop.shop.fansList", and the title, 粉丝.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;

import cn.sylarel.xinangou.app.store.presenter.VisitorListPresenter;

/**
 * The shop's fans, newest first, listed like its visitors.
 */
public class FansListActivity extends VisitorListActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FansListActivity.class));
    }

    @Override
    protected VisitorListPresenter initPresenter() {
        return new VisitorListPresenter("mtop.shop.fansList");
    }

    @Override
    protected String getTitleText() {
        return "粉丝";
    }
}
