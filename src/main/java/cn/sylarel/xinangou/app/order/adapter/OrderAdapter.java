package cn.sylarel.xinangou.app.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.Routers;

/**
 * An order row: the shop (the buyer, for the seller) and the status, the goods and the total. A tap
 * opens the order's detail.
 */
public class OrderAdapter extends QuickRecyclerAdapter<Order> {

    private final boolean mSeller;

    public OrderAdapter(Context context, boolean seller) {
        super(context, android.R.layout.simple_list_item_2);
        mSeller = seller;
    }

    /** The goods, one a line, and the total. */
    public static String goods(Order order) {
        return TextUtils.join("\n", order.getItems()) + "\n合计：￥" + order.getTotalFee();
    }

    @Override
    protected void convert(BaseViewHolder holder, final Order item, int position) {
        holder.setText(android.R.id.text1, (mSeller ? item.getBuyerName() : item.getShopName()) + "  " + item.getStatusName())
                .setText(android.R.id.text2, goods(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Routers.open((mSeller ? "sylarel://sellersorderDetail?id=" : "sylarel://buyerorderDetail?id=") + item.getId(), mContext);
            }
        });
    }
}
