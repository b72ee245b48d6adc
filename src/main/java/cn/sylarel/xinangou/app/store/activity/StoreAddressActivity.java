/*
 * Loads the store's address, lets the user change its market and address parts, and saves it back
 * through the presenter. doAction requests the current address. showStoreAddress copies that
 * address into one UpdateAddressRequest, which every later edit writes into, and picks one of two
 * input layouts depending on whether the market id is "9999". The market and area pickers are
 * dialogs whose choices arrive as EventBus events, so isRegisterEventBus returns true. The toolbar
 * menu copies the visible inputs into the request and submits it, and a successful update closes
 * the screen.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.CityPickerDialog;
import cn.sylarel.xinangou.app.store.fragment.MarketPickDialog;
import cn.sylarel.xinangou.app.store.model.event.CitySelectedEvent;
import cn.sylarel.xinangou.app.store.model.event.MarketSelectedEvent;
import cn.sylarel.xinangou.app.store.model.request.UpdateAddressRequest;
import cn.sylarel.xinangou.app.store.model.response.ShopMarket;
import cn.sylarel.xinangou.app.store.model.response.StoreAddress;
import cn.sylarel.xinangou.app.store.presenter.StoreAddressContract;
import cn.sylarel.xinangou.app.store.presenter.StoreAddressPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreAddressActivity extends BaseActivity<StoreAddressPresenter> implements StoreAddressContract.View, View.OnClickListener {

    private MaterialToolBar mToolBar;
    private LinearLayout mTrShopMarket;
    private TextView mTvShopMarket;
    private LinearLayout mLlShopAddressContainer;
    private EditText mEtShopAddressDoor;
    private EditText mEtShopAddressFloor;
    private EditText mEtShopAddressStreet;
    private EditText mEtShopAddressNo;
    private LinearLayout mLlShopCityContainer;
    private LinearLayout mTrShopArea;
    private TextView mTvShopArea;
    private EditText mEtShopAddress;
    /**
     * This request is built up across showStoreAddress, the two event handlers and the save click.
     * It is created in assignViews, so it exists before any of those run.
     */
    private UpdateAddressRequest mRequest;
    /**
     * These are the current area codes, passed to CityPickerDialog so it can preselect them. Null
     * means nothing is chosen at that level.
     */
    private String mProvinceCode = null;
    private String mCityCode = null;
    private String mDistrictCode = null;
    /**
     * This market id is passed to MarketPickDialog for preselection. It comes from the loaded
     * address or from the last MarketSelectedEvent.
     */
    private String marketCode = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, StoreAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected StoreAddressPresenter initPresenter() {
        return new StoreAddressPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_address;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mTrShopMarket = findViewById(R.id.tr_shop_market);
        mTvShopMarket = findViewById(R.id.tv_shop_market);
        mLlShopAddressContainer = findViewById(R.id.ll_shop_address_container);
        mEtShopAddressDoor = findViewById(R.id.et_shop_address_door);
        mEtShopAddressFloor = findViewById(R.id.et_shop_address_floor);
        mEtShopAddressStreet = findViewById(R.id.et_shop_address_street);
        mEtShopAddressNo = findViewById(R.id.et_shop_address_no);
        mLlShopCityContainer = findViewById(R.id.ll_shop_city_container);
        mTrShopArea = findViewById(R.id.tr_shop_area);
        mTvShopArea = findViewById(R.id.tv_shop_area);
        mEtShopAddress = findViewById(R.id.et_shop_address);
        mRequest = new UpdateAddressRequest();
    }

    @Override
    protected void registerListeners() {
        mTrShopMarket.setOnClickListener(this);
        mTrShopArea.setOnClickListener(this);
        // Every menu item saves, because index is never checked. isShown is true only when the
        // four-field container and its ancestors are visible, which happens for a market other
        // than "9999". In the other layout only gr4 is read from the screen, because gr1..gr3
        // already hold the area codes set by showStoreAddress or onCitySelected.
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                if (mLlShopAddressContainer.isShown()) {
                    mRequest.setGr1(StringUtils.trimString(mEtShopAddressDoor.getText()));
                    mRequest.setGr2(StringUtils.trimString(mEtShopAddressFloor.getText()));
                    mRequest.setGr3(StringUtils.trimString(mEtShopAddressStreet.getText()));
                    mRequest.setGr4(StringUtils.trimString(mEtShopAddressNo.getText()));
                } else {
                    mRequest.setGr4(StringUtils.trimString(mEtShopAddress.getText()));
                }
                mPresenter.updateStoreAddress(mRequest);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doAction() {
        // This starts the load, and the presenter answers through showStoreAddress.
        mPresenter.getStoreAddress();
    }

    /**
     * Neither picker returns a value here. Each one reports back through an EventBus event,
     * handled in onMarketSelected or onCitySelected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tr_shop_market) {
            MarketPickDialog.newInstance(marketCode).show(getSupportFragmentManager(), "marketPicker");
        } else if (v.getId() == R.id.tr_shop_area) {
            CityPickerDialog.newInstance(mProvinceCode, mCityCode, mDistrictCode).show(getSupportFragmentManager(), "cityPicker");
        }
    }

    /**
     * A null address changes nothing. Otherwise the loaded values go into the request first, so
     * saving without edits sends those values back.
     */
    @Override
    public void showStoreAddress(StoreAddress storeAddress) {
        if (storeAddress != null) {
            mRequest.setSubmarket(storeAddress.getSubmarket());
            mRequest.setGr1(storeAddress.getGr1());
            mRequest.setGr2(storeAddress.getGr2());
            mRequest.setGr3(storeAddress.getGr3());
            mRequest.setGr4(storeAddress.getGr4());
            marketCode = storeAddress.getSubmarket();
            mTvShopMarket.setText(storeAddress.getSubmarketValue());
            // Market "9999" keeps province/city/district codes in gr1..gr3 instead of a market address
            if (TextUtils.equals(storeAddress.getSubmarket(), "9999")) {
                mProvinceCode = storeAddress.getGr1();
                mCityCode = storeAddress.getGr2();
                mDistrictCode = storeAddress.getGr3();
                mTvShopArea.setText(storeAddress.getDistrict());
                mEtShopAddress.setText(storeAddress.getGr4());
                mLlShopCityContainer.setVisibility(View.VISIBLE);
                mLlShopAddressContainer.setVisibility(View.GONE);
            } else {
                // In this layout gr1..gr4 are shown in the door, floor, street and number inputs,
                // and on save they are read back from those inputs.
                mEtShopAddressDoor.setText(storeAddress.getGr1());
                mEtShopAddressFloor.setText(storeAddress.getGr2());
                mEtShopAddressStreet.setText(storeAddress.getGr3());
                mEtShopAddressNo.setText(storeAddress.getGr4());
                mLlShopCityContainer.setVisibility(View.GONE);
                mLlShopAddressContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateAddressSuccess() {
        finish();
    }

    /**
     * A new market makes the old address parts meaningless. So gr1..gr4, all the address inputs
     * and the area label are cleared before the new submarket is stored and the layout is
     * switched. mProvinceCode, mCityCode and mDistrictCode are left as they were and still go to
     * the next city picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketSelected(MarketSelectedEvent marketSelectedEvent) {
        marketCode = marketSelectedEvent.getMarket().getId();
        mRequest.setGr1("");
        mRequest.setGr2("");
        mRequest.setGr3("");
        mRequest.setGr4("");
        mEtShopAddressDoor.setText("");
        mEtShopAddressFloor.setText("");
        mEtShopAddressStreet.setText("");
        mEtShopAddressNo.setText("");
        mTvShopArea.setText("");
        mEtShopAddress.setText("");
        mRequest.setSubmarket(marketSelectedEvent.getMarket().getId());
        showMarket(marketSelectedEvent.getMarket());
    }

    /**
     * Builds the area label from the levels that are present and writes their codes into gr1..gr3.
     * For example, province P and city C with no district give the label "P-C", gr3 set to "" and
     * mDistrictCode set to null. The province is read without a null check, so the event must
     * always carry one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelected(CitySelectedEvent citySelectedEvent) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(citySelectedEvent.getProvince().getName());
        mProvinceCode = citySelectedEvent.getProvince().getCode();
        mRequest.setGr1(citySelectedEvent.getProvince().getCode());
        if (citySelectedEvent.getCity() != null) {
            mCityCode = citySelectedEvent.getCity().getCode();
            mRequest.setGr2(citySelectedEvent.getCity().getCode());
            stringBuilder.append("-").append(citySelectedEvent.getCity().getName());
        } else {
            mCityCode = null;
            mRequest.setGr2("");
        }
        if (citySelectedEvent.getDistrict() != null) {
            mDistrictCode = citySelectedEvent.getDistrict().getCode();
            stringBuilder.append("-").append(citySelectedEvent.getDistrict().getName());
            mRequest.setGr3(citySelectedEvent.getDistrict().getCode());
        } else {
            mDistrictCode = null;
            mRequest.setGr3("");
        }
        mTvShopArea.setText(stringBuilder.toString());
    }

    /**
     * This only sets the market name and which container is visible; the caller handles the input
     * contents. It uses the same "9999" test as showStoreAddress.
     */
    private void showMarket(ShopMarket shopMarket) {
        mTvShopMarket.setText(shopMarket.getName());
        if (TextUtils.equals("9999", shopMarket.getId())) {
            mLlShopCityContainer.setVisibility(View.VISIBLE);
            mLlShopAddressContainer.setVisibility(View.GONE);
        } else {
            mLlShopCityContainer.setVisibility(View.GONE);
            mLlShopAddressContainer.setVisibility(View.VISIBLE);
        }
    }
}
