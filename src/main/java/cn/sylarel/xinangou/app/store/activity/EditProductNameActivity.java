/*
 * Lets the user edit a product name given by the caller and returns the trimmed name under the
 * "value" extra with RESULT_OK, but only once it passes validation. A text watcher updates a label
 * with the characters left out of 60. The watcher is added in registerListeners and detached in
 * onDestroy.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

/**
 * @Description: 商品名称编辑
 */
public class EditProductNameActivity extends BaseActivity {
    /**
     * Used only for the remaining-characters label; nothing here enforces this limit on input.
     */
    private static final int MAX_LENGTH = 60;
    private static final String KEY_DEFAULT_TEXT = "DEFAULT_TEXT";
    private MaterialToolBar mToolBar;
    private EditText mEtProductName;
    private TextView mTvProductNameLength;
    private TextWatcher mTextWatcher;

    public static void start(Activity activity, String defaultText, int requestCode) {
        Intent starter = new Intent(activity, EditProductNameActivity.class);
        starter.putExtra(KEY_DEFAULT_TEXT, defaultText);
        activity.startActivityForResult(starter, requestCode);

    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_edit_name;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mEtProductName = findViewById(R.id.et_product_name);
        mTvProductNameLength = findViewById(R.id.tv_product_name_length);

    }

    @Override
    protected void registerListeners() {
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Only the first menu item submits, and the screen stays open while validation
                // fails.
                if (index == 0) {
                    String value = StringUtils.trimString(mEtProductName.getText());
                    // Checks run on the trimmed text. For example, "   " gives the empty-name
                    // toast, " abcd " trims to 4 characters and gives the minimum-length toast,
                    // and "abcde" is accepted.
                    if (TextUtils.isEmpty(value)) {
                        ToastUtils.showShortToast(EditProductNameActivity.this, R.string.edit_product_name_hint);
                    } else if (value.length() < 5) {
                        ToastUtils.showShortToast(EditProductNameActivity.this, R.string.edit_product_name_hint_min);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("value", value);
                        setResult(RESULT_OK, data);
                        finish();
                    }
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
                // Counts the raw text including spaces, so 58 characters shows 2 while validation
                // uses the trimmed length; the value can also go below zero.
                mTvProductNameLength.setText(getString(R.string.edit_product_name_length, MAX_LENGTH - s.length()));
            }
        };
        // The label is written only from this watcher, so it first changes on the first edit after
        // this point.
        mEtProductName.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Needs the views from assignViews; if the watcher is already attached, this also sets the
        // counter.
        mEtProductName.setText(bundle.getString(KEY_DEFAULT_TEXT));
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
        mEtProductName.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

}
