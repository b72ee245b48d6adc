/*
 * Edits a shop name that is prefilled from the launch extra. Confirm sends the trimmed text to the
 * presenter for validation, if it is not empty, and disables the field until the presenter
 * answers. A failed validation shows the error tip and re-enables the field, and the next edit
 * hides the tip again. On success, type 1 returns the name at once with RESULT_OK. Any other type
 * first asks the presenter to save the name and returns only when modifySuccess arrives. The name
 * goes back in the "name" extra under the request code given to start.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.presenter.StoreNameContract;
import cn.sylarel.xinangou.app.store.presenter.StoreNamePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import rx.functions.Action1;

public class StoreNameActivity extends BaseActivity<StoreNamePresenter> implements StoreNameContract.View {

    private static final String EXTRA_NAME = "EXTRA_NAME";
    /**
     * Type values read from the "type" extra. Only STORE_MESSAGE is compared, so any other value,
     * 2 included, takes the save path.
     */
    private static int STORE_MESSAGE = 1;
    private static int MODIFY_NAME = 2;
    private ImageButton mIbStoreNameConfirm;
    private EditText mEtStoreName;
    private TextView mTvStoreNameTip;
    private String mStoreName;
    private int type;

    /**
     * Takes an Activity because startActivityForResult is needed to get the name back.
     */
    public static void start(Activity context, String name, int requestCode,int type) {
        Intent starter = new Intent(context, StoreNameActivity.class);
        starter.putExtra(EXTRA_NAME, name);
        starter.putExtra("type",type);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected StoreNamePresenter initPresenter() {
        return new StoreNamePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_name;
    }

    @Override
    protected void assignViews() {
        mIbStoreNameConfirm = findViewById(R.id.ib_store_name_confirm);
        mEtStoreName = findViewById(R.id.et_store_name);
        mTvStoreNameTip = findViewById(R.id.tv_store_name_tip);
    }

    @Override
    protected void registerListeners() {
        mIbStoreNameConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = StringUtils.trimString(mEtStoreName.getText());
                // If the trimmed text is empty, nothing happens and no tip is shown. Disabling the
                // field keeps the text fixed, so validSuccess and modifySuccess read the same name
                // that was validated.
                if (!TextUtils.isEmpty(name)) {
                    mEtStoreName.setEnabled(false);
                    mPresenter.validStoreName(name);
                }
            }
        });
        // Hides the tip after every text change, including the setText made in getExtras.
        RxTextView.afterTextChangeEvents(mEtStoreName).subscribe(
                new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        mTvStoreNameTip.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    protected void getExtras(Bundle bundle) {
        mStoreName = bundle.getString(EXTRA_NAME);
        // getInt gives 0 when the extra is missing, and 0 takes the save path in validSuccess.
        type=bundle.getInt("type");
        // This writes to mEtStoreName, so assignViews must have run before getExtras.
        if (!TextUtils.isEmpty(mStoreName)) {
            mEtStoreName.setText(mStoreName);
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }

    @Override
    public void showErrorTip(String error) {
        mTvStoreNameTip.setVisibility(View.VISIBLE);
        mTvStoreNameTip.setText(error);
        // Re-enabled so the user can correct the name and confirm again.
        mEtStoreName.setEnabled(true);
    }

    @Override
    public void validSuccess() {
        if (type==STORE_MESSAGE) {
            Intent intent = new Intent();
            intent.putExtra("name", StringUtils.trimString(mEtStoreName.getText()));
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }else{
            // Sends the trimmed name that was validated, as modifySuccess returns it.
            mPresenter.modifyStoreName(StringUtils.trimString(mEtStoreName.getText()));
        }
    }

    @Override
    public void modifySuccess() {
        Intent intent = new Intent();
        // The field has stayed disabled since confirm was tapped, so this is the name that was
        // saved.
        intent.putExtra("name", StringUtils.trimString(mEtStoreName.getText()));
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}
