/*
 * Edits the extras printed on bills: whether the clause is shown, the clause text and the bank
 * card number. doAction asks the presenter for the saved values, and initSuccess copies them into
 * the check box and the two fields. The save button sends the three values back. saveSuccess then
 * confirms with a toast and closes, and the screen that opened it comes back into view.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.ClauseSet;
import cn.sylarel.xinangou.app.store.presenter.BillPreviewSettingContract;
import cn.sylarel.xinangou.app.store.presenter.BillPreviewSettingPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

/**
 * What every bill prints besides its goods: the clause and the bank card.
 */
public class BillPreviewSettingActivity extends BaseActivity<BillPreviewSettingPresenter> implements BillPreviewSettingContract.View {
    private CheckBox mCbDisplay;
    private EditText mEtContent, mEtBankCard;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BillPreviewSettingActivity.class));
    }

    @Override
    protected BillPreviewSettingPresenter initPresenter() {
        return new BillPreviewSettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bill_preview_setting;
    }

    @Override
    protected void assignViews() {
        mCbDisplay = findViewById(R.id.cb_clause_display);
        mEtContent = findViewById(R.id.et_clause_content);
        mEtBankCard = findViewById(R.id.et_bank_card);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_clause_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag travels as the string "1" for shown and "0" for hidden, the same coding
                // that initSuccess reads back.
                mPresenter.saveClause(mCbDisplay.isChecked() ? "1" : "0", StringUtils.trimString(mEtContent.getText()),
                        StringUtils.trimString(mEtBankCard.getText()));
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
        mPresenter.initClause();
    }

    @Override
    public void initSuccess(ClauseSet clauseSet) {
        // Any display value other than "1", including null, leaves the box unchecked.
        mCbDisplay.setChecked("1".equals(clauseSet.getDisplay()));
        mEtContent.setText(clauseSet.getContent());
        mEtBankCard.setText(clauseSet.getBankCard());
    }

    @Override
    public void saveSuccess() {
        ToastUtils.showShortToast(mContext, "保存成功");
        // No result is set; the caller sees the change only by reloading, as BillPreviewActivity
        // does in onRestart.
        finish();
    }
}
