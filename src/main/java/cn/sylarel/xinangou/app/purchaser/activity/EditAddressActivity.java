/*
 * Lets the user create or edit one delivery address. doAction asks the presenter to load the saved
 * address, and showAddressInfo fills the fields and copies the address id and region codes into
 * mAddressRequest. Tapping the region field opens CityPickerDialog. The selected region comes back
 * as a CitySelectedEvent through EventBus, and onCitySelected updates the codes and the mIsEdited
 * flag. Saving validates the fields, then calls addAddress when there is no address id and
 * updateAddress when there is one; addOrUpdateSuccess closes the screen. Back navigation compares
 * the fields with the loaded address and asks before discarding changes.
 */
package cn.sylarel.xinangou.app.purchaser.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.fragment.CityPickerDialog;
import cn.sylarel.xinangou.app.purchaser.model.request.AddressRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.AddressResponse;
import cn.sylarel.xinangou.app.purchaser.presenter.EditAddressContract;
import cn.sylarel.xinangou.app.purchaser.presenter.EditAddressPresenter;
import cn.sylarel.xinangou.app.purchaser.utils.address.CitySelectedEvent;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑地址
 */
public class EditAddressActivity extends BaseActivity<EditAddressPresenter> implements
        EditAddressContract.View {

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtAddress;
    private EditText mEtAddressDetail;

    /**
     * Current region codes. They are passed to the picker so it can open on them, and are copied
     * into mAddressRequest; they stay null until an address loads or a region is picked.
     */
    private String mCurProvCode;
    private String mCurCityCode;
    private String mCurTownCode;

    // empty until the saved address loads, so leaving or picking before that compares with nothing
    private AddressResponse mAddressResponse = new AddressResponse();
    private MaterialToolBar mToolBar;
    private ImageButton mIbSave;
    /**
     * Written only by onCitySelected; true when the picked region codes differ from the loaded
     * ones.
     */
    private boolean mIsEdited = false;
    /**
     * Null or empty means no saved address exists, which switches saving from update to add.
     */
    private String mAddressId;
    /**
     * Created in assignViews, before any load or pick can write region codes into it; it carries
     * those codes until save.
     */
    private AddressRequest mAddressRequest;

    public static void start(Context context) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected EditAddressPresenter initPresenter() {
        return new EditAddressPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.toolbar_edit_address);
        mIbSave = findViewById(R.id.ib_edit_address_save);
        mEtName = findViewById(R.id.et_edit_address_person_name);
        mEtPhone = findViewById(R.id.et_edit_address_phone);
        mEtAddress = findViewById(R.id.et_edit_address_address);
        mEtAddressDetail = findViewById(R.id.et_edit_address_detail);
        mAddressRequest = new AddressRequest();

    }

    @Override
    protected void registerListeners() {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtName.getText().toString();
                String phone = mEtPhone.getText().toString();
                String addressDetail = mEtAddressDetail.getText().toString();
                // The region text field is not compared here because region changes are tracked by
                // mIsEdited. An empty field compared with a null loaded value counts as changed,
                // since TextUtils.equals matches only two nulls or equal strings.
                if (mIsEdited || !TextUtils.equals(name, mAddressResponse.getDeliveryName())
                        || !TextUtils.equals(phone, mAddressResponse.getDeliveryPhone())
                        || !TextUtils.equals(addressDetail, mAddressResponse.getAddress())) {
                    new AlertDialog.Builder(EditAddressActivity.this)
                            .setMessage(getString(R.string.edit_address_leave_tips))
                            .setNegativeButton("否", null)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                } else {
                    finish();
                }
            }
        });

        mIbSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtName.getText().toString();
                String phone = mEtPhone.getText().toString();
                String address = mEtAddress.getText().toString();
                String addressDetail = mEtAddressDetail.getText().toString();
                // Checks run in order, and the first failure shows a toast and stops the save.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(EditAddressActivity.this, getString(R.string.edit_address_person_name_hint));
                    return;
                }
                // stringFilter drops everything except Latin letters and Chinese characters, so
                // any other character makes the filtered name differ. For example, "Li Lei"
                // becomes "LiLei" and "张三3" becomes "张三", and both inputs are rejected.
                if (!TextUtils.equals(name, stringFilter(name))) {
                    ToastUtils.showShortToast(EditAddressActivity.this, getString(R.string.edit_address_person_name_hint2));
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(EditAddressActivity.this, getString(R.string.edit_address_phone_hint));
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShortToast(EditAddressActivity.this, getString(R.string.edit_address_address_hint));
                    return;
                }
                if (TextUtils.isEmpty(addressDetail)) {
                    ToastUtils.showShortToast(EditAddressActivity.this, "请填写地址详情");
                    return;
                }
                // String length counts chars, so "长安街1号" has five and passes.
                if (addressDetail.length() < 5) {
                    ToastUtils.showShortToast(EditAddressActivity.this, "地址不能少于5个字");
                    return;
                }
                mAddressRequest.setDeliveryName(name);
                mAddressRequest.setDeliveryPhone(phone);
                // Only the detail text is sent as the address; the region is sent as the codes
                // already stored in mAddressRequest, not as the text in mEtAddress.
                mAddressRequest.setAddress(addressDetail);
                if (TextUtils.isEmpty(mAddressId)) {
                    mPresenter.addAddress(mAddressRequest);
                } else {
                    mPresenter.updateAddress(mAddressRequest);
                }
            }
        });

        // Before an address loads, all three codes are null.
        mEtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityPickerDialog.newInstance(mCurProvCode, mCurCityCode, mCurTownCode)
                        .show(getSupportFragmentManager(), "cityPicker");
            }
        });
    }

    @Override
    protected void getExtras(Bundle extras) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Must be true so that onCitySelected receives the picker's CitySelectedEvent.
        return true;
    }

    @Override
    protected void doAction() {
        mPresenter.loadAddress();
    }

    @Override
    public void showAddressInfo(AddressResponse address) {
        // A null address means nothing is saved. An empty AddressResponse replaces it so the
        // back-press and region comparisons still have an object to read.
        if (address != null) {
            mAddressResponse = address;
            mAddressId = address.getAddressId();
            mCurProvCode = address.getProvCode();
            mCurCityCode = address.getCityCode();
            mCurTownCode = address.getTownCode();
            mAddressRequest.setAddressId(mAddressId);
            mAddressRequest.setProvCode(mCurProvCode);
            mAddressRequest.setCityCode(mCurCityCode);
            mAddressRequest.setTownCode(mCurTownCode);
            mEtName.setText(address.getDeliveryName());
            mEtPhone.setText(address.getDeliveryPhone());
            StringBuilder addressStr = new StringBuilder();
            // Region names are joined with spaces here, while onCitySelected joins them without a
            // separator.
            addressStr.append(address.getProv())
                    .append(" ")
                    .append(address.getCity())
                    .append(" ")
                    .append(address.getTown());
            mEtAddress.setText(addressStr);
            mEtAddressDetail.setText(address.getAddress());
        } else {
            mAddressResponse = new AddressResponse();
        }
    }

    @Override
    public void addOrUpdateSuccess() {
        finish();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the view updates below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelected(CitySelectedEvent event) {
        StringBuilder addressStr = new StringBuilder();
        // The province is read without a null check. The city and district may be missing, and
        // each missing one stores an empty code.
        addressStr.append(event.getProvince().getName());
        mCurProvCode = event.getProvince().getCode();
        mAddressRequest.setProvCode(mCurProvCode);
        if (event.getCity() != null) {
            mCurCityCode = event.getCity().getCode();
            mAddressRequest.setCityCode(mCurCityCode);
            addressStr.append(event.getCity().getName());
        } else {
            mCurCityCode = "";
            mAddressRequest.setCityCode("");
        }
        if (event.getDistrict() != null) {
            mCurTownCode = event.getDistrict().getCode();
            mAddressRequest.setTownCode(mCurTownCode);
            addressStr.append(event.getDistrict().getName());
        } else {
            mCurTownCode = "";
            mAddressRequest.setTownCode("");
        }
        mEtAddress.setText(addressStr.toString());

        // Recomputed on every pick, so choosing the original region again sets the flag back to
        // false. For example, loaded codes A/B/C, pick A/B/D gives true, then pick A/B/C gives
        // false.
        mIsEdited = !TextUtils.equals(mCurProvCode, mAddressResponse.getProvCode())
                || !TextUtils.equals(mCurCityCode, mAddressResponse.getCityCode())
                || !TextUtils.equals(mCurTownCode, mAddressResponse.getTownCode());
    }

    /**
     * 除去非中英文
     *
     * @throws PatternSyntaxException
     */
    public String stringFilter(String str) throws PatternSyntaxException {

        String regEx = "[^a-zA-Z\u4e00-\u9fa5]"; // 只允许字母和汉字
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // The pattern matches any single character outside A–Z, a–z and U+4E00–U+9FA5, and
        // replaceAll removes every such character.
        return m.replaceAll("").trim();

    }
}
