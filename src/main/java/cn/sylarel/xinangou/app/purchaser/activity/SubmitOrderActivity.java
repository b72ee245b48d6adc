/*
 * Shows the checkout summary for a set of cart rows and hands them to the presenter to create
 * orders. start() passes the comma-joined ids as an extra, and getExtras turns them into the JSON
 * text kept in mCartIds. Both getOrderInfo, called on every resume, and submitOrder reuse that
 * text. The presenter answers through showOrderInfo, which fills the address, rebuilds the product
 * lines shop by shop and sets the total, and through submitSuccess, which opens the buyer order
 * list and closes this screen. Submitting is blocked until a loaded checkout has carried an
 * address.
 */
package cn.sylarel.xinangou.app.purchaser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.model.response.AddressResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.CheckoutResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.ShopCartInfo;
import cn.sylarel.xinangou.app.purchaser.presenter.SubmitOrderContract;
import cn.sylarel.xinangou.app.purchaser.presenter.SubmitOrderPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 确认订单: the chosen cart rows with the delivery address; submitting creates the orders (one per
 * shop) on the server and opens the list of orders to pay.
 */
public class SubmitOrderActivity extends BaseActivity<SubmitOrderPresenter> implements SubmitOrderContract.View {

    private TextView mTvAddress;
    private LinearLayout mLlProducts;
    private EditText mEtRemark;
    private TextView mTvTotal;
    /**
     * JSON array text built once in getExtras, e.g. extra "a,b" becomes ["a","b"]; sent unchanged
     * to both presenter calls.
     */
    private String mCartIds;
    /**
     * False until showOrderInfo receives a non-null address; only the submit button reads it.
     */
    private boolean mHasAddress;

    /**
     * cartIds joined by commas, e.g. "a,b" (the route sylarel://order?cartIds=a,b does the same).
     */
    public static void start(Context context, String cartIds) {
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("cartIds", cartIds);
        context.startActivity(intent);
    }

    @Override
    protected SubmitOrderPresenter initPresenter() {
        return new SubmitOrderPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void assignViews() {
        mTvAddress = findViewById(R.id.tv_submit_order_address);
        mLlProducts = findViewById(R.id.ll_submit_order_products);
        mEtRemark = findViewById(R.id.et_submit_order_remark);
        mTvTotal = findViewById(R.id.tv_submit_order_total);
    }

    @Override
    protected void registerListeners() {
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkout, and with it mHasAddress, is reloaded in onResume when this screen
                // comes back.
                EditAddressActivity.start(mContext);
            }
        });
        findViewById(R.id.btn_submit_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag reflects the last loaded checkout, so a tap before the first answer
                // arrives only shows the toast.
                if (!mHasAddress) {
                    ToastUtils.showShortToast(mContext, "请先填写收货地址");
                } else {
                    // The remark is sent as typed and may be empty.
                    mPresenter.submitOrder(mCartIds, mEtRemark.getText().toString());
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // the server takes the ids as a JSON array
        mCartIds = new Gson().toJson(Arrays.asList(bundle.getString("cartIds", "").split(",")));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // also after the address was edited
        mPresenter.getOrderInfo(mCartIds);
    }

    @Override
    public void showOrderInfo(CheckoutResponse info) {
        AddressResponse address = info.getAddress();
        mHasAddress = address != null;
        // First line is the name and phone separated by two spaces; the second joins province,
        // city, town and street with no separator.
        mTvAddress.setText(address == null ? "请添加收货地址" : address.getDeliveryName() + "  " + address.getDeliveryPhone()
                + "\n" + address.getProv() + address.getCity() + address.getTown() + address.getAddress());
        // showOrderInfo runs after every resume, so the old lines are dropped before the list is
        // rebuilt.
        mLlProducts.removeAllViews();
        for (ShopCartInfo.Products shop : info.getProducts()) {
            addLine(shop.getShopName());
            for (ShopCartInfo.Products.Product product : shop.getProducts()) {
                // Each shop's name line is followed by its products, e.g. "name  ×2  " plus the
                // display price string.
                addLine(product.getName() + "  ×" + product.getQuantity() + "  " + product.getPrice4Disp());
            }
        }
        // getTotalPrice is divided by 100 and shown with two decimals: 12345 becomes 合计：￥123.45,
        // and 5 becomes 0.05.
        mTvTotal.setText("合计：￥" + new DecimalFormat("0.00").format(info.getTotalPrice() / 100.0));
    }

    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        // setPadding takes pixels, so this spacing does not scale with screen density.
        line.setPadding(32, 12, 32, 12);
        mLlProducts.addView(line);
    }

    @Override
    public void submitSuccess() {
        ToastUtils.showShortToast(this, "下单成功");
        // The order list is opened with status=1 before finish(), so it stays on screen once this
        // activity is removed.
        Routers.open("sylarel://buyerorderlist?status=1", this);
        finish();
    }
}
