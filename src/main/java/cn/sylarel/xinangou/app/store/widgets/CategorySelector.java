/*
 * Builds a horizontal LinearLayout of three equal-width, single-choice ListViews. For each column
 * it keeps the category objects in mData next to an adapter holding their names. A click takes the
 * object at the same position, records it in mPicked and asks the provider for the next level. The
 * reply comes back through a receiver bound to its column, which replaces that column's contents.
 */
package cn.sylarel.xinangou.app.store.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.store.uitls.CategoryProvider;
import cn.sylarel.xinangou.app.store.uitls.OnCategorySelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Three side-by-side columns of the system category tree: picking in one column fills the next;
 * picking in the last one reports all three.
 */
public class CategorySelector {
    private final LinearLayout mView;
    /**
     * mData.get(i) and the adapter of column i hold the same entries in the same order, which lets
     * a clicked position index straight into mData.
     */
    private final List<List<GetSysLabelResponse>> mData = new ArrayList<>();
    private final List<ArrayAdapter<String>> mAdapters = new ArrayList<>();
    /**
     * One slot per column. Only a pick in column 2 reports, and there all three slots are read
     * together.
     */
    private final GetSysLabelResponse[] mPicked = new GetSysLabelResponse[3];
    private CategoryProvider mProvider;
    private OnCategorySelectedListener mListener;

    public CategorySelector(Context context) {
        mView = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            ListView listView = new ListView(context);
            // The activated row layout, together with single choice mode, keeps the picked row
            // highlighted.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(column, mData.get(column).get(position));
                }
            });
            mData.add(new ArrayList<GetSysLabelResponse>());
            mAdapters.add(adapter);
            mView.addView(listView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public View getView() {
        return mView;
    }

    public void setCategoryProvider(CategoryProvider provider) {
        mProvider = provider;
        // The first column is requested as soon as the provider is set. Until then every column is
        // empty, so no click can reach pick before mProvider exists.
        provider.provideCategory1(receiver(0));
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        mListener = listener;
    }

    private void pick(int column, GetSysLabelResponse category) {
        mPicked[column] = category;
        if (column == 0) {
            // A new top-level pick empties both lower columns before asking for the second level,
            // so no old third-level rows stay visible under a new parent.
            show(1, new ArrayList<GetSysLabelResponse>());
            show(2, new ArrayList<GetSysLabelResponse>());
            mProvider.provideCategory2(category.getId(), receiver(1));
        } else if (column == 1) {
            show(2, new ArrayList<GetSysLabelResponse>());
            mProvider.provideCategory3(category.getId(), receiver(2));
        } else if (mListener != null) {
            // Reached only for column 2; with no listener set, the pick is only recorded.
            mListener.onCategorySelected(mPicked[0], mPicked[1], mPicked[2]);
        }
    }

    private CategoryProvider.CategoryReceiver<GetSysLabelResponse> receiver(final int column) {
        return new CategoryProvider.CategoryReceiver<GetSysLabelResponse>() {
            @Override
            public void send(List<GetSysLabelResponse> list) {
                show(column, list);
            }
        };
    }

    private void show(int column, List<GetSysLabelResponse> list) {
        // The given list itself is stored, not a copy, and the adapter is refilled from it in the
        // same order.
        mData.set(column, list);
        ArrayAdapter<String> adapter = mAdapters.get(column);
        adapter.clear();
        for (GetSysLabelResponse category : list) {
            adapter.add(category.getName());
        }
    }
}
