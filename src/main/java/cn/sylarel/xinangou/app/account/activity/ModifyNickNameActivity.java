/*
 * Edits the user's nickname. The field is pre-filled with the "nickname" extra that start passes.
 * Tapping the first toolbar menu item sends the field's text through the presenter's modifyName,
 * unless the text is empty. On getSuccess the cached account info is refreshed, a toast is shown,
 * result code 102 is set and the screen closes. getFailed does nothing, so a failed change leaves
 * the screen open with the text as typed.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.request.ModifyNickNameRequest;
import cn.sylarel.xinangou.app.account.presenter.ModifyNameContract;
import cn.sylarel.xinangou.app.account.presenter.ModifyNamePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

public class ModifyNickNameActivity extends BaseActivity<ModifyNamePresenter> implements ModifyNameContract.View, View.OnClickListener {

    private EditText mEtnewNickName;
    private MaterialToolBar mToolBar;
    /**
     * One request object is reused for every submission, and only its new nickname is set before
     * each send.
     */
    private ModifyNickNameRequest mRequest = new ModifyNickNameRequest();

    public static void start(Context context, String nickname) {
        Intent starter = new Intent(context, ModifyNickNameActivity.class);
        starter.putExtra("nickname", nickname);
        context.startActivity(starter);
    }

    @Override
    protected ModifyNamePresenter initPresenter() {
        return new ModifyNamePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modifynickname;
    }

    @Override
    protected void assignViews() {
        mEtnewNickName = findViewById(R.id.et_modify_name);
        mToolBar = findViewById(R.id.toolbar);
    }

    @Override
    protected void registerListeners() {
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Only menu index 0 is handled. Taps on any other item are ignored.
                if (index == 0) {
                    // Text that StringUtils.isEmpty reports as empty shows a toast, and no request
                    // is sent.
                    if (StringUtils.isEmpty(mEtnewNickName.getText().toString())) {
                        ToastUtils.showShortToast(ModifyNickNameActivity.this, "昵称不能为空");
                    } else {
                        mRequest.setNewNickname(mEtnewNickName.getText().toString());
                        mPresenter.modifyName(mRequest);
                    }
                }
            }
        });
    }

    @Override
    protected void doAction() {

    }

    @Override
    protected void getExtras(Bundle bundle) {
        // This writes into the field found in assignViews, so it must run after assignViews.
        mEtnewNickName.setText(bundle.getString("nickname"));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_reset) {
        }
    }

    @Override
    public void getSuccess() {
        AccountManager.getInstance().refreshUserInfo();
        ToastUtils.showShortToast(this, "修改成功");
        // The caller can check for code 102 in onActivityResult to learn that the name changed.
        setResult(102);
        finish();
    }

    @Override
    public void getFailed(String errMsg) {

    }
}
