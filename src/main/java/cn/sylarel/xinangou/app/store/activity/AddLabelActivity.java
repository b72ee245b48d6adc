/*
 * Keeps the chosen labels in mLabels, which starts from the list passed in, grows through the text
 * box or taps on the usual labels the presenter loads, and is sent back as the result. addLabel is
 * the single way in and skips blanks and repeats; showSelected redraws the joined list after every
 * change.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.presenter.AddLabelContract;
import cn.sylarel.xinangou.app.store.presenter.AddLabelPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's labels: typed ones or picked from the seller's usual labels; tapping the chosen
 * labels clears them; the toolbar item returns them.
 */
public class AddLabelActivity extends BaseActivity<AddLabelPresenter> implements AddLabelContract.View {
    /**
     * Same key for the labels passed in and those returned, so the caller reads the result with
     * it.
     */
    public static final String KEY_LABELS = "labels";

    private EditText mEtLabel;
    private TextView mTvSelected;
    private QuickRecyclerAdapter<String> mAdapter;
    /**
     * Set in getExtras and used by every click handler, so getExtras must run before the screen
     * takes input.
     */
    private ArrayList<String> mLabels;

    public static void start(Activity activity, ArrayList<String> labels, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddLabelActivity.class).putExtra(KEY_LABELS, labels), requestCode);
    }

    @Override
    protected AddLabelPresenter initPresenter() {
        return new AddLabelPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_label;
    }

    @Override
    protected void assignViews() {
        mEtLabel = findViewById(R.id.et_add_label);
        mTvSelected = findViewById(R.id.tv_add_label_selected);
        RecyclerView recyclerView = findViewById(R.id.rv_add_label);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each usual label is a one-line row from the platform layout; tapping it adds that label.
        mAdapter = new QuickRecyclerAdapter<String>(this, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder holder, final String item, int position) {
                holder.setText(android.R.id.text1, item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addLabel(item);
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_add_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is cleared even when the text is blank or already chosen and so not
                // added.
                addLabel(StringUtils.trimString(mEtLabel.getText()));
                mEtLabel.setText("");
            }
        });
        mTvSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only removal there is: every chosen label goes at once.
                mLabels.clear();
                showSelected();
            }
        });
        ((MaterialToolBar) findViewById(R.id.tool_bar)).setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Any menu item returns the labels, whatever its index.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_LABELS, mLabels));
                finish();
            }
        });
    }

    private void addLabel(String label) {
        // TextUtils.isEmpty covers null and empty text; contains compares with equals, so a
        // repeated label is ignored.
        if (!TextUtils.isEmpty(label) && !mLabels.contains(label)) {
            mLabels.add(label);
            showSelected();
        }
    }

    private void showSelected() {
        // Labels are joined with 、, so a and b show as a、b, and an empty list shows nothing.
        mTvSelected.setText(TextUtils.join("、", mLabels));
    }

    @Override
    protected void getExtras(Bundle bundle) {
        ArrayList<String> labels = bundle.getStringArrayList(KEY_LABELS);
        // Without labels passed in, starts from an empty list; showSelected needs mTvSelected
        // assigned already.
        mLabels = labels != null ? labels : new ArrayList<String>();
        showSelected();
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
    public void showLabels(List<String> labels) {
        // The usual labels are replaced, not appended to.
        mAdapter.replaceAll(labels);
    }
}
