/*
 * Edits a customer through one AddCustomerRequest: getExtras takes the request passed in, or a new
 * one, and copies its fields into the five text boxes. The save button copies the trimmed text
 * back and hands the same object to the presenter, which reports back through addOrEditSuccess.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.request.AddCustomerRequest;
import cn.sylarel.xinangou.app.store.presenter.AddCustomerContract;
import cn.sylarel.xinangou.app.store.presenter.AddCustomerPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

/**
 * A 开单宝 customer's form: new, or the customer passed in for editing.
 */
public class AddCustomerActivity extends BaseActivity<AddCustomerPresenter> implements AddCustomerContract.View {
    private static final String KEY_CUSTOMER = "customer";

    private EditText mEtCompany, mEtContact, mEtPhone, mEtEmail, mEtAddress;
    /**
     * Any fields the form does not show stay as they came in; saving overwrites only the five
     * shown ones.
     */
    private AddCustomerRequest mRequest;

    /**
     * Passing null for customer opens an empty form.
     */
    public static void start(Context context, AddCustomerRequest customer) {
        context.startActivity(new Intent(context, AddCustomerActivity.class).putExtra(KEY_CUSTOMER, customer));
    }

    @Override
    protected AddCustomerPresenter initPresenter() {
        return new AddCustomerPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_customer;
    }

    @Override
    protected void assignViews() {
        mEtCompany = findViewById(R.id.et_customer_company);
        mEtContact = findViewById(R.id.et_customer_contact);
        mEtPhone = findViewById(R.id.et_customer_phone);
        mEtEmail = findViewById(R.id.et_customer_email);
        mEtAddress = findViewById(R.id.et_customer_address);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_customer_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before being stored; no field is checked here, so empty boxes
                // are sent as whatever trimString returns for them.
                mRequest.setCompanyName(StringUtils.trimString(mEtCompany.getText()));
                mRequest.setContactName(StringUtils.trimString(mEtContact.getText()));
                mRequest.setPhone(StringUtils.trimString(mEtPhone.getText()));
                mRequest.setEmail(StringUtils.trimString(mEtEmail.getText()));
                mRequest.setAddress(StringUtils.trimString(mEtAddress.getText()));
                mPresenter.addOrEditCustomer(mRequest);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Relies on assignViews having run, since the text boxes are written right below.
        mRequest = (AddCustomerRequest) bundle.getSerializable(KEY_CUSTOMER);
        if (mRequest == null) {
            mRequest = new AddCustomerRequest();
        }
        // A null getter leaves its box empty, as setText(null) shows nothing.
        mEtCompany.setText(mRequest.getCompanyName());
        mEtContact.setText(mRequest.getContactName());
        mEtPhone.setText(mRequest.getPhone());
        mEtEmail.setText(mRequest.getEmail());
        mEtAddress.setText(mRequest.getAddress());
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
    }

    @Override
    public void addOrEditSuccess() {
        // The form closes only here, once the presenter reports success.
        ToastUtils.showShortToast(mContext, "保存成功");
        finish();
    }
}
