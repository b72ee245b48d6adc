/*
 * Shows the message list for one category. Launch extras choose the toolbar title and the
 * MessageListFragment added into the frame container. A launch carries either a parcelable
 * MessageCategory put there by start, or a string type and title pair under the "type" and "title"
 * keys. When the activity is recreated, assignViews first strips the fragments the framework
 * restored, so getExtras can add one fresh list fragment without stacking a duplicate. getExtras
 * also uses the toolbar found in assignViews, so it must run after it.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.fragment.MessageListFragment;
import cn.sylarel.xinangou.app.account.model.response.MessageCategory;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.List;

public class MessageListActivity extends BaseActivity<BasePresenter<IView>> {

    private static final String KEY_MESSAGE_CATEGORY = "MESSAGE_CATEGORY";
    private static final String KEY_MESSAGE_TYPE = "type";
    private static final String KEY_MESSAGE_TITLE = "title";
    private MaterialToolBar mToolbar;

    private Bundle mSavedInstanceState;

    public static void start(Context context, MessageCategory category) {
        Intent starter = new Intent(context, MessageListActivity.class);
        starter.putExtra(KEY_MESSAGE_CATEGORY, category);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Stored before super.onCreate so the saved bundle is already set for any hook the base
        // class calls during that call, such as assignViews.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePresenter<IView> initPresenter() {
        // This screen has no presenter, so null is returned.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void assignViews() {
        mToolbar = findViewById(R.id.toolbar);

        // 从保存状态恢复时移除所有fragment
        if (mSavedInstanceState != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f != null) {
                            // Each restored fragment is detached and removed in a single
                            // transaction.
                            fragmentTransaction.detach(f);
                            fragmentTransaction.remove(f);
                        }
                    }
                }
                // The commit runs synchronously, so the removals finish before getExtras adds the
                // new fragment. Any exception is only printed, which leaves the restored fragments
                // in place.
                fragmentTransaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void doAction() {

    }

    @Override
    protected void getExtras(Bundle bundle) {
        // The parcelable category is checked first. If both kinds of extra are present, the
        // category wins. A null category adds no fragment at all.
        if (bundle.containsKey(KEY_MESSAGE_CATEGORY)) {
            MessageCategory category = bundle.getParcelable(KEY_MESSAGE_CATEGORY);
            if (category != null) {
                mToolbar.setTitle(category.getTypeName());
                getSupportFragmentManager().beginTransaction().add(R.id.frame, MessageListFragment.newInstance(category.getType())).commitAllowingStateLoss();
            }
        } else if (bundle.containsKey(KEY_MESSAGE_TYPE)) {
            // The type extra must be a decimal string. For example, "3" becomes 3. A null or
            // non-numeric value makes parseInt throw NumberFormatException.
            int messageCategory = Integer.parseInt(bundle.getString(KEY_MESSAGE_TYPE));
            mToolbar.setTitle(bundle.getString(KEY_MESSAGE_TITLE));
            getSupportFragmentManager().beginTransaction().add(R.id.frame, MessageListFragment.newInstance(messageCategory)).commitAllowingStateLoss();
        }

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }
}
