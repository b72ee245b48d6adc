/*
 * Edits the store's notice. The current notice is loaded from the presenter into the text field in
 * doAction. A counter shows how many of MAX_NOTICE_LENGTH characters remain, and publish sends the
 * trimmed text to the presenter. When the presenter reports success, a short toast is shown and
 * the screen closes. The text watcher is kept in a field so onDestroy can remove the same instance
 * it added.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.StoreNotice;
import cn.sylarel.xinangou.app.store.presenter.StoreNoticeContract;
import cn.sylarel.xinangou.app.store.presenter.StoreNoticePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

public class StoreNoticeActivity extends BaseActivity<StoreNoticePresenter> implements StoreNoticeContract.View {

    /**
     * Used only for the counter: remaining is 35 minus the current length, so 10 characters shows
     * 25.
     */
    private static final int MAX_NOTICE_LENGTH = 35;
    private TextWatcher mTextWatcher;
    private EditText mEtStoreNoticeContent;
    private TextView mTvStoreNoticeLength;
    private Button mBtnStoreNoticePublish;

    public static void start(Context context) {
        Intent starter = new Intent(context, StoreNoticeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected StoreNoticePresenter initPresenter() {
        return new StoreNoticePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_notice;
    }

    @Override
    protected void assignViews() {
        mEtStoreNoticeContent = findViewById(R.id.et_store_notice_content);
        mTvStoreNoticeLength = findViewById(R.id.tv_store_notice_length);
        mBtnStoreNoticePublish = findViewById(R.id.btn_store_notice_publish);
    }

    @Override
    protected void registerListeners() {
        mBtnStoreNoticePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is sent, while the counter counts the untrimmed text in the
                // field.
                mPresenter.addNotice(StringUtils.trimString(mEtStoreNoticeContent.getText()));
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
                // length() counts UTF-16 chars, so a character outside the BMP uses two of the 35.
                mTvStoreNoticeLength.setText(getString(R.string.store_notice_length, MAX_NOTICE_LENGTH - s.toString().length()));
            }
        };
        // Shows the full 35 before any text. Once the watcher is added, the setText in showNotice
        // fires afterTextChanged and updates the count.
        mTvStoreNoticeLength.setText(getString(R.string.store_notice_length, MAX_NOTICE_LENGTH));
        mEtStoreNoticeContent.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removed with the same instance that was added, before the base class tears down.
        mEtStoreNoticeContent.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    @Override
    protected void doAction() {
        mPresenter.getNotice();
    }

    @Override
    public void showNotice(StoreNotice storeNotice) {
        // setText goes through the watcher, so the counter matches the loaded notice.
        mEtStoreNoticeContent.setText(storeNotice.getContent());
    }

    @Override
    public void addNoticeSuccess() {
        // Closes only after the presenter reports the notice was saved.
        ToastUtils.showShortToast(this, "公告更新成功");
        this.finish();
    }
}
