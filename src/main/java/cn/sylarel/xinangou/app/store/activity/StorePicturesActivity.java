/*
 * Shows five picture slots for the current shop, loads their URLs through the presenter and writes
 * all five back as one request whenever a picture is uploaded or deleted. doAction asks for the
 * shop's pictures, and showStorePictures fills the slots and copies the record id and shop id into
 * mRequest, which later saves reuse. Tapping a slot opens a photo picker carrying that slot's
 * number. The picked file reaches the presenter's upload through onActivityResult, and
 * uploadPictureSuccess puts the returned URL into the matching slot and saves at once. A
 * DeletePictureEvent, or the delete button of showDeleteDialog, also triggers a full save, with
 * type "pic".
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.event.DeletePictureEvent;
import cn.sylarel.xinangou.app.store.model.request.StorePicturesRequest;
import cn.sylarel.xinangou.app.store.model.response.StorePictures;
import cn.sylarel.xinangou.app.store.presenter.StorePicturesContract;
import cn.sylarel.xinangou.app.store.presenter.StorePicturesPresenter;
import cn.sylarel.xinangou.app.store.uitls.Utils;
import cn.sylarel.xinangou.app.store.widgets.AddPictureView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.takephoto.DefaultCallback;
import cn.sylarel.xinangou.lib.takephoto.EasyImage;
import cn.sylarel.xinangou.lib.takephoto.PickPhotoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StorePicturesActivity extends BaseActivity<StorePicturesPresenter> implements StorePicturesContract.View, View.OnClickListener {

    /**
     * Slot numbers travel with the picker fragment and come back as the type in onImagesPicked and
     * uploadPictureSuccess, which is how an uploaded URL finds its slot; the switch in
     * uploadPictureSuccess must list the same values.
     */
    private static final int TYPE_PICTURE_1 = 1;
    private static final int TYPE_PICTURE_2 = 2;
    private static final int TYPE_PICTURE_3 = 3;
    private static final int TYPE_PICTURE_4 = 4;
    private static final int TYPE_PICTURE_5 = 5;

    private MaterialToolBar mToolBar;
    private AddPictureView mApvStorePicture1;
    private AddPictureView mApvStorePicture2;
    private AddPictureView mApvStorePicture3;
    private AddPictureView mApvStorePicture4;
    private AddPictureView mApvStorePicture5;

    /**
     * Kept for the life of the screen: id and shop id are set only in showStorePictures, while
     * savePictures rewrites the picture fields on every save.
     */
    private StorePicturesRequest mRequest = new StorePicturesRequest();//请求参数

    public static void start(Context context) {
        Intent starter = new Intent(context, StorePicturesActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected StorePicturesPresenter initPresenter() {
        return new StorePicturesPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store_pictures;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mApvStorePicture1 = findViewById(R.id.apv_store_picture1);
        mApvStorePicture2 = findViewById(R.id.apv_store_picture2);
        mApvStorePicture3 = findViewById(R.id.apv_store_picture3);
        mApvStorePicture4 = findViewById(R.id.apv_store_picture4);
        mApvStorePicture5 = findViewById(R.id.apv_store_picture5);
    }

    @Override
    protected void registerListeners() {
        mApvStorePicture1.setOnClickListener(this);
        mApvStorePicture2.setOnClickListener(this);
        mApvStorePicture3.setOnClickListener(this);
        mApvStorePicture4.setOnClickListener(this);
        mApvStorePicture5.setOnClickListener(this);
    }


    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        // Needed for onPicDeleted to receive DeletePictureEvent.
        return true;
    }

    //保存图片
    public void savePictures(String type) {
        // Slots 1 to 3 always map to center, left and right, even when empty. Slots 4 and 5 go
        // into others only when non-empty, so an empty slot 4 with "b.jpg" in slot 5 saves others
        // from the one-item list ["b.jpg"], and the next load shows it in slot 4.
        mRequest.setCenter(mApvStorePicture1.getImageUrl());
        mRequest.setLeft(mApvStorePicture2.getImageUrl());
        mRequest.setRight(mApvStorePicture3.getImageUrl());
        List<String> others = new ArrayList<>();
        if (!TextUtils.isEmpty(mApvStorePicture4.getImageUrl())) {
            others.add(mApvStorePicture4.getImageUrl());
        }
        if (!TextUtils.isEmpty(mApvStorePicture5.getImageUrl())) {
            others.add(mApvStorePicture5.getImageUrl());
        }
        mRequest.setOthers(Utils.listToString(others));
        // The type is handed back in updatePicturesSuccess to choose the toast: "save" after an
        // upload, "pic" after a delete.
        mPresenter.saveStorePictures(mRequest,type);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each branch only opens the picker with the slot's number; the picked image comes back
        // through onActivityResult, not here.
        if (id == R.id.apv_store_picture1) {
            PickPhotoFragment.newInstance(TYPE_PICTURE_1).show(getSupportFragmentManager(), null);
        } else if (id == R.id.apv_store_picture2) {
            PickPhotoFragment.newInstance(TYPE_PICTURE_2).show(getSupportFragmentManager(), null);
        } else if (id == R.id.apv_store_picture3) {
            PickPhotoFragment.newInstance(TYPE_PICTURE_3).show(getSupportFragmentManager(), null);
        } else if (id == R.id.apv_store_picture4) {
            PickPhotoFragment.newInstance(TYPE_PICTURE_4).show(getSupportFragmentManager(), null);
        } else if (id == R.id.apv_store_picture5) {
            PickPhotoFragment.newInstance(TYPE_PICTURE_5).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void doAction() {
        // The result arrives in showStorePictures.
        mPresenter.getStorePictures(ShopManager.getInstance().getShopId());
    }


    @Override
    public void showStorePictures(StorePictures storePictures) {
        // Copying the record id and shop id here is what makes later saves update this shop's
        // record.
        mRequest.setId(storePictures.getId());
        mRequest.setShopId(ShopManager.getInstance().getShopId());
        mApvStorePicture1.setImageUrl(storePictures.getCenter());
        mApvStorePicture2.setImageUrl(storePictures.getLeft());
        mApvStorePicture3.setImageUrl(storePictures.getRight());
        // Only the first two entries get a slot; any further entries are not shown, and the next
        // save rebuilds others from slots 4 and 5 alone.
        List<String> others = Utils.stringToList(storePictures.getOthers());
        if (others.size() > 0) {
            mApvStorePicture4.setImageUrl(others.get(0));
        }
        if (others.size() > 1) {
            mApvStorePicture5.setImageUrl(others.get(1));
        }
    }

    @Override
    public void updatePicturesSuccess(String type) {
        // type must be non-null; any value other than "save" or "pic" shows no toast.
        if (type.equals("save")) {
            ToastUtils.showShortToast(StorePicturesActivity.this, R.string.tips_shop_pictures_updated);
        } else if (type.equals("pic")) {
            ToastUtils.showShortToast(getBaseContext(), "删除成功");
        }

    }

    @Override
    public void uploadPictureSuccess(String imageUrl, int type) {
        // An unknown type sets no slot, but the save below still runs with the current slot
        // values.
        switch (type) {
            case TYPE_PICTURE_1:
                mApvStorePicture1.setImageUrl(imageUrl);
                break;
            case TYPE_PICTURE_2:
                mApvStorePicture2.setImageUrl(imageUrl);
                break;
            case TYPE_PICTURE_3:
                mApvStorePicture3.setImageUrl(imageUrl);
                break;
            case TYPE_PICTURE_4:
                mApvStorePicture4.setImageUrl(imageUrl);
                break;
            case TYPE_PICTURE_5:
                mApvStorePicture5.setImageUrl(imageUrl);
                break;
            default:
                break;
        }
        // Each successful upload saves all slots right away, so there is no separate confirm step.
        savePictures("save");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage reads the picker result and reports the slot type the picker was opened with;
        // only the first picked file is uploaded.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                mPresenter.uploadPictures(getApplicationContext(), imageFiles.get(0), type);
            }
        });
    }

    public void showDeleteDialog() {
        // The positive button only closes the dialog; the negative one saves the current slots
        // with type "pic".
        new AlertDialog.Builder(this)
                .setMessage("确认删除改图片吗")
                .setPositiveButton("取消", null)
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        savePictures("pic");
                    }
                }).show();
    }

    /**
     * Runs on the main thread because savePictures reads the slot views. It clears no slot itself;
     * it saves whatever URLs the slots hold when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicDeleted(DeletePictureEvent event) {
        savePictures("pic");
    }

}
