/*
 * Lists the shop's customers filtered by the search box, with buttons to add a customer or import
 * from contacts, and routes a row tap by mode. In choose mode the tap hands the customer back as
 * the host's result; otherwise it opens the edit screen or the add form. The mode comes from the
 * arguments through getExtras, requestData passes the trimmed search text to the presenter, and
 * every resume after the first reloads the list.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.AddCustomerActivity;
import cn.sylarel.xinangou.app.store.activity.EditCustomerActivity;
import cn.sylarel.xinangou.app.store.activity.MultiContactPickerActivity;
import cn.sylarel.xinangou.app.store.model.response.Customer;
import cn.sylarel.xinangou.app.store.presenter.CustomerContract;
import cn.sylarel.xinangou.app.store.presenter.CustomerPresenter;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

/**
 * The shop's customers. In choose mode a tap returns the customer ("customer") to the host's
 * caller; otherwise it opens the customer for editing.
 */
public class CustomerFragment extends BaseListFragment<Customer, CustomerPresenter> implements CustomerContract.View {
    public static final String KEY_CUSTOMER = "customer";
    /**
     * Argument key; newInstance() with no flag stores false.
     */
    private static final String KEY_CHOOSE = "chooseMode";

    private EditText mEtSearch;
    private boolean mChooseMode;
    /**
     * Set by the first onResume so only later resumes reload.
     */
    private boolean mResumed;

    public static CustomerFragment newInstance() {
        return newInstance(false);
    }

    public static CustomerFragment newInstance(boolean chooseMode) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_CHOOSE, chooseMode);
        CustomerFragment fragment = new CustomerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CustomerPresenter initPresenter() {
        return new CustomerPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_customer;
    }

    @Override
    protected void assignViews(View root) {
        super.assignViews(root);
        mEtSearch = root.findViewById(R.id.et_customer_search);
        root.findViewById(R.id.tv_customer_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
        root.findViewById(R.id.btn_customer_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the add form with no customer, unlike a row tap that passes one.
                AddCustomerActivity.start(mContext, null);
            }
        });
        root.findViewById(R.id.btn_customer_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiContactPickerActivity.start(mContext);
            }
        });
    }

    @Override
    protected QuickRecyclerAdapter<Customer> createAdapter() {
        return new QuickRecyclerAdapter<Customer>(mContext, R.layout.item_customer) {
            @Override
            protected void convert(BaseViewHolder holder, final Customer item, int position) {
                // A missing name or phone counts as empty, and trim drops the two-space gap.
                // Example: name null and phone "138" gives "138"; both null gives an empty line.
                String contact = (item.getContactName() == null ? "" : item.getContactName()) + "  "
                        + (item.getPhone() == null ? "" : item.getPhone());
                holder.setText(R.id.tv_customer_name, item.getCompanyName())
                        .setText(R.id.tv_customer_contact, contact.trim())
                        .setVisible(R.id.tv_customer_online, item.getBuyerBizId() != null);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mChooseMode) {
                            // The customer travels as an Intent extra, so it must be Serializable
                            // or Parcelable; the host then finishes, handing the result to whoever
                            // started it.
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_CUSTOMER, item));
                            getActivity().finish();
                        } else if (item.getBuyerBizId() != null) {
                            EditCustomerActivity.start(getActivity(), item.getBuyerBizId());
                        } else {
                            AddCustomerActivity.start(mContext, item);
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.requestData(StringUtils.trimString(mEtSearch.getText()), isRefresh);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // A missing key reads as false, which is the plain list mode.
        mChooseMode = bundle.getBoolean(KEY_CHOOSE);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        showLoadingView();
        requestData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from adding, editing or importing customers
        if (mResumed) {
            requestData(true);
        }
        mResumed = true;
    }
}
