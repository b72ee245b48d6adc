/*
 * Draws a sticky section header over a RecyclerView. On each frame, onDrawOver searches back from
 * the first visible position for the nearest header. It binds that header into a single cached
 * ViewHolder made by the list's own adapter, measures it to the list's inner width and draws it at
 * the top. If another visible header below reaches into it, the pinned one is shifted up by the
 * overlap.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the header of the section at the top of the list drawn over the list; the next header
 * pushes it up. Headers are the items whose view type was registered and whose creator agrees.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }

    private final SparseArray<PinnedHeaderCreator> mCreators = new SparseArray<>();
    /**
     * One reused holder; a new one is created only when the header's view type changes.
     */
    private RecyclerView.ViewHolder mHeader;

    public void registerTypePinnedHeader(int viewType, PinnedHeaderCreator creator) {
        // One creator per view type; registering a type again replaces the earlier creator.
        mCreators.put(viewType, creator);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        // NO_POSITION (-1) here makes the backward search run zero times, so nothing is drawn.
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = RecyclerView.NO_POSITION;
        // The search also walks back over off-screen positions, so a long section keeps its
        // header. With first visible 12 and headers at 0 and 9, position 9 is pinned.
        for (int i = first; i >= 0; i--) {
            if (isHeader(parent, adapter, i)) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View header = bindHeader(parent, adapter, headerPosition);
        // the next header below pushes this one up
        int offset = 0;
        // Starts at 1 because child 0 is the item the pinned header sits over.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isHeader(parent, adapter, position)) {
                // Only an overlap counts. A 50 px pinned header with the next header's top at 30
                // gives -20; with that top at 80 it gives 0.
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        c.save();
        // Shifted right by the left padding only. The top padding is not added, so the header sits
        // at y = offset.
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restore();
    }

    private boolean isHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        // Guards against positions before the start or past the end of the adapter.
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        PinnedHeaderCreator creator = mCreators.get(adapter.getItemViewType(position));
        return creator != null && creator.create(parent, position);
    }

    @SuppressWarnings("unchecked")
    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (mHeader == null || mHeader.getItemViewType() != viewType) {
            mHeader = adapter.createViewHolder(parent, viewType);
        }
        // Runs the adapter's normal binding for this position on the detached holder.
        adapter.bindViewHolder(mHeader, position);
        View view = mHeader.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // The header is never attached to the list, so it must be measured and laid out by hand
        // before it can be drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
