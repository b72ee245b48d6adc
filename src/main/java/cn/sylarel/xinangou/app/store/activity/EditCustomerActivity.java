/*
 * Shows one online customer's details and lets the user either edit the stored remark, phone,
 * address and description, or add the customer to their own list. Whether a source extra is
 * present decides the mode. doAction then sets up either the toolbar save icon with a back button
 * that checks for changes, or the add button, and asks the presenter to load the customer. The
 * presenter answers through getOnlineCustomerInfo, which fills the fields and keeps the loaded
 * values in customer for later comparison. commit sends the trimmed fields, and the success
 * callbacks close the screen.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.request.AddOnlineCustomerRequest;
import cn.sylarel.xinangou.app.store.model.response.CustomerInfo;
import cn.sylarel.xinangou.app.store.presenter.AddOnlineCustomerContract;
import cn.sylarel.xinangou.app.store.presenter.AddOnlineCustomerPresenter;
import cn.sylarel.xinangou.app.store.widgets.AutoEditText;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

/**
 * @Description: 编辑线上客户获取编辑客户详情
 */
public class EditCustomerActivity extends BaseActivity<AddOnlineCustomerPresenter> implements AddOnlineCustomerContract.View {
    private static final String SOURCE = "source";
    private static final String CUSTOMER_ID = "buyerBizId";
    /**
     * Request code used by start; the caller gets RESULT_OK after a successful edit, or after an
     * add when the success dialog's cancel button is chosen.
     */
    public static final int REQUEST_CODE_EDIT = 4;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    String buyerBizId;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_address)
    AutoEditText etAddress;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_introduce)
    EditText etIntroduce;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.rl_customer)
    RelativeLayout rlCustomer;
    @BindView(R.id.tool_bar)
    MaterialToolBar toolBar;
    String source;
    /**
     * True when no source was passed; set in getExtras and read by doAction and commit.
     */
    boolean isEdit = false;
    //暂存customer信息，点击返回时对信息进行比较
    private CustomerInfo customer;
    //编辑图标
    private ImageButton imageButton;
    /**
     * One request object is reused: commit overwrites every field it sends, and it sets source
     * only in add mode.
     */
    private AddOnlineCustomerRequest mRequest = new AddOnlineCustomerRequest();

    public EditCustomerActivity() {
    }

    /**
     * Opens edit mode, because the null source makes getExtras set isEdit to true.
     */
    public static void start(Activity context, String buyerBizId) {
        start(context, buyerBizId, null);
    }

    /**
     * A non-empty source opens add mode; either way the result returns to the caller under
     * REQUEST_CODE_EDIT.
     */
    public static void start(Activity context, String buyerBizId, String source) {
        Intent starter = new Intent(context, EditCustomerActivity.class);
        starter.putExtra(SOURCE, source);
        starter.putExtra(CUSTOMER_ID, buyerBizId);
        context.startActivityForResult(starter, REQUEST_CODE_EDIT);
    }

    @Override
    protected AddOnlineCustomerPresenter initPresenter() {
        return new AddOnlineCustomerPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_customer;
    }

    @Override
    protected void assignViews() {
        // The save icon is built here so that doAction can later show or hide it.
        initImageButton();
        toolBar.addMenu(imageButton);
    }

    /**
     * Builds a save icon aligned to the right and centred vertically in the toolbar; its click
     * goes straight to commit.
     */
    private ImageButton initImageButton() {
        imageButton = new ImageButton(mContext);
        // Right padding equals the standard horizontal margin, keeping the icon off the screen
        // edge.
        imageButton.setPadding(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
        imageButton.setImageResource(R.drawable.btn_product_save);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        imageButton.setLayoutParams(params);
        return imageButton;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void getExtras(Bundle bundle) {
        buyerBizId = bundle.getString(CUSTOMER_ID);
        source = bundle.getString(SOURCE);
        // Edit mode when source is null or empty: start(activity, id) passes null and edits, while
        // start(activity, id, "x") adds.
        isEdit = TextUtils.isEmpty(source);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // Edit mode: only the toolbar icon saves, and the customer header row and the add button
        // are hidden.
        if (isEdit) {
            imageButton.setVisibility(View.VISIBLE);
            rlCustomer.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back leaves at once only when all four trimmed fields equal the values held
                    // in customer. Before data arrives these are the empty strings from
                    // initCustomer, so an untouched blank form also exits directly.
                    if (StringUtils.trimString(etName.getText()).equals(customer.getRemark()) &&
                            StringUtils.trimString(etPhone.getText()).equals(customer.getMobile()) &&
                            StringUtils.trimString(etAddress.getText()).equals(customer.getAddress()) && StringUtils.trimString(etIntroduce.getText()).equals(customer.getDescribe()))
                        finish();
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("是否保存本次更改?").setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Saving does not finish here; the screen closes in
                                // editCustomerSuccess once the presenter reports success.
                                commit();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Cancel drops the edits and closes without setting a result.
                                finish();
                            }
                        }).show();
                    }
                }
            });
        } else {
            imageButton.setVisibility(View.GONE);
            rlCustomer.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setText(R.string.add_to_my_customer);
        }
        // Seeds customer with empty strings so the back-button comparison has values before the
        // presenter replies.
        initCustomer();
        // The mode constant tells the presenter which flow this load belongs to.
        mPresenter.getCustomerOnlineInfo(buyerBizId, isEdit ? AddOnlineCustomerPresenter.EDIT_CUSTOMER : AddOnlineCustomerPresenter.ADD_CUSTOMER);
    }

    private void initCustomer() {
        customer = new CustomerInfo();
        customer.setRemark("");
        customer.setMobile("");
        customer.setAddress("");
        customer.setDescribe("");
    }

    @OnClick({R.id.rl_customer, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_customer:
                break;
            case R.id.btn_add:
                commit();
                break;
        }
    }

    @Override
    public void editCustomerSuccess() {
        // RESULT_OK tells the caller that started this screen with REQUEST_CODE_EDIT that the edit
        // was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void addCustomerSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.add_customer_success));
        // Cancel returns RESULT_OK to the caller; the other button opens the customer list and
        // finishes without setting a result.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_OK);
                finish();
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("查看客户列表", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CustomerListActivity.start(mContext);
                finish();
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void showErrorDialog(String hint) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(hint);
        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        dialog.create();
        // Not cancelable, so the only way out is the button, which also closes the screen.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void getOnlineCustomerInfo(CustomerInfo customerDetail) {
        // Replaces the empty placeholder so that later back presses compare against the loaded
        // values.
        customer = customerDetail;
        ImageHelper.loadImage(mContext, customerDetail.getIcon(), ivAvatar);
        tvNickname.setText(customerDetail.getNickName());
        tvName.setText(customerDetail.getCompanyName());
        etName.setText(customerDetail.getRemark());
        etPhone.setText(customerDetail.getMobile());
        etAddress.setText(customerDetail.getAddress());
        etIntroduce.setText(customerDetail.getDescribe());
    }

    private void commit() {
        // Fields are trimmed before sending, matching the trimmed comparison done on back.
        mRequest.setBuyerBizId(buyerBizId);
        mRequest.setRemark(StringUtils.trimString(etName.getText()));
        mRequest.setMobile(StringUtils.trimString(etPhone.getText()));
        mRequest.setAddress(StringUtils.trimString(etAddress.getText()));
        mRequest.setDescribe(StringUtils.trimString(etIntroduce.getText()));
        // Add mode also records an analytics event and sends the source; edit mode sends the same
        // fields without a source.
        if (!isEdit) {
            AnalyticsManager.onEvent(mContext, "b_customerinfo_creat");
            mRequest.setSource(source);
            mPresenter.addOnlineCustomer(mRequest);
        } else {
            mPresenter.editOnlineCustomer(mRequest);
        }
    }

}
