/*
 * Feeds an ExpandableListView from lists owned by the caller. mShopInfoList gives one group per
 * shop, and mProductInfoMap maps each group position to that group's products. The adapter writes
 * check flags and quantities straight into those objects and then reports each change through a
 * listener: ticks go to CheckListener, the clear button of the fake invalid group goes to
 * ClearInvalidListener, and quantity steps go to ModifyProductListener after the row is updated
 * locally. Clicks call the listeners without a null check, so all three are expected to be set
 * before the list is shown.
 */
package cn.sylarel.xinangou.app.purchaser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.fragment.ShopCartFragment;
import cn.sylarel.xinangou.app.purchaser.model.ProductInfo;
import cn.sylarel.xinangou.app.purchaser.model.ShopInfo;
import cn.sylarel.xinangou.app.purchaser.model.response.ShopCartInfo;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;
import java.util.Map;

/**
 * The cart: one group per shop (the fake group of invalid goods last), a row per product with its
 * tick and quantity (1 to ShopCartFragment.mProductMaxLimit).
 */
public class ShopCartAdapter extends BaseExpandableListAdapter {

    /**
     * By the time either method runs, the adapter has already stored the new flag on the ShopInfo
     * or ProductInfo.
     */
    public interface CheckListener {
        void checkGroup(int groupPosition, boolean isChecked);

        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    public interface ClearInvalidListener {
        void clearInvalidProducts();
    }

    /**
     * quantity is the new value as a decimal string, and oldQuantity is the value it replaced on
     * the product object.
     */
    public interface ModifyProductListener {
        void onModifyProduct(int groupPos, int childPos, String cartId, String quantity, int oldQuantity);
    }

    private final Activity mActivity;
    private final List<ShopInfo> mShopInfoList;
    /**
     * Keyed by group position, not by shop, so it must be rebuilt whenever the order of
     * mShopInfoList changes; a missing key counts as zero children.
     */
    private final Map<Integer, List<ProductInfo>> mProductInfoMap;
    private CheckListener mCheckListener;
    private ClearInvalidListener mClearInvalidListener;
    private ModifyProductListener mModifyProductListener;

    public ShopCartAdapter(Activity activity, List<ShopInfo> shopInfoList, Map<Integer, List<ProductInfo>> productInfoMap) {
        mActivity = activity;
        mShopInfoList = shopInfoList;
        mProductInfoMap = productInfoMap;
    }

    public void setCheckListener(CheckListener listener) {
        mCheckListener = listener;
    }

    public void setClearInvalidListener(ClearInvalidListener listener) {
        mClearInvalidListener = listener;
    }

    public void setModifyProductListener(ModifyProductListener listener) {
        mModifyProductListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mShopInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ProductInfo> list = mProductInfoMap.get(groupPosition);
        return list == null ? 0 : list.size();
    }

    @Override
    public ShopInfo getGroup(int groupPosition) {
        return mShopInfoList.get(groupPosition);
    }

    @Override
    public ProductInfo getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount there is no null check, so this is only valid for positions
        // within the counts reported above.
        return mProductInfoMap.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows never take the selection; they react only through their tick and the minus and plus
        // views.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view still carries the previous group's state and listeners, so visibility,
        // check state and both listeners are all set again on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.item_shop_cart_group, parent, false);
        final ShopInfo shop = getGroup(groupPosition);
        final CheckBox checkBox = view.findViewById(R.id.cb_shop_cart_group);
        // The fake group holds the invalid goods: it shows no tick and instead shows the clear
        // button.
        checkBox.setVisibility(shop.isFake() ? View.GONE : View.VISIBLE);
        checkBox.setChecked(shop.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked is the new state; the model
                // is updated first, then the listener is told.
                shop.setChecked(checkBox.isChecked());
                mCheckListener.checkGroup(groupPosition, checkBox.isChecked());
            }
        });
        ((TextView) view.findViewById(R.id.tv_shop_cart_group_name)).setText(shop.getShopName());
        View clear = view.findViewById(R.id.tv_shop_cart_clear_invalid);
        clear.setVisibility(shop.isFake() ? View.VISIBLE : View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearInvalidListener.clearInvalidProducts();
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.item_shop_cart_product, parent, false);
        final ProductInfo info = getChild(groupPosition, childPosition);
        final ShopCartInfo.Products.Product product = info.getProduct();
        // Validity comes from the group, not the product, so every row under the fake group is
        // treated as invalid.
        boolean valid = !getGroup(groupPosition).isFake();
        final CheckBox checkBox = view.findViewById(R.id.cb_shop_cart_product);
        // INVISIBLE keeps the tick's space in the row, while the quantity box below uses GONE and
        // gives up its space.
        checkBox.setVisibility(valid ? View.VISIBLE : View.INVISIBLE);
        checkBox.setChecked(info.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setChecked(checkBox.isChecked());
                mCheckListener.checkChild(groupPosition, childPosition, checkBox.isChecked());
            }
        });
        ImageHelper.loadImage(mActivity, product.getPic(), view.findViewById(R.id.iv_shop_cart_product));
        ((TextView) view.findViewById(R.id.tv_shop_cart_product_name)).setText(product.getName());
        ((TextView) view.findViewById(R.id.tv_shop_cart_product_price)).setText(valid ? product.getPrice4Disp() : "已失效");
        ((TextView) view.findViewById(R.id.tv_shop_cart_quantity)).setText(String.valueOf(product.getQuantity()));
        view.findViewById(R.id.ll_shop_cart_quantity).setVisibility(valid ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_shop_cart_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read at tap time from the shared product, so repeated taps each
                // step from the latest value.
                modify(groupPosition, childPosition, product, product.getQuantity() - 1);
            }
        });
        view.findViewById(R.id.tv_shop_cart_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify(groupPosition, childPosition, product, product.getQuantity() + 1);
            }
        });
        return view;
    }

    /**
     * Checks the range before changing anything. With a limit of 99, minus from 1 asks for 0 and
     * returns silently, plus from 99 asks for 100 and shows the toast, and plus from 5 goes
     * through as 6.
     */
    private void modify(int groupPosition, int childPosition, ShopCartInfo.Products.Product product, int quantity) {
        if (quantity < 1) {
            return;
        }
        if (quantity > ShopCartFragment.mProductMaxLimit) {
            ToastUtils.showShortToast(mActivity, "最多只能采购" + ShopCartFragment.mProductMaxLimit + "件");
            return;
        }
        // shown at once; the fragment puts the old quantity back if the server refuses
        int oldQuantity = product.getQuantity();
        // The product is changed and redrawn before the server is asked, so the listener gets the
        // new value as a string along with oldQuantity.
        product.setQuantity(quantity);
        notifyDataSetChanged();
        mModifyProductListener.onModifyProduct(groupPosition, childPosition, product.getCartId(), String.valueOf(quantity), oldQuantity);
    }
}
