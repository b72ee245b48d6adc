/*
 * Shows the purchase cart as an expandable list with shops as groups and their products as
 * children, and keeps selection, totals and edit mode in step with it. The presenter loads data
 * into the view methods, which copy it into the two shared collections that the adapter also
 * reads. The adapter's check, modify and clear callbacks change the shared collections and then
 * call calculateCheckedProducts. That method rebuilds the selected count, price total and cart id
 * list used by checkout and delete. reloadData resets selection and edit mode before each fetch,
 * and runs whenever the fragment becomes visible while logged in.
 */
package cn.sylarel.xinangou.app.purchaser.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.activity.SubmitOrderActivity;
import cn.sylarel.xinangou.app.purchaser.adapter.ShopCartAdapter;
import cn.sylarel.xinangou.app.purchaser.model.ProductInfo;
import cn.sylarel.xinangou.app.purchaser.model.ShopInfo;
import cn.sylarel.xinangou.app.purchaser.model.response.ModifyShopCartResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.ShopCartInfo;
import cn.sylarel.xinangou.app.purchaser.presenter.ShopCartContract;
import cn.sylarel.xinangou.app.purchaser.presenter.ShopCartPresenter;
import cn.sylarel.xinangou.app.purchaser.utils.HtmlUtils;
import cn.sylarel.xinangou.app.purchaser.widget.MessageImageView;
import cn.sylarel.xinangou.lib.base.BaseFragment;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshLayout;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 采购车
 */

public class ShopCartFragment extends BaseFragment<ShopCartPresenter> implements ShopCartContract.View,
        View.OnClickListener, ShopCartAdapter.ClearInvalidListener,
        ShopCartAdapter.ModifyProductListener, ShopCartAdapter.CheckListener {
    /**
     * Public static so the value is reachable without an instance; setExtraInfo overwrites it with
     * the server's purchase quantity limit on every load.
     */
    public static int mProductMaxLimit = 999999;
    /**
     * Also public static; onClick toggles it, and reloadData forces it back to false so every
     * fetch starts outside edit mode.
     */
    public static boolean mIsEditState = false;
    private TextView mTvTitle;
    private TextView mTvEdit;
    private MessageImageView mIvMsg;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ExpandableListView mListView;
    private TextView mTvBlankDesc;
    private CheckBox mCbChooseAll;
    private LinearLayout mLlTotalPriceTips;
    private TextView mTvAmount;
    private TextView mTvPriceTips;
    private Button mBtnAccount;
    private Button mBtnCollect;
    private Button mBtnDelete;

    private ShopCartAdapter mAdapter;
    /**
     * Group list shared by reference with the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<ShopInfo> mShopInfoList = new ArrayList<>();
    /**
     * Children keyed by the group's index in mShopInfoList, so key i must belong to the shop at
     * position i; every lookup by group position depends on this.
     */
    private Map<Integer, List<ProductInfo>> mProductInfoMap = new HashMap<>();

    public static ShopCartFragment newInstance() {
        return new ShopCartFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing both window flags lets the window take focus and use the input method again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                .FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    protected ShopCartPresenter initPresenter() {
        return new ShopCartPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_shop_cart;
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected void assignViews(View view) {
        mTvTitle = view.findViewById(R.id.tv_shop_cart_title);
        mTvEdit = view.findViewById(R.id.tv_shop_cart_edit);
        mIvMsg = view.findViewById(R.id.iv_shop_cart_msg);
        mPullToRefreshLayout = view.findViewById(R.id.pull_to_refresh_shop_cart);
        mListView = view.findViewById(R.id.expandable_lv_shop_cart);
        mTvBlankDesc = view.findViewById(R.id.tv_shop_cart_blank_desc);
        mCbChooseAll = view.findViewById(R.id.cb_shop_cart_choose_all);
        mLlTotalPriceTips = view.findViewById(R.id.ll_shop_cart_total_price_tips);
        mTvAmount = view.findViewById(R.id.tv_shop_cart_total_price);
        mTvPriceTips = view.findViewById(R.id.tv_shop_cart_price_tips);
        mBtnAccount = view.findViewById(R.id.btn_shop_cart_account);
        mBtnCollect = view.findViewById(R.id.btn_shop_cart_move_to_collect);
        mBtnDelete = view.findViewById(R.id.btn_shop_cart_del);
        // Starts the title and the checkout button at zero until the presenter reports real
        // counts.
        mTvTitle.setText(getString(R.string.shop_cart_title_with_num, 0));
        mBtnAccount.setText(getString(R.string.shop_cart_account_with_num, 0));
    }

    @Override
    protected void registerListeners() {
        mTvEdit.setOnClickListener(this);
        mIvMsg.setOnClickListener(this);
        mBtnCollect.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mCbChooseAll.setOnClickListener(this);
        // throttleFirst passes the first tap and drops any further taps for one second, so a
        // double tap sends one checkout request.
        RxView.clicks(mBtnAccount)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Checkout needs at least one selected product; the id list is checked as
                        // well because the count and the list are reset in different places.
                        if (mTotalCount == 0 || mCartIdList == null || mCartIdList.size() == 0) {
                            ToastUtils.showShortToast(mContext, getString(R.string.shop_cart_choose_none));
                        } else {
                            AnalyticsManager.onEvent(mContext, "c_slsettleaccounts");
                            // Cart ids go to the presenter as a JSON array, e.g. ["a","b"].
                            mPresenter.checkoutOrder(new Gson().toJson(mCartIdList));
                        }
                    }
                });
        // The cart has no paging, so only pull-to-refresh is active and onLoadMore is left empty.
        mPullToRefreshLayout.setHasMoreItems(false);
        mPullToRefreshLayout.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The adapter gets the same list and map instances that the load, check and choose-all
        // methods change, and notifyDataSetChanged is how it picks up those changes.
        mAdapter = new ShopCartAdapter(getActivity(), mShopInfoList, mProductInfoMap);
        mListView.setAdapter(mAdapter);
        mAdapter.setCheckListener(this);
        mAdapter.setClearInvalidListener(this);
        mAdapter.setModifyProductListener(this);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so shops stay expanded and can't be
                // collapsed; loadShopCartInfo expands them.
                return true;
            }
        });
    }

    @Override
    protected void doAction() {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    private boolean mIsHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is stored so onResume does not reload while another fragment covers this one.
        mIsHidden = hidden;
        if (!hidden) {
            reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsHidden) {
            // Together with onHiddenChanged, reloads whenever the cart becomes visible, either
            // from being unhidden or from the host resuming.
            reloadData();
        }
    }

    /**
     * 设置额外信息，采购车数量、购买数量上限等
     *
     * @param productCount 采购车商品数量
     * @param quantityLimit 购买数量上限
     * @param tipInfo 商品购买服务提示
     */
    @Override
    public void setExtraInfo(int productCount, int quantityLimit, String tipInfo) {
        mTvTitle.setText(getString(R.string.shop_cart_title_with_num, productCount));
        // The limit is held in the static field, not on the instance.
        mProductMaxLimit = quantityLimit;
        mTvPriceTips.setText(tipInfo);
    }

    /**
     * 刷新数据
     *
     * @param shopInfoList 店铺信息列表
     * @param productInfoMap 商品信息表
     */
    @Override
    public void loadShopCartInfo(List<ShopInfo> shopInfoList, Map<Integer, List<ProductInfo>> productInfoMap) {
        // Both collections are emptied first, so a null or empty list leaves an empty adapter. The
        // visibility of the list and the blank text is then left as it was.
        mShopInfoList.clear();
        mProductInfoMap.clear();
        if (shopInfoList != null && shopInfoList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mTvBlankDesc.setVisibility(View.GONE);
            mShopInfoList.addAll(shopInfoList);
            // Map keys are taken as given and must match the shop indices in shopInfoList.
            mProductInfoMap.putAll(productInfoMap);
            for (int index = 0; index < mShopInfoList.size(); index++) {
                // expandGroup runs after the data is copied in but before the adapter is notified.
                mListView.expandGroup(index);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBlankDesc() {
        mTvTitle.setText(getString(R.string.shop_cart_title_with_num, 0));
        mShopInfoList.clear();
        mProductInfoMap.clear();
        // Notify the adapter before hiding the list so it holds no stale rows when shown again.
        mAdapter.notifyDataSetChanged();
        mListView.setVisibility(View.GONE);
        mTvBlankDesc.setVisibility(View.VISIBLE);
        mCbChooseAll.setChecked(false);
        // The selection is fully reset here too, so a checkout right after an empty load is
        // refused.
        mCartIdList.clear();
        mTotalCount = 0;
        mTotalPrice = 0;
        mTvAmount.setText(getString(R.string.shop_cart_total_price_zero));
        mBtnAccount.setText(getString(R.string.shop_cart_account_with_num, 0));
    }

    @Override
    public void refreshComplete() {
        mPullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void delProductSuccess() {
        // The deleted products leave the selection, so the totals are zeroed right away and the
        // cart is fetched again; the next load rebuilds the groups and items.
        mTotalCount = 0;
        mTotalPrice = 0;
        mCbChooseAll.setChecked(false);
        mTvAmount.setText(getString(R.string.shop_cart_total_price_zero));
        mBtnAccount.setText(getString(R.string.shop_cart_account_with_num, 0));
        mPresenter.getShopCartInfo();
    }

    @Override
    public void modifySuccess(int groupPos, int childPos, ModifyShopCartResponse response) {
        // groupPos and childPos are the positions that were passed to onModifyProduct, so the data
        // must not have been reloaded between the request and this reply.
        ShopCartInfo.Products.Product product = mProductInfoMap.get(groupPos).get(childPos).getProduct();
        product.setPrice4Disp(response.getPrice4Disp());
        product.setPrice(response.getPrice());
        mAdapter.notifyDataSetChanged();
        // Recalculate because a price change alters the total when the product is selected.
        calculateCheckedProducts();
    }

    @Override
    public void modifyFail(int groupPos, int childPos, int oldQuantity) {
        // Puts back the quantity that the adapter reported as old when it asked for the change.
        mProductInfoMap.get(groupPos).get(childPos).getProduct().setQuantity(oldQuantity);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void checkoutSuccess() {
        // Joins the selected ids with commas and drops the trailing comma, e.g. ["a","b"] gives
        // "a,b,", then "a,b". An empty list stays "".
        String cartIds = "";
        for (String cartId : mCartIdList) {
            cartIds += cartId + ",";
        }
        if (!TextUtils.isEmpty(cartIds)) {
            cartIds = cartIds.substring(0, cartIds.length() - 1);
        }
        SubmitOrderActivity.start(getActivity(), cartIds);
    }

    @Override
    public void reloadData() {
        // Logged-out users get no fetch and no reset, so the view keeps whatever it showed before.
        if (AccountManager.getInstance().isLogin()) {
            mCbChooseAll.setChecked(false);
            mCartIdList.clear();
            mTotalCount = 0;
            mTotalPrice = 0;
            mTvAmount.setText(getString(R.string.shop_cart_total_price_zero));
            mBtnAccount.setText(getString(R.string.shop_cart_account_with_num, 0));
            // Both the static edit flag and the views are reset, so the toggle and the screen
            // agree after a reload.
            mIsEditState = false;
            setEditStateView(false);
            mPresenter.getShopCartInfo();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_shop_cart_edit) {
            AnalyticsManager.onEvent(mContext, "c_sledit");
            // Each tap flips the shared flag and redraws the bottom bar to match.
            mIsEditState = !mIsEditState;
            setEditStateView(mIsEditState);
        } else if (id == R.id.iv_shop_cart_msg) {
            Routers.open("sylarel://messageCategory", getActivity());
        } else if (id == R.id.cb_shop_cart_choose_all) {
            chooseAll();
        } else if (id == R.id.btn_shop_cart_move_to_collect) {
            //移动到收藏夹，暂不实现

        } else if (id == R.id.btn_shop_cart_del) {
            // Deleting needs a selection; the dialog message shows mTotalCount, and confirming
            // sends the current id list as JSON.
            if (mTotalCount == 0) {
                ToastUtils.showShortToast(mContext, getString(R.string.shop_cart_choose_none));
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage(getString(R.string.shop_cart_delete_tips, mTotalCount))
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.deleteProduct(new Gson().toJson(mCartIdList));
                            }
                        }).show();
            }
        }
    }

    /**
     * Edit mode swaps the total and checkout area for the delete button and turns off
     * pull-to-refresh. Turning refresh off keeps a reload, which calls reloadData and leaves edit
     * mode, from starting mid-edit.
     */
    private void setEditStateView(boolean isEditState) {
        if (isEditState) {
            mTvEdit.setText(HtmlUtils.setTextSpecialColor("#F58F23", "完成"));
            mLlTotalPriceTips.setVisibility(View.GONE);
            mBtnAccount.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.VISIBLE);
            mPullToRefreshLayout.setEnabled(false);
        } else {
            mTvEdit.setText(HtmlUtils.setTextSpecialColor("#222222", "编辑"));
            mLlTotalPriceTips.setVisibility(View.VISIBLE);
            mBtnAccount.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.GONE);
            mPullToRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Fake shops are ignored, so a cart made only of fake shops, or an empty cart, counts as all
     * checked.
     */
    private boolean isAllChecked() {
        for (ShopInfo shopInfo : mShopInfoList) {
            if (!shopInfo.isChecked() && !shopInfo.isFake()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clearInvalidProducts() {
        // Clearing starts only after the user confirms in the dialog; the presenter makes the
        // request.
        new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.shop_cart_clear_invalid_tips))
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.clearInvalidProduct();
                    }
                }).show();
    }

    @Override
    public void onModifyProduct(int groupPos, int childPos, String cartId, String quantity, int oldQuantity) {
        // The positions go through the presenter so modifySuccess or modifyFail can find the same
        // item later.
        mPresenter.modifyShopCartInfo(groupPos, childPos, cartId, quantity, oldQuantity);
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Sets every product in the shop to the new state. The shop's own flag is not set here, so
        // isAllChecked sees whatever flag the shop already holds.
        List<ProductInfo> productInfoList = mProductInfoMap.get(groupPosition);
        for (int index = 0; index < productInfoList.size(); index++) {
            mProductInfoMap.get(groupPosition).get(index).setChecked(isChecked);
        }
        if (isAllChecked()) {
            mCbChooseAll.setChecked(true);
        } else {
            mCbChooseAll.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
        calculateCheckedProducts();
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // The shop becomes checked only if every product's flag now equals isChecked. For example,
        // with three products and two checked, unchecking one leaves a mix, so the shop is
        // unchecked.
        boolean isAllSubSameState = true;
        List<ProductInfo> productInfoList = mProductInfoMap.get(groupPosition);
        for (ProductInfo productInfo : productInfoList) {
            if (productInfo.isChecked() != isChecked) {
                isAllSubSameState = false;
                break;
            }
        }
        if (isAllSubSameState) {
            mShopInfoList.get(groupPosition).setChecked(isChecked);
        } else {
            mShopInfoList.get(groupPosition).setChecked(false);
        }
        // The choose-all box is derived again after each change so it tracks the group flags.
        if (isAllChecked()) {
            mCbChooseAll.setChecked(true);
        } else {
            mCbChooseAll.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
        calculateCheckedProducts();
    }

    /**
     * 已选择的商品
     */
    private int mTotalCount = 0;
    /**
     * The sum of price times quantity, in the same units as the product price; it is divided by
     * 100 only for display.
     */
    private double mTotalPrice = 0;
    /**
     * The cart ids of the selected products, in list order; checkout and delete send this list.
     */
    private List<String> mCartIdList = new ArrayList<>();

    /**
     * Rebuilds the count, total and id list from scratch on every call, so the three can't drift
     * apart.
     */
    private void calculateCheckedProducts() {
        mTotalCount = 0;
        mTotalPrice = 0;
        mCartIdList.clear();
        int groupCount = mShopInfoList.size();
        for (int groupId = 0; groupId < groupCount; groupId++) {
            // Stops at the first fake shop, so that shop and any group after it are never counted.
            if (mShopInfoList.get(groupId).isFake()) {
                break;
            }
            List<ProductInfo> productInfoList = mProductInfoMap.get(groupId);
            int childCount = productInfoList.size();
            for (int childId = 0; childId < childCount; childId++) {
                ShopCartInfo.Products.Product product = productInfoList.get(childId).getProduct();
                if (productInfoList.get(childId).isChecked()) {
                    mTotalCount++;
                    mCartIdList.add(product.getCartId());
                    // A price of -1 is left out of the total, but the product still counts and its
                    // id is still sent.
                    if (product.getPrice() != -1) {
                        mTotalPrice += product.getPrice() * product.getQuantity();
                    }
                }
            }
        }
        // For example, a price of 1250 with quantity 2 adds 2500, and 2500 / 100 formats as
        // "￥25.00".
        mTvAmount.setText("￥" + new DecimalFormat("0.00").format(mTotalPrice / 100));
        mBtnAccount.setText(getString(R.string.shop_cart_account_with_num, mTotalCount));
    }

    private void chooseAll() {
        // The box has already toggled when the click arrives, so its current state is the state to
        // apply.
        boolean curAllCheckedState = mCbChooseAll.isChecked();
        int groupCount = mShopInfoList.size();
        for (int groupId = 0; groupId < groupCount; groupId++) {
            // Same cut-off as calculateCheckedProducts: fake shops and every group after the first
            // one stay untouched.
            if (mShopInfoList.get(groupId).isFake()) {
                break;
            }
            mShopInfoList.get(groupId).setChecked(curAllCheckedState);
            List<ProductInfo> productInfoList = mProductInfoMap.get(groupId);
            int childCount = productInfoList.size();
            for (int childId = 0; childId < childCount; childId++) {
                mProductInfoMap.get(groupId).get(childId).setChecked(curAllCheckedState);
            }
        }
        mAdapter.notifyDataSetChanged();
        calculateCheckedProducts();
    }

}
