/*
 * Shows product categories with a name and a state icon whose selected state mirrors each item's
 * isSelected flag.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.ProductType;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

import java.util.List;

/**
 * Category rows with a tick that shows whether the category is picked.
 */
public class ProductTypeAdapter extends QuickRecyclerAdapter<ProductType> {

    public ProductTypeAdapter(Context context) {
        super(context, R.layout.item_product_type);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductType item, int position) {
        holder.setText(R.id.tv_product_type_name, item.getName());
        // setSelected lets the icon's state drawable show picked or not.
        holder.getView(R.id.iv_product_type_state).setSelected(item.isSelected());
    }

    public List<ProductType> getDataList() {
        // Returns the adapter's own list, not a copy, so changes to it change the adapter's data.
        return mData;
    }
}
