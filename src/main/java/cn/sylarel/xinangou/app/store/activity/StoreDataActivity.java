/*
 * Shows the shop's profile and opens the screens that edit each part of it. onResume fetches the
 * shop detail every time the screen comes back. showShopDetail keeps the result for the clicks
 * that need it. Changing the avatar goes through pick, crop and upload: PickPhotoFragment picks an
 * image, EasyImage delivers it in onActivityResult, the presenter starts a crop, and the cropped
 * file is uploaded, ending in updateShopIconSuccess. Leaving the screen posts ShopInfoEvent.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.event.ShopInfoEvent;
import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;
import cn.sylarel.xinangou.app.store.presenter.StoreDataContract;
import cn.sylarel.xinangou.app.store.presenter.StoreDataPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.GlideCircleTransform;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.takephoto.DefaultCallback;
import cn.sylarel.xinangou.lib.takephoto.EasyImage;
import cn.sylarel.xinangou.lib.takephoto.PickPhotoFragment;

import com.bumptech.glide.request.RequestOptions;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StoreDataActivity extends BaseActivity<StoreDataPresenter> implements StoreDataContract.View, View.OnClickListener {

    private TableRow mTrShopAvatar;
    private TextView mTvShopAvatarEmpty;
    private ImageView mIvShopAvatar;
    private TextView mTvShopName;
    private TableRow mTrShopIntro;
    private TextView mTvShopIntro;
    private TableRow mTrShopMarket;
    private TextView mTvShopMarket;
    private TextView mTvShopManagement;
    private TableRow mTrShopPhone;
    private TableRow mTrShopBankInfo;
    private TableRow mTrShopMessage;
    /**
     * Created on the first avatar click and reused after that.
     */
    private PickPhotoFragment mPickPhotoFragment;
    private TableRow mTrShopPicture;
    private TableRow mTrShopDealSetting;
    private TextView mTvShopDealSetting;

    /**
     * This holds the last detail from the presenter. It is null until the first load returns, and
     * the intro and deal-setting clicks do nothing while it is null.
     */
    private ShopDetailInfo mShopDetailInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context, StoreDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected StoreDataPresenter initPresenter() {
        return new StoreDataPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata;
    }

    @Override
    protected void assignViews() {
        mTrShopAvatar = findViewById(R.id.tr_shop_avatar);
        mTvShopAvatarEmpty = findViewById(R.id.tv_shop_avatar_empty);
        mIvShopAvatar = findViewById(R.id.iv_shop_avatar);
        mTvShopName = findViewById(R.id.tv_shop_name);
        mTrShopIntro = findViewById(R.id.tr_shop_intro);
        mTvShopIntro = findViewById(R.id.tv_shop_intro);
        mTrShopMarket = findViewById(R.id.tr_shop_market);
        mTvShopMarket = findViewById(R.id.tv_shop_market);
        mTvShopManagement = findViewById(R.id.tv_shop_management);
        mTrShopPhone = findViewById(R.id.tr_shop_phone);
        mTrShopBankInfo = findViewById(R.id.tr_shop_bank_info);
        // This row is found by the tr_shop_management id, and that is the id onClick matches for
        // it.
        mTrShopMessage = findViewById(R.id.tr_shop_management);
        mTrShopPicture = findViewById(R.id.tr_shop_pictures);
        mTrShopDealSetting = findViewById(R.id.tr_shop_dealsetting);
        mTvShopDealSetting = findViewById(R.id.tv_shop_dealsetting);
    }

    @Override
    protected void registerListeners() {
        mTrShopAvatar.setOnClickListener(this);
        mTrShopIntro.setOnClickListener(this);
        mTrShopMarket.setOnClickListener(this);
        mTvShopManagement.setOnClickListener(this);
        mTrShopPhone.setOnClickListener(this);
        mTrShopBankInfo.setOnClickListener(this);
        mTrShopMessage.setOnClickListener(this);
        mTrShopPicture.setOnClickListener(this);
        mTvShopName.setOnClickListener(this);
        mTrShopDealSetting.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        // This screen only posts to EventBus in onDestroy and subscribes to no events.
        return false;
    }

    @Override
    protected void doAction() {

    }

    /**
     * Both the management row and its text view open StoreDataMessageActivity. The intro and
     * deal-setting screens are passed the stored outline and canTrade value, so they open only
     * after mShopDetailInfo has loaded.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tr_shop_avatar) {
            showPickPhotoDialog();
        } else if (v.getId() == R.id.tr_shop_intro) {
            if (mShopDetailInfo != null) {
                StoreDataDescActivity.start(this, mShopDetailInfo.getOutline());
            }
        } else if (v.getId() == R.id.tr_shop_market) {
            StoreAddressActivity.start(this);
        } else if (v.getId() == R.id.tr_shop_management) {
            startActivity(new Intent(this, StoreDataMessageActivity.class));
        } else if (v.getId() == R.id.tv_shop_management) {
            startActivity(new Intent(this, StoreDataMessageActivity.class));
        } else if (v.getId() == R.id.tr_shop_phone) {
            startActivity(new Intent(this, StoreDataContactActivity.class));
        } else if (v.getId() == R.id.tr_shop_bank_info) {
            startActivity(new Intent(this, StoreDataMyBankActivity.class));
        } else if (v.getId() == R.id.tv_shop_name) {
            modifyNameDialog();
        } else if (v.getId() == R.id.tr_shop_pictures) {
            startActivity(new Intent(this, StorePicturesActivity.class));
        } else if (v.getId() == R.id.tr_shop_dealsetting) {
            if (mShopDetailInfo != null) {
                StoreDealSettingActivity.start(this, mShopDetailInfo.getCanTrade());
            }
        }
    }

    @Override
    public void showPickPhotoDialog() {
        if (mPickPhotoFragment == null) {
            mPickPhotoFragment = PickPhotoFragment.newInstance();
        }
        mPickPhotoFragment.show(getSupportFragmentManager(), "pickPhoto");
    }

    @Override
    public void showShopDetail(ShopDetailInfo shopDetailInfo) {
        mShopDetailInfo = shopDetailInfo;
        showShopImage(shopDetailInfo.getIconUrl());
        mTvShopName.setText(shopDetailInfo.getName());
        mTvShopIntro.setText(shopDetailInfo.getOutline());
        mTvShopMarket.setText(shopDetailInfo.getAddressVO());
        if (shopDetailInfo.getCanTrade() == 0) {
            mTvShopDealSetting.setText("您暂未打开在线交易");
        } else {
            mTvShopDealSetting.setText("已打开在线交易");
        }
    }

    /**
     * A null or empty URL shows the empty-avatar text instead of the image. Otherwise Glide loads
     * the image cropped to a circle and shows ic_empty_shop until it arrives.
     */
    private void showShopImage(String shopImage) {
        if (TextUtils.isEmpty(shopImage)) {
            mTvShopAvatarEmpty.setVisibility(View.VISIBLE);
            mIvShopAvatar.setVisibility(View.GONE);
        } else {
            mTvShopAvatarEmpty.setVisibility(View.GONE);
            mIvShopAvatar.setVisibility(View.VISIBLE);
            ImageHelper.loadImage(mContext, shopImage).apply(new RequestOptions()
                .placeholder(R.drawable.ic_empty_shop)
                .transform(new GlideCircleTransform(this))).into(mIvShopAvatar);
        }
    }

    @Override
    public void updateShopIconSuccess(String imgUrl) {
        showShopImage(imgUrl);
    }

    /**
     * Every result goes through both steps below. The first handles a finished crop: the presenter
     * turns the output Uri into a file path, and the file is uploaded only if it exists. EasyImage
     * then handles picker results and sends the first picked file to beginCrop, whose result comes
     * back here as Crop.REQUEST_CROP.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6709 is the crop request code
        if (resultCode == RESULT_OK && requestCode == Crop.REQUEST_CROP) {
            Uri uriOutput = Crop.getOutput(data);
            File file = new File(mPresenter.getRealFilePath(this, uriOutput));
            if (file != null && file.exists()) {
                mPresenter.updateShopIcon(file);
            }
        }
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    mPresenter.beginCrop(StoreDataActivity.this, Uri.fromFile(imageFiles.get(0)));
                }
            }
        });
    }

    /**
     * 弹出修改商铺名称对话框
     */
    public void modifyNameDialog() {
        // The name cannot be edited here. The dialog only offers a phone call through
        // IntentUtils.call, and the negative button just closes it.
        new AlertDialog.Builder(this)
            .setMessage("修改商铺名称，请联系客服0000-1234567")
            .setNegativeButton("关闭", null)
            .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentUtils.call(StoreDataActivity.this, "00001234567");
                }
            }).show();
    }

    /**
     * 发送通知刷新
     */
    @Override
    protected void onDestroy() {
        // The event is posted before super.onDestroy, while the activity is still fully set up.
        EventBus.getDefault().post(new ShopInfoEvent());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just the first, so the data is fetched again after
        // returning from any of the child screens.
        mPresenter.getShopDetail();
    }
}
