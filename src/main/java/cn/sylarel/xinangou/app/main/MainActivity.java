/*
 * Hosts the app's four bottom-tab screens (store, messages, service, account) and routes outside
 * entries into them. assignViews builds the four fragments and shows one through doOnTabSelected,
 * which records mCurrentIndex so onSaveInstanceState can bring the same tab back; on recreation it
 * first removes the fragments the system restored. Tab names, notice URLs and scheme URIs in
 * intent extras are handled both at first launch (getExtras) and when the activity is reused
 * (onNewIntent). Between doAction and onDestroy the activity observes MessageManager and
 * ShopManager to keep the tab badges current. As the MainContract.View it shows the daily ad
 * dialog, the identity dialog and the store guide.
 */
package cn.sylarel.xinangou.app.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.fragment.MessageCategoryFragment;
import cn.sylarel.xinangou.app.account.fragment.MyAccountFragment;
import cn.sylarel.xinangou.app.main.activity.DummyActivity;
import cn.sylarel.xinangou.app.main.dialog.DailyDialog;
import cn.sylarel.xinangou.app.main.dialog.IdentityDialog;
import cn.sylarel.xinangou.app.main.presenter.MainContract;
import cn.sylarel.xinangou.app.main.presenter.MainPresenter;
import cn.sylarel.xinangou.app.main.utils.FragmentUtils;
import cn.sylarel.xinangou.app.main.widgets.StoreBadgeView;
import cn.sylarel.xinangou.app.marketservice.ServiceFragment;
import cn.sylarel.xinangou.app.store.StoreFragment;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.event.NeedLoginEvent;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.utils.StatusBarUtil;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.bumptech.glide.Glide;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import rx.functions.Action1;

public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View, Observer {

    /**
     * Extra key whose value is a route that handlerBundle opens through Routers.
     */
    public static final String KEY_MESSAGE_NOTICE = "MESSAGE_NOTICE";
    /**
     * Extra key holding a URI that handlerScheme opens through Routers.
     */
    public static final String KEY_SCHEME_URI = "KEY_SCHEME_URI";
    /**
     * Key for the selected tab index, read from the launching intent and from saved state, and
     * written in onSaveInstanceState.
     */
    private static final String KEY_SELECT_INDEX = "KEY_SELECT_INDEX";
    /**
     * Kept so assignViews can tell a recreation from a fresh start.
     */
    private Bundle mSavedInstanceState;
    private int mCurrentIndex = 0;

    private BottomNavigationViewEx mBottomNavigationViewEx;
    private BottomNavigationViewEx mBottomNavigationView;

    private String[] mUris = {"store/store", "account/message", "marketservice/service", "account/my"};
    /**
     * Tab fragments by position: 0 store, 1 message, 2 service, 3 account; the same positions are
     * used by registerListeners, handlerBundle and the badge targets.
     */
    private final Fragment[] mFragments = new Fragment[4];
    /**
     * Fragment now on screen, handed to FragmentUtils.switchContent as the one being replaced.
     */
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;

    /**
     * Time in milliseconds of the last back press that only showed the hint.
     */
    private long firstClick = 0;
    private DailyDialog mDailyDialog;
    private IdentityDialog mIdentityDialog;
    private QBadgeView mBadgeView;
    private StoreBadgeView mStoreBadgeView;

    /**
     * Times the daily ad dialog has been shown for the current ad URL, loaded from the "ADVNUM"
     * preference; maxNumber is the limit from "ADVMAXNUM".
     */
    private int todayNumber;
    private int maxNumber;
    /**
     * Time of the last NeedLoginEvent, used to space out login screen launches.
     */
    private long mLastLoginTime = 0;

    @Override
    protected MainPresenter initPresenter() {
        return new MainPresenter();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Stored before super.onCreate so the value is already in place if the base class runs
        // assignViews while creating.
        this.mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void assignViews() {
        Logger.e("BottomNavigationViewEx:");
        mBottomNavigationViewEx = findViewById(R.id.navigation);
        StatusBarUtil.setStatusBarColor(this, R.color.color_BF352D);
        mFragmentManager = getSupportFragmentManager();
        // Saved state overrides the intent extra. releaseFragment drops the fragments the system
        // restored, so only the fresh instances created below stay attached.
        mCurrentIndex = getIntent().getIntExtra(KEY_SELECT_INDEX, 0);
        if (mSavedInstanceState != null) {
            mCurrentIndex = mSavedInstanceState.getInt(KEY_SELECT_INDEX, 0);
            releaseFragment();
        }
        // New instances are made on every creation, and their order must match the positions used
        // elsewhere.
        mFragments[0] = new StoreFragment();
        mFragments[1] = new MessageCategoryFragment();
        mFragments[2] = new ServiceFragment();
        mFragments[3] = new MyAccountFragment();
        mBottomNavigationView = findViewById(R.id.navigation);
        mBottomNavigationView.enableAnimation(false);
        mBottomNavigationView.enableShiftingMode(false);
        mBottomNavigationView.enableItemShiftingMode(false);
        // A null tint list keeps the icons' own colors instead of tinting them.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setIconSize(20f, 20f);
        mBottomNavigationView.setSmallTextSize(10f);
        mBottomNavigationView.setLargeTextSize(10f);
        // setCurrentItem only highlights the tab; doOnTabSelected is called directly to show the
        // matching fragment.
        mBottomNavigationView.setCurrentItem(mCurrentIndex);
        doOnTabSelected(mCurrentIndex);
    }

    /**
     * Detaches and removes every fragment the manager holds in one transaction, committed at once
     * with state loss allowed so it finishes before new fragments are added; any exception is
     * printed and ignored, which leaves the old fragments in place.
     */
    private void releaseFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f != null) {
                        transaction.detach(f);
                        transaction.remove(f);
                    }
                }
            }
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerListeners() {
        // Each branch switches the fragment, sets the status bar color and picks an analytics
        // event name; returning true marks the item as selected.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                String event = "";
                int itemId = item.getItemId();
                if (itemId == R.id.navigation_store) {
                    event = "Shops";
                    doOnTabSelected(0);
                    StatusBarUtil.setStatusBarColor(mActivity, R.color.color_BF352D);
                } else if (itemId == R.id.navigation_message) {
                    // The message tab needs a login: without one the login route opens and false
                    // is returned, so the bar keeps the previous tab and no analytics event is
                    // sent.
                    if (!AccountManager.getInstance().isLogin()) {
                        Routers.open("sylarel://userLogin", mContext);
                        return false;
                    }
                    event = "b_toolbarmessage";
                    doOnTabSelected(1);
                    StatusBarUtil.setStatusBarColor(mActivity, android.R.color.black);
                } else if (itemId == R.id.navigation_service) {
                    event = "Service";
                    doOnTabSelected(2);
                    StatusBarUtil.setStatusBarColor(mActivity, R.color.color_BF352D);
                } else if (itemId == R.id.navigation_account) {
                    event = "b_mine";
                    doOnTabSelected(3);
                    StatusBarUtil.setStatusBarColor(mActivity, android.R.color.black);
                }
                // For an item id matched by no branch, the empty event name is still sent.
                AnalyticsManager.onEvent(mContext, event);
                return true;
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Same three steps, in the same order, as onNewIntent, so a first launch and a reused
        // instance route alike.
        handlerBundle(bundle);
        mPresenter.parseIMIntent(getIntent(), this);
        handlerScheme(bundle.getString(KEY_SCHEME_URI));
    }


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doAction() {
        // The three registrations deliver updates to update and are removed again in onDestroy.
        MessageManager.getInstance().addObserver(this);
        MessageManager.getInstance().addNewOrderObserver(this);
        ShopManager.getInstance().addObserver(this);
        // The startup checks run 10 ms later on the decor view's message queue, after this method
        // has returned.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.checkVersion();
                ShopManager.getInstance().refreshShopId();
                MessageManager.getInstance().refreshMessageCount();
                mPresenter.checkShowGuide(MainActivity.this);
                mPresenter.checkNotificationEnable(MainActivity.this);
            }
        }, 10);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in assignViews so a recreated activity reopens the same tab.
        outState.putInt(KEY_SELECT_INDEX, mCurrentIndex);
    }

    private void doOnTabSelected(@IntRange(from = 0, to = 3) int position) {
        // switchContent returns the fragment now shown; mCurrentFragment and mCurrentIndex are
        // updated together so the next switch and saved state agree. position indexes mFragments,
        // so it must be 0 to 3.
        mCurrentFragment = FragmentUtils.switchContent(mFragmentManager, mCurrentFragment, mFragments[position], R.id.frame, position, false);
        mCurrentIndex = position;
    }

    private void refreshMessageCount() {
        int unreadNum = MessageManager.getInstance().getUnReadNum();
        // The badge is created once, bound to item 1 (the message tab) with a horizontal offset of
        // 16; later calls only change the number.
        if (mBadgeView == null) {
            mBadgeView = new QBadgeView(this);
            mBadgeView.setGravityOffset(16, 0, true).bindTarget(mBottomNavigationView.getBottomNavigationItemView(1));
        }
        mBadgeView.setBadgeNumber(unreadNum);
    }

    @Override
    protected void onDestroy() {
        // Removes the same three registrations made in doAction.
        MessageManager.getInstance().removeObserver(this);
        MessageManager.getInstance().removeNewOrderObserver(this);
        ShopManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A second back press within two seconds exits the app
        if (System.currentTimeMillis() - firstClick <= 2000) {
            // On exit memory caches are cleared and DummyActivity is started before this activity
            // finishes. Example: a press at 10000 ms is recorded, a press at 11500 ms (1500 ≤
            // 2000) exits, but a press at 12500 ms (2500) would only show the hint again.
            System.gc();
            Glide.get(getApplicationContext()).clearMemory();
            super.onBackPressed();
            startActivity(new Intent(this, DummyActivity.class));
            finish();
            return;
        }
        // Since firstClick starts at 0, the very first press always lands here; the toast asks for
        // a second press.
        firstClick = System.currentTimeMillis();
        ToastUtils.showShortToast(this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u897f\u5357\u8d2d");
    }

    @Override
    public void showAdvList(List<AdvResponse.AdvItemEntity> advList, int number) {
        // Skipped once finishing so no dialog opens on a closing window.
        if (isFinishing()) return;
        // todayNumber is -1 only when that was the stored count read by an earlier
        // showDailyDialog; the count is then replaced by number.
        if (todayNumber == -1) {
            PreferencesUtils.putInt(this, "ADVNUM", number);
        }
        if (advList != null && !advList.isEmpty()) {
            // A new first-ad URL resets the shown count to 0 before showing; the same URL keeps
            // the count and only updates the limit. Example: stored count 2 for URL a, list with
            // URL a and number 3: 2 < 3 so the dialog shows and the count becomes 3; the next time
            // it does not show. A list with URL b resets the count to 0 and shows.
            if (!TextUtils.equals(advList.get(0).getUrl(), PreferencesUtils.getString(this, "ADVURL"))) {
                PreferencesUtils.putString(this, "ADVURL", advList.get(0).getUrl());
                PreferencesUtils.putInt(this, "ADVNUM", 0);
                PreferencesUtils.putInt(this, "ADVMAXNUM", number);
                showDailyDialog(advList);
            } else {
                PreferencesUtils.putInt(this, "ADVMAXNUM", number);
                showDailyDialog(advList);
            }
            // The identity dialog follows the ad dialog, only when AccountManager reports a
            // pending change.
            if (AccountManager.getInstance().getChange()) showChangeIdentifyDialog();
        } else {
            // A null or empty list clears count, limit and URL, so the next ad is treated as new.
            PreferencesUtils.putInt(this, "ADVNUM", 0);
            PreferencesUtils.putInt(this, "ADVMAXNUM", 0);
            PreferencesUtils.putString(this, "ADVURL", "");
            if (AccountManager.getInstance().getChange()) showChangeIdentifyDialog();
        }
    }

    private void showDailyDialog(List<AdvResponse.AdvItemEntity> advList) {
        // A missing limit defaults to -1, so nothing shows until a limit is stored; only the first
        // list item is shown.
        todayNumber = PreferencesUtils.getInt(this, "ADVNUM", 0);
        maxNumber = PreferencesUtils.getInt(this, "ADVMAXNUM", -1);
        if (todayNumber < maxNumber) {
            mDailyDialog = new DailyDialog(this, advList.get(0));
            mDailyDialog.show();
            todayNumber += 1;
            PreferencesUtils.putInt(this, "ADVNUM", todayNumber);
        }
    }

    @Override
    public void showAdvList() {
        // Variant without ads only checks for a pending identity change.
        if (AccountManager.getInstance().getChange()) showChangeIdentifyDialog();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Shop visitor updates always go to the store badge; message updates refresh the message
        // badge only for supplier accounts, and anything else is ignored.
        if (observable instanceof ShopManager.VisitorObservable) {
            showStoreBadge(observable);
            return;
        }
        AccountType accountType = AccountManager.getInstance().getCurrentAccountType();
        if (accountType == AccountType.SUPPLIER) {
            if (observable instanceof MessageManager.MessageObservable) {
                refreshMessageCount();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the original intent, so the new one is passed in directly; the
        // step order matches getExtras.
        handlerBundle(intent.getExtras());
        mPresenter.parseIMIntent(intent, this);
        handlerScheme(intent.getStringExtra(KEY_SCHEME_URI));
    }

    @Override
    public void handlerBundle(Bundle bundle) {
        if (bundle != null) {
            // Known tab names move the bottom bar to their position; empty or unknown names leave
            // the tab as it is. A notice URL is opened whether or not a tab name was given.
            String name = bundle.getString("tab");
            if (!TextUtils.isEmpty(name)) {
                switch (name) {
                    case "store":
                        mBottomNavigationView.setCurrentItem(0);
                        break;
                    case "message":
                        mBottomNavigationView.setCurrentItem(1);
                        break;
                    case "service":
                        mBottomNavigationView.setCurrentItem(2);
                        break;
                    case "mine":
                        mBottomNavigationView.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }
            String noticeUrl = bundle.getString(KEY_MESSAGE_NOTICE);
            if (!TextUtils.isEmpty(noticeUrl)) {
                Routers.open(noticeUrl, this);
            }
        }
    }

    private void handlerScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            Routers.open(url, this);
        }
    }

    private void showStoreBadge(Observable observable) {
        // The badge is created once on item 0, placed top-center with margins; each update shows
        // or hides it according to hasNew.
        if (mStoreBadgeView == null) {
            mStoreBadgeView = new StoreBadgeView(mContext);
            mStoreBadgeView.setTargetView(mBottomNavigationView.getBottomNavigationItemView(0));
            mStoreBadgeView.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            mStoreBadgeView.setBadgeMargin(10, 3, 0, 0);
        }
        if (((ShopManager.VisitorObservable) observable).hasNew()) {
            mStoreBadgeView.show();
        } else {
            mStoreBadgeView.hide();
        }
    }

    @Override
    public void showFirstGuide(boolean show) {
        final ViewStub vsGuide = findViewById(R.id.vs_store_guide);
        if (show) {
            // STORE_GUIDE is recorded as true when the guide is shown. Making the stub visible
            // inflates its layout, so iv_store_guide exists only after this, and later
            // setVisibility calls on the stub apply to the inflated layout.
            PreferencesUtils.putBoolean(mContext, "STORE_GUIDE", true);
            vsGuide.setVisibility(View.VISIBLE);
            vsGuide.setFocusable(true);
            vsGuide.requestFocus();
            vsGuide.setFocusableInTouchMode(true);
            ImageView ivStoreGuide = findViewById(R.id.iv_store_guide);
            ivStoreGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vsGuide.setVisibility(View.GONE);
                }
            });
        } else {
            vsGuide.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedLoginEvent(NeedLoginEvent event) {
        // An event within 200 ms of the previous one opens the login route after a 200 ms timer
        // instead of at once; the time is updated on every event. Example: events at 1000 and 1100
        // ms open login at once and then about 300 ms after the first.
        long current = System.currentTimeMillis();
        if (current - mLastLoginTime < 200) {
            rx.Observable.timer(200, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Routers.open("sylarel://userLogin", MainActivity.this);
                        }
                    });
        } else {
            Routers.open("sylarel://userLogin", this);
        }
        mLastLoginTime = current;
    }

    public void showChangeIdentifyDialog() {
        // Shows the dialog and clears the change flag so it does not show again; 2000 ms later it
        // is dismissed if still showing and the activity is alive. isDestroyed needs API 17, hence
        // the annotation on run.
        mIdentityDialog = new IdentityDialog(this);
        mIdentityDialog.show();
        AccountManager.getInstance().saveChange(false);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void run() {
                if (!isDestroyed() && !isFinishing()) {
                    if (mIdentityDialog.isShow())
                        mIdentityDialog.dismiss();
                }
            }
        }, 2000);
    }
}
