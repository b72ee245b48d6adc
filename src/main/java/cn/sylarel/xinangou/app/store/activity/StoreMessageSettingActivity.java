/*
 * Shows the shop's avatar, name, intro and address and lets the user edit each one. The settings
 * are loaded into mShopSetting in doAction and again in every onResume, so changes made in child
 * screens appear on return. Tapping a row opens a photo picker, the name editor or a contact
 * dialog, the intro editor, or the address screen. An avatar goes from the picker to EasyImage's
 * result, then to the presenter's crop, then back here as a Crop result, and is then uploaded.
 * updateShopIconSuccess shows the new icon. On destroy a ShopInfoEvent is posted on the default
 * EventBus, though this activity registers for no events itself.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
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
import cn.sylarel.xinangou.app.store.model.response.ShopSetting;
import cn.sylarel.xinangou.app.store.presenter.StoreSettingContract;
import cn.sylarel.xinangou.app.store.presenter.StoreSettingPresenter;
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

public class StoreMessageSettingActivity extends BaseActivity<StoreSettingPresenter> implements
        StoreSettingContract.View, View.OnClickListener {

    private TableRow mTrShopAvatar;
    private TextView mTvShopAvatarEmpty;
    private ImageView mIvShopAvatar;
    private TableRow mTrShopName;
    private TextView mTvShopName;
    private TableRow mTrShopIntro;
    private TextView mTvShopIntro;
    private TableRow mTrShopAddress;
    private PickPhotoFragment mPickPhotoFragment;
    private TextView mTvShopAddress;
    /**
     * Starts as an empty ShopSetting, so a tap before the first load reads defaults instead of
     * hitting null. showShopSetting replaces it as a whole.
     */
    private ShopSetting mShopSetting = new ShopSetting();

    @Override
    protected StoreSettingPresenter initPresenter() {
        return new StoreSettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_information;
    }

    @Override
    protected void assignViews() {
        mTrShopAvatar = findViewById(R.id.tr_shop_avatar);
        mTvShopAvatarEmpty = findViewById(R.id.tv_shop_avatar_empty);
        mIvShopAvatar = findViewById(R.id.iv_shop_avatar);
        mTrShopName = findViewById(R.id.tr_shop_name);
        mTvShopName = findViewById(R.id.tv_shop_name);
        mTrShopIntro = findViewById(R.id.tr_shop_intro);
        mTvShopIntro = findViewById(R.id.tv_shop_intro);
        mTrShopAddress = findViewById(R.id.tr_shop_address);
        mTvShopAddress = findViewById(R.id.tv_shop_address);
    }

    @Override
    protected void registerListeners() {
        mTrShopAvatar.setOnClickListener(this);
        mTrShopIntro.setOnClickListener(this);
        mTrShopAddress.setOnClickListener(this);
        mTrShopName.setOnClickListener(this);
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
        mPresenter.getSetting();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tr_shop_avatar) {
            showPickPhotoDialog();
        } else if (id == R.id.tr_shop_name) {
            // A getCanModify of 0 opens the name editor; any other value shows the contact dialog.
            modifyNameDialog(mShopSetting.getCanModify());
        } else if (id == R.id.tr_shop_intro) {
            StoreDataDescActivity.start(this, mShopSetting.getOutline());
        } else if (id == R.id.tr_shop_address) {
            startActivity(new Intent(this, StoreAddressActivity.class));
        }
    }

    @Override
    public void showShopSetting(ShopSetting shopSetting) {
        // Later row taps read the name, outline and canModify flag from this latest object.
        this.mShopSetting = shopSetting;
        showShopImage(shopSetting.getIconUrl());
        mTvShopName.setText(shopSetting.getShopName());
        mTvShopAddress.setText(shopSetting.getAddress());
        mTvShopIntro.setText(shopSetting.getOutline());
    }

    private void showShopImage(String shopImage) {
        // TextUtils.isEmpty is true for both null and "", so a missing URL hides the image and
        // shows the text label instead.
        if (TextUtils.isEmpty(shopImage)) {
            mIvShopAvatar.setVisibility(View.GONE);
            mTvShopAvatarEmpty.setText("未设置");
            mTvShopAvatarEmpty.setVisibility(View.VISIBLE);
        } else {
            mIvShopAvatar.setVisibility(View.VISIBLE);
            mTvShopAvatarEmpty.setVisibility(View.GONE);
            // While the image loads, ic_empty_shop is shown as a placeholder; the loaded image is
            // drawn circle-cropped.
            ImageHelper.loadImage(mContext, shopImage).apply(new RequestOptions()
                    .placeholder(R.drawable.ic_empty_shop)
                    .transform(new GlideCircleTransform(this))).into(mIvShopAvatar);
        }
    }

    @Override
    public void showPickPhotoDialog() {
        // The fragment is created on the first tap and reused on later taps.
        if (mPickPhotoFragment == null) {
            mPickPhotoFragment = PickPhotoFragment.newInstance();
        }
        mPickPhotoFragment.show(getSupportFragmentManager(), "pickPhoto");
    }

    @Override
    public void updateShopIconSuccess(String shopIcon) {
        showShopImage(shopIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the request code modifyNameDialog gives StoreNameActivity. The returned name is
        // shown whenever data is present, without checking resultCode.
        if (requestCode == 103 && data != null) {
            mTvShopName.setText(data.getStringExtra("name"));
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The Crop result carries the cropped image's Uri. The presenter turns it into a
                // file path, and the file is uploaded only if it exists.
                case Crop.REQUEST_CROP:
                    Uri resultUri = Crop.getOutput(data);
                    File file = new File(mPresenter.getRealFilePath(this, resultUri));
                    if (file != null && file.exists()) {
                        mPresenter.updateShopIcon(file);
                    }
                    break;
                default:
            }
        }
        // Every result is also handed to EasyImage, which handles the picker's results. The first
        // picked file goes to crop, and that crop's result comes back through this method as
        // Crop.REQUEST_CROP.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    mPresenter.beginCrop(StoreMessageSettingActivity.this,
                            Uri.fromFile(imageFiles.get(0)));
                }
            }
        });
    }

    public void modifyNameDialog(int canModify) {
        if (canModify == 0) {
            // Type 2 makes StoreNameActivity save the name through its presenter before it returns
            // the result under 103.
            StoreNameActivity.start(this, mShopSetting.getShopName(),
                    103, 2);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("修改商铺名称，请联系客服0000-0000000")
                    .setNegativeButton("关闭", null)
                    .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The positive button dials the number through IntentUtils.call.
                            IntentUtils.call(StoreMessageSettingActivity.this
                                    , "00000000000");
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy, so subscribers elsewhere can refresh the shop info.
        EventBus.getDefault().post(new ShopInfoEvent());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after the user returns from the name, intro or address screen, replacing
        // mShopSetting and the shown fields.
        mPresenter.getSetting();
    }
}
