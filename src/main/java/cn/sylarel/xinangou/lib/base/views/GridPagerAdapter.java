/*
 * Turns a flat list into pages of grids. getCount rounds items divided by page size up.
 * instantiateItem builds one RecyclerView per page with a GridLayoutManager of the given column
 * count, and hands that page's slice of items to the subclass's getGridAdapter. Pages are plain
 * views, so destroyItem removes the view and isViewFromObject compares identity.
 */
package cn.sylarel.xinangou.lib.base.views;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Splits the items into pages of rows x cols; each page is a grid filled by getGridAdapter. */
public abstract class GridPagerAdapter<T> extends PagerAdapter {

    private final List<T> mItems;
    private final int mPageSize;
    private final int mCols;

    public GridPagerAdapter(List<T> items, int rows, int cols) {
        // A null list counts as empty, giving zero pages.
        mItems = items == null ? new ArrayList<T>() : items;
        // Must be above zero, since getCount divides by it.
        mPageSize = rows * cols;
        mCols = cols;
    }

    public abstract RecyclerView.Adapter getGridAdapter(List<T> pageItems, int pageIndex);

    @Override
    public int getCount() {
        // Ceiling division: 10 items at 2 rows x 4 cols give (10 + 7) / 8 = 2 pages, and an empty
        // list gives 0.
        return (mItems.size() + mPageSize - 1) / mPageSize;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(container.getContext());
        page.setLayoutManager(new GridLayoutManager(container.getContext(), mCols));
        page.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The slice is copied into its own list, and the end is cut at the list size. For example,
        // page 1 of 10 items with 8 per page gets items 8 and 9.
        List<T> pageItems = new ArrayList<>(mItems.subList(position * mPageSize,
                Math.min(mItems.size(), (position + 1) * mPageSize)));
        page.setAdapter(getGridAdapter(pageItems, position));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
