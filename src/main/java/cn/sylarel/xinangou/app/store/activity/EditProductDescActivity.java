/*
 * Lets the user edit a description passed in by the caller and returns it trimmed under the
 * "value" extra with RESULT_OK. A text watcher keeps a label showing how many of the 300 allowed
 * characters remain. The watcher is attached in registerListeners and removed in onDestroy.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

/**
 * @Description: 商品描述
 */
public class EditProductDescActivity extends BaseActivity {
    private static final String KEY_DEFAULT_TEXT = "DEFAULT_TEXT";
    /**
     * Used only for the remaining-characters label; the value is not clamped, so 305 characters
     * would show -5.
     */
    private static final int MAX_NOTICE_LENGTH = 300;
    private MaterialToolBar mToolBar;
    private EditText mEtProductDesc;
    private TextView mTvProductDescLength;
    private TextWatcher mTextWatcher;

    public static void start(Activity activity, String defaultText, int requestCode) {
        Intent starter = new Intent(activity, EditProductDescActivity.class);
        starter.putExtra(KEY_DEFAULT_TEXT, defaultText);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is created, so this screen does all its work in the view.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_desc;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mEtProductDesc = findViewById(R.id.et_product_desc);
        mTvProductDescLength = findViewById(R.id.tv_product_desc_length);

    }

    @Override
    protected void registerListeners() {
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Only the first toolbar menu item saves, and an empty trimmed text is still
                // returned.
                if (index == 0) {
                    String value = StringUtils.trimString(mEtProductDesc.getText());
                    Intent data = new Intent();
                    data.putExtra("value", value);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, e.g. 120 characters leaves 180.
                mTvProductDescLength.setText(getString(R.string.store_notice_length, MAX_NOTICE_LENGTH - s.toString().length()));
            }
        };
        // Seeds the label with the full allowance. After this only afterTextChanged updates it, so
        // text set before the watcher is attached is not counted until the next edit.
        mTvProductDescLength.setText(getString(R.string.store_notice_length, MAX_NOTICE_LENGTH));
        mEtProductDesc.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Writes the caller's text into the field, which needs the views from assignViews; if the
        // watcher is already attached, this also updates the counter.
        mEtProductDesc.setText(bundle.getString(KEY_DEFAULT_TEXT));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }

    @Override
    protected void onDestroy() {
        // Undoes the listener added in registerListeners.
        mEtProductDesc.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }
}
