/*
 * Edits the seller's name and phone on top of the shared shop-data editor. The loaded shop detail
 * fills both fields, and save checks them and sends them through the presenter to the contact
 * update method; closing is left to the base class's saveSuccess.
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
 * The shop's contact: the seller's name and phone.
 */
public class StoreDataContactActivity extends StoreDataEditActivity {
    private EditText mEtName, mEtPhone;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_contact;
    }

    @Override
    protected void assignViews() {
        mEtName = findViewById(R.id.et_contact_name);
        mEtPhone = findViewById(R.id.et_contact_phone);
    }

    @Override
    public void showShopDetail(ShopDetailInfo info) {
        mEtName.setText(info.getSellerName());
        mEtPhone.setText(info.getSellerPhone());
    }

    @Override
    protected void onSave() {
        String name = StringUtils.trimString(mEtName.getText()), phone = StringUtils.trimString(mEtPhone.getText());
        // Name is checked before phone, so with both empty only the name prompt appears; the phone
        // is only checked for being non-empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(mContext, "请输入姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(mContext, "请输入手机号");
        } else {
            // sellerName and sellerPhone are the request keys; nothing is sent when either check
            // fails.
            Map<String, Object> params = new HashMap<>();
            params.put("sellerName", name);
            params.put("sellerPhone", phone);
            mPresenter.save("mtop.shop.store.updateContact", params);
        }
    }
}
