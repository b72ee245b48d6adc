/*
 * A product form kept in one AddProductRequest, mProduct: each row starts an editor screen for a
 * result, onActivityResult writes what came back into mProduct, and showForm redraws every row
 * from it. Pictures are uploaded through the presenter and join the product only when
 * uploadImagesSuccess returns their urls; a category may also arrive as a CategoryEvent. For an
 * existing product the presenter's detail replaces mProduct wholesale, and save validates before
 * handing mProduct to saveProduct.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.picture.PictureSelector;
import cn.sylarel.android.picture.config.PictureMimeType;
import cn.sylarel.android.picture.entity.LocalMedia;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.ProdType;
import cn.sylarel.xinangou.app.store.model.event.CategoryEvent;
import cn.sylarel.xinangou.app.store.model.request.AddProductRequest;
import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.app.store.model.response.ProductType;
import cn.sylarel.xinangou.app.store.model.response.TransportTemplate;
import cn.sylarel.xinangou.app.store.presenter.AddProductContract;
import cn.sylarel.xinangou.app.store.presenter.AddProductPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The product form, new or to edit: each row opens its own editor and shows what came back;
 * 发布 saves the product.
 */
public class AddProductActivity extends BaseActivity<AddProductPresenter> implements AddProductContract.View, View.OnClickListener {
    private static final String KEY_PRODUCT_ID = "key_product_id";
    private static final String KEY_TYPES = "key_types";
    /**
     * Caps the pictures a product holds and so also how many the gallery lets the user pick.
     */
    private static final int MAX_PICTURES = 9;
    /**
     * One distinct request code per editor screen, so onActivityResult can tell which row's editor
     * answered.
     */
    private static final int REQUEST_NAME = 1, REQUEST_CATEGORY = 2, REQUEST_TYPE = 3, REQUEST_SIZE = 4, REQUEST_MEASURE = 5,
            REQUEST_DESC = 6, REQUEST_DETAIL = 7, REQUEST_LABEL = 8, REQUEST_FREIGHT = 9, REQUEST_PICTURE = 10;

    private LinearLayout mLlPictures;
    private TextView mTvName, mTvCategory, mTvType, mTvSize, mTvMeasure, mTvDesc, mTvDetail, mTvLabels, mTvFreight;
    private EditText mEtPrice;
    private CheckBox mCbPrivate;

    /**
     * Starts empty for a new product and is replaced by the loaded product in showProductDetail,
     * so no other field may keep a reference to the old one.
     */
    private AddProductRequest mProduct = new AddProductRequest();
    /**
     * Null for a new product; when set, doAction loads that product.
     */
    private String mProductId;
    /**
     * Recent categories handed to the category search; empty until the presenter answers.
     */
    private ArrayList<CategoryResponse> mRecentCategories = new ArrayList<>();

    /**
     * For callers that want a result; saveSuccess sets RESULT_OK.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddProductActivity.class), requestCode);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AddProductActivity.class));
    }

    /** A new product that starts in the given categories. */
    public static void start(Activity activity, ArrayList<ProdType> types) {
        activity.startActivity(new Intent(activity, AddProductActivity.class).putExtra(KEY_TYPES, types));
    }

    public static void start(Activity activity, String productId) {
        activity.startActivity(new Intent(activity, AddProductActivity.class).putExtra(KEY_PRODUCT_ID, productId));
    }

    @Override
    protected AddProductPresenter initPresenter() {
        return new AddProductPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_product;
    }

    @Override
    protected void assignViews() {
        mLlPictures = findViewById(R.id.ll_add_product_pics);
        mTvName = findViewById(R.id.tv_add_product_name);
        mTvCategory = findViewById(R.id.tv_add_product_category);
        mTvType = findViewById(R.id.tv_add_product_type);
        mTvSize = findViewById(R.id.tv_add_product_size);
        mTvMeasure = findViewById(R.id.tv_add_product_measure);
        mTvDesc = findViewById(R.id.tv_add_product_desc);
        mTvDetail = findViewById(R.id.tv_add_product_detail);
        mTvLabels = findViewById(R.id.tv_add_product_labels);
        mTvFreight = findViewById(R.id.tv_add_product_freight);
        mEtPrice = findViewById(R.id.et_add_product_price);
        mCbPrivate = findViewById(R.id.cb_add_product_private);
    }

    @Override
    protected void registerListeners() {
        // One listener, onClick, serves every row plus the picture and save buttons, telling them
        // apart by view id.
        for (View view : new View[]{findViewById(R.id.btn_add_product_pic), mTvName, mTvCategory, mTvType, mTvSize, mTvMeasure,
                mTvDesc, mTvDetail, mTvLabels, mTvFreight, findViewById(R.id.btn_add_product_save)}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Ends in showForm, so the views must already be assigned.
        mProductId = bundle.getString(KEY_PRODUCT_ID);
        @SuppressWarnings("unchecked")
        ArrayList<ProdType> types = (ArrayList<ProdType>) bundle.getSerializable(KEY_TYPES);
        // Each preset category becomes a ProductType added to the new product's types.
        if (types != null) {
            for (ProdType type : types) {
                mProduct.getTypes().add(new ProductType(type.getId(), type.getName()));
            }
        }
        showForm();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Needed for onCategoryEvent to receive a category.
        return true;
    }

    @Override
    protected void doAction() {
        // Recent categories load for new and existing products alike; the detail only when a
        // product id came in.
        mPresenter.getRecentCategories();
        if (mProductId != null) {
            mPresenter.getProductDetail(mProductId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_product_pic) {
            // Checked against the pictures already on the product: with 6, the gallery allows at
            // most 3 more.
            if (mProduct.getPics().size() >= MAX_PICTURES) {
                ToastUtils.showShortToast(mContext, "最多只能添加9张图片哦～");
                return;
            }
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(MAX_PICTURES - mProduct.getPics().size()).selectionMode(2).forResult(REQUEST_PICTURE);
        } else if (id == R.id.tv_add_product_name) {
            EditProductNameActivity.start(this, mProduct.getName(), REQUEST_NAME);
        } else if (id == R.id.tv_add_product_category) {
            SearchCategoryActivity.start(this, mRecentCategories, REQUEST_CATEGORY);
        } else if (id == R.id.tv_add_product_type) {
            // The types go over in a new list, so mProduct's own list changes only through
            // setTypes when a result comes back; labels are handed over the same way.
            ProductTypeActivity.start(this, new ArrayList<>(mProduct.getTypes()), REQUEST_TYPE);
        } else if (id == R.id.tv_add_product_size) {
            // Volume, weight, count and unit go out together and return together through setSize.
            SelectSizeActivity.start(this, mProduct.getV(), mProduct.getM(), mProduct.getC(), mProduct.getUnit(), REQUEST_SIZE);
        } else if (id == R.id.tv_add_product_measure) {
            SelectProductMeasureActivity.start(this, mProduct.getMeasure(), REQUEST_MEASURE);
        } else if (id == R.id.tv_add_product_desc) {
            EditProductDescActivity.start(this, mProduct.getDesc(), REQUEST_DESC);
        } else if (id == R.id.tv_add_product_detail) {
            ProductDescActivity.start(this, mProduct.getDetail(), REQUEST_DETAIL);
        } else if (id == R.id.tv_add_product_labels) {
            AddLabelActivity.start(this, new ArrayList<>(mProduct.getLabels()), REQUEST_LABEL);
        } else if (id == R.id.tv_add_product_freight) {
            // Unlike the other editors, the request code comes before the current value.
            TransportationSettingActivity.start(this, REQUEST_FREIGHT, mProduct.getFreight());
        } else if (id == R.id.btn_add_product_save) {
            save();
        }
    }

    /**
     * Checks name, then category, then pictures, and toasts only the first one missing; nothing is
     * sent until all three are present.
     */
    private void save() {
        if (TextUtils.isEmpty(mProduct.getName())) {
            ToastUtils.showShortToast(mContext, "请填写产品名称");
        } else if (mProduct.getSysCate() == null) {
            ToastUtils.showShortToast(mContext, "请选择类目");
        } else if (mProduct.getPics().isEmpty()) {
            ToastUtils.showShortToast(mContext, "请添加产品图片");
        } else {
            // Price is read from its box only here, so typing in it leaves mProduct unchanged
            // until saving.
            mProduct.setPrice(StringUtils.trimString(mEtPrice.getText()));
            // an off-shelf product stays off the shelf when edited
            if (mProduct.getStatus() != 0) {
                // Status 1 with the private box ticked becomes 2, and status 2 unticked becomes 1.
                mProduct.setStatus(mCbPrivate.isChecked() ? 2 : 1);
            }
            mPresenter.saveProduct(mProduct);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or a result without data changes nothing and skips the redraw.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NAME:
                // Name, description and detail editors all return their text under the key
                // "value".
                mProduct.setName(data.getStringExtra("value"));
                break;
            case REQUEST_CATEGORY:
                mProduct.setSysCate((CategoryResponse) data.getSerializableExtra(SearchCategoryActivity.KEY_SEARCH_CATEGORY));
                break;
            case REQUEST_TYPE:
                mProduct.setTypes((List<ProductType>) data.getSerializableExtra(ProductTypeActivity.KEY_PRODUCT_TYPE_LIST));
                break;
            case REQUEST_SIZE:
                mProduct.setSize(data.getStringExtra(SelectSizeActivity.KEY_V), data.getStringExtra(SelectSizeActivity.KEY_M),
                        data.getStringExtra(SelectSizeActivity.KEY_C), data.getStringExtra(SelectSizeActivity.KEY_UNIT));
                break;
            case REQUEST_MEASURE:
                mProduct.setMeasure(data.getStringExtra(SelectProductMeasureActivity.KEY_MEASURE));
                break;
            case REQUEST_DESC:
                mProduct.setDesc(data.getStringExtra("value"));
                break;
            case REQUEST_DETAIL:
                mProduct.setDetail(data.getStringExtra("value"));
                break;
            case REQUEST_LABEL:
                mProduct.setLabels(data.getStringArrayListExtra(AddLabelActivity.KEY_LABELS));
                break;
            case REQUEST_FREIGHT:
                // A missing type falls back to UN_SELECT. A template result takes the template
                // extra; every other type, UN_SELECT included, becomes a TransportTemplate whose
                // id is the type as a string, named 包邮 for FREE_SHIPPING and 买家承担运费 otherwise.
                int type = data.getIntExtra("transportionType", TransportationSettingActivity.UN_SELECT);
                mProduct.setFreight(type == TransportationSettingActivity.TRANSPORTATION_TEMPLATE
                        ? (TransportTemplate) data.getSerializableExtra("template")
                        : new TransportTemplate(String.valueOf(type), type == TransportationSettingActivity.FREE_SHIPPING ? "包邮" : "买家承担运费"));
                break;
            case REQUEST_PICTURE:
                List<String> paths = new ArrayList<>();
                // Only local paths are gathered; the pictures join the product when
                // uploadImagesSuccess brings their urls, so the redraw below does not show them
                // yet.
                for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                    paths.add(media.getPath());
                }
                if (!paths.isEmpty()) {
                    mPresenter.uploadImages(paths);
                }
                break;
        }
        // Redraws after every accepted result, whichever row changed.
        showForm();
    }

    /** A category picked from the whole tree (SelectCategoryActivity) arrives here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryEvent(CategoryEvent event) {
        // Only the third level's id and name are stored; the path joins all three names, so A, B
        // and C give A > B > C.
        mProduct.setSysCate(new CategoryResponse(event.getCategory3().getId(), event.getCategory3().getName(),
                event.getCategory1().getName() + " > " + event.getCategory2().getName() + " > " + event.getCategory3().getName()));
        showForm();
    }

    /**
     * Rebuilds every row from mProduct, so a change to mProduct shows only after a call here; the
     * price box and private checkbox are left alone.
     */
    private void showForm() {
        mTvName.setText(mProduct.getName());
        mTvCategory.setText(mProduct.getSysCate() == null ? null : mProduct.getSysCate().getPath());
        List<String> typeNames = new ArrayList<>();
        for (ProductType type : mProduct.getTypes()) {
            typeNames.add(type.getName());
        }
        mTvType.setText(TextUtils.join("、", typeNames));
        List<String> size = new ArrayList<>();
        // Each size part shows only when set, joined by spaces: v 0.5, m 2, c 10 and no unit give
        // 体积0.5m³ 重量2kg 10.
        if (!TextUtils.isEmpty(mProduct.getV())) size.add("体积" + mProduct.getV() + "m³");
        if (!TextUtils.isEmpty(mProduct.getM())) size.add("重量" + mProduct.getM() + "kg");
        if (!TextUtils.isEmpty(mProduct.getC())) size.add(mProduct.getC() + (mProduct.getUnit() == null ? "" : mProduct.getUnit()));
        mTvSize.setText(TextUtils.join(" ", size));
        mTvMeasure.setText(mProduct.getMeasure());
        mTvDesc.setText(mProduct.getDesc());
        // Only a marker is shown for the detail, not its text.
        mTvDetail.setText(TextUtils.isEmpty(mProduct.getDetail()) ? null : "已编辑");
        mTvLabels.setText(TextUtils.join("、", mProduct.getLabels()));
        mTvFreight.setText(mProduct.getFreight() == null ? null : mProduct.getFreight().getFname());
        // Picture views are removed and re-added on every redraw, one 64 dp square per url with 8
        // dp on its right, in getPics order.
        mLlPictures.removeAllViews();
        int size64 = (int) ScreenUtils.dpToPx(64);
        for (String url : mProduct.getPics()) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size64, size64);
            params.rightMargin = (int) ScreenUtils.dpToPx(8);
            mLlPictures.addView(imageView, params);
            ImageHelper.loadImage(mContext, url, imageView);
        }
    }

    @Override
    public void showProductDetail(AddProductRequest product) {
        // Replaces mProduct as a whole; price and private state are set here because showForm
        // leaves them alone.
        mProduct = product;
        mEtPrice.setText(product.getPrice());
        // Ticked only for status 2, matching the 2-or-1 rule in save.
        mCbPrivate.setChecked(product.getStatus() == 2);
        showForm();
    }

    @Override
    public void showRecentCategories(List<CategoryResponse> categories) {
        // Copied into an ArrayList because the category search is started with one.
        mRecentCategories = new ArrayList<>(categories);
    }

    @Override
    public void uploadImagesSuccess(List<String> urls) {
        // New urls are appended after the pictures already there.
        mProduct.getPics().addAll(urls);
        showForm();
    }

    @Override
    public void saveSuccess() {
        ToastUtils.showShortToast(mContext, "发布成功");
        // RESULT_OK reaches only callers that used the start-for-result variant.
        setResult(RESULT_OK);
        finish();
    }
}
