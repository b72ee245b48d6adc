/*
 * Contract for the shop settings screen: the presenter loads settings, flushes a named
 * subscription, turns a uri into a path, crops and uploads the shop icon, and the view shows
 * settings, a photo picker or the new icon url.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import cn.sylarel.xinangou.app.store.model.response.ShopSetting;
import java.io.File;
import cn.sylarel.xinangou.lib.base.IView;

public interface StoreSettingContract {

    interface View extends IView {
        void showShopSetting(ShopSetting shopSetting);

        void showPickPhotoDialog();

        void updateShopIconSuccess(String icon);
    }

    interface Presenter {
        void getSetting();

        void flushSubscribe(String name);

        String getRealFilePath(Context context, Uri uri);

        void updateShopIcon(File file);

        void beginCrop(Activity activity, Uri source);
    }
}
