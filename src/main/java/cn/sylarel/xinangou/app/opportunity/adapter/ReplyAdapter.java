/*
 * Binds each Reply into an item_opportunity_reply row, showing only its shop name and time; the
 * price and content are not shown.
 */
package cn.sylarel.xinangou.app.opportunity.adapter;

import android.content.Context;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.Reply;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

/**
 * The sellers who quoted, and when.
 */
public class ReplyAdapter extends QuickRecyclerAdapter<Reply> {

    public ReplyAdapter(Context context) {
        super(context, R.layout.item_opportunity_reply);
    }

    @Override
    protected void convert(BaseViewHolder holder, Reply item, int position) {
        holder.setText(R.id.tv_reply_shop, item.getShopName()).setText(R.id.tv_reply_time, item.getTime());
    }
}
