/*
 * Binds visitor purchase requests into rows with title, time and a state label chosen by the
 * item's valid flag.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.VisitorOpportunity;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

/**
 * A visitor's purchase request: title, time, and whether it was taken.
 */
public class VisitorOpportunityAdapter extends QuickRecyclerAdapter<VisitorOpportunity> {

    public VisitorOpportunityAdapter(Context context) {
        super(context, R.layout.item_visitor_opportunity);
    }

    @Override
    protected void convert(BaseViewHolder holder, VisitorOpportunity item, int position) {
        // The state text is one of two fixed labels, the first when isValid() is true and the
        // second otherwise; no other field of the item affects it.
        holder.setText(R.id.tv_opportunity_title, item.getTitle())
                .setText(R.id.tv_opportunity_time, item.getTime())
                .setText(R.id.tv_opportunity_state, item.isValid() ? "可报价" : "已失效");
    }
}
