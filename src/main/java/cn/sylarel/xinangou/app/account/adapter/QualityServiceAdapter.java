/*
 * Binds a list of service beans to grid cells that show a title and an icon, and forwards taps to
 * an optional listener with the cell's position and bean. The list is kept as the same object the
 * caller passed in. Changes to it therefore show only after the caller notifies the adapter.
 */
package cn.sylarel.xinangou.app.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.response.QualityServiceResponse;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;

/**
 * One page of the my tab's quality services grid.
 */
public class QualityServiceAdapter extends RecyclerView.Adapter<QualityServiceAdapter.Holder> {

    /**
     * Receives the tapped cell's adapter position together with its bean, so the listener needs no
     * lookup of its own.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, QualityServiceResponse.PerfectServiceBean data);
    }

    private final Context mContext;
    private final List<QualityServiceResponse.PerfectServiceBean> mData;
    /**
     * May stay null, in which case taps are ignored. It can be set after cells are bound, because
     * the click handler reads this field at tap time.
     */
    private OnItemClickListener mListener;

    public QualityServiceAdapter(Context context, List<QualityServiceResponse.PerfectServiceBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_quality_service, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final QualityServiceResponse.PerfectServiceBean item = mData.get(position);
        holder.name.setText(item.getTitle());
        ImageHelper.loadImage(mContext, item.getIcon(), holder.icon);
        // A fresh handler is set on every bind. It replaces the one a recycled holder carried from
        // its previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // position is the index captured when this cell was bound, not one re-read at
                    // tap time.
                    mListener.onItemClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_quality_service_icon);
            name = itemView.findViewById(R.id.tv_quality_service_name);
        }
    }
}
