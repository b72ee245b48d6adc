/*
 * Shows the store's business card: shop name, logo, seller badges, QR code, an optional tip line
 * and a background image behind the QR code that the user can cycle through. The presenter loads
 * the background list once in doAction and reloads the card on every onResume. It answers through
 * showBusinessCard, loadQrBgList, loadQrBgListFail, showShareDialog and showErrorView. The
 * background list and the current index are filled by loadQrBgList and read by the
 * change-background click stream. Each background URL that gets displayed is also passed to the
 * presenter through saveBusinessCardBg.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.FileUtils;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.BusinessCard;
import cn.sylarel.xinangou.app.store.presenter.BusinessCardContract;
import cn.sylarel.xinangou.app.store.presenter.BusinessCardPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.FileManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.AspectRatioBezelImageView;
import cn.sylarel.xinangou.lib.base.widgets.AspectRatioImageView;
import cn.sylarel.xinangou.lib.base.widgets.FlowIconLayout;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class BusinessCardActivity extends BaseActivity<BusinessCardPresenter>
        implements BusinessCardContract.View, View.OnClickListener {

    private LoadingLayout mLoadingLayout;// 加载控件
    private MaterialToolBar mToolBar;// 顶部工具栏
    private FrameLayout mFlQrcodeSave;// 保存二维码
    private ImageButton mBtnShare;// 分享
    private Button mBtnQrcodeReview;// 查看详情
    private AspectRatioBezelImageView mIvStorePic;// 店铺logo
    private ImageView mIvQrcodeBg;// 二维码背景
    private AspectRatioImageView mIvStoreQrcode;// 二维码
    private TextView mTvStoreCompany;// 公司名
    private FlowIconLayout mLlStoreAuth;
    private View mRlStoreCard;
    private TextView mTvStoreCardAdv;

    /**
     * Last card delivered by showBusinessCard, null until the first load; saving, sharing and
     * opening details all do nothing while it is null.
     */
    private BusinessCard mBusinessCard;

    private List<AdvResponse.AdvItemEntity> mQrBgList = new ArrayList<>();// 二维码背景图列表
    private boolean mHasBgForChange = false;// 是否可用于点击切换
    private int mCurQrBgIndex = 0;// 当前展示的背景图下标

    /**
     * Time in ms of the last accepted change-background click, used by the 1-second throttle; it
     * starts at 0, so the first click always passes.
     */
    private long mLastClick = 0;

    public static void start(Context context) {
        Intent starter = new Intent(context, BusinessCardActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected BusinessCardPresenter initPresenter() {
        return new BusinessCardPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_business_card_new;
    }

    @Override
    protected void assignViews() {
        mLoadingLayout = findViewById(R.id.layout_loading);
        mToolBar = findViewById(R.id.tool_bar);
        mBtnShare = findViewById(R.id.btn_share);
        mIvStorePic = findViewById(R.id.iv_store_pic);
        mTvStoreCompany = findViewById(R.id.tv_store_company);
        mIvStoreQrcode = findViewById(R.id.iv_store_qrcode);
        mFlQrcodeSave = findViewById(R.id.fl_qrcode_save);
        mBtnQrcodeReview = findViewById(R.id.btn_qrcode_review);
        mTvStoreCardAdv = findViewById(R.id.tv_store_card_adv);
        mRlStoreCard = findViewById(R.id.rl_store_card);
        mLlStoreAuth = findViewById(R.id.ll_store_auth);
        mIvQrcodeBg = findViewById(R.id.iv_qrcode_bg);

        mIvStorePic.setAspectRatio(1);
        mIvStoreQrcode.setAspectRatio(1);

        // If a background file already exists in the image cache, show it at once, so the card has
        // a background before the presenter answers; loadQrBgList later replaces it.
        String cardBgCacheUrl = FileManager.getInstance().getCacheImageDir() + "/cardBg.jpg";
        if (FileUtils.isFileExists(cardBgCacheUrl)) {
            RequestOptions requestOptions = new RequestOptions().placeholder(0).error(0).dontAnimate();
            Glide.with(mActivity).load(cardBgCacheUrl).apply(requestOptions).into(mIvQrcodeBg);
        }
    }

    @Override
    protected void registerListeners() {
        /* 加载loading点重试 */
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only the card, not the background list.
                mPresenter.getBusinessCard();
            }
        });

        mBtnShare.setOnClickListener(this);
        // 首先过滤1秒内多次点击换背景，弹出提示，同时不再执行后面的事件
        RxView.clicks(findViewById(R.id.tv_shop_change_bg))
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        // Example: last accepted click at 4500 ms and a new click at 5000 ms gives
                        // 500 < 1000, so the click is dropped with a toast; rejected clicks don't
                        // update mLastClick, so the window is counted from the last accepted
                        // click.
                        if (System.currentTimeMillis() - mLastClick < 1000) {
                            ToastUtils.showShortToast(mContext, "请不要频繁点击哦~");
                            return false;
                        } else {
                            mLastClick = System.currentTimeMillis();
                            return true;
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // True only after loadQrBgList received more than one background, so
                        // cycling never starts with an empty or single-item list.
                        if (mHasBgForChange) {
                            mCurQrBgIndex++;
                            // Wraps to the start: with 3 backgrounds the index runs 0, 1, 2, 0.
                            mCurQrBgIndex = mCurQrBgIndex >= mQrBgList.size() ? 0 : mCurQrBgIndex;
                            String picUrl = mQrBgList.get(mCurQrBgIndex).getPic();
                            // Loading into a SimpleTarget keeps the old background on screen until
                            // the new drawable is ready, then swaps it in.
                            Glide.with(mActivity).load(picUrl)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvQrcodeBg.setImageDrawable(resource);
                                        }
                                    });
                            // The presenter gets the new URL right away, without waiting for the
                            // image load to finish.
                            mPresenter.saveBusinessCardBg(mActivity,picUrl);
                        } else {
                            ToastUtils.showShortToast(mContext, "哎呀，没有图片可以换诶，换个时间再来试试吧～");
                        }
                    }
                });
        findViewById(R.id.tv_shop_edit).setOnClickListener(this);
        // 保存图片
        RxPermissions rxPermissions = new RxPermissions(this);
        // ensure asks for the storage permission on each click and emits whether it is granted;
        // the card view is saved only when it is granted and a card has loaded.
        RxView.clicks(mFlQrcodeSave).compose(rxPermissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean && mBusinessCard != null) {
                            AnalyticsManager.onEvent(BusinessCardActivity.this, "b_qrcodesave");
                            mPresenter.saveBusinessCard(BusinessCardActivity.this,mRlStoreCard);
                        }
                    }
                });
        // 查看详情
        mBtnQrcodeReview.setOnClickListener(this);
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
        // Content is shown at once so the screen isn't stuck on loading; the card itself is
        // requested in onResume, which also runs when returning from StoreSettingActivity, so
        // edits show up.
        mLoadingLayout.showContent();
        mPresenter.getBusinessCardQrBgList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getBusinessCard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_share) {
            AnalyticsManager.onEvent(BusinessCardActivity.this, "b_qrcodeshare");
            mPresenter.getShareInfo();
        } else if (id == R.id.btn_qrcode_review) {
            // The details URL is a template: its {shopId}, {token} and {ttid} placeholders are
            // filled in before routing, e.g. "{shopId}" becomes the current shop id.
            if (mBusinessCard != null && !TextUtils.isEmpty(mBusinessCard.getShopInfoUrl())) {
                String linkUrl = mBusinessCard.getShopInfoUrl();
                linkUrl = linkUrl
                        .replace("{shopId}", ShopManager.getInstance().getShopId())
                        .replace("{token}", AccountManager.getInstance().getToken())
                        .replace("{ttid}", ParamsManager.getTTID());
                AnalyticsManager.onEvent(this, "b_viewcard");
                Routers.open(linkUrl, this);
            }
        } else if (id == R.id.tv_shop_edit) {
            AnalyticsManager.onEvent(BusinessCardActivity.this, "b_editcard");
            StoreSettingActivity.start(BusinessCardActivity.this);
        }
    }

    @Override
    public void showErrorView() {
        mLoadingLayout.showError();
    }

    @Override
    public void showShareDialog(ShareInfoResult shareInfoResult) {
        // The share title fills {shopName} from the card and the link fills {id} with the shop id;
        // the card icon is the share image, so nothing is shared before a card has loaded.
        if (mBusinessCard != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(shareInfoResult.getTitle().replace("{shopName}", mBusinessCard.getShopName()));
            shareInfo.setTitleUrl(shareInfoResult.getLink().replace("{id}", ShopManager.getInstance().getShopId()));
            shareInfo.setText(shareInfoResult.getContent());
            shareInfo.setImageUrl(mBusinessCard.getShopIcon());
            ShareBottomDialog.newInstance(shareInfo).show(getSupportFragmentManager());
        }
    }

    @Override
    public void showBusinessCard(BusinessCard businessCard) {
        mBusinessCard = businessCard;

        mTvStoreCompany.setText(businessCard.getShopName());
        ImageHelper.loadImage(mContext, businessCard.getShopIcon(), mIvStorePic);
        ImageHelper.loadImage(this, businessCard.getQrCodeUrl(), (int) ScreenUtils.dpToPx(5))
                .into(mIvStoreQrcode);
        mLlStoreAuth.setImages(businessCard.getSellerBadges());
        // Only the first tip item is shown; with no tip or an empty item list the line is hidden.
        if (businessCard.getTip() != null && !businessCard.getTip().getItems().isEmpty()) {
            mTvStoreCardAdv.setVisibility(View.VISIBLE);
            final AdvResponse.AdvItemEntity entity = businessCard.getTip().getItems().get(0);
            mTvStoreCardAdv.setText(entity.getDesc());
            // 点击广告埋点
            mTvStoreCardAdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click reports a tracking event with the fixed code 1003 and the item's
                    // id before opening the item's URL, and only opens it when the URL is
                    // non-empty.
                    AdvManager.getInstance().uploadTrackInfo(
                            String.valueOf(1003), entity.getId());
                    if (!TextUtils.isEmpty(entity.getUrl())) {
                        Routers.open(entity.getUrl(), BusinessCardActivity.this);
                    }
                }
            });
        } else {
            mTvStoreCardAdv.setVisibility(View.GONE);
        }
        // Switches the loading layout back to content, which also clears an earlier error view
        // after a successful retry.
        mLoadingLayout.showContent();
    }

    @Override
    public void showQrCode(String url) {
        // Replaces only the QR image; the rest of the card stays as it is.
        ImageHelper.loadImage(this, url, mIvStoreQrcode);
    }

    @Override
    public void loadQrBgList(AdvResponse advResponse) {
        // A null response, null items or an empty item list keeps the existing list and only turns
        // cycling off.
        if (advResponse != null
                && advResponse.getItems() != null
                && advResponse.getItems().size() > 0) {
            mQrBgList.clear();
            mQrBgList.addAll(advResponse.getItems());
            // With a single background there is nothing to switch to, so the change button keeps
            // toasting.
            if (mQrBgList.size() > 1) {
                mHasBgForChange = true;
            }
            RequestOptions requestOptions = new RequestOptions().placeholder(0).error(0).dontAnimate();
            // The first background is displayed and handed to the presenter, replacing any cached
            // image shown in assignViews.
            Glide.with(mActivity).load(mQrBgList.get(0).getPic()).apply(requestOptions).into(mIvQrcodeBg);
            mPresenter.saveBusinessCardBg(mActivity,mQrBgList.get(0).getPic());
        } else {
            mHasBgForChange = false;
        }

    }

    @Override
    public void loadQrBgListFail() {
        // A failed fetch empties the list and turns cycling off, but the background already on
        // screen stays.
        mHasBgForChange = false;
        mQrBgList.clear();
    }

}
