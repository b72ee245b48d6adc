/*
 * Shows a list of service entries as icon-and-title cells and reports taps with the position and
 * the entry. Each cell has a mark view shown only when the entry's side-mark type is positive. The
 * list given to the constructor is kept by reference, so changes to it appear only after a notify
 * call on this adapter.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.ShopBasicInfo;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;

/**
 * One page of the seller home's service grid; an item with a side mark shows a red dot.
 */
public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceItemAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, ShopBasicInfo.ServiceItemBean item);
    }

    private final Context mContext;
    /**
     * Kept as given; its size is the item count, so it must not be null.
     */
    private final List<ShopBasicInfo.ServiceItemBean> mData;
    /**
     * Read at click time, so it can be set after rows are bound; null means taps do nothing.
     */
    private OnItemClickListener mListener;

    public ServiceItemAdapter(Context context, List<ShopBasicInfo.ServiceItemBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_store_service, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The click handler below captures this position and item, both fixed until the row is
        // bound again.
        final ShopBasicInfo.ServiceItemBean item = mData.get(position);
        holder.name.setText(item.getTitle());
        ImageHelper.loadImage(mContext, item.getIcon(), holder.icon);
        // Example: side-mark type 1 shows the dot, while 0 or a negative value hides it with GONE
        // so it takes no space.
        holder.mark.setVisibility(item.getSideMarkType() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the three child views once per inflated row so binding does not search the view tree
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View mark;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_store_service_icon);
            name = itemView.findViewById(R.id.tv_store_service_name);
            mark = itemView.findViewById(R.id.iv_store_service_mark);
        }
    }
}
