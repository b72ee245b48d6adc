/*
 * Builds the account page: a profile header, identity status, score, a share image and a paged
 * grid of services, with rows that lead to other screens. assignViews subscribes to the stored
 * user preference, and each value it emits redraws the header as logged out (null) or logged in.
 * The header is drawn only from that subscriber, since every refreshUserInfo callback here leaves
 * onNext empty. MyPresenter fetches data and answers through the MyContract.View methods, which
 * mostly open routes or fill views. registerListeners uses the views found in assignViews, so it
 * needs them assigned first; the preference subscription is cleared in onDestroyView, while the
 * two Observer registrations are removed in onDestroy.
 */
package cn.sylarel.xinangou.app.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.activity.AccountActivity;
import cn.sylarel.xinangou.app.account.activity.MySettingActivity;
import cn.sylarel.xinangou.app.account.adapter.QualityServiceAdapter;
import cn.sylarel.xinangou.app.account.model.response.QualityServiceResponse;
import cn.sylarel.xinangou.app.account.presenter.MyContract;
import cn.sylarel.xinangou.app.account.presenter.MyPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseFragment;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.MyResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.LoginInterceptor;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.views.GridPagerAdapter;
import cn.sylarel.xinangou.lib.base.views.GridViewPager;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshLayout;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.f2prateek.rx.preferences.Preference;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Observer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the presenter's view, as the click handler for every clickable row, and as a
 * java.util.Observer registered with both MessageManager and AccountManager.
 */
public class MyAccountFragment extends BaseFragment<MyPresenter> implements MyContract.View, View.OnClickListener, Observer {
    private PullToRefreshLayout mPullToRefreshLayout;
    private MaterialToolBar mToolBar;
    private RelativeLayout mRlAccountInfo;
    private LinearLayout mLlGoodServices;
    private GridViewPager mGridViewPager;
    private ImageView mIvMyPic;
    private TextView mTvMyName;
    private RelativeLayout mRlMyIdentity;
    private RelativeLayout mRlMyOrderService;
    private RelativeLayout mRlMyPhone;
    private RelativeLayout mRlMyQq;
    private TextView mTvMyQq, mTvIdentity, mTvMyjifen;
    private RelativeLayout mRlManager, mUserSetting, mRlDuiba;
    private ImageView mIvMyshare;
    /**
     * Created with the fragment instance, so it outlives any single view; only the preference
     * subscription from assignViews is added to it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Holds the cached user record; the subscriber reads a null value as "no user logged in".
     */
    private Preference<MyResponse> mUserPreference;

    @Override
    protected boolean isRegisterEventBus() {
        // Opts out of the event bus; updates reach this screen through the preference subscription
        // and the Observer registrations instead.
        return false;
    }

    @Override
    protected MyPresenter initPresenter() {
        return new MyPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_new;
    }

    @Override
    protected void assignViews(View view) {
        mPullToRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        mToolBar = view.findViewById(R.id.toolbar);
        // Clears the toolbar's navigation icon so no back arrow is drawn.
        mToolBar.setNavigationIcon(null);
        mRlAccountInfo = view.findViewById(R.id.rl_my_account_info);
        mLlGoodServices = view.findViewById(R.id.ll_my_good_services);
        mGridViewPager = view.findViewById(R.id.grid_view_pager_good_services);
        mIvMyPic = view.findViewById(R.id.iv_my_pic);
        mTvMyName = view.findViewById(R.id.tv_my_name);
        mRlMyIdentity = view.findViewById(R.id.rl_my_identity);
        mRlMyOrderService = view.findViewById(R.id.rl_my_order_service);
        mRlMyPhone = view.findViewById(R.id.rl_my_phone);
        mRlMyQq = view.findViewById(R.id.rl_my_qq);
        mTvMyQq = view.findViewById(R.id.tv_my_qq);
        mTvIdentity = view.findViewById(R.id.tv_identity);
        mIvMyshare = view.findViewById(R.id.iv_my_share);
        mRlManager = view.findViewById(R.id.rl_my_manager);
        mUserSetting = view.findViewById(R.id.rl_my_setting);
        mTvMyjifen = view.findViewById(R.id.tv_my_jifen);
        mRlDuiba = view.findViewById(R.id.rl_my_duiba);
        // The rx-preferences observable emits the current value when subscribed and again on each
        // change, so the header is filled at once and redrawn whenever the stored user changes.
        mUserPreference = AccountManager.getInstance().getUserPreference();
        mCompositeSubscription.add(mUserPreference.asObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MyResponse>() {
                    @Override
                    public void onNext(MyResponse myResponse) {
                        if (myResponse == null) {
                            doNotLogin();
                        } else {
                            // 展示账户信息
                            doShowLoginInfo(myResponse);
                        }
                    }
                }));

        // 展示广告
        checkShowAdv();
    }

    /**
     * Resets the header to the logged-out state: default avatar, login prompt and unverified text
     * with no icon.
     */
    private void doNotLogin() {
        mIvMyPic.setImageResource(R.drawable.img_user_head);
        mTvMyName.setText("点击登录");
        mTvIdentity.setText("未认证");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_renzheng);
        Drawable arrow = getResources().getDrawable(R.drawable.ic_jiantou);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        arrow.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Clearing the compound drawables removes the icon a verified user's header may have set
        // earlier, because the same TextView is reused across emissions.
        mTvIdentity.setCompoundDrawables(null, null, null, null);
        mTvMyjifen.setText("未登录");
        // The listener is replaced on every redraw, so tapping the score text always matches the
        // latest login state; here it opens the login route.
        mTvMyjifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open("sylarel://userLogin", getContext());
                AnalyticsManager.onEvent(getActivity(), "b_myintegral");
            }
        });
    }

    /**
     * Fills the header from one emitted record; myResponse is final so the score listener below
     * opens that record's score URL, not a later one.
     */
    private void doShowLoginInfo(final MyResponse myResponse) {
        ImageHelper.loadImage(getActivity(), myResponse.getHeadIcon(), mIvMyPic);
        mTvMyName.setText(myResponse.getNickname());
        // A verified user gets the icon on the left with 12px padding; otherwise the drawables are
        // cleared, e.g. a change from verified to unverified removes the icon left by the earlier
        // emission.
        if (myResponse.getAuthStatus()) {
            mTvIdentity.setText("已认证");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_renzheng);
            Drawable arrow = getResources().getDrawable(R.drawable.ic_jiantou);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            arrow.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvIdentity.setCompoundDrawables(drawable, null, null, null);
            mTvIdentity.setCompoundDrawablePadding(12);
        } else {
            mTvIdentity.setText("未认证");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_renzheng);
            Drawable arrow = getResources().getDrawable(R.drawable.ic_jiantou);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            arrow.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvIdentity.setCompoundDrawables(null, null, null, null);
        }
        Log.e("accountMy", "更新积分");
        // A score of 120 displays as "积分 120".
        mTvMyjifen.setText("积分 " + myResponse.getScore());
        mTvMyjifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open(myResponse.getScoreUrl(), getContext());
            }
        });
    }

    /**
     * AdvManager decides whether the share image exists; when it does, the image is shown and a
     * view event is uploaded with the fixed code and the current share id, otherwise the view is
     * hidden.
     */
    private void checkShowAdv() {
        if (AdvManager.getInstance().getIsShare()) {
            mIvMyshare.setVisibility(View.VISIBLE);
            ImageHelper.loadImage(getActivity(), AdvManager.getInstance().getSharePic(), mIvMyshare);
            AdvManager.getInstance().uploadTrackView(String.valueOf(1004), AdvManager.getInstance().getShareId());
        } else {
            mIvMyshare.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show switching between fragments does not call onResume, so the service grid is
        // reloaded here when the fragment becomes visible; the null check covers a call before the
        // presenter exists.
        if (!hidden && mPresenter != null) {
            mPresenter.getQualityService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the service grid and asks for fresh user info; the empty onNext
        // leaves any header change to the preference subscriber.
        mPresenter.getQualityService();
        AccountManager.getInstance().refreshUserInfo(new BaseSubscriber<MyResponse>() {
            @Override
            public void onNext(MyResponse myResponse) {

            }
        });
    }

    @Override
    protected void registerListeners() {
        mRlAccountInfo.setOnClickListener(this);
        mRlManager.setOnClickListener(this);
        mUserSetting.setOnClickListener(this);
        mRlMyIdentity.setOnClickListener(this);
        mRlMyOrderService.setOnClickListener(this);
        mRlMyPhone.setOnClickListener(this);
        mRlMyQq.setOnClickListener(this);
        mIvMyshare.setOnClickListener(this);
        mRlDuiba.setOnClickListener(this);
        // Pull-to-refresh only refreshes user info; onRefreshComplete runs on both completion and
        // error, so the spinner stops either way.
        mPullToRefreshLayout.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AccountManager.getInstance().refreshUserInfo(new BaseSubscriber<MyResponse>() {
                    @Override
                    public void onNext(MyResponse myResponse) {

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshComplete();
                        super.onError(e);
                    }
                });

            }

            @Override
            public void onLoadMore() {

            }
        });

        // Both registrations are paired with removals in onDestroy; update only logs what it
        // receives.
        MessageManager.getInstance().addObserver(this);
        AccountManager.getInstance().addObserver(this);

    }

    @Override
    protected void getExtras(Bundle extras) {

    }

    @Override
    protected void doAction() {
        // Called with no subscriber, so nothing in this method handles the refreshed data.
        AccountManager.getInstance().refreshUserInfo();//执行拉去个人账户信息方法
        mPresenter.getShareImage();
        mPresenter.getVersionName(getActivity());
    }

    @Override
    public void onDestroyView() {
        // This ends the preference subscription added in assignViews so it stops touching views
        // that are being destroyed; clear keeps the composite usable for the next view. Observer
        // removal is kept for onDestroy because the observers are tied to the fragment, not to the view.
        mCompositeSubscription.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().removeObserver(this);
        AccountManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the account row passes its intent to LoginInterceptor rather than
        // starting it directly.
        if (v.getId() == R.id.rl_my_account_info) {
            Intent intent = new Intent(getActivity(), AccountActivity.class);
            LoginInterceptor.interceptor(getActivity(), intent);
        } else if (v.getId() == R.id.rl_my_phone) {
            IntentUtils.call(getActivity(), "08300000000");
            AnalyticsManager.onEvent(getActivity(), "b_Servicetel");
        } else if (v.getId() == R.id.rl_my_qq) {
            if (isQQClientAvailable(getActivity())) {
                // The chat URL embeds whatever text mTvMyQq currently shows; it is only opened
                // when isQQClientAvailable finds a client, otherwise a toast asks the user to
                // install one.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + mTvMyQq.getText().toString() + "&version=1";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                AnalyticsManager.onEvent(getActivity(), "b_ServiceQQ");
            } else {
                ToastUtils.showShortToast(getActivity(), "请先安装手机QQ哦~");
            }
        } else if (v.getId() == R.id.rl_my_identity) {
            // Three gates in order: logged-out users go to login with a toast, logged-in users
            // without a shop get a dialog whose positive button opens the quick-shop route, and
            // only users with both reach getAuthStatus.
            if (!AccountManager.getInstance().isLogin()) {// 未登录
                AccountManager.getInstance().gotoLogin(getActivity());
                ToastUtils.showShortToast(getContext(), "还没有登录，请先登录哦~");
            } else if (!ShopManager.getInstance().checkShopExists()) { // 未开通商铺
                new AlertDialog.Builder(mActivity).setMessage("您还未开通商铺，请开通商铺后认证")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("开通商铺", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Routers.open("sylarel://makeShopQuick", mActivity);
                            }
                        }).show();
            } else {//已登录 已开通商铺
                mPresenter.getAuthStatus();
            }
        } else if (v.getId() == R.id.rl_my_order_service) {
            if (!AccountManager.getInstance().isLogin()) {// 未登录
                AccountManager.getInstance().gotoLogin(getActivity());
                ToastUtils.showShortToast(getContext(), "还没有登录，请先登录哦~");
            } else {
                AnalyticsManager.onEvent(getActivity(), "b_my_service");
                // The route is read from the properties entry "SUPPLIER_MY_ORDER_SERVICE" and
                // requires login first, like the identity row.
                Routers.open(PropertiesManager.getInstance().getProperties(mActivity, "SUPPLIER_MY_ORDER_SERVICE"), mActivity);
            }
        } else if (v.getId() == R.id.rl_my_manager) {
            AnalyticsManager.onEvent(getActivity(), "b_servicemanager");
            // No navigation happens here; what opens next depends on what the presenter does with
            // getServiceMgrUrl.
            mPresenter.getServiceMgrUrl();
        } else if (v.getId() == R.id.rl_my_duiba) {
            AnalyticsManager.onEvent(getActivity(), "b_Integralmall");
            mPresenter.getDuibaAutoLoginUrl();
        } else if (v.getId() == R.id.iv_my_share) {
            // Uploads a click event with the same code and share id used for the view event in
            // checkShowAdv, then opens the share URL.
            AdvManager.getInstance().uploadTrackInfo(String.valueOf(1004), AdvManager.getInstance().getShareId());
            Routers.open(AdvManager.getInstance().getShareUrl(), getContext());
        } else if (v.getId() == R.id.rl_my_setting) {
            AnalyticsManager.onEvent(getActivity(), "b_Set");
            MySettingActivity.start(getActivity());
        }
    }

    @Override
    public void showVersionName(String versionName) {
        StringBuilder versionBuider = new StringBuilder();
        versionBuider.append("版本：").append(versionName);
    }

    @Override
    public void showShareDialog(ShareInfoResult shareInfoResult) {
        // Observable.just with no scheduler runs synchronously on the caller's thread; the filter
        // drops a null result so map never sees null and no dialog is shown.
        Observable.just(shareInfoResult)
                .filter(new Func1<ShareInfoResult, Boolean>() {
                    @Override
                    public Boolean call(ShareInfoResult shareInfoResult) {
                        return shareInfoResult != null;
                    }
                }).map(new Func1<ShareInfoResult, ShareInfo>() {
            @Override
            public ShareInfo call(ShareInfoResult shareInfoResult) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(shareInfoResult.getTitle());
                shareInfo.setTitleUrl(shareInfoResult.getLink());
                shareInfo.setText(shareInfoResult.getContent());
                shareInfo.setImageUrl(shareInfoResult.getPic());
                return shareInfo;
            }
        }).subscribe(new BaseSubscriber<ShareInfo>() {
            @Override
            public void onNext(ShareInfo shareInfo) {
                // The dialog is shown on the hosting activity's support fragment manager.
                ShareBottomDialog.newInstance(shareInfo).show(MyAccountFragment.this.getActivity().getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onRefreshComplete() {
        // Reloads the share image as well as stopping the spinner, so each finished
        // pull-to-refresh also refreshes that image.
        mPresenter.getShareImage();
        mPullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showImage() {
        // Same visibility logic as checkShowAdv, but without uploading a tracking event.
        if (AdvManager.getInstance().getIsShare()) {
            mIvMyshare.setVisibility(View.VISIBLE);
            ImageHelper.loadImage(getActivity(), AdvManager.getInstance().getSharePic(), mIvMyshare);
        } else {
            mIvMyshare.setVisibility(View.GONE);
        }

    }

    @Override
    public void showAuthUrl(String url) {
        Logger.d("认证服务 URL : " + url);
        Routers.open(url, getActivity());
    }

    @Override
    public void gotoDuiba(String url) {
        Routers.open(url, getActivity());
    }

    @Override
    public void gotoService(String url) {
        Routers.open(url, getActivity());
    }

    @Override
    public void showQualityService(QualityServiceResponse response) {
        // A null response or a null or empty service list hides the whole section, and the early
        // return keeps any previous adapter in place.
        if (response == null || CollectionUtils.isNullOrEmpty(response.getPerfectService())) {
            mLlGoodServices.setVisibility(View.GONE);
            return;
        }
        mLlGoodServices.setVisibility(View.VISIBLE);
        // getGridAdapter receives each page's slice of the list and builds one
        // QualityServiceAdapter per page; every item click is routed through checkAuthority.
        mGridViewPager.setAdapter(new GridPagerAdapter<QualityServiceResponse.PerfectServiceBean>(response.getPerfectService(), 2, 4) {
            @Override
            public RecyclerView.Adapter getGridAdapter(List<QualityServiceResponse.PerfectServiceBean> currentList, final int pageIndex) {
                QualityServiceAdapter adapter = new QualityServiceAdapter(mContext, currentList);
                adapter.setOnItemClickListener(new QualityServiceAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, QualityServiceResponse.PerfectServiceBean data) {
                        checkAuthority(data);
                    }
                });
                return adapter;
            }
        });
    }

    /**
     * 登录检查
     */
    private void checkAuthority(QualityServiceResponse.PerfectServiceBean item) {
        // The login check comes before the shop check, e.g. an item needing both, tapped while
        // logged out, opens only the login route; only an item passing both gates is flushed,
        // logged under its name and opened.
        if (item.getNeedLogin() && !AccountManager.getInstance().isLogin()) {
            Routers.open("sylarel://userLogin", mContext);
        } else if (item.getNeedOpenShop() && !ShopManager.getInstance().checkShopExists()) {
            Routers.open("sylarel://makeShopQuick", mContext);
        } else {
            mPresenter.flushSubscribe(item.getName());
            AnalyticsManager.onEvent(mContext, item.getName());
            Routers.open(item.getUrl(), mContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_OK is -1, so at most one of these two branches runs; both finish the
        // hosting activity, and only the RESULT_OK branch passes that result on.
        if (resultCode == 103) {
            getActivity().finish();
        }
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // Logs every notification from either registered manager.
        Logger.e("监听到消息数量变化：" + o);
        if (o instanceof AccountManager.AccountStatusObservable) {

        }

    }

    /**
     * Returns true if either of the two package names is installed; getPackageInfo throws for a
     * missing package, the catch keeps isInstall false, and the second name is only checked when
     * the first was not found.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        boolean isInstall = false;
        try {
            if (packageManager.getPackageInfo("com.tencent.qqlite", PackageManager.GET_SIGNATURES) != null) {
                isInstall = true;
            } else {
                isInstall = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isInstall) {
            try {
                if (packageManager.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES) != null) {
                    isInstall = true;
                } else {
                    isInstall = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInstall;
    }
}
