/*
 * Bill editor contract: load a bill by id, upload local images as Picture objects, save through
 * addOrUpdateBillInfo and generate a default bill number. needPreview is echoed back with the save
 * result. generateDefaultBillNO is answered through the view's getDefaultBillNO, which receives
 * the number string.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.request.BillInfoRequest;
import cn.sylarel.xinangou.app.store.model.response.BillAddorUpdate;
import cn.sylarel.xinangou.lib.base.model.Picture;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

public interface BillingContract {

    interface View extends IView {
        void showBillInfo(BillInfoRequest billInfo);

        void uploadImagesSuccess(List<Picture> pictures);

        void addOrUpdateSuccess(boolean needPreview, BillAddorUpdate result);

        void getDefaultBillNO(String number);
    }

    interface Presenter {
        void loadBillInfo(String id);

        void uploadImages(List<String> images);

        void addOrUpdateBillInfo(BillInfoRequest billInfo, boolean needPreview);

        void generateDefaultBillNO();
    }
}
