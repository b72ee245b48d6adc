/*
 * Shop data roles: the presenter loads the shop detail, turns a Uri into a path string, uploads a
 * new icon file and starts cropping from an Activity. The view shows the detail, a photo picker
 * and the new icon url.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;

import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;
import cn.sylarel.xinangou.lib.base.IView;

public interface StoreDataContract {

    interface View extends IView {
        void showPickPhotoDialog();

        void showShopDetail(ShopDetailInfo shopDetailInfo);

        void updateShopIconSuccess(String imgUrl);
    }

    interface Presenter {
        void getShopDetail();

        String getRealFilePath(Context context, Uri uri);

        void updateShopIcon(File file);

        void beginCrop(Activity activity, Uri source);
    }
}
