/*
 * Main purchaser screen. It shows one of five tab fragments in R.id.frame, and five bottom image
 * buttons switch between them; a sixth button opens a URL read from properties. Intent extras are
 * handled on first start and again on onNewIntent: they can select a tab through a simulated
 * click, open a notice or scheme URI, or open an IM chat session. Tab selection uses
 * mImageButtons, so assignViews must have run before any extras are handled. Presenter callbacks
 * drive two dialogs. One is an advert dialog whose show count is kept in preferences. The other is
 * an identity-change dialog that closes itself after two seconds.
 */
package cn.sylarel.xinangou.app.purchaser;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.purchaser.dialog.DailyDialog;
import cn.sylarel.xinangou.app.purchaser.dialog.IdentityDialog;
import cn.sylarel.xinangou.app.purchaser.fragment.Fragment3;
import cn.sylarel.xinangou.app.purchaser.fragment.HomepageFragment;
import cn.sylarel.xinangou.app.purchaser.fragment.MyFragment;
import cn.sylarel.xinangou.app.purchaser.fragment.SearchFragment;
import cn.sylarel.xinangou.app.purchaser.fragment.ShopCartFragment;
import cn.sylarel.xinangou.app.purchaser.model.event.RefreshInfoEvent;
import cn.sylarel.xinangou.app.purchaser.presenter.MainContract;
import cn.sylarel.xinangou.app.purchaser.presenter.MainPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.event.NeedLoginEvent;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View, View.OnClickListener {

    /**
     * Extra key for a URI that is opened through Routers both on first start and on new intents.
     */
    public static final String KEY_SCHEME_URI = "KEY_SCHEME_URI";
    /**
     * Extra key for a notice URI that handlerBundle opens.
     */
    public static final String KEY_MESSAGE_NOTICE = "MESSAGE_NOTICE";
    /**
     * Index into both mFragments and mImageButtons of the visible tab. It starts at 0, the home
     * tab.
     */
    private int mCurrentIndex = 0;
    private List<ImageButton> mImageButtons;
    private ImageButton mIbSafe;
    private String[] mUris = {"purchaser1", "purchaser2", "purchaser3", "purchaser4", "purchaser5"};
    private final Fragment[] mFragments = new Fragment[5];
    /**
     * Non-null only when the activity is being re-created from saved state; assignViews checks it.
     */
    private Bundle mSavedInstanceState;
    private int maxNumber;
    private int todayNumber;
    private long todayTime;
    /**
     * Time of the last back press in milliseconds, which onBackPressed compares against.
     */
    private long firstClick = 0;
    /**
     * Time of the last NeedLoginEvent, used to space out login screens that are requested in
     * bursts.
     */
    private long mLastLoginTime = 0;
    private DailyDialog mDailyDialog;
    private IdentityDialog mIdentityDialog;

    @Override
    protected MainPresenter initPresenter() {
        return new MainPresenter();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.purchaser_activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Stored before super is called, so the field is already set when any base-class setup
        // that reads it runs.
        this.mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void assignViews() {
        // On restore, the FragmentManager has re-created the old fragment instances. They are
        // removed here so that only the fresh instances below live in the frame, and no duplicate
        // tabs are stacked.
        if (mSavedInstanceState != null) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        ft.detach(f);
                        ft.remove(f);
                    }
                }
                // The synchronous commit finishes the removal before the new fragment is added
                // below. The state-loss variant avoids an exception if state is already saved.
                ft.commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All five fragments are created now, but only the current one is added. The others are
        // added the first time their tab is chosen.
        mFragments[0] = new HomepageFragment();
        mFragments[1] = new SearchFragment();
        mFragments[2] = new Fragment3();
        mFragments[3] = new ShopCartFragment();
        mFragments[4] = new MyFragment();

        // The button order must match the mFragments indices 0 to 4.
        mImageButtons = new ArrayList<>(5);
        mImageButtons.add(findViewById(R.id.ib_purchaser_1));
        mImageButtons.add(findViewById(R.id.ib_purchaser_2));
        mImageButtons.add(findViewById(R.id.ib_purchaser_3));
        mImageButtons.add(findViewById(R.id.ib_purchaser_4));
        mImageButtons.add(findViewById(R.id.ib_purchaser_5));
        mIbSafe = findViewById(R.id.ib_main_safe);
        mImageButtons.get(mCurrentIndex).setSelected(true);
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame, mFragments[mCurrentIndex])
                    .commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerListeners() {
        for (ImageButton imageButton : mImageButtons) {
            imageButton.setOnClickListener(this);
        }
        mIbSafe.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Extras are handled in this order: tab and notice, then IM session, then scheme URI. Each
        // step may open a screen.
        handlerBundle(bundle);
        parseIMIntent(getIntent(), this);
        handlerScheme(bundle.getString(KEY_SCHEME_URI));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doAction() {
        // Posted to the decor view so the refreshes run on the main thread, 100 ms after setup.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.checkVersion();
                ShopManager.getInstance().refreshShopId();
                ShopManager.getInstance().refreshVisitorAndFans();
                MessageManager.getInstance().refreshMessageCount();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // newIndex starts as the current index. A tap that does not change tabs therefore runs the
        // transaction below with the same fragment. For example, on tab 0 while logged out,
        // tapping the cart opens login, and fragment 0 is hidden and shown again, so the screen
        // does not change.
        int newIndex = mCurrentIndex;
        int i = v.getId();
        if (i == R.id.ib_purchaser_1) {
            newIndex = 0;
            AnalyticsManager.onEvent(this, "c_index");

        } else if (i == R.id.ib_purchaser_2) {
            newIndex = 1;
            AnalyticsManager.onEvent(this, "c_toolbar_category");

        } else if (i == R.id.ib_purchaser_3) {
            newIndex = 2;

        } else if (i == R.id.ib_purchaser_4) {
            // The cart tab is only selectable when logged in; otherwise the login route opens
            // instead.
            if (AccountManager.getInstance().isLogin()) {
                newIndex = 3;
                AnalyticsManager.onEvent(this, "c_toolbar_shoppinglist");
            } else {
                Routers.open("sylarel://userLogin", this);
            }

        } else if (i == R.id.ib_purchaser_5) {
            newIndex = 4;
            AnalyticsManager.onEvent(this, "c_mine");
            EventBus.getDefault().post(new RefreshInfoEvent());
        } else if (i == R.id.ib_main_safe) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "ADD_PURCHASER_URL"), this);
            AnalyticsManager.onEvent(this, "c_inquiry");
        }

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(mFragments[mCurrentIndex]);
            // The fragment is added the first time it is shown, and only hidden and shown
            // afterwards.
            if (!mFragments[newIndex].isAdded()) {
                ft.add(R.id.frame, mFragments[newIndex]);
            }
            ft.show(mFragments[newIndex]);
            ft.commitNowAllowingStateLoss();
            // The button states and mCurrentIndex change only after the commit succeeds. If the
            // transaction throws, the previous tab stays selected.
            mImageButtons.get(mCurrentIndex).setSelected(false);
            mImageButtons.get(newIndex).setSelected(true);
            mCurrentIndex = newIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlerBundle(intent.getExtras());
        parseIMIntent(intent, this);
        handlerScheme(intent.getStringExtra(KEY_SCHEME_URI));
    }

    @Override
    public void handlerBundle(Bundle bundle) {
        // A null bundle is ignored.
        if (bundle != null) {
            String tab = bundle.getString("tab");
            if (!TextUtils.isEmpty(tab)) {
                // Each tab name triggers a simulated button click, so analytics and the cart login
                // check run as they would for a user tap. No name maps to index 2, and unknown
                // names do nothing.
                switch (tab) {
                    case "home":
                        mImageButtons.get(0).performClick();
                        break;
                    case "category":
                        mImageButtons.get(1).performClick();
                        break;
                    case "shoppingcart":
                        mImageButtons.get(3).performClick();
                        break;
                    case "mine":
                        mImageButtons.get(4).performClick();
                        break;
                    default:
                        break;
                }
            }
            String notice = bundle.getString(KEY_MESSAGE_NOTICE);
            if (!TextUtils.isEmpty(notice)) {
                Routers.open(notice, this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedLoginEvent(NeedLoginEvent event) {
        // If a request arrives within 200 ms of the previous one, login opens after a 200 ms Rx
        // timer instead of at once. For example, events at t=1000 and t=1150 open login
        // immediately and then again at about t=1350. mLastLoginTime is updated on every event, so
        // each follow-up in a burst is delayed.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastLoginTime < 200) {
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Routers.open("sylarel://userLogin", MainActivity.this);
                        }
                    });
        } else {
            Routers.open("sylarel://userLogin", this);
        }
        mLastLoginTime = currentTime;
    }

    private void parseIMIntent(Intent intent, Context context) {
        // The IM notification extra holds a list of messages. Only the first message is read, and
        // only a P2P session opens a chat.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage msg = null;
            List<IMMessage> messages;
            messages = (List<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (messages != null) {
                msg = messages.get(0);
                if (msg.getSessionType() == SessionTypeEnum.P2P) {
                    Routers.openSession(context, msg.getSessionId());
                }
            }
        }
    }

    private void handlerScheme(String schemeUri) {
        if (!TextUtils.isEmpty(schemeUri)) {
            Routers.open(schemeUri, this);
        }
    }


    @Override
    public void onBackPressed() {
        // For example, a first press at t=10000 sets firstClick. A second press at t=11500 differs
        // by 1500 ms, which is within 2000, so memory is cleared and the default back behaviour
        // runs. A first-ever press never passes, because firstClick starts at 0. The toast is
        // shown on every press.
        if (System.currentTimeMillis() - firstClick <= 2000) {//如果2次按键时间间隔大于2秒，则不退出，反之退出
            System.gc();
            Glide.get(getApplicationContext()).clearMemory();
            super.onBackPressed();
        }
        firstClick = System.currentTimeMillis();
        ToastUtils.showShortToast(this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u897f\u5357\u8d2d");
    }

    @Override
    public void showAdvDialog() {
        mPresenter.getAlertDialogAdv();
    }

    @Override
    public void showAdvList(List<AdvResponse.AdvItemEntity> advList, int imagesNum) {
        if (!isFinishing()) {
            if (todayNumber == -1) {
                PreferencesUtils.putInt(this, "BADVNUM", imagesNum);
            }
            if (advList != null && !advList.isEmpty()) {
                // A new URL resets the count to 0, so a changed advert is shown afresh. For the
                // same URL, only the cap is refreshed. For example, with imagesNum 3 the dialog
                // appears on three calls and not on the fourth.
                if (!TextUtils.equals(advList.get(0).getUrl(), PreferencesUtils.getString(this, "BADVURL"))) {
                    PreferencesUtils.putString(this, "BADVURL", advList.get(0).getUrl());
                    PreferencesUtils.putInt(this, "BADVNUM", 0);
                    PreferencesUtils.putInt(this, "BADVMAXNUM", imagesNum);
                    showDailyDialog(advList);
                } else {
                    PreferencesUtils.putInt(this, "BADVMAXNUM", imagesNum);
                    showDailyDialog(advList);
                }
                // The identity dialog check runs after the advert dialog in both branches.
                if (AccountManager.getInstance().getChange()) {
                    showChangeIdentifyDialog();
                }
            } else {
                // An empty or null list clears all three advert keys.
                PreferencesUtils.putInt(this, "BADVNUM", 0);
                PreferencesUtils.putInt(this, "BADVMAXNUM", 0);
                PreferencesUtils.putString(this, "BADVURL", "");
                if (AccountManager.getInstance().getChange()) {
                    showChangeIdentifyDialog();
                }
            }
        }
    }

    private void showDailyDialog(List<AdvResponse.AdvItemEntity> advList) {
        // When BADVMAXNUM is unset it reads as -1. A count of 0 or more is never below that, so no
        // dialog is shown.
        todayNumber = PreferencesUtils.getInt(this, "BADVNUM", 0);
        maxNumber = PreferencesUtils.getInt(this, "BADVMAXNUM", -1);
        if (todayNumber < maxNumber) {
            mDailyDialog = new DailyDialog(this, advList.get(0));
            mDailyDialog.show();
            // The incremented count is saved right away, so it carries over to later calls.
            todayNumber++;
            PreferencesUtils.putInt(this, "BADVNUM", todayNumber);
        }
    }

    @Override
    public void showAdvList() {
        if (AccountManager.getInstance().getChange()) {
            showChangeIdentifyDialog();
        }
    }

    public void showChangeIdentifyDialog() {
        mIdentityDialog = new IdentityDialog(this);
        mIdentityDialog.show();
        // The change flag is cleared as soon as the dialog is shown, so the dialog appears once
        // per change.
        AccountManager.getInstance().saveChange(false);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                // Dismisses the dialog after 2000 ms, but only if the activity is still alive and
                // the dialog is still showing. isDestroyed needs API 17, which the annotation
                // marks.
                if (!MainActivity.this.isDestroyed() && !MainActivity.this.isFinishing() && mIdentityDialog.isShow()) {
                    mIdentityDialog.dismiss();
                }
            }
        }, 2000);
    }
}
