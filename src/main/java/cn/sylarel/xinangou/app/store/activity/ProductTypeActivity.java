/*
 * Lists the shop's product types with a tick per row and works in two modes, chosen by which start
 * overload launched it. In pick mode the confirm button returns the ticked ProductType objects as
 * the result. In move mode it sends the source type, the ticked type ids and the product ids to
 * the presenter, and the screen finishes only when batchMoveSuccess arrives. doAction loads the
 * list for the shop id read in getExtras. Creating a type through the name dialog reloads the
 * list, and showProductTypeList carries the current ticks over onto each reloaded list.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.adapter.ProductTypeAdapter;
import cn.sylarel.xinangou.app.store.fragment.TypeNameDialogFragment;
import cn.sylarel.xinangou.app.store.model.response.ProductType;
import cn.sylarel.xinangou.app.store.presenter.ProductTypeContract;
import cn.sylarel.xinangou.app.store.presenter.ProductTypePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeActivity extends BaseActivity<ProductTypePresenter> implements ProductTypeContract.View, View.OnClickListener {
    /**
     * Extras used only by the move-mode start overload; a non-empty source type id is what
     * switches onClick to the batch move path.
     */
    private static final String KEY_PRODUCT_TYPE_FROM_TYPE = "key_product_type_from_type";
    private static final String KEY_PRODUCT_TYPE_PRODUCT_IDS = "key_product_type_product_ids";

    /**
     * The same key carries the preselected list in and the chosen list back out through setResult,
     * so callers read the result with this constant.
     */
    public static final String KEY_PRODUCT_TYPE_LIST = "key_product_type_list";

    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private ProductTypeAdapter mAdapter;
    private Button mBtnCreateNew;
    private Button mBtnSure;

    private String mShopId;
    // 传递过来的已选择的珍藏品类
    private ArrayList<ProductType> mSelectedTypeList = new ArrayList<>();
    private TypeNameDialogFragment mDialog;

    /**
     * 选择珍藏品类
     *
     * @param activity
     * @param selectedTypeList
     * @param requestCode
     */
    public static void start(Activity activity, ArrayList<ProductType> selectedTypeList, int requestCode) {
        Intent intent = new Intent(activity, ProductTypeActivity.class);
        intent.putExtra(KEY_PRODUCT_TYPE_LIST, selectedTypeList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 产品分类管理
     *
     * @param activity
     * @param typeId
     * @param productIds
     * @param requestCode
     */
    public static void start(Activity activity, @NonNull String typeId, @NonNull String productIds, int requestCode) {
        Intent intent = new Intent(activity, ProductTypeActivity.class);
        intent.putExtra(KEY_PRODUCT_TYPE_FROM_TYPE, typeId);
        intent.putExtra(KEY_PRODUCT_TYPE_PRODUCT_IDS, productIds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ProductTypePresenter initPresenter() {
        return new ProductTypePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_type;
    }

    @Override
    protected void assignViews() {
        mLoadingLayout = findViewById(R.id.loading_layout_product_type);
        mRecyclerView = findViewById(R.id.rv_product_type);
        mBtnCreateNew = findViewById(R.id.btn_product_type_create_new);
        mBtnSure = findViewById(R.id.btn_product_type_sure_selected);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a 0.5dp divider in the E0E0E0 colour between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, getResources().getColor(R.color.color_E0E0E0), (int) ScreenUtils.dpToPx(0.5f)));

        mAdapter = new ProductTypeAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Shown when the presenter calls showEmptyView, i.e. the shop has no types yet.
        mLoadingLayout.setEmptyImage(R.drawable.error).setEmptyText("请先新建分类哦~");

        // Created once and reused for every "create new" click; its confirm listener is attached
        // in registerListeners.
        mDialog = TypeNameDialogFragment.newInstance();
    }

    @Override
    protected void registerListeners() {
        mBtnCreateNew.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Flips the model flag first, so onClick and later reloads see the change
                        // even if the row is off screen.
                        mAdapter.getItem(position).setSelected(!mAdapter.getItem(position).isSelected());
                        BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
                        // A visible holder gets its icon flipped directly without a rebind;
                        // otherwise notifyItemChanged makes the next bind read the updated model.
                        if (holder != null) {
                            ImageView ivState = holder.getView(R.id.iv_product_type_state);
                            ivState.setSelected(!ivState.isSelected());
                        } else {
                            mAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        mDialog.setOnConfirmClickListener(new TypeNameDialogFragment.OnConfirmClickListener() {
            @Override
            public void onConfirm(String typeId, String typeName, boolean isRename) {
                // Only the name is used; typeId and isRename are ignored, and success comes back
                // through createNewTypeSuccess.
                mPresenter.createNewProductType(typeName);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // The shop id comes from ShopManager, not from the intent, so both start overloads load
        // the same shop's types.
        mShopId = ShopManager.getInstance().getShopId();
        ArrayList<ProductType> selectedTypeList = (ArrayList<ProductType>) bundle.getSerializable(KEY_PRODUCT_TYPE_LIST);
        // 未传入已选品类时保留空列表
        if (selectedTypeList != null) {
            mSelectedTypeList = selectedTypeList;
        }
        // Null when launched through the pick-mode overload, and that null is what selects pick
        // mode in onClick.
        mFromTypeId = bundle.getString(KEY_PRODUCT_TYPE_FROM_TYPE);
        mProductIds = bundle.getString(KEY_PRODUCT_TYPE_PRODUCT_IDS);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.loadProductTypeList(mShopId, false);
    }

    private String mFromTypeId;
    private String mProductIds;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_product_type_sure_selected) {// 确定所选择的珍藏品类
            ArrayList<ProductType> selectedData = new ArrayList<>();
            // Collects ticked ids with a trailing comma, e.g. ticks on "3" and "7" give "3,7,",
            // which is trimmed to "3,7" before the move call.
            String typeIds = "";
            for (ProductType productType : mAdapter.getDataList()) {
                if (productType.isSelected()) {
                    selectedData.add(productType);
                    typeIds += productType.getId() + ",";
                }
            }

            // Pick mode: returns the ticked objects, possibly an empty list, and closes the screen
            // at once.
            if (TextUtils.isEmpty(mFromTypeId)) {
                Intent intent = new Intent();
                intent.putExtra(KEY_PRODUCT_TYPE_LIST, selectedData);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {// 批量转移分类
                // With nothing ticked the click does nothing; the guard also keeps substring(0,
                // -1) from being reached on an empty string.
                if (!TextUtils.isEmpty(typeIds)) {
                    mPresenter.moveProductsInType(mFromTypeId, typeIds.substring(0, typeIds.length() - 1), mProductIds);
                }
            }
        } else if (viewId == R.id.btn_product_type_create_new) {// 新建珍藏品类
            mDialog.show(getSupportFragmentManager(), "TypeName");
        }
    }

    @Override
    public void showProductTypeList(List<ProductType> productTypeList) {
        mLoadingLayout.showContent();

        // On the first load the adapter is empty, so the passed-in selection is kept; on later
        // loads the adapter's ticks, including user toggles, replace it.
        List<ProductType> oldTypes = mAdapter.getDataList();
        if (oldTypes != null && oldTypes.size() != 0) {// 新建品类的时候保存用户所有选中的品类
            mSelectedTypeList.clear();
            for (ProductType productType : oldTypes) {
                if (productType.isSelected()) {
                    mSelectedTypeList.add(productType);
                }
            }
        }

        // The reloaded list holds fresh objects, so selection is restored by matching ids; every
        // saved id is compared with every row.
        if (mSelectedTypeList != null && mSelectedTypeList.size() > 0) {// 回填珍藏品类
            for (int i = 0, len = productTypeList.size(); i < len; i++) {
                for (ProductType productType : mSelectedTypeList) {
                    if (TextUtils.equals(productTypeList.get(i).getId(), productType.getId())) {
                        productTypeList.get(i).setSelected(true);
                    }
                }
            }
        }

        // In move mode the source type is ticked as well, so confirming without changes sends its
        // own id among the targets.
        if (!TextUtils.isEmpty(mFromTypeId)) {
            int index = 0;
            for (ProductType productType : productTypeList) {
                if (TextUtils.equals(productType.getId(), mFromTypeId)) {
                    productTypeList.get(index).setSelected(true);
                    break;
                } else {
                    index++;
                }
            }
        }

        // The adapter gets the incoming list itself, now carrying the restored ticks.
        mAdapter.replaceAll(productTypeList);
    }

    @Override
    public void showEmptyView() {
        mLoadingLayout.showEmpty();
    }

    @Override
    public void createNewTypeSuccess() {
        // 当适配器中添加了一个新的品类后，保存所有用户选择的品类
        mPresenter.loadProductTypeList(mShopId, false);
    }

    @Override
    public void batchMoveSuccess() {
        // The result carries no data; the caller only learns that the move succeeded.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

}
