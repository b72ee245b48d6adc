/*
 * Builds a new popup list each time showMenu runs, filled with the names of the categories given
 * at construction and as wide as the anchor at that moment. A pick closes the popup and reports
 * its position with that same category list and the state passed in, so the caller can look the
 * category up. Every close, whatever caused it, is reported as well.
 */
package cn.sylarel.xinangou.app.store.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.sylarel.xinangou.app.store.model.response.CategorySelectResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of categories under an anchor; a pick is reported with the given state.
 */
public class MenuHelper {
    private final Activity mActivity;
    private final LinearLayout mAnchor;
    private final List<CategorySelectResponse.Cates> mData;
    private final int mStatus;

    public MenuHelper(Activity activity, LinearLayout anchor, OnMenuClick onMenuClick,
                      List<CategorySelectResponse.Cates> data, View header, int status) {
        mActivity = activity;
        mAnchor = anchor;
        // A null list becomes empty, so the popup shows no rows rather than failing.
        mData = data != null ? data : new ArrayList<CategorySelectResponse.Cates>();
        mStatus = status;
    }

    public void showMenu(final OnMenuClick onMenuClick) {
        List<String> names = new ArrayList<>();
        for (CategorySelectResponse.Cates cates : mData) {
            names.add(cates.getName());
        }
        ListView listView = new ListView(mActivity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, names));
        // The final true makes the popup focusable, so it takes input ahead of the activity.
        final PopupWindow popup = new PopupWindow(listView, mAnchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing here also fires the dismiss listener, so a pick produces both
                // callbacks.
                popup.dismiss();
                // The position indexes mData directly because the names were added in the same
                // order.
                onMenuClick.onPopupMenuClick(position, mData, mStatus);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onMenuClick.onPopupMenuDismiss();
            }
        });
        popup.showAsDropDown(mAnchor);
    }
}
