/*
 * Lists the shop's product categories and runs every change on them through the presenter. Row
 * taps arrive as event types from the adapter: open a category's products, rename or delete,
 * share, or move it up or down. Create and rename share one name dialog, told apart by isRename.
 * Each successful change, and each return to the screen, reloads the whole list from the server
 * for the current shop.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.adapter.TypeSettingAdapter;
import cn.sylarel.xinangou.app.store.fragment.CustomDialogFragment;
import cn.sylarel.xinangou.app.store.fragment.TypeNameDialogFragment;
import cn.sylarel.xinangou.app.store.model.response.ProductType;
import cn.sylarel.xinangou.app.store.presenter.TypeSettingContract;
import cn.sylarel.xinangou.app.store.presenter.TypeSettingPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's categories: the uncategorised row first, then each category with its product count,
 * rename/delete, share and order arrows. Reloads on every return, since counts change elsewhere.
 */
public class TypeSettingActivity extends BaseActivity<TypeSettingPresenter> implements TypeSettingContract.View {
    private RecyclerView mRecyclerView;
    private TypeSettingAdapter mAdapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TypeSettingActivity.class));
    }

    @Override
    protected TypeSettingPresenter initPresenter() {
        return new TypeSettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_type_setting;
    }

    @Override
    protected void assignViews() {
        mRecyclerView = findViewById(R.id.rv_type_setting);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the list arrives through showProductTypeList after onResume asks for it.
        mAdapter = new TypeSettingAdapter(this, new ArrayList<ProductType>());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_type_setting_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newInstance without id or name opens the dialog for creating a category.
                showNameDialog(TypeNameDialogFragment.newInstance());
            }
        });
        mAdapter.setOnTypeClickListener(new TypeSettingAdapter.OnTypeClickListener() {
            @Override
            public void onClickEvent(View v, int eventType, ProductType productType, int position) {
                switch (eventType) {
                    case TypeSettingAdapter.EVENT_TYPE_NO_TYPE:
                        // The uncategorised row has no own id, so "0" is passed in its place.
                        TypeDetailActivity.start(mActivity, "0", productType.getName());
                        break;
                    case TypeSettingAdapter.EVENT_TYPE_DETAIL:
                        TypeDetailActivity.start(mActivity, productType.getId(), productType.getName());
                        break;
                    case TypeSettingAdapter.EVENT_TYPE_EDIT:
                        showEditDialog(productType);
                        break;
                    case TypeSettingAdapter.EVENT_TYPE_SHARE:
                        mPresenter.shareProductType(productType);
                        break;
                    case TypeSettingAdapter.EVENT_TYPE_SORT_UP:
                        // The adapter swaps rows locally first, then the full new order is sent.
                        mAdapter.sortUp(position);
                        saveOrder();
                        break;
                    case TypeSettingAdapter.EVENT_TYPE_SORT_DOWN:
                        mAdapter.sortDown(position);
                        saveOrder();
                        break;
                }
            }
        });
    }

    private void showEditDialog(final ProductType productType) {
        // Item index 0 is rename, 1 is delete.
        new AlertDialog.Builder(mContext).setItems(new String[]{"重命名", "删除"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Passing id and name opens the dialog for renaming that category.
                    showNameDialog(TypeNameDialogFragment.newInstance(productType.getId(), productType.getName()));
                } else {
                    CustomDialogFragment.getInstance("删除分类", "删除后，该分类的产品将归入未分类")
                            .setOnConfirmClickListener(new CustomDialogFragment.OnConfirmClickListener() {
                                @Override
                                public void onConfirm() {
                                    // Deletion waits for the confirm dialog; the refreshed list
                                    // then comes through updateTypeSuccess.
                                    mPresenter.deleteProductType(productType.getId());
                                }
                            }).show(getSupportFragmentManager());
                }
            }
        }).show();
    }

    private void showNameDialog(TypeNameDialogFragment dialog) {
        dialog.setOnConfirmClickListener(new TypeNameDialogFragment.OnConfirmClickListener() {
            @Override
            public void onConfirm(String typeId, String typeName, boolean isRename) {
                // isRename picks the call; typeId only matters for a rename.
                if (isRename) {
                    mPresenter.renameProductType(typeId, typeName);
                } else {
                    mPresenter.createNewProductType(typeName);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "TypeName");
    }

    /** Sends the categories' new order (the uncategorised row is not one of them). */
    private void saveOrder() {
        List<String> ids = new ArrayList<>();
        for (ProductType type : mAdapter.getDataList()) {
            // Header rows are left out, so only real category ids are ordered: categories 5, 2, 9
            // give "5,2,9".
            if (type.getType() != TypeSettingAdapter.TYPE_HEADER) {
                ids.add(type.getId());
            }
        }
        mPresenter.sortProductTypes(TextUtils.join(",", ids));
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first start, so counts changed on other screens show
        // on return.
        mPresenter.loadProductTypeList(ShopManager.getInstance().getShopId());
    }

    @Override
    public void showProductTypeList(List<ProductType> productTypeList) {
        mAdapter.replaceAll(productTypeList);
    }

    @Override
    public void updateTypeSuccess() {
        // Reloads the whole list rather than patching a row.
        mPresenter.loadProductTypeList(ShopManager.getInstance().getShopId());
    }

    @Override
    public void showShareDialog(ShareInfoResult result, ProductType productType) {
        ShareInfo shareInfo = new ShareInfo();
        // The share title gets the category name appended, such as "Title-Shoes".
        shareInfo.setTitle(result.getTitle() + "-" + productType.getName());
        // Appending "&cate=" assumes the link already has a query; a link "…?shop=1" becomes
        // "…?shop=1&cate=8".
        shareInfo.setTitleUrl(result.getLink() + "&cate=" + productType.getId());
        shareInfo.setText(result.getContent());
        shareInfo.setImageUrl(result.getPic());
        ShareBottomDialog.newInstance(shareInfo).show(getSupportFragmentManager());
    }
}
