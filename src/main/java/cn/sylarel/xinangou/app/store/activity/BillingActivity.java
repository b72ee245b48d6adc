/*
 * Builds a bill in mBill and saves it through the presenter, either a new bill or, given an id
 * extra, an existing one. For a new bill doAction dates it today and asks for a default number;
 * for an existing bill it loads it, and showBillInfo replaces mBill with the loaded object.
 * Customer, goods and photos come back from other screens through onActivityResult, keyed by the
 * three request codes, and are merged into mBill. Photos are uploaded first, and only the returned
 * Picture entries are kept. Save and preview share one path: it checks customer and goods, copies
 * the form into mBill and submits.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.picture.PictureSelector;
import cn.sylarel.android.picture.config.PictureMimeType;
import cn.sylarel.android.picture.entity.LocalMedia;
import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.CustomerFragment;
import cn.sylarel.xinangou.app.store.model.request.BillGoodsRequest;
import cn.sylarel.xinangou.app.store.model.request.BillInfoRequest;
import cn.sylarel.xinangou.app.store.model.response.BillAddorUpdate;
import cn.sylarel.xinangou.app.store.model.response.Customer;
import cn.sylarel.xinangou.app.store.presenter.BillingContract;
import cn.sylarel.xinangou.app.store.presenter.BillingPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.Picture;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The bill form: number, customer, goods, payment, remark and photos (dated the day it is made). Opened with an id it
 * edits that bill.
 */
public class BillingActivity extends BaseActivity<BillingPresenter> implements BillingContract.View, View.OnClickListener {
    private static final int REQUEST_CUSTOMER = 1;
    private static final int REQUEST_GOODS = 2;
    private static final int REQUEST_PHOTO = 3;

    private EditText mEtNo, mEtRemark;
    private TextView mTvCustomer, mTvDate, mTvTotal, mTvPhotos;
    private LinearLayout mLlGoods;
    private CheckBox mCbPaid;
    /**
     * The one model behind the form: result handling, the goods rows and saving all read and write
     * it, and showBillInfo swaps in the loaded object.
     */
    private BillInfoRequest mBill = new BillInfoRequest();

    public static void start(Context context) {
        // Passes a null id, so getExtras stores null and doAction treats the bill as new.
        start(context, null);
    }

    public static void start(Context context, String id) {
        context.startActivity(new Intent(context, BillingActivity.class).putExtra("id", id));
    }

    @Override
    protected BillingPresenter initPresenter() {
        return new BillingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_billing;
    }

    @Override
    protected void assignViews() {
        mEtNo = findViewById(R.id.et_bill_no);
        mEtRemark = findViewById(R.id.et_bill_remark);
        mTvCustomer = findViewById(R.id.tv_bill_customer);
        mTvDate = findViewById(R.id.tv_bill_date);
        mTvTotal = findViewById(R.id.tv_bill_total);
        mTvPhotos = findViewById(R.id.tv_bill_photos);
        mLlGoods = findViewById(R.id.ll_bill_goods);
        mCbPaid = findViewById(R.id.cb_bill_paid);
    }

    @Override
    protected void registerListeners() {
        for (int id : new int[]{R.id.tv_bill_customer, R.id.tv_bill_add_goods, R.id.tv_bill_photos,
                R.id.btn_bill_save, R.id.btn_bill_preview}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mBill.setId(bundle.getString("id"));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        if (TextUtils.isEmpty(mBill.getId())) {
            // Only new bills are dated, with the device's current day as year-month-day.
            mBill.setBillDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
            mTvDate.setText("日期：" + mBill.getBillDate());
            mPresenter.generateDefaultBillNO();
        } else {
            mPresenter.loadBillInfo(mBill.getId());
        }
        // Draws the goods rows and total right away; for a new bill with no goods this shows a
        // total of 0, and for a loaded bill showBillInfo redraws later.
        showGoods();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bill_customer) {
            ChooseCustomerActivity.start(this, REQUEST_CUSTOMER);
        } else if (id == R.id.tv_bill_add_goods) {
            BillProductActivity.start(this, REQUEST_GOODS);
        } else if (id == R.id.tv_bill_photos) {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(9).selectionMode(2).forResult(REQUEST_PHOTO);
        } else if (TextUtils.isEmpty(mBill.getCustomerName())) {
            ToastUtils.showShortToast(mContext, "请选择客户");
        } else if (mBill.getGoods().isEmpty()) {
            ToastUtils.showShortToast(mContext, "请添加商品");
        } else {
            mBill.setBillNo(StringUtils.trimString(mEtNo.getText()));
            mBill.setRemark(StringUtils.trimString(mEtRemark.getText()));
            mBill.setPayStatus(mCbPaid.isChecked() ? "1" : "0");
            // The flag is true only for the preview button; addOrUpdateSuccess gets a needPreview
            // flag that decides whether the preview opens.
            mPresenter.addOrUpdateBillInfo(mBill, id == R.id.btn_bill_preview);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and empty replies change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CUSTOMER) {
            Customer customer = (Customer) data.getSerializableExtra(CustomerFragment.KEY_CUSTOMER);
            // The customer's company name serves as the bill's customer name, which the save check
            // requires.
            mBill.setCustomerId(customer.getId());
            mBill.setCustomerName(customer.getCompanyName());
            mTvCustomer.setText(customer.getCompanyName());
        } else if (requestCode == REQUEST_GOODS) {
            @SuppressWarnings("unchecked")
            List<BillGoodsRequest> goods = (List<BillGoodsRequest>) data.getSerializableExtra(BillProductActivity.KEY_GOODS);
            // Appends, so goods from repeated visits to the goods screen add up; each visit
            // returns all rows added during it.
            mBill.getGoods().addAll(goods);
            showGoods();
        } else if (requestCode == REQUEST_PHOTO) {
            List<String> paths = new ArrayList<>();
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                paths.add(media.getPath());
            }
            // Skips the upload when nothing was picked; the photo count changes only in
            // uploadImagesSuccess.
            if (!paths.isEmpty()) {
                mPresenter.uploadImages(paths);
            }
        }
    }

    /** One row a goods (tap removes it) and the total. */
    private void showGoods() {
        // Rebuilt from scratch on every call, so the rows and total always match mBill's goods
        // after an add or a removal.
        mLlGoods.removeAllViews();
        BigDecimal total = BigDecimal.ZERO;
        for (final BillGoodsRequest goods : mBill.getGoods()) {
            // The line amount is price times count. For example, "2.50" × "4" gives 10.00, which
            // is shown as 10 and adds 10.00 to the total.
            BigDecimal amount = new BigDecimal(goods.getPrice()).multiply(new BigDecimal(goods.getNum()));
            total = total.add(amount);
            TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mLlGoods, false);
            row.setText(goods.getGoodsName() + "  " + goods.getNum() + goods.getUnit() + " × ￥" + goods.getPrice()
                    + " = ￥" + amount.stripTrailingZeros().toPlainString());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first element equal to the captured row, then redraws the rows
                    // and total.
                    mBill.getGoods().remove(goods);
                    showGoods();
                }
            });
            mLlGoods.addView(row);
        }
        // toPlainString keeps stripped values out of scientific notation: 100 stripped is 1E+2 but
        // prints as 100.
        mTvTotal.setText("合计：￥" + total.stripTrailingZeros().toPlainString());
    }

    @Override
    public void showBillInfo(BillInfoRequest billInfo) {
        // From here on, saves send whatever id and date the loaded object holds; the id read in
        // getExtras is not kept.
        mBill = billInfo;
        mEtNo.setText(billInfo.getBillNo());
        mTvCustomer.setText(billInfo.getCustomerName());
        mTvDate.setText("日期：" + billInfo.getBillDate());
        mCbPaid.setChecked("1".equals(billInfo.getPayStatus()));
        mEtRemark.setText(billInfo.getRemark());
        mTvPhotos.setText("添加照片（已有" + billInfo.getPictures().size() + "张）");
        showGoods();
    }

    @Override
    public void uploadImagesSuccess(List<Picture> pictures) {
        // Adds to the pictures already on the bill, so a loaded bill keeps its earlier photos.
        mBill.getPictures().addAll(pictures);
        mTvPhotos.setText("添加照片（已有" + mBill.getPictures().size() + "张）");
    }

    @Override
    public void addOrUpdateSuccess(boolean needPreview, BillAddorUpdate result) {
        ToastUtils.showShortToast(mContext, "保存成功");
        if (needPreview) {
            // Started before finish, so the preview takes this form's place when it closes.
            BillPreviewActivity.start(mContext, result.getId());
        }
        finish();
    }

    @Override
    public void getDefaultBillNO(String number) {
        // Only the field is filled; the number is copied into mBill at save time, so edits made by
        // the user are kept.
        mEtNo.setText(number);
    }
}
