/*
 * Edits the bank account used for receiving payments: holder, bank and card number. The loaded
 * shop detail fills the three fields, and save checks them and sends them through the presenter to
 * the bank update method.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;

/**
 * The shop's bank account for online trade: holder, bank and card number.
 */
public class StoreDataMyBankActivity extends StoreDataEditActivity {
    private EditText mEtUser, mEtBank, mEtAccount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_bank;
    }

    @Override
    protected void assignViews() {
        mEtUser = findViewById(R.id.et_bank_user);
        mEtBank = findViewById(R.id.et_bank_name);
        mEtAccount = findViewById(R.id.et_bank_account);
    }

    @Override
    public void showShopDetail(ShopDetailInfo info) {
        mEtUser.setText(info.getBankUser());
        mEtBank.setText(info.getBankName());
        mEtAccount.setText(info.getBankAccount());
    }

    @Override
    protected void onSave() {
        String user = StringUtils.trimString(mEtUser.getText()), bank = StringUtils.trimString(mEtBank.getText());
        String account = StringUtils.trimString(mEtAccount.getText());
        // All three must be non-empty; one prompt covers any missing field without saying which.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(bank) || TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(mContext, "请填写完整的收款账户");
            return;
        }
        // bankUser, bankName and bankAccount are the request keys.
        Map<String, Object> params = new HashMap<>();
        params.put("bankUser", user);
        params.put("bankName", bank);
        params.put("bankAccount", account);
        mPresenter.save("mtop.shop.store.updateBank", params);
    }
}
