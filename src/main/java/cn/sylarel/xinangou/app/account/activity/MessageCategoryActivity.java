/*
 * Hosts the message categories as a standalone screen: the layout supplies a toolbar and a frame,
 * and the category fragment placed in that frame does all the loading and navigation itself.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.os.Bundle;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.fragment.MessageCategoryFragment;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

/**
 * The message categories on a screen of their own (sylarel://messageCategory).
 */
public class MessageCategoryActivity extends BaseActivity<BasePresenter<IView>> {

    @Override
    protected BasePresenter<IView> initPresenter() {
        // No presenter is needed here, because the hosted fragment creates its own
        // MessagePresenter.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void assignViews() {
        ((MaterialToolBar) findViewById(R.id.toolbar)).setTitle("消息");
        // After a configuration change or a restore, the fragment manager has already re-added the
        // fragment to the frame, so adding again would stack a second copy on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, new MessageCategoryFragment()).commitAllowingStateLoss();
        }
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
