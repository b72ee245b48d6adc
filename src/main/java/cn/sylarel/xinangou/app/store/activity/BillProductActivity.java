/*
 * Collects goods rows for a bill and hands them back to the caller as an activity result. A tap on
 * continue or confirm builds a BillGoodsRequest from the four fields and validates it. The valid
 * row is parked in mPending and sent to the presenter, and addProductSuccess appends it to mAdded
 * and resets the result. Confirm then finishes; continue clears the form. Goods names used before
 * are listed under the form, and tapping one has the presenter look that goods up;
 * showHistoryProductInfo then fills the form.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.request.BillGoodsRequest;
import cn.sylarel.xinangou.app.store.presenter.BillProductContract;
import cn.sylarel.xinangou.app.store.presenter.BillProductPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds goods to a bill, new or picked from the goods used before. The goods added are returned
 * under "goods" (an ArrayList of BillGoodsRequest).
 */
public class BillProductActivity extends BaseActivity<BillProductPresenter> implements BillProductContract.View, View.OnClickListener {
    public static final String KEY_GOODS = "goods";

    private EditText mEtName, mEtUnit, mEtPrice, mEtNum;
    private LinearLayout mLlHistory;
    /**
     * Every row added since the screen opened, in order; the whole list is the result.
     */
    private final ArrayList<BillGoodsRequest> mAdded = new ArrayList<>();
    /**
     * The row most recently sent to the presenter; addProductSuccess appends this object, since
     * the callback carries no goods of its own.
     */
    private BillGoodsRequest mPending;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BillProductActivity.class), requestCode);
    }

    @Override
    protected BillProductPresenter initPresenter() {
        return new BillProductPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bill_product;
    }

    @Override
    protected void assignViews() {
        mEtName = findViewById(R.id.et_goods_name);
        mEtUnit = findViewById(R.id.et_goods_unit);
        mEtPrice = findViewById(R.id.et_goods_price);
        mEtNum = findViewById(R.id.et_goods_num);
        mLlHistory = findViewById(R.id.ll_goods_history);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_goods_continue).setOnClickListener(this);
        findViewById(R.id.btn_goods_confirm).setOnClickListener(this);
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
        mPresenter.loadHistoryGoodsNameList();
    }

    /**
     * Parses with BigDecimal, so "12.50" or "1e2" pass and an empty or non-numeric string fails.
     * With positive set the value must be above zero, otherwise zero is allowed. For example, "0"
     * passes as a price but not as a count, and "-1" fails both.
     */
    private static boolean isNumber(String text, boolean positive) {
        try {
            return new BigDecimal(text).signum() >= (positive ? 1 : 0);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler; the button id decides only, at the end, whether to
        // leave after adding.
        BillGoodsRequest goods = new BillGoodsRequest();
        goods.setGoodsName(StringUtils.trimString(mEtName.getText()));
        goods.setUnit(StringUtils.trimString(mEtUnit.getText()));
        goods.setPrice(StringUtils.trimString(mEtPrice.getText()));
        goods.setNum(StringUtils.trimString(mEtNum.getText()));
        // The checks stop at the first failure, so only one toast shows and nothing is sent.
        if (goods.getGoodsName().isEmpty()) {
            ToastUtils.showShortToast(mContext, "请输入商品名称");
        } else if (!isNumber(goods.getPrice(), false)) {
            ToastUtils.showShortToast(mContext, "请输入正确的单价");
        } else if (!isNumber(goods.getNum(), true)) {
            ToastUtils.showShortToast(mContext, "请输入正确的数量");
        } else {
            mPending = goods;
            mPresenter.addBillProduct(goods, v.getId() == R.id.btn_goods_confirm);
        }
    }

    @Override
    public void showHistoryGoodsNameList(List<String> names) {
        mLlHistory.removeAllViews();
        for (final String name : names) {
            // Passing the parent gives the row layout params that suit it; false leaves attaching
            // to addView below.
            TextView tv = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mLlHistory, false);
            tv.setText(name);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own final name, so it looks up its own goods.
                    mPresenter.loadHistoryProductByGoodsName(name);
                }
            });
            mLlHistory.addView(tv);
        }
    }

    @Override
    public void showHistoryProductInfo(BillGoodsRequest goods) {
        mEtName.setText(goods.getGoodsName());
        mEtUnit.setText(goods.getUnit());
        mEtPrice.setText(goods.getPrice());
        mEtNum.setText(goods.getNum());
    }

    @Override
    public void addProductSuccess(boolean isGoBack) {
        mAdded.add(mPending);
        // what was added so far goes back even when the user leaves with the back key
        setResult(RESULT_OK, new Intent().putExtra(KEY_GOODS, mAdded));
        if (isGoBack) {
            finish();
            return;
        }
        // Continue path: empties all four fields for the next goods.
        for (EditText et : new EditText[]{mEtName, mEtUnit, mEtPrice, mEtNum}) {
            et.setText("");
        }
        ToastUtils.showShortToast(mContext, "已添加，可继续添加");
        // Reloads the history list, which may now include the name just added.
        mPresenter.loadHistoryGoodsNameList();
    }
}
