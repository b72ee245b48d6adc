/*
 * Sends the given local paths through OSSHelper under the PRODUCT file type, with a progress
 * dialog for the whole run. Each returned ImageInfo is reduced to its url, kept in the list's
 * iteration order, and the dialog is dismissed before uploadImagesSuccess. On failure the dialog
 * is dismissed after the base error handling.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.OSSHelper;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.http.UploadFileType;
import cn.sylarel.xinangou.lib.base.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads pictures picked for a product and hands back their urls in order.
 */
public class ProductDescPresenter extends BasePresenter<ProductDescContract.View> implements ProductDescContract.Presenter {

    @Override
    public void uploadImages(List<String> paths) {
        mView.showProgressDialog("图片上传中");
        // The path list is copied into a String array because uploadMultiFiles takes an array; an
        // empty list gives a zero-length array.
        addSubscribe(OSSHelper.getInstance().uploadMultiFiles(paths.toArray(new String[0]), UploadFileType.PRODUCT)
                .compose(SchedulersCompat.<List<ImageInfo>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<ImageInfo>>() {
                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        List<String> urls = new ArrayList<>();
                        for (ImageInfo info : imageInfos) {
                            urls.add(info.getUrl());
                        }
                        mView.dismissProgressDialog();
                        mView.uploadImagesSuccess(urls);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
