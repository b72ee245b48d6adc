/*
 * Edits the server address kept in the default preferences under "BASE_URL". The field opens with
 * the stored value, or with the "BASE_URL" property from PropertiesManager when none is stored.
 * Saving writes the trimmed text back.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.IView;

/**
 * Debug builds (sylarel://changeEnvironment): the server address the app talks to from its next
 * start (preference "BASE_URL"; empty goes back to the setting).
 */
public class ChangeEnvironmentActivity extends BaseActivity<BasePresenter<IView>> {
    private EditText mEtUrl;

    @Override
    protected BasePresenter<IView> initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_environment;
    }

    @Override
    protected void assignViews() {
        mEtUrl = findViewById(R.id.et_environment_url);
        String url = PreferencesUtils.getString(this, "BASE_URL");
        // Only an absent key falls back on the property; a saved empty string shows as an empty
        // field.
        mEtUrl.setText(url != null ? url : PropertiesManager.getInstance().getProperties(this, "BASE_URL"));
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_environment_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the field holds is stored after trimming, including "" when it was left
                // blank.
                PreferencesUtils.putString(mContext, "BASE_URL", StringUtils.trimString(mEtUrl.getText()));
                ToastUtils.showShortToast(mContext, "重启应用后生效");
                // The screen closes as soon as the value is stored.
                finish();
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }
}
