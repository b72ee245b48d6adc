/*
 * Contract for the shop pictures screen: the presenter loads a shop's pictures, uploads one file
 * for a numbered slot and saves the whole set. The view gets the loaded set, the uploaded url with
 * its slot, or the saved type echoed back.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.content.Context;
import cn.sylarel.xinangou.app.store.model.request.StorePicturesRequest;
import cn.sylarel.xinangou.app.store.model.response.StorePictures;
import java.io.File;
import cn.sylarel.xinangou.lib.base.IView;

public interface StorePicturesContract {

    interface View extends IView {
        void showStorePictures(StorePictures storePictures);

        void updatePicturesSuccess(String type);

        void uploadPictureSuccess(String imageUrl, int type);
    }

    interface Presenter {
        void getStorePictures(String shopId);

        void saveStorePictures(StorePicturesRequest request, String type);

        void uploadPictures(Context context, File file, int type);
    }
}
