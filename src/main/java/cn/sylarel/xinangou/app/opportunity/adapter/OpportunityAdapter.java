/*
 * Binds Opportunity items into item_opportunity rows and forwards taps to the one
 * OnAcceptClickListener set by the host. convert fills the texts and shows either the remaining
 * quote slots or a sold-out label. It wires the row and the quote button to the same accept
 * handler, which uploads a track with mAreaId before notifying the listener.
 */
package cn.sylarel.xinangou.app.opportunity.adapter;

import android.content.Context;
import android.view.View;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;

/**
 * Opportunity rows: product, quantity, category, time, and the quote slots left. A tap on the row
 * or on quote accepts; ignore asks for a reason. Taps are tracked under the list's area id.
 */
public class OpportunityAdapter extends QuickRecyclerAdapter<Opportunity> {
    /**
     * Default area id used for tracking until setAreaId replaces it.
     */
    private String mAreaId = "1007";
    /**
     * Read in convert, so hideIgnore should be called before any rows are bound.
     */
    private boolean mIgnorable = true;
    private OnAcceptClickListener mListener;

    public interface OnAcceptClickListener {
        void onAcceptClick(Opportunity opportunity);

        void onIgnoreClick(Opportunity opportunity);
    }

    public OpportunityAdapter(Context context) {
        super(context, R.layout.item_opportunity);
    }

    public void setAreaId(String areaId) {
        mAreaId = areaId;
    }

    public void setOnAcceptClickListener(OnAcceptClickListener listener) {
        mListener = listener;
    }

    /** Rows without the ignore button. */
    public OpportunityAdapter hideIgnore() {
        // Returns this so the call can be chained onto the constructor.
        mIgnorable = false;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Opportunity item, int position) {
        // A missing bt counts as zero slots. Example: bt.v = 3 gives 报价（剩3个名额）, while a null bt or
        // v = 0 gives 已抢完.
        int left = item.getBt() == null ? 0 : item.getBt().getV();
        holder.setText(R.id.tv_item_product, item.getPn())
                .setText(R.id.tv_item_count, "采购量：" + item.getNo())
                .setText(R.id.tv_item_category, item.getSten())
                .setText(R.id.tv_item_time, item.getTs())
                .setText(R.id.tv_item_accept, left > 0 ? "报价（剩" + left + "个名额）" : "已抢完")
                .setVisible(R.id.tv_item_ignore, mIgnorable);
        View.OnClickListener accept = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The track is uploaded even when no listener is set. A sold-out row still reaches
                // the listener.
                AdvManager.getInstance().uploadTrackInfo(mAreaId, item.getId());
                if (mListener != null) {
                    mListener.onAcceptClick(item);
                }
            }
        };
        // Listeners are set again on every bind, replacing those left by the row's previous item
        // when views are recycled.
        holder.itemView.setOnClickListener(accept);
        holder.setOnClickListener(R.id.tv_item_accept, accept);
        holder.setOnClickListener(R.id.tv_item_ignore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onIgnoreClick(item);
                }
            }
        });
    }
}
