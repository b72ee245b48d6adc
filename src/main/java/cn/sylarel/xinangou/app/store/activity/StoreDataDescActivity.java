/*
 * Edits the shop intro. The text handed in by the caller fills the field on open, and save sends
 * the trimmed text as outline to the outline update method.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;

/**
 * The shop's intro, given by the caller as "outline".
 */
public class StoreDataDescActivity extends StoreDataEditActivity {
    private EditText mEtDesc;

    /**
     * Started without a request code, so no caller sees the RESULT_OK that saveSuccess sets.
     */
    public static void start(Context context, String outline) {
        context.startActivity(new Intent(context, StoreDataDescActivity.class).putExtra("outline", outline));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_desc;
    }

    @Override
    protected void assignViews() {
        mEtDesc = findViewById(R.id.et_data_desc);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Needs mEtDesc already assigned; a missing extra leaves the field empty.
        mEtDesc.setText(bundle.getString("outline"));
    }

    /**
     * Empty, so the base class's shop-detail load is skipped and the intro comes only from the
     * extra.
     */
    @Override
    protected void doAction() {
    }

    @Override
    protected void onSave() {
        String outline = StringUtils.trimString(mEtDesc.getText());
        // An empty intro shows a prompt and sends nothing.
        if (TextUtils.isEmpty(outline)) {
            ToastUtils.showShortToast(mContext, "请输入商铺简介");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("outline", outline);
        mPresenter.save("mtop.shop.store.updateOutline", params);
    }
}
