/*
 * Hosts three tabbed screens (bill list, data, customers) in one container and gates the data tab
 * behind a service status check. On start, doAction runs a check with source 0 and keepCurrent
 * false, which can only show a tips dialog; tapping the data tab runs one with source 2 and
 * keepCurrent true. The presenter answers through checkBillStatusSuccess or checkBillStatusFail.
 * Those either post a BillUnexpiredEvent, which this activity receives to switch to tab 1, or
 * request dialog data for showBillsDialogInfo. Ordering from a dialog leads to
 * createBillsOrderSuccess and the pay route, and a PayStatusEvent with status 1 closes the
 * dialogs.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.BillExpiredDialog;
import cn.sylarel.xinangou.app.store.fragment.BillListFragment;
import cn.sylarel.xinangou.app.store.fragment.BillTipsDialog;
import cn.sylarel.xinangou.app.store.fragment.CustomerFragment;
import cn.sylarel.xinangou.app.store.fragment.DataFragment;
import cn.sylarel.xinangou.app.store.model.event.BillUnexpiredEvent;
import cn.sylarel.xinangou.app.store.model.event.ShopInfoEvent;
import cn.sylarel.xinangou.app.store.model.response.BillOrder;
import cn.sylarel.xinangou.app.store.model.response.BillStatus;
import cn.sylarel.xinangou.app.store.model.response.BillTipsInfo;
import cn.sylarel.xinangou.app.store.presenter.BillsContract;
import cn.sylarel.xinangou.app.store.presenter.BillsPresenter;
import cn.sylarel.xinangou.app.store.uitls.PreferencesUtil;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.event.PayStatusEvent;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开单宝
 */
public class BillsActivity extends BaseActivity<BillsPresenter> implements BillsContract.View, View.OnClickListener {
    /**
     * Set before super.onCreate so assignViews can read it; it is null on a fresh start and
     * non-null when the activity is recreated.
     */
    private Bundle mSavedInstanceState;
    private List<ImageButton> mImageButtons;
    /**
     * Indexed by tab: 0 bill list, 1 data, 2 customers, the same order as mImageButtons.
     */
    private final Fragment[] mFragments = new Fragment[3];
    /**
     * Index of the visible fragment and the selected button; only switchFragment changes it, and
     * only after its commit succeeds.
     */
    private int mCurrentTab = 0;

    private BillTipsDialog mBillTipsDialog;
    private BillExpiredDialog mBillExpiredDialog;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BillsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BillsPresenter initPresenter() {
        return new BillsPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bills;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void assignViews() {
        // On recreation the fragment manager has restored the old fragments, but new instances are
        // created below, so the old ones are removed to keep two copies from stacking in
        // frame_content.
        if (mSavedInstanceState != null) {
            //还原之前删除保存的Fragment
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null) {
                            transaction.detach(fragment);
                            transaction.remove(fragment);
                        }
                    }
                }
                // Committing now applies the removal before the new fragments are added, and
                // allowing state loss avoids the exception a commit throws after state is saved;
                // any failure is only printed.
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mFragments[0] = new BillListFragment();
        mFragments[1] = new DataFragment();
        mFragments[2] = CustomerFragment.newInstance();

        // Buttons must be added in the same order as mFragments, because both lists are indexed by
        // the tab number.
        mImageButtons = new ArrayList<>(3);
        mImageButtons.add(findViewById(R.id.ib_bills_bill_list));
        mImageButtons.add(findViewById(R.id.ib_bills_data_analysis));
        mImageButtons.add(findViewById(R.id.ib_bills_customer));
        mImageButtons.get(0).setSelected(true);
        try {
            // Only the bill list is added here; the other two are added the first time
            // switchFragment shows them.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, mFragments[0]).commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerListeners() {
        for (ImageButton ibIndex : mImageButtons) {
            ibIndex.setOnClickListener(this);
        }
    }

    @Override
    protected void getExtras(Bundle extraData) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doAction() {
        //检测开单宝服务状态
        doCheckBillServiceStatusEvent(0, false);
    }

    @Override
    public void onClick(View v) {
        // Defaults to the current tab, so a click from an unlisted view just shows the current tab
        // again.
        int tabIndex = mCurrentTab;
        int viewId = v.getId();
        if (viewId == R.id.ib_bills_bill_list) {
            tabIndex = 0;
            AnalyticsManager.onEvent(this, "kdb_tabbar_openbill");
        } else if (viewId == R.id.ib_bills_data_analysis) {
            tabIndex = 1;
            AnalyticsManager.onEvent(this, "kdb_tabbar_data");
            // Leaving another tab for the data tab does not switch right away: the switch waits
            // for onBillUnexpiredEvent with source 2. Tapping the data tab while already on it
            // skips the check and falls through to switchFragment(1).
            if (mCurrentTab != tabIndex) {
                //检测开单宝是否过期
                doCheckBillServiceStatusEvent(2, true);
                return;
            }
        } else if (viewId == R.id.ib_bills_customer) {
            tabIndex = 2;
            AnalyticsManager.onEvent(this, "kdb_tabbar_customer");
        }
        switchFragment(tabIndex);
    }

    /**
     * Hides the current fragment, adds the target the first time it is shown, then shows it. For
     * example, going from 0 to 2 the first time hides the bill list, adds the customers fragment
     * and shows it. If the commit throws, the buttons and mCurrentTab stay unchanged.
     */
    private void switchFragment(int tabIndex) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(mFragments[mCurrentTab]);
            if (!mFragments[tabIndex].isAdded()) {
                fragmentTransaction.add(R.id.frame_content, mFragments[tabIndex]);
            }
            fragmentTransaction.show(mFragments[tabIndex]);
            fragmentTransaction.commitNowAllowingStateLoss();
            mImageButtons.get(mCurrentTab).setSelected(false);
            mImageButtons.get(tabIndex).setSelected(true);
            mCurrentTab = tabIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Open dialogs are dismissed before the normal back handling finishes the activity.
        if (mBillTipsDialog != null && mBillTipsDialog.isAdded()) {
            mBillTipsDialog.dismiss();
        }
        if (mBillExpiredDialog != null && mBillExpiredDialog.isAdded()) {
            mBillExpiredDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new ShopInfoEvent());
        super.onDestroy();
    }

    @Override
    public void checkBillStatusSuccess(BillStatus status, int source, boolean keepCurrent) {
        // The values of the bought status are given in the trailing comment; trialDay is the
        // number of trial days left.
        int state = status.getBoughtStatus();//1代表购买未过期(正式账号)；0代表试用期(试用账号)；2代表购买过期
        int trialDay = status.getTrialLeftDay();
        //1代表正式账号，0代表当前是试用账号
        if ((state == 0 && trialDay == 0) || (state == 2 && trialDay == 0)) {
            PreferencesUtils.putBoolean(mContext, "key_service_expire_state", true);
        } else {
            PreferencesUtils.putBoolean(mContext, "key_service_expire_state", false);
        }
        // Data tab path: the dialog data is requested, and no switch happens, only when a check is
        // required and the service has expired. Every other case posts the event that lets the
        // switch happen.
        if (keepCurrent) {
            if (status.isNeedBoughtCheck()) {
                if ((state == 0 && trialDay == 0) || (state == 2 && trialDay == 0)) {
                    //弹窗请求接口获取弹窗数据
                    doRequestBillDialogInfoEvent(keepCurrent);
                } else {
                    //当前为正式账号或者是试用账号但在试用期
                    EventBus.getDefault().post(new BillUnexpiredEvent(source));
                }
            } else {
                EventBus.getDefault().post(new BillUnexpiredEvent(source));
            }
        } else {
            // Start path: a trial account still in its trial gets the dialog at most once a day,
            // and a trial account with no days left gets it every time. An expired purchase always
            // gets it, and a paid account never does. For example, status 0 with 5 days left,
            // already shown today, shows nothing.
            if (state == 0) {
                //当前是试用账号
                boolean hasShowToday = PreferencesUtil.hasShowedToday(mContext, "key_bill_dialog_show_state");
                if ((trialDay > 0 && !hasShowToday) || trialDay == 0) {
                    //弹窗请求接口获取弹窗数据
                    doRequestBillDialogInfoEvent(keepCurrent);
                }
            } else if (state == 2 && trialDay == 0) {
                //弹窗请求接口获取弹窗数据
                doRequestBillDialogInfoEvent(keepCurrent);
            }
        }

    }

    @Override
    public void checkBillStatusFail(int source, boolean keepCurrent) {
        // When the check fails, a data tab tap still goes ahead; a failed check at start does
        // nothing.
        if (keepCurrent) {
            EventBus.getDefault().post(new BillUnexpiredEvent(source));
        }
    }

    @Override
    public void showBillsDialogInfo(BillTipsInfo info, boolean keepCurrent) {
        // keepCurrent picks the expired dialog for the data tab path and the tips dialog for the
        // start path.
        if (keepCurrent) {
            mBillExpiredDialog = BillExpiredDialog.getInstance(info).setOnBillExpiredEventListener(new BillExpiredDialog.OnBillExpiredEventListener() {
                @Override
                public void onOrder() {
                    // Only the first combo is ordered; an empty or missing combo list makes the
                    // button do nothing.
                    if (info.getCombo() != null && info.getCombo().size() > 0) {
                        mPresenter.createBillsOrder(info.getCombo().get(0).getComboId(), info.getOutOrderId(), 3);
                    }
                }

                @Override
                public void onInvite() {
                    //邀请下级好友
                    if (info.getExtMap() != null) {
                        Routers.open(info.getExtMap().getOpenBillFreeTrialJumpUrl(), mContext);
                    }
                }

                @Override
                public void onClose() {
                }
            });
            mBillExpiredDialog.show(getSupportFragmentManager());
        } else {
            mBillTipsDialog = BillTipsDialog.getInstance(info).setOnBillOrderEventListener(new BillTipsDialog.OnBillOrderEventListener() {
                @Override
                public void onOrder() {
                    if (info.getCombo() != null && info.getCombo().size() > 0) {
                        mPresenter.createBillsOrder(info.getCombo().get(0).getComboId(), info.getOutOrderId(), 3);
                    }
                }

                @Override
                public void onInvite() {
                    //邀请下级好友
                    if (info.getExtMap() != null) {
                        Routers.open(info.getExtMap().getOpenBillFreeTrialJumpUrl(), mContext);
                    }
                }

                @Override
                public void onClose() {
                }
            });
            mBillTipsDialog.show(getSupportFragmentManager());
            // Only the tips dialog records today's showing, which is what the once-a-day check on
            // the start path reads.
            PreferencesUtil.setTodayHasShowed(mContext, "key_bill_dialog_show_state");
        }
    }

    @Override
    public void createBillsOrderSuccess(BillOrder order) {
        //点击订单后，跳转收银台页面
        Routers.open("sylarel://authPay?comboId=" + order.getSsView().getComboId()
                + "&orderIds=" + order.getOrderIds(), mContext);
    }

    /**
     * 检测开单宝试用期请求弹窗数据
     */
    public void doRequestBillDialogInfoEvent(boolean keepCurrent) {
        mPresenter.getOpenBillDialogInfo(keepCurrent);
    }

    /**
     * 检测开单宝服务状态
     */
    public void doCheckBillServiceStatusEvent(int source, boolean keepCurrent) {
        mPresenter.checkBillStatus(source ,keepCurrent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillUnexpiredEvent(BillUnexpiredEvent event) {
        // Only results from the data tab check (source 2) switch tabs; an unexpired result from
        // the start check (source 0) is ignored.
        if (event != null && event.getSource() == 2) {
            switchFragment(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayStatusEvent(PayStatusEvent event) {
        // Status 1 closes whichever dialogs exist. Dismissing with state loss allowed lets this
        // run even after state is saved, and any exception is swallowed.
        if (event != null && event.getStatus() == 1) {
            try {
                if (mBillTipsDialog != null) {
                    mBillTipsDialog.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
            }
            try {
                if (mBillExpiredDialog != null) {
                    mBillExpiredDialog.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
            }
        }
    }
}
