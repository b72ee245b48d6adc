/*
 * Shows the opportunity list in three tabs (latest, recommended for the user, stock) and acts as
 * the view for OpportunityPresenter, which answers through replaceData, showEmptyView,
 * showErrorView and showAdvList. assignViews builds the toolbar, tabs, badge and buttons;
 * registerListeners wires clicks and tab switches and registers the fragment as a
 * java.util.Observer with MessageManager and AccountManager; doAction picks the first tab and
 * starts loading. Each tab switch sets the adapter's area id and calls presenter.changeType, and
 * the recommended tab first requires login and an existing shop. An EventBus AcceptedEvent removes
 * the accepted row, and onDestroy removes the observers that registerListeners added.
 */
package cn.sylarel.xinangou.app.opportunity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunitySettingActivity;
import cn.sylarel.xinangou.app.opportunity.adapter.OpportunityAdapter;
import cn.sylarel.xinangou.app.opportunity.enums.FilterType;
import cn.sylarel.xinangou.app.opportunity.fragment.IgnoreDialogFragment;
import cn.sylarel.xinangou.app.opportunity.model.event.AcceptedEvent;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityPresenter;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.app.opportunity.widgets.AutoScrollTextView;
import cn.sylarel.xinangou.app.opportunity.widgets.BadgeView;
import cn.sylarel.xinangou.app.opportunity.widgets.FastScrollLinearLayoutManager;
import cn.sylarel.xinangou.app.opportunity.widgets.FloatingAddButton;
import cn.sylarel.xinangou.app.opportunity.widgets.fab.FloatingActionButton;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.manager.RxUserAuth;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.HighLightView;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.jakewharton.rxbinding.view.RxView;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MainFragment extends BaseListFragment<Opportunity, OpportunityPresenter>
		implements OpportunityContract.View, Observer {
	/**
	 * Public and static, so all instances share it; assignViews sets it back to true each time a
	 * view is built.
	 */
	public static boolean recreate = true;
	private AutoScrollTextView mTvTopTip;
	private LinearLayout mTopTip;
	private View mMyOpportunityView;
	private FloatingActionButton mFabToTop;
	private MaterialToolBar mToolBar;
	private AppBarLayout mAppBarLayout;
	private TabLayout mTabLayout;
	private BadgeView mBadgeView;
	private ImageView mForevergone;
	/**
	 * Set by the close icon on the top tip so that later showAdvList calls keep the tip hidden;
	 * assignViews clears it when the view is rebuilt.
	 */
	private boolean foreverGone = false;
	private FloatingAddButton mBtnBuyAdd;
	private ImageView mIvCategorySetting;

	public MainFragment() {
	}

	@Override
	protected OpportunityPresenter initPresenter() {
		return new OpportunityPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_opportunity;
	}

	@Override
	protected void assignViews(View view) {
		super.assignViews(view);
		mToolBar = view.findViewById(R.id.toolbar);
		// The empty layout is set before the inflate listener below, whose callback looks up the
		// retry button inside that layout.
		mLoadingLayout.setEmpty(R.layout.loading_opportunity_empty);
		mFabToTop = view.findViewById(R.id.btn_top);
		mMyOpportunityView = view.findViewById(R.id.ll_opportunity_my);
		mBtnBuyAdd = view.findViewById(R.id.btn_buy_add);
		recreate = true;
		foreverGone = false;
		mTopTip = view.findViewById(R.id.ll_toptip);
		mTvTopTip = view.findViewById(R.id.tv_toptip);
		mForevergone = view.findViewById(R.id.iv_forevergone);
		mTopTip.setVisibility(View.GONE);
		mAppBarLayout = view.findViewById(R.id.app_bar_layout);
		// Runs when the empty layout is inflated: tapping its retry button shows the loading view
		// and reloads from the first page.
		mLoadingLayout.setOnEmptyInflateListener(new LoadingLayout.OnInflateListener() {
			@Override
			public void onInflate(View inflatedView) {
				RxView.clicks(inflatedView.findViewById(R.id.retry)).subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						showLoadingView();
						requestData(true);
					}
				});
			}
		});
		mRecyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getActivity()));
		mFabToTop.attachToRecyclerView(mPullToRefreshRecyclerView.getRefreshView());
		mToolBar.setTitle("接生意");
		mIvCategorySetting = view.findViewById(R.id.iv_category_setting);
		// The flag defaults to true, so the red icon shows until the settings click clears it;
		// only this line reads it for the icon, so the change shows the next time the view is
		// built.
		if (PreferencesUtils.getBoolean(mContext, "KEY_OPPORTUNITY_SETTING_FLAG", true)) {
			mIvCategorySetting.setImageResource(R.drawable.ic_opportunityset_red);
		} else {
			mIvCategorySetting.setImageResource(R.drawable.ic_opportunityset);
		}
		mTabLayout = view.findViewById(R.id.tab_layout);
		mTabLayout.addTab(mTabLayout.newTab().setText("最新发布"));
		mTabLayout.addTab(mTabLayout.newTab().setText("系统推荐"));
		mTabLayout.addTab(mTabLayout.newTab().setText("现货库存"));
		// Only tab 1 gets a custom view; its parent is the tab's own view, which the badge
		// attaches to so the count sits on the recommended tab.
		mTabLayout.getTabAt(1).setCustomView(R.layout.tab_opportunity_about);
		mBadgeView = new BadgeView(getActivity());
		mBadgeView.setTargetView((View) mTabLayout.getTabAt(1).getCustomView().getParent());
		mBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		mBadgeView.setBadgeMargin(5);
		// Starts from the cached count; update() refreshes it on NewRelatedOrderObservable
		// notifications and clearBadgeView sets it to "0".
		mBadgeView.setText(String.valueOf(MessageManager.getInstance().getNewOrderCount()));
	}

	@Override
	protected void registerListeners() {
		super.registerListeners();
		mMyOpportunityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.onEvent(getActivity(), "yijie");
				// Opens the user's own opportunities only if the login request emits true.
				RxUserAuth.getInstance().requestLogin().subscribe(new BaseSubscriber<Boolean>() {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean)
							Routers.open("sylarel://myBusiness", getContext());
					}
				});
			}
		});

		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		((OpportunityAdapter) mAdapter).setOnAcceptClickListener(new OpportunityAdapter.OnAcceptClickListener() {
			@Override
			public void onAcceptClick(final Opportunity opportunity) {
				// A value of zero or less leads to the dialog saying someone else already took the
				// deal; otherwise the user must log in before the detail screen opens.
				if (opportunity.getBt().getV() > 0) {
					AnalyticsManager.onEvent(getActivity(), "gotoBuild");
					RxUserAuth.getInstance().requestLogin().subscribe(new BaseSubscriber<Boolean>() {
						@Override
						public void onNext(Boolean aBoolean) {
							if (aBoolean) {
								// The id is stored so that onAcceptedEvent can later find this row
								// and remove it from the list.
								BusinessManager.getInstance().setCurrentId(opportunity.getId());
								OpportunityDetailActivity.start(getActivity(), opportunity.getId());
							}
						}
					});
				} else {
					new AlertDialog.Builder(getActivity())
							.setMessage("这个生意已经被人抢了，下次早点来哦~")
							.setNegativeButton("知道了", null)
							.show();
				}
			}

			@Override
			public void onIgnoreClick(final Opportunity opportunity) {
				AnalyticsManager.onEvent(getActivity(), "b_closepurchase");
				// A user who is not logged in only gets the login prompt; nothing is ignored, so
				// they must tap ignore again afterwards.
				if (AccountManager.getInstance().isLogin()) {
					IgnoreDialogFragment fragment = IgnoreDialogFragment.newInstance();
					fragment.show(getFragmentManager(), null);
					// The dialog hands back the chosen reason, and the presenter sends it with the
					// opportunity id.
					fragment.setOnIgnoreClickListener(new IgnoreDialogFragment.OnIgnoreClickListener() {
						@Override
						public void onIgnoreClick(String reason) {
							Logger.d("原因：" + reason);
							mPresenter.ignoreSubject(opportunity.getId(), reason);
							AnalyticsManager.onEvent(mContext, "b_closedsuccessful");
						}
					});
				} else {
					RxUserAuth.getInstance().requestLogin().subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {

						}
					});
				}
			}
		});

		// Each of these three registrations is undone in onDestroy; update() tells the
		// notifications apart by the observable's type.
		MessageManager.getInstance().addObserver(this);
		AccountManager.getInstance().addObserver(this);
		MessageManager.getInstance().addNewRelatedOrderObserver(this);

		mFabToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRecyclerView.smoothScrollToPosition(0);
			}
		});

		mBtnBuyAdd.attachToRecyclerView(mRecyclerView);
		mBtnBuyAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.onEvent(getActivity(), "b_inquiry");
				Routers.open(
						PropertiesManager.getInstance().getProperties(getActivity(), "ADD_PURCHASER_URL"),
						getActivity());
			}
		});

		mIvCategorySetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.onEvent(getActivity(), "b_indexset");
				// Clears the flag before the shop check, so it is cleared even if the user has no
				// shop.
				PreferencesUtils.putBoolean(mContext, "KEY_OPPORTUNITY_SETTING_FLAG", false);
				// The settings screen opens only when requestShop emits true.
				RxUserAuth.getInstance().requestShop().subscribe(new BaseSubscriber<Boolean>() {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							if (PreferencesUtils.getBoolean(getActivity()
									, "KEY_OPPORTUNITY_SETTING_FLAG", true)) {
								PreferencesUtils.putBoolean(getActivity()
										, "KEY_OPPORTUNITY_SETTING_FLAG", false);
							}
							OpportunitySettingActivity.start(getActivity());
						}
					}
				});
			}
		});

		mForevergone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				foreverGone = true;
				mTopTip.setVisibility(View.GONE);
			}
		});
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Each case sets the adapter's area id and the presenter's filter type together,
				// so list content and item handling match the tab.
				switch (tab.getPosition()) {
					case 0:
						((OpportunityAdapter) mAdapter).setAreaId("1007");
						Logger.d("切换到最新发布");
						AnalyticsManager.onEvent(getActivity(), "b_newlist");
						mPresenter.changeType(FilterType.NEW);
						break;
					case 1:
						Logger.d("切换到系统推荐");
						// Opens login and falls back to tab 0; selecting tab 0 calls this listener
						// again with position 0, which loads the NEW list.
						if (!AccountManager.getInstance().isLogin()) {
							Routers.open("sylarel://userLogin", mContext);
							mTabLayout.getTabAt(0).select();
							break;
						}
						// Without a shop, recommendations can't be matched, so the tab falls back
						// to tab 0 and a dialog offers to complete the shop profile.
						if (!ShopManager.getInstance().checkShopExists()) {
							mTabLayout.getTabAt(0).select();
							new AlertDialog.Builder(mContext)
									.setMessage("您还没有完善商铺资料，系统无法为您推荐匹配的生意哦～")
									.setNegativeButton("关闭", null)
									.setPositiveButton("立即完善资料",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Routers.open("sylarel://makeShopQuick", mContext);
												}
											})
									.create()
									.show();
							break;
						} else {
							((OpportunityAdapter) mAdapter).setAreaId("10072");
							AnalyticsManager.onEvent(getActivity(), "b_interrelatedme");
							// Entering this tab resets the new-order badge both on screen and in
							// MessageManager.
							clearBadgeView();
							RxUserAuth.getInstance().requestShop().subscribe(new BaseSubscriber<Boolean>() {
								@Override
								public void onNext(Boolean aBoolean) {
									if (aBoolean) {
										mPresenter.changeType(FilterType.ME);
									} else {
										// If requestShop emits false, selecting tab 0 loads the
										// NEW list instead.
										mTabLayout.getTabAt(0).select();
									}
								}
							});
						}
						break;
					case 2:
						Logger.d("切换到库存专区");
						((OpportunityAdapter) mAdapter).setAreaId("10071");
						AnalyticsManager.onEvent(getActivity(), "b_homestock");
						mPresenter.changeType(FilterType.STOCK);
						break;
				}

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	@Override
	protected void getExtras(Bundle bundle) {
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void doAction() {
		showLoadingView();
		mPresenter.checkShowGuide(mContext);
		// After TabLayout adds the first tab it is already selected, so select() on tab 0 only
		// reaches the empty onTabReselected; calling changeType directly makes sure the list for
		// the chosen tab loads.
		if (AccountManager.getInstance().isLogin() && ShopManager.getInstance().checkShopExists()) {
			mTabLayout.getTabAt(1).select();
			mPresenter.changeType(FilterType.ME);
		} else {
			mTabLayout.getTabAt(0).select();
			mPresenter.changeType(FilterType.NEW);
		}
		// The presenter returns the result through showAdvList, which may show the scrolling top
		// tip.
		mPresenter.getAlertDialogAdv();
		// New counts come back through update() via the NewRelatedOrderObservable registration.
		MessageManager.getInstance().refreshNewOrder();
		mPresenter.checkShowGuide(getActivity());
	}

	@Override
	public void onDestroy() {
		// mTvTopTip is only set in assignViews; the check covers a fragment destroyed before its
		// views were assigned.
		if (mTvTopTip != null) {
			mTvTopTip.stopScroll();
		}
		// Without removing these, the singleton managers would keep notifying and holding this
		// destroyed fragment.
		MessageManager.getInstance().removeObserver(this);
		AccountManager.getInstance().removeObserver(this);
		MessageManager.getInstance().removeNewRelatedOrderObserver(this);
		super.onDestroy();
	}

	@Override
	protected QuickRecyclerAdapter<Opportunity> createAdapter() {
		return new OpportunityAdapter(getActivity());
	}

	@Override
	protected void requestData(boolean isRefresh) {
		// Only a refresh of the ME list resets the badge; loading more pages keeps it, while the
		// new-order message flag is cleared on every request.
		if (mPresenter.getFilterType() == FilterType.ME && isRefresh) {
			clearBadgeView();
		}
		mPresenter.requestData(isRefresh);
		MessageManager.getInstance().setHasNewOrderMessage(false);
	}

	@Override
	public void clearData() {
		mAdapter.clear();
	}

	/**
	 * 生意接受事件监听
	 */
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAcceptedEvent(AcceptedEvent event) {
		// The id comes from onAcceptClick; when none is stored the event is ignored.
		String id = BusinessManager.getInstance().getCurrentId();
		if (TextUtils.isEmpty(id))
			return;
		int count = mAdapter.getItemCount();
		// Linear scan that removes only the first row with a matching id, then stops.
		for (int i = 0; i < count; i++) {
			if (TextUtils.equals(mAdapter.getItem(i).getId(), id)) {
				Logger.e("找到需要移除的id:" + id + "  position:" + i);
				mAdapter.remove(i);
				break;
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any account change scrolls to the top; on logout the app bar expands and tab 0 is
		// selected, because tab 1 requires login.
		if (observable instanceof AccountManager.AccountStatusObservable) {
			mRecyclerView.scrollToPosition(0);
			if (!AccountManager.getInstance().isLogin()) {
				mAppBarLayout.setExpanded(true);
				mTabLayout.getTabAt(0).select();
			}
		} else if (observable instanceof MessageManager.NewRelatedOrderObservable) {
			mBadgeView.setText(String.valueOf(MessageManager.getInstance().getNewOrderCount()));
		}
	}

	@Override
	public void showEmptyView() {
		super.showEmptyView();
		// The image and retry button change only when the list is really empty; NEW, STOCK and
		// INTELLECT show the general image with retry, while ME hides retry and shows its own hint
		// text.
		if (mAdapter.isEmpty()) {
			mAppBarLayout.setExpanded(true);
			mFabToTop.hide(false);
			switch (mPresenter.getFilterType()) {
				case NEW:
				case STOCK:
					((ImageView) mLoadingLayout.findViewById(R.id.empty))
							.setImageResource(R.drawable.ic_opportunity_empty);
					mLoadingLayout.findViewById(R.id.retry).setVisibility(View.VISIBLE);
					mLoadingLayout.findViewById(R.id.tv_relate_me_empty).setVisibility(View.GONE);
					break;
				case INTELLECT:
					((ImageView) mLoadingLayout.findViewById(R.id.empty))
							.setImageResource(R.drawable.ic_opportunity_empty);
					mLoadingLayout.findViewById(R.id.retry).setVisibility(View.VISIBLE);
					mLoadingLayout.findViewById(R.id.tv_relate_me_empty).setVisibility(View.GONE);
					break;
				case ME:
					((ImageView) mLoadingLayout.findViewById(R.id.empty))
							.setImageResource(R.drawable.ic_order_mine_empty);
					mLoadingLayout.findViewById(R.id.retry).setVisibility(View.GONE);
					mLoadingLayout.findViewById(R.id.tv_relate_me_empty).setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public void showErrorView() {
		super.showErrorView();
		// Expands the app bar only when no rows are shown, so the error view is visible.
		if (mAdapter.isEmpty()) {
			mAppBarLayout.setExpanded(true);
		}
	}

	@Override
	public void showAdvList(final List<AdvResponse.AdvItemEntity> items) {
		// Only the first item is used; the tip shows when the list has items, that item's
		// description is not "", and the user has not closed the tip.
		if (items != null && items.size() > 0 && !items.get(0).getDesc().equals("") && !foreverGone) {
			mTopTip.setVisibility(View.VISIBLE);
			// The view is reported with the same code and item id that the click report below
			// uses.
			AdvManager.getInstance().uploadTrackView(String.valueOf(1006)
					, items.get(0).getId());
			mTvTopTip.setText(items.get(0).getDesc());
			mTvTopTip.setTextSize(14);
			mTvTopTip.setTextColor(getResources().getColor(R.color.color_E07F49));
			mTvTopTip.setGravity(Gravity.CENTER_VERTICAL);
			// init receives the window manager before startScroll starts the scrolling.
			mTvTopTip.init(getActivity().getWindowManager());
			mTvTopTip.startScroll();
			mTvTopTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Routers.open(items.get(0).getUrl(), getContext());
					AdvManager.getInstance().uploadTrackInfo(String.valueOf(1006)
							, items.get(0).getId());
				}
			});
		} else {
			// Also hides a tip that an earlier call had shown.
			mTopTip.setVisibility(View.GONE);
		}

	}

	@Override
	public void showAdvList() {
	}

	@Override
	public void replaceData(List data) {
		// Scrolls to the top and hides the to-top button before the base class swaps in the new
		// rows.
		mRecyclerView.scrollToPosition(0);
		mFabToTop.hide(false);
		super.replaceData(data);
	}

	private void clearBadgeView() {
		// Resets both the shown text and the stored count, so a later update() reads 0 until new
		// orders arrive.
		mBadgeView.setText("0");
		MessageManager.getInstance().setNewOrderCount(0);
	}

	@Override
	public void showGuideView() {
		// Runs 100 ms later through the setting icon's post queue, then circles that icon with 10
		// dp of padding and the guide bitmap shown next to it.
		mIvCategorySetting.postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide);
				new HighLightView.Builder(getActivity())
						.setTarget(mIvCategorySetting)
						.setHighLightStyle(HighLightView.STYLE_CIRCLE)
						.setPadding((int) ScreenUtils.dpToPx(10))
						.setGuideBitmap(new HighLightView.GuideInfo(bitmap,
								0,
								(int) ScreenUtils.dpToPx(20),
								0,
								0,
								4)).build().show();
			}
		}, 100);
	}
}
