/*
 * Acts as the store settings hub. It fetches the shop's setting record through the presenter,
 * renders status labels for profile, contact, bank account, online trade and certification, and
 * sends each row tap to a detail screen or an opened URL. The record is requested in doAction and
 * again in every onResume, so coming back from a sub-screen refreshes the labels. mShopSetting
 * starts as a new ShopSetting and is replaced only by a non-null result in showShopSetting. The
 * click handlers read from it, so taps before the first result see that default object's values.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.ShopSetting;
import cn.sylarel.xinangou.app.store.presenter.StoreSettingContract;
import cn.sylarel.xinangou.app.store.presenter.StoreSettingPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.utils.GlideCircleTransform;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import com.bumptech.glide.request.RequestOptions;

public class StoreSettingActivity extends BaseActivity<StoreSettingPresenter> implements StoreSettingContract.View, View.OnClickListener {
    private MaterialToolBar mToolBar;
    private TextView mTvPreview;
    private LinearLayout mLlStoreCategory;
    private ImageView mIvMyPic;
    private TextView mTvStoreName;
    private TextView mTvStoreAddress;
    private LinearLayout mLlStoreComplete;
    private TextView mTvStoreComplete;
    private ImageView mIvStoreComplete;
    private LinearLayout mLlStoreMessage;
    private LinearLayout mLlStoreGonggao;
    private LinearLayout mLlStorePicture;
    private LinearLayout mLlStoreRenzheng;
    private TextView mTextView2;
    private TextView mTvStoreRenzheng;
    private ImageView mIvStoreRenzheng;
    private LinearLayout mLlStorePaysetting;
    private TextView mTvStorePaysetting;
    private ImageView mIvStorePaysetting;
    private LinearLayout mLlStoreContact;
    private TextView mTvStoreContact;
    private ImageView mIvStoreContact;
    private LinearLayout mLlStoreBank;
    private TextView mTvStoreBank;
    private ImageView mIvStoreBank;
    private ShopSetting mShopSetting = new ShopSetting();

    public static void start(Context context) {
        Intent starter = new Intent(context, StoreSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected StoreSettingPresenter initPresenter() {
        return new StoreSettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storesetting;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mTvPreview = findViewById(R.id.tv_store_priview);
        mLlStoreCategory = findViewById(R.id.ll_store_category);
        mIvMyPic = findViewById(R.id.iv_my_pic);
        mTvStoreName = findViewById(R.id.tv_store_name);
        mTvStoreAddress = findViewById(R.id.tv_store_address);
        mLlStoreComplete = findViewById(R.id.ll_store_complete);
        mTvStoreComplete = findViewById(R.id.tv_store_complete);
        mIvStoreComplete = findViewById(R.id.iv_store_complete);
        mLlStoreMessage = findViewById(R.id.ll_store_message);
        mLlStoreGonggao = findViewById(R.id.ll_store_gonggao);
        mLlStorePicture = findViewById(R.id.ll_store_picture);
        mLlStoreRenzheng = findViewById(R.id.ll_store_renzheng);
        mTextView2 = findViewById(R.id.textView2);
        mTvStoreRenzheng = findViewById(R.id.tv_store_renzheng);
        mIvStoreRenzheng = findViewById(R.id.iv_store_renzheng);
        mLlStorePaysetting = findViewById(R.id.ll_store_paysetting);
        mTvStorePaysetting = findViewById(R.id.tv_store_paysetting);
        mIvStorePaysetting = findViewById(R.id.iv_store_paysetting);
        mLlStoreContact = findViewById(R.id.ll_store_contact);
        mTvStoreContact = findViewById(R.id.tv_store_contact);
        mIvStoreContact = findViewById(R.id.iv_store_contact);
        mLlStoreBank = findViewById(R.id.ll_store_bank);
        mTvStoreBank = findViewById(R.id.tv_store_bank);
        mIvStoreBank = findViewById(R.id.iv_store_bank);
    }

    @Override
    protected void registerListeners() {
        // Only the preview text and the rows get listeners; name, address and icon are
        // display-only.
        mTvPreview.setOnClickListener(this);
        mLlStoreCategory.setOnClickListener(this);
        mLlStoreMessage.setOnClickListener(this);
        mLlStoreGonggao.setOnClickListener(this);
        mLlStorePicture.setOnClickListener(this);
        mLlStoreRenzheng.setOnClickListener(this);
        mLlStorePaysetting.setOnClickListener(this);
        mLlStoreContact.setOnClickListener(this);
        mLlStoreBank.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        // No event subscriptions here; labels are refreshed through onResume instead.
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.getSetting();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_store_priview) {
            // The preview URL is a template whose {shopId} and {ttid} placeholders are replaced
            // literally with String.replace; for example "shop/{shopId}" with shop id "42" becomes
            // "shop/42".
            Routers.open(mShopSetting.getShopPreUrl().replace("{shopId}", mShopSetting.getShopId()).replace("{ttid}", ParamsManager.getTTID()), this);
        } else if (id == R.id.ll_store_category) {
            // The profile screen receives icon URL, name, outline and address under the keys
            // "picurl", "name", "info" and "address", so that screen must read the same keys.
            Intent information = new Intent(this, StoreMessageSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("picurl", mShopSetting.getIconUrl());
            bundle.putString("name", mShopSetting.getShopName());
            bundle.putString("info", mShopSetting.getOutline());
            bundle.putString("address", mShopSetting.getAddress());
            information.putExtras(bundle);
            startActivity(information);
            // The shop red flag in ShopManager is cleared as soon as the profile screen is opened,
            // whether or not anything is saved there.
            ShopManager.getInstance().setShopRed(false);
        } else if (id == R.id.ll_store_message) {
            startActivity(new Intent(this, StoreDataMessageActivity.class));
        } else if (id == R.id.ll_store_gonggao) {
            startActivity(new Intent(this, StoreNoticeActivity.class));
        } else if (id == R.id.ll_store_picture) {
            startActivity(new Intent(this, StorePicturesActivity.class));
        } else if (id == R.id.ll_store_renzheng) {
            // Certification opens the URL from the record as is, with no placeholder substitution.
            Routers.open(mShopSetting.getShopQuaUrl(), this);
        } else if (id == R.id.ll_store_paysetting) {
            // The presenter is told to flush the "shop_trade_setting" subscription first, and the
            // trade screen gets the canTrade value from the last loaded record.
            mPresenter.flushSubscribe("shop_trade_setting");
            StoreDealSettingActivity.start(this, mShopSetting.getCanTrade());
        } else if (id == R.id.ll_store_contact) {
            startActivity(new Intent(this, StoreDataContactActivity.class));
        } else if (id == R.id.ll_store_bank) {
            startActivity(new Intent(this, StoreDataMyBankActivity.class));
        }
    }

    @Override
    public void showShopSetting(ShopSetting shopSetting) {
        // A null result keeps the previous record and leaves every label as it was.
        if (shopSetting != null) {
            mShopSetting = shopSetting;
            showShopImage(mShopSetting.getIconUrl());
            mTvStoreName.setText(mShopSetting.getShopName());
            mTvStoreAddress.setText("地址：" + mShopSetting.getAddress());
            // Contact and bank show as set only when their flag equals 1; 0 or any other value
            // shows not set.
            mTvStoreContact.setText(mShopSetting.getContactRed() == 1 ? "已设置" : "未设置");
            mTvStoreBank.setText(mShopSetting.getAccountRed() == 1 ? "已设置" : "未设置");
            // shopRed 1 hides the arrow and empties the hint; otherwise the completion prompt and
            // arrow show. INVISIBLE keeps the arrow's space so the row layout does not shift.
            if (mShopSetting.getShopRed() == 1) {
                mIvStoreComplete.setVisibility(View.INVISIBLE);
                mTvStoreComplete.setText("");
            } else {
                mTvStoreComplete.setText("完善商铺信息");
                mIvStoreComplete.setVisibility(View.VISIBLE);
            }
            // Trade status has three outcomes: canTrade 1 shows trade opened with no arrow;
            // otherwise tradeRed 1 shows the not-opened text with no arrow; otherwise not set with
            // the arrow.
            if (mShopSetting.getCanTrade() == 1) {
                mIvStorePaysetting.setVisibility(View.INVISIBLE);
                mTvStorePaysetting.setText("已打开在线交易");
            } else {
                if (mShopSetting.getTradeRed() == 1) {
                    mIvStorePaysetting.setVisibility(View.INVISIBLE);
                    // canTrade is not 1 inside this branch, so the condition always picks the
                    // not-opened text.
                    mTvStorePaysetting.setText(mShopSetting.getCanTrade() == 1 ? "已打开在线交易" : "您暂未打开在线交易");
                } else {
                    mTvStorePaysetting.setText("未设置");
                    mIvStorePaysetting.setVisibility(View.VISIBLE);
                }
            }
            // quaRed 1 means certified; any other value shows not certified.
            mTvStoreRenzheng.setText(mShopSetting.getQuaRed() == 1 ? "已认证" : "未认证");
        }
    }

    @Override
    public void showPickPhotoDialog() {

    }

    @Override
    public void updateShopIconSuccess(String icon) {

    }

    private void showShopImage(String url) {
        // TextUtils.isEmpty covers both null and empty, so such a URL loads nothing and the view
        // keeps its current image; otherwise the image is loaded with the empty-shop placeholder
        // and cropped to a circle.
        if (!TextUtils.isEmpty(url)) {
            ImageHelper.loadImage(mContext, url).apply(new RequestOptions().placeholder(R.drawable.ic_empty_shop).transform(new GlideCircleTransform(this))).into(mIvMyPic);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes changes made in the sub-screens show up when the user
        // comes back.
        mPresenter.getSetting();
    }
}
