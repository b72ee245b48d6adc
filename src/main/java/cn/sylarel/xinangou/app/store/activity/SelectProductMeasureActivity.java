/*
 * Edits a free-text product measure and returns it to the caller. The caller passes the current
 * text under KEY_MEASURE, and getExtras puts it into the edit box. A text-change subscription
 * keeps the remaining-character label current, and the toolbar's first menu item returns the
 * trimmed text with RESULT_OK.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import rx.functions.Action1;

public class SelectProductMeasureActivity extends BaseActivity {

    /**
     * Used only to compute the remaining count: with 150 characters typed, the label is formatted
     * with 50.
     */
    private static final int MAX_NOTICE_LENGTH = 200;

    private MaterialToolBar mToolbar;
    private EditText mEtProductMeasure;
    private TextView mTvProductMeasureLength;

    private TextWatcher mTextWatcher;

    /**
     * Same key for the incoming extra and the returned result.
     */
    public static final String KEY_MEASURE = "MEASURE";

    public static void start(Activity activity, String measure, int requestCode) {
        Intent starter = new Intent(activity, SelectProductMeasureActivity.class);
        starter.putExtra(KEY_MEASURE, measure);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The screen does no loading, so it has no presenter.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_select_measure;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void assignViews() {
        mToolbar = findViewById(R.id.tool_bar);
        mEtProductMeasure = findViewById(R.id.et_product_measure);
        mTvProductMeasureLength = findViewById(R.id.tv_product_measure_length);
    }

    @Override
    protected void registerListeners() {
        // Fires after each edit and recomputes the count from the whole current text.
        RxTextView.afterTextChangeEvents(mEtProductMeasure).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent event) {
                mTvProductMeasureLength.setText(
                        getString(R.string.store_notice_length, MAX_NOTICE_LENGTH - event.editable().length()));
            }
        });
        mToolbar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Only the first menu item saves; other indexes are ignored.
                if (index == 0) {
                    Intent data = new Intent();
                    data.putExtra(KEY_MEASURE, StringUtils.trimString(mEtProductMeasure.getText()));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Fills the box with the text passed by start.
        mEtProductMeasure.setText(bundle.getString(KEY_MEASURE));
    }

    @Override
    protected void doAction() {

    }

}
