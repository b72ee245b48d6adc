/*
 * Edits the shop's main categories and main products together. Tapping either row opens its own
 * editor for a result; onActivityResult copies the returned values back, and save sends the
 * category ids and the product text in one update. The category names and ids are kept in fields,
 * the product text only in its view.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;

/**
 * The shop's business: main categories (StoreDataLabelNewActivity) and main products
 * (StoreDataProductActivity), saved together.
 */
public class StoreDataMessageActivity extends StoreDataEditActivity implements View.OnClickListener {
    private TextView mTvCategory, mTvProduct;
    /**
     * Empty at start so the picker can open before the shop detail loads; mCategoryValues is what
     * save sends.
     */
    private String mCategoryNames = "", mCategoryValues = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_message;
    }

    @Override
    protected void assignViews() {
        mTvCategory = findViewById(R.id.tv_data_category);
        mTvProduct = findViewById(R.id.tv_data_product);
    }

    @Override
    protected void registerListeners() {
        // super keeps the base class's toolbar save listener.
        super.registerListeners();
        mTvCategory.setOnClickListener(this);
        mTvProduct.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_data_category) {
            StoreDataLabelNewActivity.start(this, mCategoryNames, mCategoryValues, 101);
        } else {
            // Any click other than the category row opens the product editor with the current
            // product text.
            StoreDataProductActivity.start(this, mTvProduct.getText().toString(), 102);
        }
    }

    @Override
    public void showShopDetail(ShopDetailInfo info) {
        mCategoryNames = info.getSysCatesName();
        mCategoryValues = info.getSysCates();
        mTvCategory.setText(mCategoryNames);
        mTvProduct.setText(info.getMainSell());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 needs RESULT_OK, so a cancelled category pick keeps the previous names and
        // ids.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            mCategoryNames = data.getStringExtra("labellist");
            mCategoryValues = data.getStringExtra("labelvalue");
            mTvCategory.setText(mCategoryNames);
        } else if (requestCode == 102 && data != null) {
            mTvProduct.setText(data.getStringExtra("product"));
        }
    }

    @Override
    protected void onSave() {
        Map<String, Object> params = new HashMap<>();
        // sysCates takes the comma-joined ids, mainSell the product text as shown; neither is
        // checked before sending.
        params.put("sysCates", mCategoryValues);
        params.put("mainSell", mTvProduct.getText().toString());
        mPresenter.save("mtop.shop.store.updateManagement", params);
    }
}
