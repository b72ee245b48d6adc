/*
 * A service dashboard screen with three sections, each filled by its own presenter callback: a
 * paged grid of service modules, a list of market notice titles and a list of fraud case items.
 * The same three requests are sent by doAction at start, by pull-to-refresh and by the loading
 * layout's retry button. Each show callback reveals its section only when it receives items, and
 * switches the loading layout to content. The fragment observes AccountManager from
 * registerListeners until onDestroy, and refetches only the notices when login status changes. The
 * three dialog callbacks send the user to shop setup, to market verification or to a support phone
 * call.
 */
package cn.sylarel.xinangou.app.marketservice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.marketservice.model.FraudCaseListResponse;
import cn.sylarel.xinangou.app.marketservice.model.Message;
import cn.sylarel.xinangou.app.marketservice.model.response.ServiceModules;
import cn.sylarel.xinangou.app.marketservice.presenter.ServiceContract;
import cn.sylarel.xinangou.app.marketservice.presenter.ServicePresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseFragment;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.views.GridPagerAdapter;
import cn.sylarel.xinangou.lib.base.views.GridViewPager;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshLayout;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 服务工作台Fragment
 */

public class ServiceFragment extends BaseFragment<ServicePresenter> implements ServiceContract.View, Observer {

    /**
     * Starts in the error state in assignViews. Each show callback that receives items switches it
     * to content, so the empty message stays only while no section has returned anything.
     */
    protected LoadingLayout mLoadingLayout;        // 加载布局
    private PullToRefreshLayout mPullToRefreshLayout;  // 下拉刷新、上拉加载
    private MaterialToolBar mToolBar; // 标题栏
    private FrameLayout flServiceSearch;
    private LinearLayout llServiceItems;
    private GridViewPager rvServiceItems;
    private LinearLayout llServiceNotices;
    private LinearLayout llServiceMessages;
    private RecyclerView rvServiceMessages;
    /**
     * Adapter for the fraud case list. The item click listener reads items from it by position to
     * find the route to open.
     */
    private QuickRecyclerAdapter<FraudCaseListResponse.Fraud> mMessageAdapter;

    private TextView tvServiceMore;
    private LinearLayout llMarketMessage;

    @Override
    protected ServicePresenter initPresenter() {
        return new ServicePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_service;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void assignViews(View view) {
        mToolBar = view.findViewById(R.id.toolbar);
        mLoadingLayout = view.findViewById(R.id.layout_loading);
        // Showing the error state first makes the page read as empty, with a retry button, until
        // the first non-empty response arrives.
        mLoadingLayout.showError();
        mLoadingLayout.setErrorText("暂时没数据~");
        mLoadingLayout.setRetryText("点击重试");
        mPullToRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        flServiceSearch = view.findViewById(R.id.fl_service_search);
        llServiceItems = view.findViewById(R.id.ll_service_items);
        rvServiceItems = view.findViewById(R.id.rv_service_items);
        llServiceNotices = view.findViewById(R.id.ll_service_notices);
        llServiceMessages = view.findViewById(R.id.ll_service_messages);
        rvServiceMessages = view.findViewById(R.id.rv_service_messages);
        tvServiceMore = view.findViewById(R.id.tv_service_more);
        llMarketMessage = view.findViewById(R.id.ll_market_message);

        rvServiceMessages.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvServiceMessages.setHasFixedSize(true);
        // Disabling nested scrolling stops this list from scrolling on its own inside the
        // enclosing refresh layout. setHasFixedSize tells the RecyclerView that changes to its
        // items do not change its own size.
        rvServiceMessages.setNestedScrollingEnabled(false);
        rvServiceMessages.addItemDecoration(new DividerItemDecoration(getActivity(),
                getResources().getColor(R.color.color_E0E0E0), (int) ScreenUtils.dpToPx(0.5f)));
        mMessageAdapter = new QuickRecyclerAdapter<FraudCaseListResponse.Fraud>(getActivity(),
                new int[]{R.layout.item_market_message}) {
            @Override
            protected void convert(BaseViewHolder holder, FraudCaseListResponse.Fraud item, int position) {
                // Rows are marked non-recyclable, so each bound view is kept rather than reused
                // for another item.
                holder.setIsRecyclable(false);
                holder.setText(R.id.tv_message_title, item.getTitle())
                        .setText(R.id.tv_message_time, item.getTime());
                ImageView imageView = holder.getView(R.id.iv_message_image);
                ImageHelper.loadImage(getActivity(), item.getPic(), imageView);
            }
        };
        rvServiceMessages.setAdapter(mMessageAdapter);
        // All three sections stay hidden until data arrives, and each show callback reveals only
        // its own section.
        llServiceItems.setVisibility(View.GONE);
        llServiceNotices.setVisibility(View.GONE);
        llServiceMessages.setVisibility(View.GONE);
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected void registerListeners() {
        // A refresh re-issues the same three requests as doAction and the retry button, so the
        // three sections are reloaded independently.
        mPullToRefreshLayout.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getMarketMessages();
                mPresenter.getMarketNotices();
                mPresenter.getServiceModules();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The touch position is passed straight to getItem, so it indexes the list most recently
        // given to the adapter by showMarketMessages.
        rvServiceMessages.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvServiceMessages,
                new RecyclerItemClickListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {
                        // An analytics event is recorded before the item's own URL is routed.
                        AnalyticsManager.onEvent(getActivity(), "fraudcase");
                        Routers.open(mMessageAdapter.getItem(position).getUrl(), getActivity());
                    }
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        tvServiceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.onEvent(getActivity(), "b_ServiceInformationMore");
                // Opens a fixed route to the full case list, using the fragment's context.
                Routers.open("sylarel://case", getContext());
            }
        });
        flServiceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        llServiceNotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.onEvent(getActivity(), "b_ServiceNotice");
                // Builds the message-list route with type 1 and the notice title as query
                // parameters. The click target is the whole notices section, not the individual
                // titles.
                StringBuilder buffer = new StringBuilder("sylarel://messageList");
                buffer.append("?type=1&title=市场公告");
                Routers.open(buffer.toString(), getActivity());
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getMarketMessages();
                mPresenter.getMarketNotices();
                mPresenter.getServiceModules();
            }
        });
        // Registered here and removed in onDestroy. Without the removal, the AccountManager
        // singleton would go on notifying this fragment after it has been destroyed.
        AccountManager.getInstance().addObserver(this);
    }

    @Override
    protected void doAction() {
        mPresenter.getMarketMessages();
        mPresenter.getMarketNotices();
        mPresenter.getServiceModules();
    }

    @Override
    public void onDestroy() {
        AccountManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        Logger.e("监听到消息数量变化");
        if (o instanceof AccountManager.AccountStatusObservable) {
            Logger.e("市场服务，监听到登录状态发生改变");
            mPresenter.getMarketNotices();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter null check avoids acting before initialisation. Whenever the fragment
        // becomes visible again, the module grid returns to its first page.
        if (!hidden && mPresenter != null) {
            rvServiceItems.scrollToFirst();
        }
    }

    @Override
    public void showMarketNotices(List<Message> list) {
        // Old notice views are cleared first, so a refresh replaces the titles instead of
        // appending to them. On null or empty input the container is left empty and the section is
        // hidden.
        llMarketMessage.removeAllViews();
        if (list == null || list.isEmpty()) {
            llServiceNotices.setVisibility(View.GONE);
            return;
        }
        mLoadingLayout.showContent();
        llServiceNotices.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            // Inflating with a null parent drops the row layout's own root layout params. addView
            // then supplies default params, or the explicit ones for the first row.
            TextView tvMarketMessage = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_market_message, null);
            tvMarketMessage.setText(list.get(i).getTitle());
            // Only the first title gets a 5dp bottom margin. For example, with three notices the
            // first is spaced from the other two, and the second and third stack with no extra
            // margin.
            if (i == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(5);
                llMarketMessage.addView(tvMarketMessage, layoutParams);
            } else {
                llMarketMessage.addView(tvMarketMessage);
            }
        }
    }

    @Override
    public void showMarketMessages(List<FraudCaseListResponse.Fraud> list) {
        // A non-empty list replaces the adapter contents. A null or empty list hides the section
        // and clears the adapter, so stale rows cannot be clicked; the loading layout is not
        // switched back to the error state.
        if (list != null && !list.isEmpty()) {
            mLoadingLayout.showContent();
            llServiceMessages.setVisibility(View.VISIBLE);
            mMessageAdapter.replaceAll(list);
        } else {
            llServiceMessages.setVisibility(View.GONE);
            mMessageAdapter.clear();
        }
    }

    @Override
    public void showServiceModules(ServiceModules response) {
        // A null response, a null menu list and an empty menu list all hide the section without
        // touching the loading layout.
        if (response == null || response.getMenuList() == null || response.getMenuList().isEmpty()) {
            llServiceItems.setVisibility(View.GONE);
            return;
        }

        mLoadingLayout.showContent();
        llServiceItems.setVisibility(View.VISIBLE);
        // A new pager adapter is set on every call, replacing the previous pages. getGridAdapter
        // builds a separate item adapter for each sublist it is handed.
        rvServiceItems.setAdapter(new GridPagerAdapter<ServiceModules.ItemEntity>(response.getMenuList(), 2, 4) {
            @Override
            public RecyclerView.Adapter getGridAdapter(final List<ServiceModules.ItemEntity> currentList, int position) {
                return new QuickRecyclerAdapter<ServiceModules.ItemEntity>(getActivity(), R.layout.item_service_module,
                        currentList) {
                    @Override
                    protected void convert(BaseViewHolder holder, final ServiceModules.ItemEntity itemEntity, int position) {
                        holder.setIsRecyclable(false);
                        holder.setText(R.id.tv_service_module_name, itemEntity.getName());
                        ImageView imageView = holder.getView(R.id.iv_service_module_icon);
                        Glide.with(getActivity()).asBitmap().load(itemEntity.getIcon())
                                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).placeholder(0)).into(imageView);
                        ImageView ivTag = holder.getView(R.id.iv_service_module_tag);
                        // The tag image is shown only when the side picture URL is non-empty.
                        // Otherwise the else branch hides it explicitly.
                        if (!TextUtils.isEmpty(itemEntity.getSideOfPic())) {
                            ivTag.setAdjustViewBounds(true);
                            ivTag.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).asBitmap().load(itemEntity.getSideOfPic())
                                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).placeholder(0)).into(ivTag);
                        } else {
                            ivTag.setVisibility(View.GONE);
                        }
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The module alias is used as the analytics event id. The
                                // presenter then receives this fragment together with the tapped
                                // item and decides what the click does.
                                AnalyticsManager.onEvent(getActivity(), itemEntity.getAlias());
                                mPresenter.checkModuleClick(ServiceFragment.this, itemEntity);
                            }
                        });
                    }
                };
            }
        });
    }

    @Override
    public void onRefreshComplete() {
        // Stops the pull-to-refresh indicator that was started by onRefresh.
        mPullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMakeShopDialog() {
        // The positive button opens the shop setup route, and the negative button only dismisses
        // the dialog.
        new AlertDialog.Builder(getActivity()).setMessage("完善商铺信息，手机轻松办服务！")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Routers.open("sylarel://makeShopQuick", getActivity());
                    }
                }).show();
    }

    @Override
    public void showAuthDialog() {
        // Here the buttons are reversed: the positive button only closes, and the negative button
        // opens the verification page. That page's URL is read from the UNVERIFY_URL property and
        // opened with the given page title.
        new AlertDialog.Builder(getActivity()).setMessage("您未通过义乌国际商贸城市场认证，无法使用该功能哦~")
                .setPositiveButton("关闭", null)
                .setNegativeButton("去认证 >", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sylarelUrl = PropertiesManager.getInstance().getProperties(getActivity(), "UNVERIFY_URL");
                        Routers.openH5(sylarelUrl, getContext(), "市场认证");
                    }
                }).show();
    }

    @Override
    public void showCallDialog() {
        // The negative button dials the support number through IntentUtils, and the positive
        // button only dismisses the dialog.
        new AlertDialog.Builder(getActivity()).setMessage("您还需要进行实际经营人认证，请立即联系客服0830-5550100")
                .setPositiveButton("取消", null)
                .setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.call(getActivity(), "08305550100");
                    }
                }).show();
    }
}
