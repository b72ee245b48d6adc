/*
 * Edits a product description as HTML in a RichEditor and returns it to the caller. The starting
 * HTML arrives in the DESC extra and is loaded into the editor after a short delay. The insert
 * button asks for storage and camera permissions, counts the img tags already present, and opens
 * the picture picker for no more than the remaining allowance. The paths picked there go to the
 * presenter for upload, and uploadImagesSuccess inserts the returned addresses into the editor.
 * Confirm returns the editor HTML with RESULT_OK under the "value" extra. Back leaves directly if
 * nothing changed and otherwise asks first.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sylarel.android.picture.PictureSelector;
import cn.sylarel.android.picture.config.PictureMimeType;
import cn.sylarel.android.picture.entity.LocalMedia;
import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.presenter.ProductDescContract;
import cn.sylarel.xinangou.app.store.presenter.ProductDescPresenter;
import cn.sylarel.xinangou.app.store.widgets.RichEditor;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductDescActivity extends BaseActivity<ProductDescPresenter> implements ProductDescContract.View {

    private static final String KEY_DESC = "DESC";

    private static final int REQUEST_CODE_IMAGE = 1;

    /**
     * Cap on img tags in the whole description; pickPhoto limits a single pick to the smaller of 9
     * and the space left under this cap.
     */
    private static final int MAX_IMAGE_COUNT = 20;

    private MaterialToolBar mToolBar;
    private RichEditor mRichEditor;
    private ImageView mIvConfirm;

    /**
     * The HTML the screen opened with; back navigation compares the current editor HTML to it to
     * decide whether to ask about saving.
     */
    private String mDesc;

    public static void start(Activity context, String desc, int requestCode) {
        Intent starter = new Intent(context, ProductDescActivity.class);
        starter.putExtra(KEY_DESC, desc);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected ProductDescPresenter initPresenter() {
        return new ProductDescPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_desc;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mRichEditor = findViewById(R.id.rich_editor);
        mIvConfirm = findViewById(R.id.iv_confirm);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        mIvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The caller reads the edited HTML from the "value" extra of the result intent.
                data.putExtra("value", mRichEditor.getHtml());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals treats two nulls as equal, so an untouched editor with no
                // starting text also closes without the dialog.
                if (TextUtils.equals(mDesc, mRichEditor.getHtml())) {
                    finish();
                } else {
                    showCancelDialog();
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mDesc = bundle.getString(KEY_DESC);
        // A null or empty description is filtered out, so setHtml is never called with it.
        // Otherwise the HTML is set on the main thread about 100 ms later rather than inside
        // getExtras.
        Observable.just(mDesc)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        mRichEditor.setHtml(s);
                    }
                });
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }

    private void showCancelDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage("是否保存更改后的内容")
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProductDescActivity.this.finish();
                    }
                })
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving reuses the confirm button's handler, so both paths return the
                        // same result and finish.
                        mIvConfirm.performClick();
                    }
                })
                .create()
                .show();
    }

    private void pickPhoto() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Worked limits: 3 existing images allow min(9, 17) = 9 in this pick,
                            // 15 allow min(9, 5) = 5, and 20 or more stop here with a toast.
                            int imgCount = findImgCount();
                            if (imgCount >= MAX_IMAGE_COUNT) {
                                ToastUtils.showShortToast(mContext, "您最多只能添加20张图片哦～");
                                return;
                            }
                            int maxImageCount = Math.min(9, MAX_IMAGE_COUNT - imgCount);
                            PictureSelector.create(mActivity)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(maxImageCount)
                                    .imageSpanCount(4)
                                    .selectionMode(2)
                                    .compressGrade(3)
                                    .isCamera(true)
                                    .isZoomAnim(true)
                                    .videoQuality(1)
                                    .forResult(REQUEST_CODE_IMAGE);
                        } else {
                            // Reached when any requested permission is refused; the picker is not
                            // opened.
                            ToastUtils.showShortToast(ProductDescActivity.this, "未授权，请在手机设置中允许西南购使用");
                        }
                    }
                });
    }

    private int findImgCount() {
        String html = mRichEditor.getHtml();
        int count = 0;
        if (TextUtils.isEmpty(html)) {
            return count;
        }
        // Counts each literal, case-sensitive "<img" occurrence in the current HTML; empty or null
        // HTML returns 0 without matching.
        Pattern pattern = Pattern.compile("<img");
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the image request is acted on. The picked paths are collected in the
        // order the picker returns them and passed to the presenter in one upload call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMAGE:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<String> pathList = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        pathList.add(localMedia.getPath());
                    }
                    mPresenter.uploadImages(pathList);
                    break;
            }
        }
    }

    @Override
    public void uploadImagesSuccess(List<String> images) {
        // Each returned image address is inserted into the editor in list order.
        if (CollectionUtils.valid(images)) {
            Observable.from(images)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            mRichEditor.insertImage(s);
                        }
                    });
        }
    }
}
