/*
 * Collects the details needed to open a shop and submits them through the presenter. Every value
 * gathers in one StartShopRequest that lives for the whole screen. Market and city choices arrive
 * as EventBus events, and the category, product and name screens report back through
 * onActivityResult with request codes 101, 102 and 103. A submit tap then copies in the typed
 * text, checks the required fields and calls startStore. The shop icon goes from gallery or camera
 * to a 1:1 crop, then compression and upload, and the returned URL becomes the icon URL; on
 * success the auth manager is told and the screen closes with RESULT_OK.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.fragment.CityPickerDialog;
import cn.sylarel.xinangou.app.store.fragment.MarketPickDialog;
import cn.sylarel.xinangou.app.store.model.event.CitySelectedEvent;
import cn.sylarel.xinangou.app.store.model.event.MarketSelectedEvent;
import cn.sylarel.xinangou.app.store.model.request.GetSysLabelRequest;
import cn.sylarel.xinangou.app.store.model.request.MyRequest;
import cn.sylarel.xinangou.app.store.model.request.StartShopRequest;
import cn.sylarel.xinangou.app.store.model.response.ShopMarket;
import cn.sylarel.xinangou.app.store.presenter.StoreDataStartContract;
import cn.sylarel.xinangou.app.store.presenter.StoreDataStartPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.OSSHelper;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.http.UploadFileType;
import cn.sylarel.xinangou.lib.base.manager.RxUserAuth;
import cn.sylarel.xinangou.lib.base.model.response.MyResponse;
import cn.sylarel.xinangou.lib.base.utils.GlideCircleTransform;
import cn.sylarel.xinangou.lib.base.utils.ImageCompress;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.takephoto.DefaultCallback;
import cn.sylarel.xinangou.lib.takephoto.EasyImage;
import cn.sylarel.xinangou.lib.takephoto.PickPhotoFragment;

import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

public class StoreDataStartActivity extends BaseActivity<StoreDataStartPresenter> implements StoreDataStartContract.View, View.OnClickListener {
    private RelativeLayout mRlStoredataPic, mRlStoredataOtheraddress;
    private ImageView mIvStoredataPic;
    private TextView mEtStoredataUserphone, mEtStoredataUsername, mTvStoredataAddress, mEtStoredataName, mTvStoreCategory, mTvStoreProdut;
    private LinearLayout mRlStoredataName, mLlStoredataCategory, mLlStoredataOther, mLlstoredataProduct, mLlStoredataUsername, mRlSotredataUserphone;
    private Button mBtnStartstore;
    private RadioGroup mRgStroeDataSale;
    private CheckBox mCbStoreDataInner, mCbStoreDataOuter;
    private TextView mTvMore;
    private EditText mEtStoredataOtheraddress;
    /**
     * Holds the camera's target file before capture and is later replaced by the cropped file.
     * onActivityResult crops this file when the camera result carries no data Uri.
     */
    private File imageFile;
    private String province, city, area;
    /**
     * Uploaded icon URL. It stays null until an upload succeeds and is copied into the request on
     * each submit tap.
     */
    private String imagepath, marketvalue, market;
    /**
     * Image size array filled on the upload path in handleCrop and read only for the log line in
     * onNext.
     */
    private int[] mPicSize;
    private PickPhotoFragment mPickPhotoFragment;
    /**
     * This is also the permission request code.
     */
    public static final int REQUEST_PICK_CAMERA = 110;

    @Override
    protected StoreDataStartPresenter initPresenter() {
        return new StoreDataStartPresenter();
    }

    GetSysLabelRequest mGetSysLabelRequest = new GetSysLabelRequest();
    /**
     * Holds every field sent by startStore. Pickers and result screens write into it as they
     * finish, and it is never recreated, so values persist across submit attempts.
     */
    StartShopRequest mStartShopRequest = new StartShopRequest();
    MyRequest mIRequest = new MyRequest();
    private TextView mTvShopMarket;
    private LinearLayout mLlShopAddressContainer;
    private EditText mEtShopAddressDoor;
    private EditText mEtShopAddressFloor;
    private EditText mEtShopAddressStreet;
    private EditText mEtShopAddressNo;
    private LinearLayout mLlShopCityContainer;
    private TextView mTvShopArea;
    private EditText mEtShopAddress;
    /**
     * Names and values of the chosen categories, sent back to the label screen so it can show the
     * current choice; both start empty.
     */
    String sysLabelN = "", sysLabelV = "";
    /**
     * Current picker selections, passed back to the pickers as their preselection; null means
     * nothing is preselected.
     */
    private String mProvinceCode = null, mCityCode = null, mDistrictCode = null, marketCode = null;
    private String door, boothNo, street, floor;
    private LinearLayout mTrShopArea;
    private LinearLayout mTrShopMarket;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_start;
    }

    @Override
    protected void assignViews() {
        mRlStoredataPic = findViewById(R.id.rl_storedata_pic);
        mIvStoredataPic = findViewById(R.id.iv_storedata_pic);
        mRlStoredataName = findViewById(R.id.rl_storedata_name);
        mEtStoredataName = findViewById(R.id.et_storedata_name);
        mLlStoredataCategory = findViewById(R.id.ll_store_category);
        mLlStoredataOther = findViewById(R.id.ll_storedata_other);
        mRlStoredataOtheraddress = findViewById(R.id.rl_storedata_otheraddress);
        mTvStoredataAddress = findViewById(R.id.tv_storedata_address);
        mEtStoredataOtheraddress = findViewById(R.id.et_storedata_otheraddress);
        mLlstoredataProduct = findViewById(R.id.ll_store_product);
        mTvStoreProdut = findViewById(R.id.tv_store_product);
        mTvStoreCategory = findViewById(R.id.tv_store_category);
        mLlStoredataUsername = findViewById(R.id.ll_storedata_username);
        mEtStoredataUsername = findViewById(R.id.et_storedata_username);
        mRlSotredataUserphone = findViewById(R.id.rl_sotredata_userphone);
        mEtStoredataUserphone = findViewById(R.id.et_storedata_userphone);
        mBtnStartstore = findViewById(R.id.btn_startstore);
        mRgStroeDataSale = findViewById(R.id.rg_storedata_sale);
        mCbStoreDataInner = findViewById(R.id.cb_storedata_inner);
        mCbStoreDataOuter = findViewById(R.id.cb_storedata_outer);
        mTvMore = findViewById(R.id.tv_mroe);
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
    }

    @Override
    protected void registerListeners() {
        mRlStoredataPic.setOnClickListener(this);
        mLlStoredataCategory.setOnClickListener(this);
        mLlstoredataProduct.setOnClickListener(this);
        mTrShopMarket.setOnClickListener(this);
        mTrShopArea.setOnClickListener(this);
        mBtnStartstore.setOnClickListener(this);
        mRlStoredataName.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle extras) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doAction() {
        // The reply arrives in ReFreshData, which prefills the seller phone field.
        mPresenter.getMyInfo(mIRequest);

    }

    @Override
    public void getSuccess() {

    }

    @Override
    public void getFailed(String msg) {

    }

    @Override
    public void updateShopIconSuccess(String shopImage) {
        showShopImage(shopImage);
    }


    private void showShopImage(String shopImage) {
        // An empty URL leaves the current image and placeholder untouched.
        if (!TextUtils.isEmpty(shopImage)) {
            ImageHelper.loadImage(mContext, shopImage).apply(new RequestOptions().placeholder(R.drawable.ic_empty_shop).transform(new GlideCircleTransform(this))).into(mIvStoredataPic);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketSelected(MarketSelectedEvent event) {
        // Kept so the next market picker opens with this market preselected.
        marketCode = event.getMarket().getId();
        showMarket(event.getMarket());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelected(CitySelectedEvent event) {
        // Builds the shown label: province A, city B and district C give "A-B-C", and with no city
        // or district it is just "A".
        StringBuilder buffer = new StringBuilder();
        buffer.append(event.getProvince().getName());
        mProvinceCode = event.getProvince().getCode();
        mStartShopRequest.setProvince(event.getProvince().getCode());
        // A missing city or district sends "" for that code, and the picker is given no
        // preselection for it next time.
        if (event.getCity() != null) {
            mCityCode = event.getCity().getCode();
            buffer.append("-").append(event.getCity().getName());
            mStartShopRequest.setCity(event.getCity().getCode());
        } else {
            mCityCode = null;
            mStartShopRequest.setCity("");
        }
        if (event.getDistrict() != null) {
            mDistrictCode = event.getDistrict().getCode();
            buffer.append("-").append(event.getDistrict().getName());
            mStartShopRequest.setArea(event.getDistrict().getCode());
        } else {
            mDistrictCode = null;
            mStartShopRequest.setArea("");
        }

        mTvShopArea.setText(buffer.toString());
    }

    private void showMarket(ShopMarket market) {
        mTvShopMarket.setText(market.getName());
        mStartShopRequest.setSubmarketValue(market.getName());
        mStartShopRequest.setSubmarketCode(market.getId());
        // The id "9999" switches the form to the area picker and free-text address; any other
        // market shows the door, floor, street and booth fields. Which container is visible
        // decides, at submit, which address fields are sent.
        if (TextUtils.equals("9999", market.getId())) {
            mLlShopCityContainer.setVisibility(View.VISIBLE);
            mLlShopAddressContainer.setVisibility(View.GONE);
        } else {
            mLlShopCityContainer.setVisibility(View.GONE);
            mLlShopAddressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPickPhotoDialog() {
        if (mPickPhotoFragment == null) {
            mPickPhotoFragment = PickPhotoFragment.newInstance();
        }
        // Shown under the tag pickPhoto on every tap, reusing the same fragment instance.
        mPickPhotoFragment.show(getSupportFragmentManager(), "pickPhoto");
    }

    @Override
    public void getStartStoreSuccess() {
        // The auth manager hears the result before finish(); onDestroy then also calls
        // onMakeShopDestroy.
        RxUserAuth.getInstance().onMakeShopResult(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ReFreshData(MyResponse myResponse) {
        // A null response leaves the phone field as it is.
        if (myResponse != null) {
            mEtStoredataUserphone.setText(myResponse.getPhone());
        }

    }


    @Override
    protected void onDestroy() {
        // Runs on every exit, whether or not the shop was made.
        RxUserAuth.getInstance().onMakeShopDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_storedata_pic) {
            showPickPhotoDialog();
        } else if (id == R.id.ll_store_category) {
            // The codes 101, 102 and 103 are what onActivityResult matches to copy each screen's
            // result back.
            StoreDataLabelNewActivity.start(this, sysLabelN, sysLabelV, 101);
        } else if (id == R.id.ll_store_product) {
            StoreDataProductActivity.start(this, mStartShopRequest.getMainSell(), 102);
        } else if (id == R.id.rl_storedata_name) {
            StoreNameActivity.start(this, mEtStoredataName.getText().toString(), 103, 1);
        } else if (id == R.id.btn_startstore) {
            // isShown() is also false when an ancestor is hidden. The request object lives for the
            // whole screen, so the other mode's fields are cleared: values set by an earlier tap in
            // the other mode are not sent.
            if (mLlShopAddressContainer.isShown()) {
                mStartShopRequest.setAddress(null);
                door = StringUtils.trimString(mEtShopAddressDoor.getText());
                floor = StringUtils.trimString(mEtShopAddressFloor.getText());
                street = StringUtils.trimString(mEtShopAddressStreet.getText());
                boothNo = StringUtils.trimString(mEtShopAddressNo.getText());
                mStartShopRequest.setDoor(door);
                mStartShopRequest.setFloor(floor);
                mStartShopRequest.setStreet(street);
                mStartShopRequest.setBoothNo(boothNo);
            } else {
                mStartShopRequest.setDoor(null);
                mStartShopRequest.setFloor(null);
                mStartShopRequest.setStreet(null);
                mStartShopRequest.setBoothNo(null);
                mStartShopRequest.setAddress(StringUtils.trimString(mEtShopAddress.getText()));
            }
            // Maps the two boxes to a channel code: both checked gives "3", inner only "0", outer
            // only "2", and neither gives "", which fails the check below.
            if (mCbStoreDataInner.isChecked() && mCbStoreDataOuter.isChecked()) {
                mStartShopRequest.setSellChannel("3");
            } else if (mCbStoreDataInner.isChecked() && !mCbStoreDataOuter.isChecked()) {
                mStartShopRequest.setSellChannel("0");
            } else if (!mCbStoreDataInner.isChecked() && mCbStoreDataOuter.isChecked()) {
                mStartShopRequest.setSellChannel("2");
            } else if (!mCbStoreDataInner.isChecked() && !mCbStoreDataOuter.isChecked()) {
                mStartShopRequest.setSellChannel("");
            }
            // imagepath is null until an upload succeeds, and the icon is not among the checked
            // fields.
            mStartShopRequest.setIconUrl(imagepath);
            mStartShopRequest.setName(mEtStoredataName.getText().toString());
            mStartShopRequest.setSellerName(mEtStoredataUsername.getText().toString());
            mStartShopRequest.setSellerPhone(mEtStoredataUserphone.getText().toString());

            // Checks run in this order and only the first empty field is reported. For example, a
            // filled name with no category toasts only the category message. The address fields
            // and the area code are not checked.
            if (TextUtils.isEmpty(mStartShopRequest.getName())) {
                ToastUtils.showShortToast(this, "请输入商铺名称");
            } else if (TextUtils.isEmpty(mStartShopRequest.getSysCates())) {
                ToastUtils.showShortToast(this, "请选择主营类目");
            } else if (TextUtils.isEmpty(mStartShopRequest.getMainSell())) {
                ToastUtils.showShortToast(this, "请输入主营产品");
            } else if (TextUtils.isEmpty(mStartShopRequest.getSellChannel())) {
                ToastUtils.showShortToast(this, "请选择贸易类型");
            } else if (TextUtils.isEmpty(mStartShopRequest.getSubmarketCode())) {
                ToastUtils.showShortToast(this, "请选择市场");
            } else if (TextUtils.isEmpty(mStartShopRequest.getSellerName())) {
                ToastUtils.showShortToast(this, "请输入姓名");
            } else if (TextUtils.isEmpty(mStartShopRequest.getSellerPhone())) {
                ToastUtils.showShortToast(this, "请输入手机号");
            } else {
                mPresenter.startStore(mStartShopRequest);
            }
        } else if (id == R.id.tr_shop_market) {
            // The chosen market comes back as a MarketSelectedEvent handled in onMarketSelected.
            MarketPickDialog.newInstance(marketCode).show(getSupportFragmentManager(), "marketPicker");
        } else if (id == R.id.tr_shop_area) {
            // The chosen area comes back as a CitySelectedEvent handled in onCitySelected.
            CityPickerDialog.newInstance(mProvinceCode, mCityCode, mDistrictCode).show(getSupportFragmentManager(), "cityPicker");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 9162: image picked, 6709: crop finished
        if (requestCode == Crop.REQUEST_PICK &&
                (resultCode == RESULT_OK) ||
                (requestCode == REQUEST_PICK_CAMERA) && resultCode == RESULT_OK) {
            // A gallery pick returns the image Uri in the intent. A camera capture written to
            // EXTRA_OUTPUT may return without one, so the file made in cropFromCamera is cropped
            // instead.
            if (intent != null && intent.getData() != null) {
                beginCrop(intent.getData(), 1, 1);
            } else {
                beginCrop(Uri.fromFile(imageFile), 1, 1);
            }
        } else if (requestCode == Crop.REQUEST_CROP || requestCode == REQUEST_PICK_CAMERA) {
            // A camera result that is not RESULT_OK lands here too; handleCrop then acts only on
            // Crop.RESULT_ERROR.
            handleCrop(resultCode, intent);
        }
        // These branches run whenever an intent comes back, whatever the result code.
        if (requestCode == 102) {
            if (intent != null) {
                mTvStoreProdut.setText(intent.getStringExtra("product").toString());
                mStartShopRequest.setMainSell(intent.getStringExtra("product").toString());
            }
        }
        if (requestCode == 101) {
            if (intent != null) {
                // labellist holds the display names and labelvalue the values sent as categories.
                // Both are also kept for reopening the label screen.
                mTvStoreCategory.setText(intent.getStringExtra("labellist").toString());
                mStartShopRequest.setSysCates(intent.getStringExtra("labelvalue").toString());
                sysLabelN = intent.getStringExtra("labellist").toString();
                sysLabelV = intent.getStringExtra("labelvalue").toString();

            }
        }
        if (requestCode == 103) {
            if (intent != null) {
                mEtStoredataName.setText(intent.getStringExtra("name"));
            }
        }
        // Every result is also offered to EasyImage. Only its picked images lead on, and only the
        // first file goes to the presenter's crop.
        EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new DefaultCallback() {

            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    mPresenter.beginCrop(StoreDataStartActivity.this, Uri.fromFile(imageFiles.get(0)));
                }
            }
        });
    }

    public void requestPermission() {
        // The photo is written to public external storage, hence the storage permission. If it is
        // already granted, the camera opens at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PICK_CAMERA);
        } else {
            cropFromCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the camera opens once the storage permission asked for it is granted
        if (requestCode == REQUEST_PICK_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cropFromCamera();
        }
    }

    private void cropFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name prefix is the current time as yyyyMMddHHmmss plus "_". createTempFile adds a
        // unique suffix and ".jpg", so repeated shots in the same second do not clash.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = timeStamp + "_";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            // If Pictures fails, DCIM is tried. If that also fails, a toast is shown and the
            // camera does not open, having nowhere to save.
            try {
                dir = Environment.getExternalStoragePublicDirectory("DCIM");
                imageFile = File.createTempFile(imageFileName, ".jpg", dir);
            } catch (Exception e1) {
                Toast.makeText(this, "无法找到拍照保存目录", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The camera writes into this file, so the result intent may carry no data Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(intent, REQUEST_PICK_CAMERA);
    }

    private void beginCrop(Uri source, int w, int h) {
        // The cache file name is fixed, so every crop overwrites the previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // Output is capped at 800x800 with aspect w:h, and the callers here pass 1:1 for a square
        // icon. The result returns through onActivityResult with Crop.REQUEST_CROP.
        Crop.of(source, destination).withMaxSize(800, 800).withAspect(w, h).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The dialog is dismissed in onNext or onError of the upload below.
            mProgressDialog.show();
            // The crop output Uri is turned into a filesystem path through getRealFilePath.
            imageFile = new File(getRealFilePath(this, Crop.getOutput(result)));
            if (imageFile != null) {
                Logger.e("选择的文件：" + imageFile.getAbsolutePath() + "  大小：" + Formatter.formatFileSize(getApplicationContext(), imageFile.length()));
                // Compression at gear 3 feeds the compressed file into the upload. compose applies
                // the shared IO scheduler setup, and the subscriber receives the uploaded URL.
                ImageCompress.getInstance(getApplicationContext()).load(imageFile).putGear(3).asObservable().flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File file) {
                        mPicSize = ImageCompress.getInstance(getApplicationContext()).getImageSize(file.getAbsolutePath());
                        return OSSHelper.getInstance().uploadFile(file, UploadFileType.AVATAR);
                    }
                }).compose(SchedulersCompat.applyIoSchedulers()).subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // Only here is imagepath replaced, so a failed upload keeps any earlier
                        // URL.
                        Logger.e("图片上传完成：" + url + "  " + mPicSize[0] + "  " + mPicSize[1]);
                        mTvMore.setHint("");
                        imagepath = url;
                        ImageHelper.loadImage(mContext, imagepath).apply(new RequestOptions().transform(new GlideCircleTransform(mContext))).into(mIvStoredataPic);
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure imagepath and the shown icon stay as they were.
                        super.onError(throwable);
                        mProgressDialog.dismiss();
                    }
                });
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // On Crop.RESULT_ERROR the result intent carries the error, and its message is shown.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static String getRealFilePath(final Context context, final Uri uri) {
        // Resolves file, scheme-less and content Uris to a path. Any other scheme returns null.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Content Uris are looked up through the media DATA column, reading the first row
            // only. A missing row or column leaves the result null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

}
