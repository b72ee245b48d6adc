/*
 * Shows system category rows with only each name, in the platform's one-line list layout.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.content.Context;

import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

/**
 * Rows of system categories, by name.
 */
public class CategorySYSAdapter extends QuickRecyclerAdapter<GetSysLabelResponse> {

    public CategorySYSAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    protected void convert(BaseViewHolder holder, GetSysLabelResponse item, int position) {
        // text1 is the text view of simple_list_item_1.
        holder.setText(android.R.id.text1, item.getName());
    }
}
