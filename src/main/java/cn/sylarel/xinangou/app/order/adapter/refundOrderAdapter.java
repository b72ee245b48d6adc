/*
 * Lists the goods of a refund as one text row each, using Order.Item's toString, which joins the
 * name, "×" with the quantity, and the price.
 */
package cn.sylarel.xinangou.app.order.adapter;

import android.content.Context;

import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

/**
 * The goods of the order a refund is asked for.
 */
public class refundOrderAdapter extends QuickRecyclerAdapter<Order.Item> {

    public refundOrderAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    protected void convert(BaseViewHolder holder, Order.Item item, int position) {
        // A null name or price prints as "null" in the row.
        holder.setText(android.R.id.text1, item.toString());
    }
}
