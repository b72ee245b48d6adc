/*
 * Adapter for the transfer list, with an optional header view before it and an optional footer
 * after it. Positions map to list indexes by subtracting headerCount(), and any index past the
 * list's end is the footer. Header and footer holders wrap the stored views directly, while list
 * rows inflate item_market_trans and show the title, the price and the picture found at mImagePre
 * plus the item's path.
 */
package cn.sylarel.xinangou.app.marketservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylarel.xinangou.app.marketservice.R;
import cn.sylarel.xinangou.app.marketservice.model.TransResponse;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;

/**
 * The stall transfers between a header and a footer.
 */
public class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1, TYPE_FOOTER = 2;
    /**
     * Held by reference, not copied, so later changes to the caller's list appear after a notify
     * call.
     */
    private final List<TransResponse.Trans> mList;
    private final String mImagePre;
    private final Context mContext;
    private View mHeaderView, mFooterView;

    public MarketAdapter(List<TransResponse.Trans> list, String imagePre, Context context) {
        mList = list;
        mImagePre = imagePre;
        mContext = context;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // With a header and three items: position 0 is the header, 1 to 3 map to indexes 0 to 2,
        // and 4 is the footer.
        return position - headerCount() < mList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_HEADER ? mHeaderView : viewType == TYPE_FOOTER ? mFooterView
                : LayoutInflater.from(mContext).inflate(R.layout.item_market_trans, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views arrive complete, so only list rows are bound.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        TransResponse.Trans trans = mList.get(position - headerCount());
        ((TextView) holder.itemView.findViewById(R.id.tv_trans_title)).setText(trans.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.tv_trans_price)).setText(trans.getPrice());
        ImageHelper.loadImage(mContext, mImagePre + trans.getPic(), holder.itemView.findViewById(R.id.iv_trans_pic));
    }

    @Override
    public int getItemCount() {
        // Header (0 or 1) plus items plus footer (0 or 1): a header, five items and a footer give
        // 7.
        return headerCount() + mList.size() + (mFooterView == null ? 0 : 1);
    }
}
