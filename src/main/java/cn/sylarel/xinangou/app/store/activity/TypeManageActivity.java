/*
 * Provides batch management for the products of one type: it lists them, and the user can remove
 * the selected ones from the type or move them to another type. doAction asks the presenter for
 * the products, and showProducts fills the adapter or shows the empty view. Each button click
 * scans the adapter for items whose isSelected is true, building a comma-separated id string and
 * recording their positions in mCurSelectPos. Removing asks for confirmation first, then calls the
 * presenter; removeSuccess deletes the recorded rows locally instead of reloading. Moving opens
 * ProductTypeActivity for a result and reloads the list when it returns RESULT_OK.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.adapter.TypeManageAdapter;
import cn.sylarel.xinangou.app.store.fragment.CustomDialogFragment;
import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.app.store.presenter.TypeManageContract;
import cn.sylarel.xinangou.app.store.presenter.TypeManagePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.ArrayList;
import java.util.List;

public class TypeManageActivity extends BaseActivity<TypeManagePresenter> implements TypeManageContract.View,
        View.OnClickListener {

    private static final String KEY_TYPE_ID = "key_type_id";
    private static final String KEY_TYPE_TITLE = "key_type_title";

    /**
     * onActivityResult checks this code before reloading after a move.
     */
    private static final int REQUEST_CODE_MOVE_PRODUCT = 1001;

    private MaterialToolBar mToolbar;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private Button mBtnRemove;
    private Button mBtnMove;
    private TypeManageAdapter mAdapter;
    private String mShopId;
    private String mTypeId;
    private String mTitle;

    /**
     * Positions of the rows that were selected at the last button click. removeSuccess reads them,
     * so they must still match the adapter's rows when the remove request succeeds.
     */
    private List<Integer> mCurSelectPos;

    public static void start(Activity activity, String typeId, String typeTitle) {
        Intent intent = new Intent(activity, TypeManageActivity.class);
        intent.putExtra(KEY_TYPE_ID, typeId);
        intent.putExtra(KEY_TYPE_TITLE, typeTitle);
        activity.startActivity(intent);
    }

    @Override
    protected TypeManagePresenter initPresenter() {
        return new TypeManagePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_type_manage;
    }

    @Override
    protected void assignViews() {
        mToolbar = findViewById(R.id.tool_bar_type_manage);
        mLoadingLayout = findViewById(R.id.loading_layout_type_manage);
        mRecyclerView = findViewById(R.id.rv_type_manage);
        mBtnRemove = findViewById(R.id.btn_type_remove);
        mBtnMove = findViewById(R.id.btn_type_move_to_other);

        mLoadingLayout.setEmptyText(getString(R.string.type_detail_empty_tips))
                .setEmptyImage(R.drawable.error);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                getResources().getColor(R.color.transparent), (int) ScreenUtils.dpToPx(10)));
        mAdapter = new TypeManageAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListeners() {
        mBtnRemove.setOnClickListener(this);
        mBtnMove.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mShopId = ShopManager.getInstance().getShopId();
        mTypeId = bundle.getString(KEY_TYPE_ID);
        mTitle = bundle.getString(KEY_TYPE_TITLE);

        mToolbar.setTitle(mTitle);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.loadProductsByType(mShopId, mTypeId);
    }

    @Override
    public void onClick(View view) {
        // Ids are built with a trailing comma; for example, selected products 5 and 9 give "5,9,".
        // An empty string means nothing is selected.
        String productIds = "";
        // The list is created on first use and cleared on each click, so positions from an earlier
        // click never mix with the current ones.
        if (mCurSelectPos == null) {
            mCurSelectPos = new ArrayList<>();
        } else if (mCurSelectPos.size() > 0) {
            mCurSelectPos.clear();
        }
        for (int i = 0, size = mAdapter.getDataList().size(); i < size; i++) {
            TypeProduct typeProduct = mAdapter.getDataList().get(i);
            if (typeProduct.isSelected()) {
                productIds = productIds + typeProduct.getId() + ",";
                mCurSelectPos.add(i);
            }
        }
        int id = view.getId();
        if (id == R.id.btn_type_remove) {
            if (TextUtils.isEmpty(productIds)) {
                ToastUtils.showShortToast(mContext, "请先选中产品");
            } else if (TextUtils.equals(mTypeId, "0")){
                ToastUtils.showShortToast(mContext, "当前已是未分类产品，无法移除产品~");
            } else {
                // The anonymous listener needs a final copy of the id string built above.
                final String finalProductIds = productIds;
                CustomDialogFragment.getInstance("是否确认移除产品？", "移除后，产品依然存在")
                        .setOnConfirmClickListener(new CustomDialogFragment.OnConfirmClickListener() {
                            @Override
                            public void onConfirm() {
                                // The remove request is sent only after the user confirms the
                                // dialog; removeSuccess then uses the positions recorded by this
                                // click.
                                mPresenter.removeProductsInType(mTypeId, finalProductIds);
                            }
                        })
                        .show(getSupportFragmentManager());
            }
        } else if (id == R.id.btn_type_move_to_other) {
            if (TextUtils.isEmpty(productIds)) {
                ToastUtils.showShortToast(mContext, "请先选中产品");
            } else {
                // The chosen target type is handled by ProductTypeActivity; this screen only
                // reloads when it returns RESULT_OK.
                ProductTypeActivity.start(mActivity, mTypeId, productIds, REQUEST_CODE_MOVE_PRODUCT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled move, or a result for another request code, leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MOVE_PRODUCT) {
            mPresenter.loadProductsByType(mShopId, mTypeId);
        }
    }

    @Override
    public void showProducts(List<TypeProduct> dataList) {
        // An empty or null list switches to the empty view and empties the adapter, so no earlier
        // selection stays behind.
        if (dataList == null || dataList.size() == 0) {
            mAdapter.replaceAll(new ArrayList<TypeProduct>());
            mLoadingLayout.showEmpty();
        } else {
            mLoadingLayout.showContent();
            mAdapter.replaceAll(dataList);
        }
    }

    /**
     * Switches only the visible state; the adapter's data is left unchanged.
     */
    @Override
    public void showEmptyView() {
        mLoadingLayout.showEmpty();
    }

    @Override
    public void removeSuccess() {
        ToastUtils.showShortToast(mContext, getString(R.string.type_remove_product_success_tips));
        // Items are collected first and then removed by object, because removing by position
        // shifts later indices. For example, with positions 1 and 3 selected, removing index 1
        // first would move the old index 3 to index 2.
        List<TypeProduct> selectedProducts = new ArrayList<>();
        for (Integer pos : mCurSelectPos) {
            selectedProducts.add(mAdapter.getItem(pos));
        }
        for (TypeProduct item : selectedProducts) {
            mAdapter.remove(item);
        }
        mAdapter.notifyDataSetChanged();
        // Cleared so that a later removeSuccess cannot reuse positions from this removal.
        mCurSelectPos.clear();
        // Removing the last products switches to the empty view.
        if (mAdapter.getDataList() == null || mAdapter.getDataList().size() == 0) {
            mLoadingLayout.showEmpty();
        } else {
            mLoadingLayout.showContent();
        }
    }
}
