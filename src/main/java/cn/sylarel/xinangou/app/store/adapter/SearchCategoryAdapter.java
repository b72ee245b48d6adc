/*
 * Binds category search results into the platform's two-line list row and turns taps on the given
 * RecyclerView into calls on a listener that can be set later. The constructor registers the touch
 * listener once, and that listener looks up mListener at each tap, so setting or replacing the
 * listener afterwards needs no re-registration.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;

/**
 * System categories found by a search: the name, and the path under it.
 */
public class SearchCategoryAdapter extends QuickRecyclerAdapter<CategoryResponse> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Read at each tap rather than captured, so setOnItemClickListener may come after
     * construction; while it is null, taps are dropped.
     */
    private OnItemClickListener mListener;

    public SearchCategoryAdapter(Context context, RecyclerView recyclerView) {
        super(context, android.R.layout.simple_list_item_2);
        // The touch listener goes on the RecyclerView passed in, which should be the one showing
        // this adapter. The position it reports is passed on unchanged, and long presses do
        // nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (mListener != null) {
                            mListener.onItemClick(view, position);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryResponse item, int position) {
        // Name goes on the first line and path on the second.
        holder.setText(android.R.id.text1, item.getName()).setText(android.R.id.text2, item.getPath());
    }
}
