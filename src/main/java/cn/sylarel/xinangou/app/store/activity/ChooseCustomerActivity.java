/*
 * Hosts a CustomerFragment, created with the argument true, in the layout's frame container, with
 * no presenter and no listeners of its own. The start overload that takes a request code launches
 * the screen for a result, so the caller receives it in onActivityResult.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.CustomerFragment;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

public class ChooseCustomerActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, ChooseCustomerActivity.class);
        context.startActivity(starter);
    }

    public static void start(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, ChooseCustomerActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }


    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_choose;
    }

    @Override
    protected void assignViews() {
        // Adds the fragment when the views are assigned; commitAllowingStateLoss commits even
        // after the state has been saved, where a plain commit would throw an
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame, CustomerFragment.newInstance(true))
                .commitAllowingStateLoss();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }
}
