/*
 * Lets the user tick the shop's main categories from the system label list. The ids passed in are
 * split into mValues; when the presenter's labels arrive, showLabels fills the list and ticks the
 * rows whose id is among them. The toolbar action collects the ticked rows into comma-joined names
 * and ids, refuses an empty pick, and returns both with RESULT_OK.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.presenter.StoreDataLabelContract;
import cn.sylarel.xinangou.app.store.presenter.StoreDataLabelPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

/**
 * Picks the shop's main categories: the names come back as "labellist", the ids as "labelvalue"
 * (both comma-joined), with RESULT_OK.
 */
public class StoreDataLabelNewActivity extends BaseActivity<StoreDataLabelPresenter> implements StoreDataLabelContract.View {
    private MaterialToolBar mToolBar;
    private ListView mListView;
    /**
     * Labels in the order shown; list row i is mLabels.get(i), which the save loop relies on.
     */
    private List<GetSysLabelResponse> mLabels;
    /**
     * Ids picked when the screen opened, as strings; used only to pre-tick rows.
     */
    private List<String> mValues;

    public static void start(Activity activity, String names, String values, int requestCode) {
        Intent intent = new Intent(activity, StoreDataLabelNewActivity.class);
        intent.putExtra("labellist", names);
        intent.putExtra("labelvalue", values);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected StoreDataLabelPresenter initPresenter() {
        return new StoreDataLabelPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_label;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mListView = findViewById(R.id.lv_label);
    }

    @Override
    protected void registerListeners() {
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                StringBuilder names = new StringBuilder(), values = new StringBuilder();
                // mLabels is null until showLabels runs, so a tap before loading picks nothing and
                // ends at the prompt below.
                for (int i = 0; mLabels != null && i < mLabels.size(); i++) {
                    if (mListView.isItemChecked(i)) {
                        // A comma goes only before each entry after the first: picking ids 3 and 7
                        // gives values "3,7".
                        names.append(names.length() > 0 ? "," : "").append(mLabels.get(i).getName());
                        values.append(values.length() > 0 ? "," : "").append(mLabels.get(i).getId());
                    }
                }
                // Names follow the same rows, so checking the ids alone is enough.
                if (values.length() == 0) {
                    ToastUtils.showShortToast(mContext, "请选择主营类目");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("labellist", names.toString()).putExtra("labelvalue", values.toString()));
                finish();
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // String.valueOf turns a missing extra into "null", so split yields ["null"] instead of
        // throwing; an empty extra yields [""]. Entries are not trimmed.
        mValues = Arrays.asList(String.valueOf(bundle.getString("labelvalue")).split(","));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.getLabels();
    }

    @Override
    public void showLabels(List<GetSysLabelResponse> labels) {
        mLabels = labels;
        // Multiple-choice rows draw the list view's checked state, which isItemChecked reads back
        // at save time.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        for (GetSysLabelResponse label : labels) {
            adapter.add(label.getName());
        }
        mListView.setAdapter(adapter);
        for (int i = 0; i < labels.size(); i++) {
            // Ids are compared as strings: id 12 is ticked only if "12" is exactly one of the
            // split values, so " 12" with a space does not match.
            mListView.setItemChecked(i, mValues.contains(String.valueOf(labels.get(i).getId())));
        }
    }
}
