/*
 * Binds products into rows whose tick view mirrors each product's own select flag, next to its
 * main picture and title.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.model.response.Product;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

/**
 * Products to pick for a chat: tick, picture and title.
 */
public class SelectProductAdapter extends QuickRecyclerAdapter<Product> {

    public SelectProductAdapter(Context context) {
        super(context, R.layout.item_select_product);
    }

    @Override
    protected void convert(BaseViewHolder holder, Product item, int position) {
        holder.getView(R.id.iv_select_product_state).setSelected(item.isSelect());
        // A product without a main picture hands null to the image loader instead of dereferencing
        // it.
        ImageHelper.loadImage(mContext, item.getMainPic() == null ? null : item.getMainPic().getP(),
                holder.getView(R.id.iv_select_product_pic));
        holder.setText(R.id.tv_select_product_title, item.getTitle());
    }

    /**
     * Only redraws the row: convert reads the tick from the item, so the caller must change the
     * product's select flag before calling this.
     */
    public void selectPosition(int position) {
        notifyItemChanged(position);
    }
}
