/*
 * Reuses the customer-picking screen as a plain list titled 我的客户; it is opened with startActivity,
 * so no caller waits for a pick.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.CustomerFragment;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

/**
 * 我的客户: the customer list on its own.
 */
public class CustomerListActivity extends ChooseCustomerActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerListActivity.class));
    }

    @Override
    protected void assignViews() {
        ((MaterialToolBar) findViewById(R.id.tool_bar)).setTitle("我的客户");
        // Replaces the parent's view setup entirely and adds a CustomerFragment made without
        // arguments to R.id.frame; commitAllowingStateLoss lets the add go through even after
        // state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.frame, CustomerFragment.newInstance()).commitAllowingStateLoss();
    }
}
