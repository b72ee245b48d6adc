/*
 * Drives the market-service home screen: a toolbar with profile and message entries, and a list
 * whose adapter, header and footer are rebuilt on every transfer-list reply. doAction and
 * onHiddenChanged ask the presenter for page 1 of 10 transfers. getTransSuccess or getTransFailed
 * then installs a fresh MarketAdapter, inflates the shortcut header, picks a footer and requests
 * market notices, which showMarketMessage renders into that header. Shortcuts that need an account
 * check login first, then call getAuth with a tag that getSuccess maps to a configured page or to
 * a dialog. The fragment observes the message and account managers from registerListeners until
 * onDestroyView.
 */
package cn.sylarel.xinangou.app.marketservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.marketservice.adapter.MarketAdapter;
import cn.sylarel.xinangou.app.marketservice.model.Auth;
import cn.sylarel.xinangou.app.marketservice.model.AuthRequest;
import cn.sylarel.xinangou.app.marketservice.model.Message;
import cn.sylarel.xinangou.app.marketservice.model.TransRequest;
import cn.sylarel.xinangou.app.marketservice.model.TransResponse;
import cn.sylarel.xinangou.app.marketservice.presenter.MainFragmentContract;
import cn.sylarel.xinangou.app.marketservice.presenter.MainFragmentPresenter;
import cn.sylarel.xinangou.app.marketservice.widget.MarketLinearLayoutManager;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.alipay.H5PayActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.utils.ClickUtil;
import cn.sylarel.xinangou.lib.base.utils.LoginInterceptor;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainFragment extends BaseListFragment<Auth, MainFragmentPresenter> implements MainFragmentContract.View, View.OnClickListener, Observer {
    private MaterialToolBar mToolbar;
    private RecyclerView mRecycler;
    private LoadingLayout mLoadingLayout;

    /**
     * Header views; they stay null until the first transfer reply inflates the header, and each
     * later reply points them at a new header.
     */
    private LinearLayout mLlMarketFix, mLlMarketPark, mLlMarketLease, mLlMarketPhone, mLlLeaseMore, mLlMarketMessage;
    private LinearLayout mLlFooter;
    /**
     * One request object serves all shortcuts; only its module type is set before each getAuth
     * call.
     */
    AuthRequest mAuthRequest = new AuthRequest();
    TransRequest mTransRequest = new TransRequest();
    private MarketAdapter mAdapter;
    /**
     * A single throttle instance is used by all header shortcut clicks.
     */
    ClickUtil clickutil = new ClickUtil();
    /**
     * Holds the last transfer list; each reply replaces it rather than updating it in place.
     */
    List<TransResponse.Trans> mlist = new ArrayList<>();
    private View mLlMarketMessageContainer;

    @Override
    protected MainFragmentPresenter initPresenter() {
        return new MainFragmentPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_market_service;
    }

    @Override
    protected void assignViews(View root) {
        mToolbar = root.findViewById(R.id.toolbar);
        mRecycler = root.findViewById(R.id.marketrecycler);
        mLoadingLayout = root.findViewById(R.id.layout_loading);
        mRecycler.setLayoutManager(new MarketLinearLayoutManager(getContext()));
        // mAdapter is still null at this point; the recycler gets a working adapter only once a
        // transfer-list reply builds one.
        mRecycler.setAdapter(mAdapter);

    }

    @Override
    protected void registerListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(getActivity(), "mine");
                LoginInterceptor.interceptor(getActivity(), "sylarel://userInfo");
            }
        });
        mToolbar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int pos) {
                AnalyticsManager.onEvent(getActivity(), "message");
                Routers.open("sylarel://messageCategory", getActivity());

            }
        });
        // Both managers notify update(); the matching removals happen in onDestroyView.
        MessageManager.getInstance().addObserver(this);
        AccountManager.getInstance().addObserver(this);
    }

    @Override
    protected QuickRecyclerAdapter<Auth> createAdapter() {
        // Returns null: this fragment builds its own MarketAdapter on each reply instead of using
        // the base-list adapter.
        return null;
    }

    @Override
    protected void requestData(boolean showLoading) {
        // Always restarts at page 1 with 10 records. showLoading is not read here; callers show
        // the loading overlay themselves.
        mTransRequest.setCurrentPage(1);
        mTransRequest.setRecordPerPage(10);
        mPresenter.getTransList(mTransRequest);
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
        // The overlay stays up until getTransSuccess, getTransFailed or getFailed calls
        // showContent.
        mLoadingLayout.showLoading();
        requestData(true);
        refreshMessageCount();
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before the base teardown, so no manager change reaches views that
        // are being destroyed.
        AccountManager.getInstance().removeObserver(this);
        MessageManager.getInstance().removeObserver(this);
        super.onDestroyView();
    }

    /**
     * Inflates a new header on every call and attaches it to the current mAdapter, so it must run
     * after the adapter is created. The mLl* fields are then repointed at the new views.
     */
    private void setHeaderView(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_market_header, view, false);
        mAdapter.setHeaderView(header);
        mLlMarketFix = header.findViewById(R.id.ll_market_fix);
        mLlMarketPark = header.findViewById(R.id.ll_market_park);
        mLlMarketLease = header.findViewById(R.id.ll_market_lease);
        mLlMarketPhone = header.findViewById(R.id.ll_market_phone);
        mLlLeaseMore = header.findViewById(R.id.ll_lease_more);
        mLlMarketMessage = header.findViewById(R.id.ll_market_message);
        mLlMarketMessageContainer = header.findViewById(R.id.ll_market_message_container);
        // Container taps go to this fragment's onClick rather than an inline listener.
        header.findViewById(R.id.ll_market_message_container).setOnClickListener(this);
        mLlMarketFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flagged as fast is dropped entirely: no analytics event, no login check,
                // no request.
                if (!clickutil.isFastClick()) {
                    AnalyticsManager.onEvent(getActivity(), "ServiceRepair");
                    // Without login, the user is sent to the login screen with a toast and no auth
                    // request is made.
                    if (!AccountManager.getInstance().isLogin()) {
                        AccountManager.getInstance().gotoLogin(MainFragment.this);
                        ToastUtils.showShortToast(getContext(), "还没有登录，请先登录哦~");

                    } else {
                        // The tag passed to getAuth comes back as tag in getSuccess and picks which
                        // page URL to open.
                        mAuthRequest.setModuleType("repair");
                        mPresenter.getAuth(mAuthRequest, "report");
                    }
                }
            }
        });
        // Stall leasing needs no login or auth: it resolves the configured TRANSFER_URL and opens
        // it with show_title set to false.
        mLlMarketLease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickutil.isFastClick()) {
                    AnalyticsManager.onEvent(getActivity(), "Servicestalls");
                    String url = PropertiesManager.getInstance().getProperties(getActivity(), "TRANSFER_URL");
                    Intent intent = Routers.resolve(url, getActivity());
                    intent.putExtra("show_title", false);
                    startActivity(intent);
                }
            }
        });
        mLlMarketPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickutil.isFastClick()) {
                    AnalyticsManager.onEvent(getActivity(), "ServiceNumber");
                    if (!AccountManager.getInstance().isLogin()) {
                        AccountManager.getInstance().gotoLogin(MainFragment.this);
                        ToastUtils.showShortToast(getContext(), "还没有登录，请先登录哦~");
                    } else {
                        mAuthRequest.setModuleType("call");
                        mPresenter.getAuth(mAuthRequest, "phone");
                    }
                }
            }
        });
        // Same action and event name as the lease shortcut above.
        mLlLeaseMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickutil.isFastClick()) {
                    AnalyticsManager.onEvent(getActivity(), "Servicestalls");
                    String url = PropertiesManager.getInstance().getProperties(getActivity(), "TRANSFER_URL");
                    Intent intent = Routers.resolve(url, getActivity());
                    intent.putExtra("show_title", false);
                    startActivity(intent);
                }
            }
        });
        mLlMarketPark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickutil.isFastClick()) {
                    AnalyticsManager.onEvent(getActivity(), "Servicepark");
                    if (!AccountManager.getInstance().isLogin()) {
                        AccountManager.getInstance().gotoLogin(MainFragment.this);
                        ToastUtils.showShortToast(getContext(), "还没有登录，请先登录哦~");

                    } else {
                        mAuthRequest.setModuleType("parking");
                        // The "park" tag makes getSuccess open CARPARK_URL once access is granted.
                        mPresenter.getAuth(mAuthRequest, "park");
                    }
                }
            }
        });
    }

    /**
     * Used for an empty list: this footer gets no click handler.
     */
    private void setFooterViewNull(RecyclerView view) {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_market_footer_null, view, false);
        mAdapter.setFooterView(footer);
    }


    /**
     * Footer for a non-empty list. Tapping it opens the transfer page, but unlike the header
     * shortcuts it does not go through the fast-click check.
     */
    private void setFooterView(RecyclerView view) {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_market_footer, view, false);
        mAdapter.setFooterView(footer);
        mLlFooter = footer.findViewById(R.id.ll_footer);
        mLlFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = PropertiesManager.getInstance().getProperties(getActivity(), "TRANSFER_URL");
                Intent intent = Routers.resolve(url, getActivity());
                intent.putExtra("show_title", false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the notice container is routed here. It opens the message list with type 1 and the
        // market-notice title, passing through the login interceptor.
        if (v.getId() == R.id.ll_market_message_container) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("sylarel://messageList");
            buffer.append("?type=1&title=市场公告");
            LoginInterceptor.interceptor(getActivity(), buffer.toString(), true);
        }
    }


    private void call(String action) {
        String tele = "12312341234";
        if (tele == null || tele.trim().length() <= 0) {
            ToastUtils.showShortToast(getActivity(), "号码为空");
        } else {
            startActivity(new Intent(action, Uri.parse("tel:" + tele.trim())));
        }
    }

    @Override
    public void getSuccess(Auth result, String tag) {

        // "okey" means access is granted, and the tag from the getAuth call picks the configured
        // URL. For example, the phone shortcut passes "phone", which reads SERVICE_URL. A tag
        // matching no case leaves url empty before it is resolved.
        if (result.getD_s_f().equals("okey")) {
            String url = "";
            switch (tag) {
                case "report":
                    url = PropertiesManager.getInstance().getProperties(getActivity(), "REPAIR_URL");
                    break;
                case "park":
                    url = PropertiesManager.getInstance().getProperties(getActivity(), "CARPARK_URL");
                    break;
                case "trans":
                    url = PropertiesManager.getInstance().getProperties(getActivity(), "TRANSFER_URL");
                    break;
                case "phone":
                    url = PropertiesManager.getInstance().getProperties(getActivity(), "SERVICE_URL");
                    break;
            }

            Intent intent = Routers.resolve(url, getActivity());
            intent.putExtra("show_title", false);
            startActivity(intent);

        } else if (result.getD_s_f().equals("need_auth_fir")) {
            showAuthDialog();
        } else if (result.getD_s_f().equals("force_open_shop")) {
            showMakeShopDialog();
        } else {
            ToastUtils.showShortToast(getContext(), result.getMsg());
        }

    }

    /**
     * Close only dismisses the dialog. The other button opens the UNVERIFY_URL page as H5 with the
     * certification title.
     */
    public void showAuthDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("您未通过市场认证，无法使用该功能哦~")
                .setPositiveButton("关闭", null)
                .setNegativeButton("去认证 >", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = PropertiesManager.getInstance().getProperties(getActivity(), "UNVERIFY_URL");
                        Routers.openH5(url, MainFragment.this.getContext(), "市场认证");
                    }
                })
                .show();
    }

    public void showMakeShopDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("完善商铺信息，手机轻松办服务！")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started with request code 101; onActivityResult below only passes the
                        // result to the base class.
                        startActivityForResult(Routers.resolve("sylarel://makeShopQuick", getActivity()), 101);
                    }
                })
                .show();
    }

    @Override
    public void getTransFailed(String msg) {
        // On failure the list is still rebuilt, empty, with the header and the plain footer.
        // Notices are still requested, so the header can show them.
        mLoadingLayout.showContent();
        mlist = new ArrayList<>();
        mAdapter = new MarketAdapter(mlist, "", getContext());
        mRecycler.setAdapter(mAdapter);
        setHeaderView(mRecycler);
        setFooterViewNull(mRecycler);
        mPresenter.getMarketMessage();
    }

    @Override
    public void update(Observable o, Object arg) {
        Logger.e("监听到消息数量变化");
        // A login-state change reloads the market notices once the header that shows them exists
        // (the first transfer-list reply asks for them itself). Any other observable, the message
        // manager, only refreshes the unread icon.
        if (o instanceof AccountManager.AccountStatusObservable) {
            if (mLlMarketMessage != null) {
                // Only reached once a reply has inflated the header, because showMarketMessage
                // writes into these header views.
                mPresenter.getMarketMessage();
            }
        } else {
            refreshMessageCount();
        }

    }

    @Override
    public void getTransSuccess(List<TransResponse.Trans> list, String imagePre) {
        mLoadingLayout.showContent();
        mlist = list;
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        if (mlist.size() == 0) {
            mAdapter = new MarketAdapter(mlist, imagePre, getContext());
            mRecycler.setAdapter(mAdapter);
            setHeaderView(mRecycler);
            setFooterViewNull(mRecycler);
            mPresenter.getMarketMessage();
        } else {
            mAdapter = new MarketAdapter(mlist, imagePre, getContext());
            mRecycler.setAdapter(mAdapter);
            setHeaderView(mRecycler);
            setFooterView(mRecycler);
            mPresenter.getMarketMessage();

        }

    }

    @Override
    public void showMarketMessage(List<Message> list) {
        // Old notice views are cleared first because each call renders the whole list again. An
        // empty or null list hides the container instead.
        mLlMarketMessage.removeAllViews();
        if (list == null || list.isEmpty()) {
            mLlMarketMessageContainer.setVisibility(View.GONE);
        } else {
            mLlMarketMessageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                // Inflated without a parent, so the first notice gets explicit layout params. With
                // three notices, only the first has a 5 dp bottom margin, and the other two use
                // addView's defaults.
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_market_message, null);
                tv.setText(list.get(i).getTitle());
                if (i == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = (int) ScreenUtils.dpToPx(5f);
                    mLlMarketMessage.addView(tv, params);
                } else {
                    mLlMarketMessage.addView(tv);
                }
            }
        }
    }

    @Override
    public void getFailed() {
        mLoadingLayout.showContent();
    }


    private void refreshMessageCount() {
        // The first toolbar menu item shows the new-message icon when the unread count is above
        // zero, and the empty icon otherwise.
        MenuItem menuItem = mToolbar.getMenu(0);
        if (MessageManager.getInstance().getUnReadNum() > 0) {
            menuItem.setIcon(R.drawable.ic_message_new);
        } else {
            menuItem.setIcon(R.drawable.ic_message_none);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the fragment becomes visible again it reloads page 1. The presenter check
        // skips this if it is called before the presenter exists.
        if (!hidden && mPresenter != null) {
            mLoadingLayout.showLoading();
            requestData(true);
        }
    }

    /**
     * Opens the H5 payment activity, passing the given URL in a bundle under "url".
     */
    public void h5Pay(String PayUrl) {
        Intent intent = new Intent(getActivity(), H5PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", PayUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
