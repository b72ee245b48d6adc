/*
 * Lists a category's products with a tick that a row tap toggles on the product object itself. The
 * tap updates the tick view directly with no adapter notify, and the current choice is read back
 * from the items through getDataList.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;
import android.view.View;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

import java.util.List;

/**
 * A category's products, each ticked or not by tapping its row.
 */
public class TypeManageAdapter extends QuickRecyclerAdapter<TypeProduct> {

    public TypeManageAdapter(Context context) {
        super(context, R.layout.item_type_manage);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final TypeProduct item, int position) {
        holder.getView(R.id.iv_type_manage_state).setSelected(item.isSelected());
        holder.setText(R.id.tv_type_manage_name, item.getName()).setText(R.id.tv_type_manage_price, item.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the item, so a recycled row that binds this product again
                // shows the same state.
                item.setSelected(!item.isSelected());
                holder.getView(R.id.iv_type_manage_state).setSelected(item.isSelected());
            }
        });
    }

    /**
     * Returns the adapter's own list, not a copy; the choice is found by reading isSelected on its
     * items.
     */
    public List<TypeProduct> getDataList() {
        return mData;
    }
}
