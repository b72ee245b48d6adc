/*
 * Form for publishing a product or stock promotion, or for changing one that is already published.
 * The intent's type chooses stock or product for the toolbar title and for every presenter call.
 * An id makes the screen load that promotion and send the id back on publish. The category comes
 * back from a chooser screen and photos from a gallery picker; picked photos are uploaded by the
 * presenter, and only the returned Picture objects are kept. Publishing checks title, category and
 * photos in that order, and the presenter then answers with the share screen, a failure toast or a
 * server prompt dialog.
 */
package cn.sylarel.xinangou.app.promotion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.picture.PictureSelector;
import cn.sylarel.android.picture.config.PictureMimeType;
import cn.sylarel.android.picture.entity.LocalMedia;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.promotion.R;
import cn.sylarel.xinangou.app.promotion.model.request.PromotionRequest;
import cn.sylarel.xinangou.app.promotion.model.response.ProductInfoResponse;
import cn.sylarel.xinangou.app.promotion.presenter.PromoteProductContract;
import cn.sylarel.xinangou.app.promotion.presenter.PromoteProductPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.enums.PromotionType;
import cn.sylarel.xinangou.lib.base.model.ImageInfo;
import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.model.response.PromotionSetting;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Promote a product or stock (sylarel://promoteProduct, extra "type" "stock" for stock, "id" to change
 * a published one): title, text, a system category and photos, then publish and share.
 */
public class PromoteProductActivity extends BaseActivity<PromoteProductPresenter> implements PromoteProductContract.View {
    /**
     * Request codes that onActivityResult uses to tell the category chooser from the gallery
     * picker, so the two must differ.
     */
    private static final int REQUEST_CATEGORY = 1;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Set once from the intent in getExtras and passed to every presenter call, so settings,
     * uploads and publishing all use the same kind of promotion.
     */
    private PromotionType mType;
    /**
     * Null for a new promotion; otherwise the id of the published promotion to load and to
     * overwrite on publish.
     */
    private String mId;
    /**
     * Null until a category is chosen or loaded, and publishing is refused while it is null.
     */
    private String mCategoryId;
    /**
     * Uploaded photos, appended to on each upload and rebuilt when an existing promotion loads;
     * the field is final, so the same list object is handed to every publish request.
     */
    private final List<Picture> mPictures = new ArrayList<>();
    private TextView mTvLeft;
    private EditText mEtTitle;
    private EditText mEtDesc;
    private TextView mTvCategory;
    private TextView mTvPics;

    @Override
    protected PromoteProductPresenter initPresenter() {
        return new PromoteProductPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_promote_product;
    }

    @Override
    protected void assignViews() {
        mTvLeft = findViewById(R.id.tv_promote_left);
        mEtTitle = findViewById(R.id.et_promote_title);
        mEtDesc = findViewById(R.id.et_promote_desc);
        mTvCategory = findViewById(R.id.tv_promote_category);
        mTvPics = findViewById(R.id.tv_promote_pics);
    }

    @Override
    protected void registerListeners() {
        mTvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's result carries the extras "id" and "name", which are read under
                // REQUEST_CATEGORY.
                startActivityForResult(new Intent(mContext, ChooseCategoryActivity.class), REQUEST_CATEGORY);
            }
        });
        findViewById(R.id.tv_promote_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images only, up to nine per pick; the result is read under REQUEST_IMAGE.
                PictureSelector.create(mActivity).openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9).selectionMode(2).forResult(REQUEST_IMAGE);
            }
        });
        findViewById(R.id.btn_promote_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and text are trimmed, so a title made only of spaces counts as empty.
                String title = mEtTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShortToast(mContext, "请输入标题");
                } else if (mCategoryId == null) {
                    ToastUtils.showShortToast(mContext, "请选择类目");
                } else if (mPictures.isEmpty()) {
                    ToastUtils.showShortToast(mContext, "请添加图片");
                } else {
                    // The category name sent is whatever the category label shows, set either by
                    // the chooser or by the loaded promotion.
                    mPresenter.publishProduct(new PromotionRequest(mId, title, mEtDesc.getText().toString().trim(),
                            mCategoryId, mTvCategory.getText().toString(), mPictures), mType);
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Anything other than "stock", including a missing type, means a product promotion.
        mType = "stock".equals(bundle.getString("type")) ? PromotionType.PROMOTION_TYPE_STOCK : PromotionType.PROMOTION_TYPE_PRODUCT;
        mId = bundle.getString("id");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        ((MaterialToolBar) findViewById(R.id.toolbar)).setTitle(mType == PromotionType.PROMOTION_TYPE_STOCK ? "推广库存" : "推广产品");
        // Settings are fetched on every open, so the count of promotions left shows before
        // publishing.
        mPresenter.initPromotionByType(mType);
        if (mId != null) {
            // This runs only when changing a promotion; the answer arrives in ProInfo and fills
            // the form.
            mPresenter.getProductInfo(mId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here, so nothing is read from the intent and the form stays
        // as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CATEGORY) {
            mCategoryId = data.getStringExtra("id");
            mTvCategory.setText(data.getStringExtra("name"));
        } else if (requestCode == REQUEST_IMAGE) {
            // Local paths of all picked images are collected and sent in one upload call; the form
            // changes only when uploadImagesSuccess arrives.
            List<String> paths = new ArrayList<>();
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                paths.add(media.getPath());
            }
            mPresenter.uploadImages(paths, mType);
        }
    }

    @Override
    public void initPromotionSetting(PromotionSetting setting) {
        mTvLeft.setText("剩余推广次数：" + setting.getLeftTimes());
    }

    @Override
    public void uploadImagesSuccess(List<Picture> pictures) {
        // New uploads add to what is already there: 3 existing photos plus 2 uploaded ones show 5.
        mPictures.addAll(pictures);
        mTvPics.setText("已添加" + mPictures.size() + "张图片");
    }

    @Override
    public void authCheck(final RedirectResult.Redirect redirect) {
        // The negative button has no listener, so it only closes the dialog; the positive one
        // opens the server's page.
        new AlertDialog.Builder(this)
                .setMessage(redirect.getMsg())
                .setNegativeButton(redirect.getBtn2(), null)
                .setPositiveButton(redirect.getBtn1(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Routers.open(redirect.getUrl(), PromoteProductActivity.this);
                    }
                })
                .show();
    }

    @Override
    public void publishSuccess(ShareInfoResult shareInfo) {
        // The form closes after opening the share screen, so backing out of sharing does not
        // return to the filled form.
        ShareActivity.start(this, shareInfo);
        finish();
    }

    @Override
    public void publishFail() {
        // The count of promotions left may have changed (a refused publish leaves it at 0).
        mPresenter.initPromotionByType(mType);
        ToastUtils.showShortToast(mContext, "发布失败");
    }

    @Override
    public void ProInfo(ProductInfoResponse info) {
        mEtTitle.setText(info.getTitle());
        mEtDesc.setText(info.getDesc());
        mCategoryId = info.getCategoryId();
        mTvCategory.setText(info.getCategoryName());
        // Photos uploaded before this answer arrives are dropped, because the list is rebuilt from
        // the server's images.
        mPictures.clear();
        for (ImageInfo pic : info.getPics()) {
            // Server images become Picture objects with url and size, so they are sent back on
            // publish alongside any new uploads.
            mPictures.add(new Picture(pic.getUrl(), pic.getWidth(), pic.getHeight()));
        }
        mTvPics.setText("已添加" + mPictures.size() + "张图片");
    }
}
