/*
 * Drives the seller's store home screen: a shop header with avatar, name, badges, trade level and
 * fan and visitor counts with red dots, plus a banner, a single store ad, a scrolling notice line
 * and two paged grids of service entries. Lifecycle hooks, the retry button and observer callbacks
 * ask StorePresenter to fetch data, and the presenter answers through the StoreContract.View
 * methods, which fill the views. The fragment observes the AccountManager and ShopManager
 * singletons from registerListeners until onDestroyView. Most taps first pass a login and
 * shop-existence check and then open a route through Routers.
 */
package cn.sylarel.xinangou.app.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.store.activity.FansListActivity;
import cn.sylarel.xinangou.app.store.activity.StoreSettingActivity;
import cn.sylarel.xinangou.app.store.activity.VisitorListActivity;
import cn.sylarel.xinangou.app.store.adapter.ServiceItemAdapter;
import cn.sylarel.xinangou.app.store.model.response.NoticeItemBean;
import cn.sylarel.xinangou.app.store.model.response.NoticeListResponse;
import cn.sylarel.xinangou.app.store.model.response.ShopBasicInfo;
import cn.sylarel.xinangou.app.store.presenter.StoreContract;
import cn.sylarel.xinangou.app.store.presenter.StorePresenter;
import cn.sylarel.xinangou.app.store.views.MakeShopDialog;
import cn.sylarel.xinangou.app.store.widgets.BannerLayout;
import cn.sylarel.xinangou.app.store.widgets.CustomTextSwitcher;
import cn.sylarel.xinangou.lib.base.BaseFragment;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.BadgesIcon;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShopBaseInfo;
import cn.sylarel.xinangou.lib.base.utils.ClickUtil;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.views.GridPagerAdapter;
import cn.sylarel.xinangou.lib.base.views.GridViewPager;
import cn.sylarel.xinangou.lib.base.widgets.FlowIconLayout;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StoreFragment extends BaseFragment<StorePresenter> implements StoreContract.View, Observer, View.OnClickListener {
    private GridViewPager mRecyclerBasic;
    private GridViewPager mRecyclerAdvance;
    private ImageView mIvStoreAvatar;
    private TextView mTvStoreName;
    private FlowIconLayout mFilStoreIcons;
    private ImageView mIvStoreRenzheng;
    private TextView mTvStoreFansCount;
    private TextView mTvStoreVisitorCount;
    private ImageView mIvLevel;
    private LinearLayout mLlLevel;
    private View mIvStoreQrcodeFlag;
    private TextView mIvStorePreview;
    private BannerLayout mBannerLayout;
    private View mLlStoreVisitor;
    private View mLlStoreFans;
    private TextView mTvStoreShare;
    private View mLlStoreQrcode;
    private ViewStub mVsStoreAdv;
    private LoadingLayout mLoadingLayout;
    private TextView mTvStoreChange;
    private CustomTextSwitcher mCustomTextSwitcher;
    private View mIvFansNew;
    private View mIvVisitorNew;
    private LinearLayout mLlServiceBase;
    private LinearLayout mLlServiceAdvance;

    private ClickUtil mClickUtil = new ClickUtil();
    /**
     * Preview URL template taken from the latest shop info; the preview click fills its {shopId}
     * and {ttid} placeholders before opening it, so it stays null until showShopBaseInfo has run.
     */
    private String shopPreviewUrl;
    /**
     * Trade-level page URL from the latest shop info, opened when the level row is tapped.
     */
    private String tradeLevelUrl;

    @Override
    protected StorePresenter initPresenter() {
        return new StorePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_store;
    }

    @Override
    protected void assignViews(View contentView) {
        mRecyclerBasic = contentView.findViewById(R.id.recycler_basic);
        mRecyclerAdvance = contentView.findViewById(R.id.recycler_advance);
        mIvStoreAvatar = contentView.findViewById(R.id.iv_store_avatar);
        mTvStoreName = contentView.findViewById(R.id.tv_store_name);
        mFilStoreIcons = contentView.findViewById(R.id.fil_store_icons);
        mIvStoreRenzheng = contentView.findViewById(R.id.iv_store_renzheng);
        mTvStoreFansCount = contentView.findViewById(R.id.tv_store_fans_count);
        mTvStoreVisitorCount = contentView.findViewById(R.id.tv_store_visitor_count);
        mIvLevel = contentView.findViewById(R.id.iv_store_level);
        mLlLevel = contentView.findViewById(R.id.ll_store_level);
        mIvStoreQrcodeFlag = contentView.findViewById(R.id.iv_store_qrcode_flag);
        mIvStorePreview = contentView.findViewById(R.id.iv_store_preview);
        mIvFansNew = contentView.findViewById(R.id.iv_fans_new);
        mIvVisitorNew = contentView.findViewById(R.id.iv_visitor_new);

        mBannerLayout = contentView.findViewById(R.id.banner);
        mBannerLayout.setAspectRatio(3.94f);

        mLlStoreVisitor = contentView.findViewById(R.id.ll_store_visitor);
        mLlStoreFans = contentView.findViewById(R.id.ll_store_fans);
        mTvStoreShare = contentView.findViewById(R.id.tv_store_share);
        mLlStoreQrcode = contentView.findViewById(R.id.ll_store_qrcode);
        // Stub for the store ad, inflated lazily by showStoreAdv only when there is an ad to show.
        mVsStoreAdv = contentView.findViewById(R.id.vs_store_adv);
        mLoadingLayout = contentView.findViewById(R.id.loading_layout);
        mTvStoreChange = contentView.findViewById(R.id.tv_store_change);
        mCustomTextSwitcher = contentView.findViewById(R.id.cts_notice);
        mLlServiceBase = contentView.findViewById(R.id.ll_service_base);
        mLlServiceAdvance = contentView.findViewById(R.id.ll_service_advance);
    }

    @Override
    protected void getExtras(Bundle arguments) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * The two observers added here are removed in onDestroyView; their notifications arrive in
     * update().
     */
    @Override
    protected void registerListeners() {
        AccountManager.getInstance().addObserver(this);
        ShopManager.getInstance().addObserver(this);
        mLlStoreFans.setOnClickListener(this);
        mLlStoreVisitor.setOnClickListener(this);
        mIvStoreAvatar.setOnClickListener(this);
        mTvStoreName.setOnClickListener(this);
        mTvStoreShare.setOnClickListener(this);
        mLlStoreQrcode.setOnClickListener(this);
        mTvStoreChange.setOnClickListener(this);
        mIvStorePreview.setOnClickListener(this);
        mLlLevel.setOnClickListener(this);
        // Retry re-requests only store info and notices, the two calls whose failure can leave the
        // error view shown; ads are not fetched again here.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.showLoading();
                mPresenter.getStoreInfo();
                mPresenter.getMerchantsNotices();
            }
        });
        mCustomTextSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login. Otherwise the "announce" subscription is
                // flushed, a tracking record is sent with the current notice's area id and id as
                // strings, and the notice's own URL is opened.
                if (!AccountManager.getInstance().isLogin()) {
                    Routers.open("sylarel://userLogin", mContext);
                } else {
                    mPresenter.flushSubscribe("announce");
                    NoticeItemBean item = mCustomTextSwitcher.getCurrentItem();
                    AdvManager.getInstance()
                            .uploadTrackInfo(String.valueOf(item.getAreaId()), String.valueOf(item.getId()));
                    Routers.open(item.getUrl(), mContext);
                }
            }
        });
    }

    @Override
    protected void doAction() {
        // Only the ad requests start here, because store info and notices are already requested on
        // every onResume.
        mPresenter.getAdvResult();
        mPresenter.getStoreAdvResult();
    }

    /**
     * Hiding and showing a fragment does not call onResume, so when the fragment becomes visible
     * again all data is reloaded here. The null check covers a call that comes before the
     * presenter is set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mPresenter != null) {
            mPresenter.getStoreInfo();
            mPresenter.getMerchantsNotices();
            mPresenter.getAdvResult();
            mPresenter.getStoreAdvResult();
            ShopManager.getInstance().refreshVisitorAndFans();
        }
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before the views go away, so update() no longer touches destroyed
        // views.
        AccountManager.getInstance().removeObserver(this);
        ShopManager.getInstance().removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Banner autoplay and notice scrolling stop while the screen is not in the foreground;
        // onResume restarts them.
        super.onPause();
        mBannerLayout.stopAutoPlay();
        mCustomTextSwitcher.stopScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay resumes only with more than one banner image and while the fragment is not
        // hidden, the same rule showAdvList applies.
        if (mBannerLayout.getItemCount() > 1 && !isHidden()) {
            mBannerLayout.startAutoPlay();
        }
        mPresenter.getStoreInfo();
        mPresenter.getMerchantsNotices();
        mCustomTextSwitcher.startScroll();
        ShopManager.getInstance().refreshVisitorAndFans();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_store_visitor) {
            if (checkMakeShop()) {
                AnalyticsManager.onEvent(getActivity(), "gotoVisitors");
                VisitorListActivity.start(getActivity());
            }
        } else if (id == R.id.ll_store_fans) {
            if (checkMakeShop()) {
                AnalyticsManager.onEvent(getActivity(), "gotoFans");
                FansListActivity.start(getActivity());
            }
        } else if (id == R.id.iv_store_avatar) {
            if (checkMakeShop()) {
                startActivity(new Intent(mContext, StoreSettingActivity.class));
            }
        } else if (id == R.id.tv_store_name) {
            if (checkMakeShop()) {
                startActivity(new Intent(mContext, StoreSettingActivity.class));
            }
        } else if (id == R.id.tv_store_share) {
            if (checkMakeShop()) {
                mPresenter.getShareInfo();
            }
        } else if (id == R.id.ll_store_qrcode) {
            if (checkMakeShop2()) {
                mPresenter.flushSubscribe("ercode");
                AnalyticsManager.onEvent(mContext, "b_home_code");
                Routers.open("sylarel://shopqrcode", mContext);
            }
        } else if (id == R.id.tv_store_change) {
            changeStatus();
        } else if (id == R.id.iv_store_preview) {
            if (checkMakeShop()) {
                AnalyticsManager.onEvent(mContext, "b_home_preview");
                // For example, a shop id of "42" replaces every "{shopId}" in the template, and
                // the TTID from ParamsManager replaces "{ttid}".
                Routers.open(shopPreviewUrl.replace("{shopId}", ShopManager.getInstance().getShopId())
                        .replace("{ttid}", ParamsManager.getTTID()), getActivity());
            }
        } else if (id == R.id.ll_store_level) {
            Routers.open(tradeLevelUrl, mContext);
            AnalyticsManager.onEvent(mContext, "b_shop_trade_level");
        }
    }

    /**
     * This overload for ShopBaseInfo leaves the screen unchanged; all rendering happens in the
     * ShopBasicInfo overload below.
     */
    @Override
    public void showShopBaseInfo(ShopBaseInfo shopBaseInfo) {

    }

    /**
     * 展示店铺相关数据
     */
    @Override
    public void showShopBaseInfo(ShopBasicInfo shopBasicInfo) {
        // Switching to the content view here clears any loading or error state left by an earlier
        // attempt.
        mLoadingLayout.showContent();
        shopPreviewUrl = shopBasicInfo.getViewUrl();
        ImageHelper.loadImage(mContext, shopBasicInfo.getShopIcon()).into(mIvStoreAvatar);
        List<String> icons = new ArrayList<>();
        List<BadgesIcon> badgesIconList = shopBasicInfo.getIdentifierIcons();
        // The first badge is shown in its own image view and then removed from the list, so the
        // flow layout receives only the remaining badges. A shop without badges shows none.
        if (badgesIconList != null && !badgesIconList.isEmpty()) {
            ImageHelper.loadImage(mContext, badgesIconList.get(0).getUrl()).into(mIvStoreRenzheng);
            badgesIconList.remove(0);
        } else {
            mIvStoreRenzheng.setImageDrawable(null);
        }
        mFilStoreIcons.setImages(badgesIconList);
        mTvStoreName.setVisibility(View.GONE);
        mTvStoreName.setVisibility(View.VISIBLE);
        mTvStoreName.setText(shopBasicInfo.getShopName());
        // The level row is shown only when ShopManager reports a shop and the shop name differs
        // from the fixed literal tested here; otherwise it is hidden.
        if (ShopManager.getInstance().checkShopExists() && !shopBasicInfo.getShopName().equals("未登录")) {
            mLlLevel.setVisibility(View.VISIBLE);
        } else {
            mLlLevel.setVisibility(View.GONE);
        }
        // CenterInside scales the level icon to fit inside the view without cropping, and the null
        // placeholder leaves the view empty while loading.
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<Bitmap>(new CenterInside()))
                .placeholder(null);
        Glide.with(mContext)
                .load(shopBasicInfo.getTradeLevelIcon())
                .apply(options)
                .into(mIvLevel);
        tradeLevelUrl = shopBasicInfo.getTradeLevelUrl();
        // The QR-code red dot follows the flag in the response.
        mIvStoreQrcodeFlag.setVisibility(shopBasicInfo.getErcodeReddot() ? View.VISIBLE : View.GONE);
        // Counts and the fan and visitor red dots change only when the response carries this
        // block; without it, the values shown before stay on screen.
        if (shopBasicInfo.getFansAndVisitors() != null) {
            ShopBasicInfo.FansAndVisitorsBean fansAndVisitors = shopBasicInfo.getFansAndVisitors();
            mTvStoreFansCount.setText(String.valueOf(fansAndVisitors.getFans()));
            mTvStoreVisitorCount.setText(String.valueOf(fansAndVisitors.getVisitors()));
            mIvFansNew.setVisibility(fansAndVisitors.getFansReddot() ? View.VISIBLE : View.GONE);
            mIvVisitorNew.setVisibility(fansAndVisitors.getVisitorsReddot() ? View.VISIBLE : View.GONE);
        }
        //基础服务
        if (CollectionUtils.valid(shopBasicInfo.getBaseService())) {
            mLlServiceBase.setVisibility(View.VISIBLE);
            mRecyclerBasic.setAdapter(new GridPagerAdapter<ShopBasicInfo.ServiceItemBean>(shopBasicInfo.getBaseService(), 2, 4) {
                @Override
                public RecyclerView.Adapter getGridAdapter(List<ShopBasicInfo.ServiceItemBean> currentList, int pageIndex) {
                    ServiceItemAdapter serviceItemAdapter = new ServiceItemAdapter(mContext, currentList);
                    serviceItemAdapter.setOnItemClickListener(new ServiceItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, ShopBasicInfo.ServiceItemBean item) {
                            checkAuthority(item);
                        }
                    });
                    return serviceItemAdapter;
                }
            });
        } else {
            mLlServiceBase.setVisibility(View.GONE);
        }
        //高级服务
        if (CollectionUtils.valid(shopBasicInfo.getAppendService())) {
            mLlServiceAdvance.setVisibility(View.VISIBLE);
            mRecyclerAdvance.setAdapter(new GridPagerAdapter<ShopBasicInfo.ServiceItemBean>(shopBasicInfo.getAppendService(), 2, 4) {
                @Override
                public RecyclerView.Adapter getGridAdapter(List<ShopBasicInfo.ServiceItemBean> currentList, int pageIndex) {
                    ServiceItemAdapter serviceItemAdapter = new ServiceItemAdapter(mContext, currentList);
                    serviceItemAdapter.setOnItemClickListener(new ServiceItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, ShopBasicInfo.ServiceItemBean item) {
                            checkAuthority(item);
                        }
                    });
                    return serviceItemAdapter;
                }
            });
        } else {
            mLlServiceAdvance.setVisibility(View.GONE);
        }
    }

    /**
     * 展示广告列表
     */
    @Override
    public void showAdvList(final List<AdvResponse.AdvItemEntity> list) {
        // A null or empty list hides the banner and leaves its previous listener and images
        // untouched.
        if (list == null || list.isEmpty()) {
            mBannerLayout.setVisibility(View.GONE);
            return;
        }
        mBannerLayout.setVisibility(View.VISIBLE);
        // Image URLs are collected in list order, so banner position n matches list.get(n) in the
        // click listener below. For example, with three items, tapping position 2 tracks and opens
        // the third item.
        List<String> adList = new ArrayList<>(list.size());
        for (AdvResponse.AdvItemEntity advItemEntity : list) {
            adList.add(advItemEntity.getPic());
        }
        mBannerLayout.setViewUrls(adList);
        mBannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AnalyticsManager.onEvent(getActivity(), "b_home_banner");
                // Tracking is sent with a fixed first argument and the tapped item's id before its
                // URL is opened.
                AdvManager.getInstance().uploadTrackInfo("10103", list.get(position).getId());
                Routers.open(list.get(position).getUrl(), getActivity());
            }
        });
        // A single image does not autoplay; two or more do.
        if (adList.size() > 1) {
            mBannerLayout.startAutoPlay();
        } else {
            mBannerLayout.stopAutoPlay();
        }
    }

    /**
     * 展示分享弹框
     */
    @Override
    public void showShareDialog(ShareInfo shareInfo) {
        // Reached after the share tap, once the presenter has fetched the share info.
        ShareBottomDialog.newInstance(shareInfo).show(getFragmentManager());
    }

    @Override
    public void showErrorView() {
        mLoadingLayout.showError();
    }

    @Override
    public void updateVisitorFlag() {

    }

    @Override
    public void showStoreAdv(List<AdvResponse.AdvItemEntity> list) {
        // Calling setVisibility(VISIBLE) on a ViewStub that is not yet inflated already inflates
        // it. An inflated stub is detached from its parent, so the getParent check skips a second
        // inflate(), which would throw. Only the first ad in the list is shown. Later visibility
        // changes on the stub are passed on to the inflated view, so GONE hides the ad.
        if (CollectionUtils.valid(list)) {
            mVsStoreAdv.setVisibility(View.VISIBLE);
            if (mVsStoreAdv.getParent() != null) {
                mVsStoreAdv.inflate();
            }
            final AdvResponse.AdvItemEntity advItemEntity = list.get(0);
            ImageView adv = getView().findViewById(R.id.iv_store_adv);
            ImageHelper.loadImage(getActivity(), advItemEntity.getPic(), adv);
            adv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Routers.open(advItemEntity.getUrl(), getContext());
                }
            });
        } else {
            mVsStoreAdv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNotices(NoticeListResponse data) {
        // The whole response goes to the switcher; the notice click reads the item it is showing
        // at that moment.
        mCustomTextSwitcher.setData(data);
    }

    @Override
    public void update(Observable o, Object arg) {
        // A change in account status reloads the shop info. A visitor or fan change updates both
        // red dots from ShopManager's own observable, not from the argument passed in, and then
        // reloads the shop info.
        if (o instanceof AccountManager.AccountStatusObservable) {
            mPresenter.getStoreInfo();
        } else if (o instanceof ShopManager.VisitorObservable) {
            ShopManager.VisitorObservable observable = ShopManager.getInstance().getObservable();
            mIvFansNew.setVisibility(observable.hasNewFans() ? View.VISIBLE : View.GONE);
            mIvVisitorNew.setVisibility(observable.hasNewVisitor() ? View.VISIBLE : View.GONE);
            mPresenter.getStoreInfo();
        }
    }

    /**
     * 验证是否建店
     */
    private boolean checkMakeShop() {
        if (!AccountManager.getInstance().isLogin()) {
            Routers.open("sylarel://userLogin", mContext);
        } else if (ShopManager.getInstance().checkShopExists()) {
            return true;
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage("完善商铺资料后就能管理您的商铺啦～")
                    .setNegativeButton("关闭", null)
                    .setPositiveButton("立即完善资料", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Routers.open("sylarel://makeShopQuick", mContext);
                        }
                    })
                    .create().show();
        }
        return false;
    }

    /**
     * 验证是否建店
     */
    private boolean checkMakeShop2() {
        if (!AccountManager.getInstance().isLogin()) {
            Routers.open("sylarel://userLogin", mContext);
        } else if (ShopManager.getInstance().checkShopExists()) {
            return true;
        } else {
            new MakeShopDialog(mContext).show();
        }
        return false;
    }

    /**
     * 切换买家
     */
    private void changeStatus() {
        if (!ClickUtil.isFastClick()) {
            showProgressDialog("身份切换中");
            AnalyticsManager.onEvent(mContext, "b_home_switch");
            AccountManager.getInstance().changeAccountType(AccountType.PURCHASING, "2")
                    .subscribe(new BaseSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            dismissProgressDialog();
                            Intent intent = Routers.resolve("sylarel://purchaser", getContext());
                            // NEW_TASK together with CLEAR_TASK starts the purchaser screen in a
                            // cleared task, so back navigation cannot return to the store screens;
                            // the current activity is also finished.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            AccountManager.getInstance().saveChange(true);
                            getActivity().finish();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * 前置登录和建店判断
     */
    private void checkAuthority(ShopBasicInfo.ServiceItemBean item) {
        if (item.getNeedLogin() && !AccountManager.getInstance().isLogin()) {
            Routers.open("sylarel://userLogin", mContext);
        } else if (item.getNeedOpenShop() && !ShopManager.getInstance().checkShopExists()) {
            new AlertDialog.Builder(mContext)
                    .setMessage("完善商铺资料后就能管理您的商铺啦～")
                    .setNegativeButton("关闭", null)
                    .setPositiveButton("立即完善资料", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Routers.open("sylarel://makeShopQuick", mContext);
                        }
                    })
                    .create().show();
        } else {
            // Items that pass are handled in order: a side mark type of 3 flushes the subscription
            // named after the item, an analytics event is logged under the item name, and then the
            // item URL is opened.
            if (item.getSideMarkType() == 3) {
                mPresenter.flushSubscribe(item.getName());
            }
            AnalyticsManager.onEvent(mContext, item.getName());
            if (TextUtils.equals(item.getName(), "orderbar")) {
                mPresenter.clearNewOrderMark();
            } else if (TextUtils.equals(item.getName(), "bidbar")) {
                // A "bidbar" item that does not need login can reach here while logged out. In
                // that case the flush is skipped, but the URL is still opened.
                if (AccountManager.getInstance().isLogin()) {
                    mPresenter.flushSubscribe(item.getName());
                }
            }
            Routers.open(item.getUrl(), mContext);
        }
    }
}
