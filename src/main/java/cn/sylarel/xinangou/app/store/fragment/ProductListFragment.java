/*
 * Paged list of the seller's products, built on BaseListFragment. The status and the optional
 * keyword arrive as arguments and are written into the presenter's request in getExtras; doAction
 * then shows the loading view and asks for the first page. The sort label and the main-product
 * checkbox forward to the presenter, which answers through the view methods that update the label,
 * share, toast or show a limit message. Each row opens an action menu built from that product's
 * status, and a ProductChangedEvent reloads the list from the first page.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.AddProductActivity;
import cn.sylarel.xinangou.app.store.model.ProductAction;
import cn.sylarel.xinangou.app.store.model.event.ProductChangedEvent;
import cn.sylarel.xinangou.app.store.model.response.Product;
import cn.sylarel.xinangou.app.store.presenter.ProductListContract;
import cn.sylarel.xinangou.app.store.presenter.ProductListPresenter;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller's products of one status (1 public, 2 private, 0 off-shelf; -1 any, for a keyword
 * search), sortable by time and filterable to main products. Tapping a row offers the actions its
 * status allows.
 */
public class ProductListFragment extends BaseListFragment<Product, ProductListPresenter> implements ProductListContract.View {
    /**
     * Label for the current publish-time sort direction; its text is set only in updateSort.
     */
    private TextView mTvSort;
    private CheckBox mCbMain;

    public static ProductListFragment newInstance(int status) {
        return newInstance(status, null);
    }

    /**
     * keyword may be null; status is stored as given and read back in getExtras.
     */
    public static ProductListFragment newInstance(int status, String keyword) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ProductListPresenter initPresenter() {
        return new ProductListPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected void assignViews(View root) {
        super.assignViews(root);
        mTvSort = root.findViewById(R.id.tv_product_sort);
        mCbMain = root.findViewById(R.id.cb_product_main);
        mLoadingLayout.setEmptyText("还没有产品哦~");
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        mTvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction lives in the presenter's request; this label only reflects it
                // through updateSort.
                mPresenter.toggleSortType();
            }
        });
        mCbMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the checkbox state straight through, so checking and unchecking both go
                // to the presenter.
                mPresenter.toggleIsMainProduct(isChecked);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Status and keyword must be in the request before doAction issues the first request.
        mPresenter.setStatus(bundle.getInt("status"));
        mPresenter.getRequest().setKeyword(bundle.getString("keyword"));
        // Sets the label from the request's starting direction before any data arrives.
        updateSort();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Turns on event-bus registration, which onProductChangedEvent needs.
        return true;
    }

    @Override
    protected void doAction() {
        showLoadingView();
        // true asks for a refresh from the first page, not the next page.
        requestData(true);
    }

    @Override
    protected QuickRecyclerAdapter<Product> createAdapter() {
        return new QuickRecyclerAdapter<Product>(mContext, R.layout.item_product_manage) {
            @Override
            protected void convert(BaseViewHolder holder, final Product item, int position) {
                // A product without a picture passes a null URL to the image loader instead of
                // throwing.
                ImageHelper.loadImage(mContext, item.getPic() == null ? null : item.getPic().getP(),
                        holder.getView(R.id.iv_product_manage_pic));
                // An empty or null price shows "面议" in place of a "¥"-prefixed amount; the main
                // badge shows only when isMain is true.
                holder.setText(R.id.tv_product_manage_name, item.getName())
                        .setText(R.id.tv_product_manage_price, TextUtils.isEmpty(item.getPrice()) ? "面议" : "¥" + item.getPrice())
                        .setVisible(R.id.tv_product_manage_main, item.isMain());
                // The listener is rebound on every bind, so a recycled row always acts on the
                // product it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActions(item);
                    }
                });
            }
        };
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.requestData(isRefresh);
    }

    /**
     * Builds two index-aligned lists, so the dialog's position selects both a label and an action.
     * A null action marks entries outside ProductAction: edit at index 0, and promote. For
     * example, a public main product gives 编辑, 推广, 取消主营, 设为私密, 下架 with actions null, null,
     * CANCEL_MAIN, TO_PRIVATE, DOWN; status 2 gives 编辑, 设为公开, 下架; status 0 gives 编辑, 上架, 删除.
     */
    private void showActions(final Product product) {
        final List<String> names = new ArrayList<>();
        final List<ProductAction> actions = new ArrayList<>();
        names.add("编辑");
        actions.add(null);
        // Promotion and main-product toggling are offered only for public (status 1) products.
        if (product.getStatus() == 1) {
            names.add("推广");
            actions.add(null);
            names.add(product.isMain() ? "取消主营" : "设为主营");
            actions.add(product.isMain() ? ProductAction.CANCEL_MAIN : ProductAction.SET_MAIN);
            names.add("设为私密");
            actions.add(ProductAction.TO_PRIVATE);
        } else if (product.getStatus() == 2) {
            names.add("设为公开");
            actions.add(ProductAction.TO_PUBLIC);
        }
        // This is a separate check rather than an else-if: status 0 gets 上架 and 删除, and every
        // other status, including 1 and 2, gets 下架.
        if (product.getStatus() == 0) {
            names.add("上架");
            actions.add(ProductAction.UP);
            names.add("删除");
            actions.add(ProductAction.DELETE);
        } else {
            names.add("下架");
            actions.add(ProductAction.DOWN);
        }
        new AlertDialog.Builder(mContext).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProductAction action = actions.get(which);
                // Index 0 is always edit and is tested before the null check, because its action
                // is also null.
                if (which == 0) {
                    AddProductActivity.start(getActivity(), product.getId());
                } else if (action == null) {
                    mPresenter.promoteProduct(product);
                } else if (action == ProductAction.DELETE) {
                    // Delete is the only action that asks for confirmation first; the others go
                    // straight to the presenter.
                    CustomDialogFragment.getInstance("删除产品", "删除后不可恢复，确定删除吗？")
                            .setOnConfirmClickListener(new CustomDialogFragment.OnConfirmClickListener() {
                                @Override
                                public void onConfirm() {
                                    mPresenter.updateProductStatus(product, ProductAction.DELETE);
                                }
                            }).show(getChildFragmentManager());
                } else {
                    mPresenter.updateProductStatus(product, action);
                }
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductChangedEvent(ProductChangedEvent event) {
        // Any product change reloads the list from the first page on the main thread, so counts
        // and statuses stay current.
        requestData(true);
    }

    @Override
    public void updateSort() {
        // Only SORT_ASC shows the up arrow; any other direction value shows the down arrow.
        mTvSort.setText(mPresenter.getRequest().getDirection() == ProductListPresenter.SORT_ASC ? "发布时间 ↑" : "发布时间 ↓");
    }

    @Override
    public void showShareDialog(ShareInfoResult result, Product product) {
        ShareInfo shareInfo = new ShareInfo();
        // The share templates carry placeholders: {productName} in the title and {id} in the link
        // are replaced with this product's values, and a product without a picture shares a null
        // image URL.
        shareInfo.setTitle(result.getTitle().replace("{productName}", product.getName()));
        shareInfo.setTitleUrl(result.getLink().replace("{id}", product.getId()));
        shareInfo.setText(result.getContent());
        shareInfo.setImageUrl(product.getPic() == null ? null : product.getPic().getP());
        ShareBottomDialog.newInstance(shareInfo).show(getChildFragmentManager());
    }

    @Override
    public void updateProductStatusSuccess(ProductAction action) {
        // Delete gets its own message; every other action shows the generic success text.
        ToastUtils.showShortToast(mContext, action == ProductAction.DELETE ? "删除成功" : "操作成功");
    }

    @Override
    public void showLimitDialog(String message) {
        // The button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton("知道了", null).show();
    }
}
