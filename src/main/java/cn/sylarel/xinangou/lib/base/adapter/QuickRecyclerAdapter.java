/*
 * Keeps its own list of items and binds each one to a holder through the subclass's convert,
 * inflating the layout at the index given by the view type. Every mutator changes that list and
 * then calls notifyDataSetChanged, so the whole list is rebound.
 */
package cn.sylarel.xinangou.lib.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list; the view type indexes the layout array.
 */
public abstract class QuickRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private final int[] mLayouts;

    public QuickRecyclerAdapter(Context context, int layoutResId) {
        this(context, new int[]{layoutResId});
    }

    public QuickRecyclerAdapter(Context context, int layoutResId, List<T> data) {
        this(context, new int[]{layoutResId});
        if (data != null) {
            // The given items are copied into the adapter's own list; later changes to the
            // caller's list are not seen.
            mData.addAll(data);
        }
    }

    public QuickRecyclerAdapter(Context context, int[] layoutResIds) {
        mContext = context;
        mLayouts = layoutResIds;
        mData = new ArrayList<>();
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be a valid index into the layout array.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayouts[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Always the first layout unless a subclass overrides this with other indexes.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    public void replaceAll(List<T> data) {
        // Passing the adapter's own list back would clear it and then copy from the emptied list,
        // leaving nothing. So the same instance is only re-notified.
        if (data != mData) {
            mData.clear();
            // A null list leaves the adapter empty.
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position throws.
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes the first equal item, if there is one.
        mData.remove(item);
        notifyDataSetChanged();
    }
}
