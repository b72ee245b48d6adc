/*
 * Binds visitor records into rows showing nickname, visit time and a head picture loaded through
 * the shared image helper.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.Visitor;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

/**
 * A visitor's or fan's row: head, nickname, time.
 */
public class VisitorAdapter extends QuickRecyclerAdapter<Visitor> {

    public VisitorAdapter(Context context) {
        super(context, R.layout.item_visitor);
    }

    @Override
    protected void convert(BaseViewHolder holder, Visitor item, int position) {
        // Nickname and time are shown as the item gives them, with no formatting.
        holder.setText(R.id.tv_visitor_name, item.getNickname()).setText(R.id.tv_visitor_time, item.getTime());
        ImageHelper.loadImage(mContext, item.getHeadIcon(), holder.getView(R.id.iv_visitor_head));
    }
}
