/*
 * Renders the buyer's personal page: the profile header, counts for subjects, favourite shops and
 * favourite products, pending-order badges, verification state, points and a share banner. It also
 * holds entries to settings, messages, phone and QQ support, the points mall and translation. View
 * state comes from a subscription to AccountManager's buyer preference. Each emission rewrites the
 * views and reinstalls the click listeners that depend on login state, and a null buyer switches
 * the page to logged-out placeholders that route to login. Reloads are started by pull-to-refresh,
 * doAction, visibility and hidden-state changes, and onResume. The subscription is cleared in
 * onDestroyView, and the AccountManager observer is removed in onDestroy.
 */
package cn.sylarel.xinangou.app.purchaser.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.activity.MySettingActivity;
import cn.sylarel.xinangou.app.purchaser.model.request.BuyerInfoRequest;
import cn.sylarel.xinangou.app.purchaser.presenter.MyContract;
import cn.sylarel.xinangou.app.purchaser.presenter.MyPresenter;
import cn.sylarel.xinangou.app.purchaser.widget.MessageImageView;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseFragment;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.response.BuyerInfo;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.LoginInterceptor;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.FlowIconLayout;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshLayout;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.f2prateek.rx.preferences.Preference;

import java.util.Observable;
import java.util.Observer;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Plays three roles: the MyContract.View for MyPresenter, the shared click listener for the fixed
 * entries wired in registerListeners, and a java.util.Observer registered with AccountManager
 * whose update callback does nothing.
 */
public class MyFragment extends BaseFragment<MyPresenter> implements MyContract.View, View.OnClickListener, Observer {

    private ImageView mIvMySetting;
    private MessageImageView mIvMyMessage;
    private FrameLayout mFlMyIcon;
    private ImageView mIvIcon;
    private LinearLayout mLlMyShop;
    private TextView mTvMyShop;
    private LinearLayout mLlMyGoods;
    private TextView mTvMyGoods;
    private RelativeLayout mRlMyIdentity;
    private RelativeLayout mRlMyPhone;
    private TextView mTvName;
    private LinearLayout mLlHeader;
    private RelativeLayout mRlMyQq;
    private ImageView mIvMyshare;
    private TextView mTvDesc;
    private RelativeLayout mRlBar;
    private TextView mTvVerify;
    private FlowIconLayout mFilBuyerIcons;
    private LinearLayout mLlMyPurchase;
    private TextView mTvMyShopnum;
    private TextView mTvMyGoodsnum;
    private TextView mTvOrderZhifu;
    private TextView mTvOrderFahuo;
    private TextView mTvOrderShouhuo;
    private TextView mTvOrderPingjia;
    private TextView mTvMyjifen;
    private FrameLayout mFlOrderZhifu;
    private FrameLayout mFlOrderFahuo;
    private FrameLayout mFlOrderShouhuo;
    private FrameLayout mFlOrderPingjia;
    private RelativeLayout mRlMyOrder;
    private RelativeLayout mRlDuiba;
    private PullToRefreshLayout mPullToRefreshLayout;
    private TextView mTvMyPurchasenum;
    private TextView mTvMyPurshase;
    /**
     * 翻译跳转
     */
    private TextView tv_use_translate;


    BuyerInfoRequest mBuyerInfoRequest = new BuyerInfoRequest();
    /**
     * Buyer preference taken from AccountManager in assignViews; its observable drives the header,
     * counts, order badges, verification text and points views.
     */
    private Preference<BuyerInfo> mBuyerPreference;
    /**
     * Holds the buyer-preference subscription made in assignViews, so onDestroyView can cancel it
     * in one call.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Creates the fragment with an empty arguments bundle, which matches getExtras reading
     * nothing.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected MyPresenter initPresenter() {
        return new MyPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my;
    }


    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Looks up the views, wires pull-to-refresh, subscribes to the buyer preference, and sets the
     * share banner from AdvManager's current values, in that order.
     */
    @Override
    protected void assignViews(View view) {
        mPullToRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        mIvIcon = view.findViewById(R.id.iv_icon);
        mIvMySetting = view.findViewById(R.id.iv_my_setting);
        mIvMyMessage = view.findViewById(R.id.iv_my_message);
        mFlMyIcon = view.findViewById(R.id.fl_my_icon);
        mIvIcon = view.findViewById(R.id.iv_icon);
        mLlMyShop = view.findViewById(R.id.ll_my_shop);
        mTvMyShop = view.findViewById(R.id.tv_my_shop);
        mLlMyGoods = view.findViewById(R.id.ll_my_goods);
        mTvMyGoods = view.findViewById(R.id.tv_my_goods);
        tv_use_translate = view.findViewById(R.id.tv_use_translate);
        mRlMyIdentity = view.findViewById(R.id.rl_my_identity);
        mRlMyPhone = view.findViewById(R.id.rl_my_phone);
        mRlMyQq = view.findViewById(R.id.rl_my_qq);
        mTvName = view.findViewById(R.id.tv_my_name);
        mTvDesc = view.findViewById(R.id.tv_my_desc);
        mLlHeader = view.findViewById(R.id.ll_my_head);
        mIvMyshare = view.findViewById(R.id.iv_my_share);
        mTvVerify = view.findViewById(R.id.tv_verify);
        mRlBar = view.findViewById(R.id.rl_bar);
        mFilBuyerIcons = view.findViewById(R.id.fil_buyer_icons);
        mLlMyPurchase = view.findViewById(R.id.ll_my_purchase);
        mTvMyPurchasenum = view.findViewById(R.id.tv_my_purchasenum);
        mTvMyPurshase = view.findViewById(R.id.tv_my_purshase);
        mLlMyShop = view.findViewById(R.id.ll_my_shop);
        mTvMyShopnum = view.findViewById(R.id.tv_my_shopnum);
        mTvMyShop = view.findViewById(R.id.tv_my_shop);
        mLlMyGoods = view.findViewById(R.id.ll_my_goods);
        mTvMyGoodsnum = view.findViewById(R.id.tv_my_goodsnum);
        mTvMyGoods = view.findViewById(R.id.tv_my_goods);
        mRlMyOrder = view.findViewById(R.id.rl_my_order);
        mFlOrderZhifu = view.findViewById(R.id.fl_order_zhifu);
        mTvOrderZhifu = view.findViewById(R.id.tv_order_zhifu);
        mFlOrderFahuo = view.findViewById(R.id.fl_order_fahuo);
        mTvOrderFahuo = view.findViewById(R.id.tv_order_fahuo);
        mFlOrderShouhuo = view.findViewById(R.id.fl_order_shouhuo);
        mTvOrderShouhuo = view.findViewById(R.id.tv_order_shouhuo);
        mFlOrderPingjia = view.findViewById(R.id.fl_order_pingjia);
        mTvOrderPingjia = view.findViewById(R.id.tv_order_pingjia);
        mTvMyjifen = view.findViewById(R.id.tv_my_jifen);
        mRlDuiba = view.findViewById(R.id.rl_my_duiba);
        // Pull-to-refresh asks AccountManager for fresh buyer info. This subscriber renders
        // nothing itself, so the views change only through the preference subscription below, and
        // either terminal event ends the spinner.
        mPullToRefreshLayout.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AccountManager.getInstance().refreshBuyerInfo(new BaseSubscriber<BuyerInfo>() {
                    @Override
                    public void onNext(BuyerInfo buyerInfo) {

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // onRefreshComplete also re-requests the share image, so one pull
                        // refreshes the banner as well as the profile.
                        onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the spinner before delegating to the base error handling, so the
                        // indicator is turned off whatever that handler does next.
                        onRefreshComplete();
                        super.onError(e);
                    }
                });
            }

            // This page has no paging, so loading more does nothing.
            @Override
            public void onLoadMore() {

            }
        });

        // Subscription happens on the main thread. rx-preferences emits the stored value on
        // subscribe, so the page draws from cached data before any reload finishes, then again on
        // every later change.
        mBuyerPreference = AccountManager.getInstance().getBuyerPreference();
        mCompositeSubscription.add(mBuyerPreference.asObservable().subscribeOn(
                AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<BuyerInfo>() {
            @Override
            public void onNext(final BuyerInfo buyerInfo) {
                // A null buyer means logged out. Texts and counts reset to placeholders, the four
                // order badges hide, and the identity, order-cell, all-orders and points views are
                // all pointed at the login route.
                if (buyerInfo == null) {
                    mIvIcon.setImageResource(R.drawable.img_user_head);
                    mTvName.setText("点击登录");
                    mFilBuyerIcons.setImages(null);
                    mTvDesc.setText("完善个人资料，让供应商更信任你～");
                    mTvVerify.setText("认证后权益更多");
                    mTvMyPurchasenum.setText("0");
                    mTvMyShopnum.setText("0");
                    mTvMyGoodsnum.setText("0");
                    mRlMyIdentity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Routers.open("sylarel://userLogin", getContext());
                        }
                    });
                    // INVISIBLE rather than GONE keeps each badge's space, so the order row does
                    // not shift when badges appear or disappear.
                    mTvOrderZhifu.setVisibility(View.INVISIBLE);
                    mFlOrderZhifu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Routers.open("sylarel://userLogin", getContext());
                        }
                    });
                    mTvOrderFahuo.setVisibility(View.INVISIBLE);
                    mFlOrderFahuo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Routers.open("sylarel://userLogin", getContext());
                        }
                    });
                    mTvOrderShouhuo.setVisibility(View.INVISIBLE);
                    mFlOrderShouhuo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Routers.open("sylarel://userLogin", getContext());
                        }
                    });
                    mTvOrderPingjia.setVisibility(View.INVISIBLE);
                    mFlOrderPingjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Routers.open("sylarel://userLogin", getContext());
                        }
                    });
                    mRlMyOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Routers.open("sylarel://userLogin", getContext());
                        }
                    });
                    mTvMyjifen.setText(" 未登录 >");
                    mTvMyjifen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Routers.open("sylarel://userLogin", getContext());
                        }
                    });
                } else {
                    // Logged-in branch: the header, description, badges, counts, order entries,
                    // verification state and points all come from this buyerInfo.
                    ImageHelper.loadImage(getActivity(), buyerInfo.getHeadIcon(), mIvIcon);
                    mTvName.setText(buyerInfo.getNickname());
                    // An empty description shows an edit icon and profile completeness instead.
                    // For example, a getPercent() of 60 gives the text 资料完善度 60 % ,立即完善资料.
                    if (TextUtils.isEmpty(buyerInfo.getDescribe())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_edited);
                        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvDesc.setCompoundDrawables(drawable, null, null, null); //设置左图标
                        mTvDesc.setCompoundDrawablePadding(12);//设置图片和text之间的间距
                        mTvDesc.setText("资料完善度 " + buyerInfo.getPercent() + " % ,立即完善资料");
                    } else {
                        mTvDesc.setText(buyerInfo.getDescribe());
                        // Clearing the drawables is needed because the same TextView may still
                        // carry the edit icon from an earlier emission.
                        mTvDesc.setCompoundDrawables(null, null, null, null);
                    }

                    mFilBuyerIcons.setImages(buyerInfo.getBuyerBadges());

                    // The three counts are rewritten only when getLike() is present; otherwise
                    // they keep their last shown values, which is 0 after a logged-out emission.
                    if (buyerInfo.getLike() != null) {
                        mTvMyPurchasenum.setText(buyerInfo.getLike().getSubjectCount() + "");
                        mTvMyShopnum.setText(buyerInfo.getLike().getFavorShopCount() + "");
                        mTvMyGoodsnum.setText(buyerInfo.getLike().getFavorProdCount() + "");
                    }

                    // Each badge shows only a nonzero count: a getWaitPayCount() of 3 shows "3",
                    // and 0 hides it. The four cells then open the order list with status 1 to 4
                    // in the same order, and the all-orders row uses status 0.
                    if (buyerInfo.getOrder() != null) {
                        if (buyerInfo.getOrder().getWaitPayCount() == 0) {
                            mTvOrderZhifu.setVisibility(View.INVISIBLE);
                        } else {
                            mTvOrderZhifu.setVisibility(View.VISIBLE);
                            mTvOrderZhifu.setText(buyerInfo.getOrder().getWaitPayCount() + "");
                        }
                        if (buyerInfo.getOrder().getWaitTranCount() == 0) {
                            mTvOrderFahuo.setVisibility(View.INVISIBLE);
                        } else {
                            mTvOrderFahuo.setVisibility(View.VISIBLE);
                            mTvOrderFahuo.setText(buyerInfo.getOrder().getWaitTranCount() + "");
                        }
                        if (buyerInfo.getOrder().getWaitReceiveCount() == 0) {
                            mTvOrderShouhuo.setVisibility(View.INVISIBLE);
                        } else {
                            mTvOrderShouhuo.setVisibility(View.VISIBLE);
                            mTvOrderShouhuo.setText(buyerInfo.getOrder().getWaitReceiveCount() + "");
                        }
                        if (buyerInfo.getOrder().getWaitEvalCount() == 0) {
                            mTvOrderPingjia.setVisibility(View.INVISIBLE);
                        } else {
                            mTvOrderPingjia.setVisibility(View.VISIBLE);
                            mTvOrderPingjia.setText(buyerInfo.getOrder().getWaitEvalCount() + "");
                        }
                        mFlOrderZhifu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsManager.onEvent(getActivity(), "c_tobepay");
                                Routers.open("sylarel://buyerorderlist?status=1", getContext());
                            }
                        });
                        mFlOrderFahuo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsManager.onEvent(getActivity(), "c_tobedeliver");
                                Routers.open("sylarel://buyerorderlist?status=2", getContext());
                            }
                        });
                        mFlOrderShouhuo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsManager.onEvent(getActivity(), "c_tobereceive");
                                Routers.open("sylarel://buyerorderlist?status=3", getContext());
                            }
                        });
                        mFlOrderPingjia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsManager.onEvent(getActivity(), "c_tobeevaluate");
                                Routers.open("sylarel://buyerorderlist?status=4", getContext());
                            }
                        });
                        mRlMyOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsManager.onEvent(getActivity(), "c_moreorder");
                                Routers.open("sylarel://buyerorderlist?status=0", getContext());
                            }
                        });
                    } else {
                        // Without order data the badges are hidden, but the cell and all-orders
                        // listeners keep whatever an earlier emission installed.
                        mTvOrderZhifu.setVisibility(View.INVISIBLE);
                        mTvOrderFahuo.setVisibility(View.INVISIBLE);
                        mTvOrderShouhuo.setVisibility(View.INVISIBLE);
                        mTvOrderPingjia.setVisibility(View.INVISIBLE);
                    }

                    // Maps the server's auth status string to a case index: "0" → 0 (not
                    // verified), "101"/"102"/"103" → 1–3 (in review), "2" → 4 (personal), "3" → 5
                    // (enterprise). Any other string leaves authCase at -1, so no case below runs and the
                    // verify text and identity listener keep their prior values.
                    int authCase = -1;
                    switch (buyerInfo.getAuthStatus()) {
                        case "0":
                            authCase = 0;
                            break;
                        case "101":
                            authCase = 1;
                            break;
                        case "102":
                            authCase = 2;
                            break;
                        case "103":
                            authCase = 3;
                            break;
                        case "2":
                            authCase = 4;
                            break;
                        case "3":
                            authCase = 5;
                            break;
                    }

                    // Cases 1 to 3 share one text and show the pending-review dialog. Cases 0, 4
                    // and 5 each open a verification page whose URL PropertiesManager reads under
                    // its own key.
                    switch (authCase) {
                        case 0:
                            mTvVerify.setText("认证后权益更多");
                            mRlMyIdentity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Routers.open(PropertiesManager.getInstance().getProperties(getContext(), "VERIFY_URL"), getContext());
                                }
                            });
                            break;
                        case 1:
                            mTvVerify.setText("身份认证审核中");
                            mRlMyIdentity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showIdentifyDialog();
                                }
                            });
                            break;
                        case 2:
                            mTvVerify.setText("身份认证审核中");
                            mRlMyIdentity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showIdentifyDialog();
                                }
                            });
                            break;
                        case 3:
                            mTvVerify.setText("身份认证审核中");
                            mRlMyIdentity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showIdentifyDialog();
                                }
                            });
                            break;
                        case 4:
                            mTvVerify.setText("已通过个人认证");
                            mRlMyIdentity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Routers.open(PropertiesManager.getInstance().getProperties(getContext(), "PERSON_VERIFY_URL"), getContext());
                                }
                            });
                            break;
                        case 5:
                            mTvVerify.setText("已通过企业认证");
                            mRlMyIdentity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Routers.open(PropertiesManager.getInstance().getProperties(getContext(), "CUSTOM_VERIFY_URL"), getContext());
                                }
                            });
                            break;
                    }

                    // The points text embeds the score, so a score of 120 gives 积分 120 >. The tap
                    // opens the score URL from this same buyerInfo, captured through the final
                    // parameter, and records the tap only after opening the route.
                    mTvMyjifen.setText("积分 " + buyerInfo.getScore() + " >");
                    mTvMyjifen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Routers.open(buyerInfo.getScoreUrl(), getContext());
                            AnalyticsManager.onEvent(getActivity(), "c_myintegral");
                        }
                    });
                }
            }
        }));


        // Sets the initial banner from AdvManager's current state; unlike showImage, this path
        // reports no view event.
        if (AdvManager.getInstance().getIsShare()) {
            mIvMyshare.setVisibility(View.VISIBLE);
            ImageHelper.loadImage(getActivity(), AdvManager.getInstance().getSharePic(), mIvMyshare);
        } else {
            mIvMyshare.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the fixed entries to onClick and registers this fragment with AccountManager, undone
     * by removeObserver in onDestroy. mRlMyIdentity also receives a listener from the preference
     * subscriber, and a view keeps whichever listener was set last; onClick has no branch for that
     * view's id.
     */
    @Override
    protected void registerListeners() {
        mIvMySetting.setOnClickListener(this);
        mFlMyIcon.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mLlHeader.setOnClickListener(this);
        tv_use_translate.setOnClickListener(this);
        mRlMyIdentity.setOnClickListener(this);
        mLlMyPurchase.setOnClickListener(this);
        mLlMyShop.setOnClickListener(this);
        mLlMyGoods.setOnClickListener(this);
        mIvMyMessage.setOnClickListener(this);
        mIvMyshare.setOnClickListener(this);
        mRlMyPhone.setOnClickListener(this);
        mRlMyQq.setOnClickListener(this);
        mRlBar.setOnClickListener(this);
        mRlDuiba.setOnClickListener(this);
        AccountManager.getInstance().addObserver(this);

    }

    /**
     * Runs once setup is done: asks AccountManager to reload user info and asks the presenter for
     * the share image.
     */
    @Override
    protected void doAction() {
        AccountManager.getInstance().refreshUserInfo();
        mPresenter.getShareImage();
    }


    @Override
    public void handlerRouter(String router) {

    }

    @Override
    public void getFailed(String failed) {

    }

    /**
     * Stops the pull indicator and requests the share image again; both terminal paths of the
     * refresh subscriber call it.
     */
    @Override
    public void onRefreshComplete() {
        mPullToRefreshLayout.setRefreshing(false);
        mPresenter.getShareImage();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before super stops preference emissions from writing into views that are
        // being torn down; clear keeps the composite usable for the next view.
        mCompositeSubscription.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the addObserver call made in registerListeners.
        AccountManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Observer callback from AccountManager; its body is empty, so the observer registration has
     * no effect on the views.
     */
    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Informational dialog for the three in-review states. The single button has a null listener,
     * so pressing it just closes the dialog.
     */
    public void showIdentifyDialog() {
        new AlertDialog.Builder(getContext()).setMessage("身份认证即将审核通过，请耐心等待~").setNegativeButton("确定", null).show();
    }


    /**
     * Reloads user info whenever the host reports this fragment visible, as pager-style hosts do
     * on page switches.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AccountManager.getInstance().refreshUserInfo();
        }
    }

    /**
     * Reloads on every hidden-state change, both when the fragment is hidden and when it is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AccountManager.getInstance().refreshUserInfo();
    }

    @Override
    public void onResume() {
        // Each resume also requests a reload, so coming back from login or another screen asks for
        // current data.
        super.onResume();
        AccountManager.getInstance().refreshUserInfo();
    }

    /**
     * Shows or hides the share banner from AdvManager. When the banner is shown, it reports a view
     * event with the code 2004 and the share id, the same pair a tap later reports through
     * uploadTrackInfo.
     */
    @Override
    public void showImage() {
        if (AdvManager.getInstance().getIsShare()) {
            mIvMyshare.setVisibility(View.VISIBLE);
            ImageHelper.loadImage(getActivity(), AdvManager.getInstance().getSharePic(), mIvMyshare);
            AdvManager.getInstance().uploadTrackView(String.valueOf(2004), AdvManager.getInstance().getShareId());
        } else {
            mIvMyshare.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the given points-mall URL through Routers; onClick starts this flow by calling
     * getDuibaAutoLoginUrl on the presenter.
     */
    @Override
    public void gotoDuiba(String mUrl) {
        Routers.open(mUrl, getContext());
    }

    /**
     * Dispatches on view id. The three header ids go through LoginInterceptor with the account
     * URL. Shop, goods and purchase entries check isLogin themselves and otherwise open the login
     * route. Settings, share, phone, QQ, points mall, messages and translation do no login check
     * here.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fl_my_icon) {
            LoginInterceptor.interceptor(getActivity(), PropertiesManager.getInstance().getProperties(getContext(), "MY_ACCOUNT_URL"));
        } else if (i == R.id.ll_my_head) {
            LoginInterceptor.interceptor(getActivity(), PropertiesManager.getInstance().getProperties(getContext(), "MY_ACCOUNT_URL"));
        } else if (i == R.id.tv_my_name) {
            LoginInterceptor.interceptor(getActivity(), PropertiesManager.getInstance().getProperties(getContext(), "MY_ACCOUNT_URL"));
        } else if (i == R.id.ll_my_shop) {
            // When logged in, the event is recorded before the collection page opens; when logged
            // out, nothing is recorded and only the login route opens.
            if (AccountManager.getInstance().isLogin()) {
                AnalyticsManager.onEvent(getActivity(), "c_collectshop");
                Routers.open(PropertiesManager.getInstance().getProperties(getContext(), "CONCERN_STORE_URL"), getContext());
            } else {
                Routers.open("sylarel://userLogin", getContext());
            }
        } else if (i == R.id.ll_my_goods) {
            if (AccountManager.getInstance().isLogin()) {
                AnalyticsManager.onEvent(getActivity(), "c_collectproduct");
                Routers.open(PropertiesManager.getInstance().getProperties(getContext(), "COLLECT_GOODS_URL"), getContext());
            } else {
                Routers.open("sylarel://userLogin", getContext());
            }
        } else if (i == R.id.ll_my_purchase) {
            if (AccountManager.getInstance().isLogin()) {
                AnalyticsManager.onEvent(getActivity(), "c_mypurchase");
                Routers.open(PropertiesManager.getInstance().getProperties(getContext(), "MY_PURCHASER_URL"), getContext());
            } else {
                Routers.open("sylarel://userLogin", getContext());
            }
        } else if (i == R.id.iv_my_setting) {
            AnalyticsManager.onEvent(getActivity(), "c_Set");
            startActivity(new Intent(getActivity(), MySettingActivity.class));
        } else if (i == R.id.iv_my_share) {
            // Opening the share URL and reporting the click both read the share id from AdvManager
            // at tap time, so they agree with the banner currently shown.
            Routers.open(AdvManager.getInstance().getShareUrl(), getContext());
            AdvManager.getInstance().uploadTrackInfo(String.valueOf(2004), AdvManager.getInstance().getShareId());
        } else if (i == R.id.rl_my_phone) {
            IntentUtils.call(getActivity(), "01234567890");
            AnalyticsManager.onEvent(getActivity(), "c_Servicetel");

        } else if (i == R.id.rl_my_qq) {
            // The chat URI needs a QQ client to handle it. Without one, a toast is shown instead
            // of starting an activity that nothing could handle.
            if (isQQClientAvailable(getActivity())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
                AnalyticsManager.onEvent(getActivity(), "c_ServiceQQ");
            } else {
                ToastUtils.showShortToast(getActivity(), "请先安装手机QQ哦~");
            }
        } else if (i == R.id.rl_bar) {
            // 点击标题栏不做处理
        } else if (i == R.id.rl_my_duiba) {
            AnalyticsManager.onEvent(getActivity(), "c_Integralmall");
            mPresenter.getDuibaAutoLoginUrl();
        } else if (i == R.id.iv_my_message) {
            AnalyticsManager.onEvent(getActivity(), "message");
            Routers.open("sylarel://messageCategory", getActivity());
        } else if (i == R.id.tv_use_translate) {
            AnalyticsManager.onEvent(mContext, "c_mine_ranslate");
            Routers.open("sylarel://translate", mContext);
        }
    }

    /**
     * Returns true when either QQ package is installed. getPackageInfo throws when a package is
     * missing, so each lookup is caught and leaves its flag false, and the full client is queried
     * only when the lite one is absent. For example, with only the full client installed, the lite
     * lookup throws, tencentLite stays false, the second lookup succeeds, and the result is true.
     */
    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean tencentLite = false;
        try {
            tencentLite = pm.getPackageInfo("com.tencent.qqlite", PackageManager.GET_SIGNATURES) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean tencentQQ = false;
        if (!tencentLite) {
            try {
                tencentQQ = pm.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES) != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tencentLite || tencentQQ;
    }

}
