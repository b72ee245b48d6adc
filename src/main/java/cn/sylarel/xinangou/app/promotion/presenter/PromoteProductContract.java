/*
 * Contract pairing the promotion form with its presenter: the form calls the Presenter methods,
 * and the presenter answers through the View callbacks. Loading settings answers with
 * initPromotionSetting, uploading with uploadImagesSuccess, publishing with publishSuccess,
 * publishFail or authCheck, and loading an existing promotion with ProInfo.
 */
package cn.sylarel.xinangou.app.promotion.presenter;

import cn.sylarel.xinangou.app.promotion.model.request.PromotionRequest;
import cn.sylarel.xinangou.app.promotion.model.response.ProductInfoResponse;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.enums.PromotionType;
import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.model.response.PromotionSetting;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.List;

public interface PromoteProductContract {

    interface View extends IView {
        void initPromotionSetting(PromotionSetting setting);

        void uploadImagesSuccess(List<Picture> pictures);

        /** The server asks for something first (ShareInfoResult's redirect). */
        void authCheck(RedirectResult.Redirect redirect);

        void publishSuccess(ShareInfoResult shareInfo);

        void publishFail();

        void ProInfo(ProductInfoResponse info);
    }

    interface Presenter {
        void initPromotionByType(PromotionType type);

        void uploadImages(List<String> paths, PromotionType type);

        void publishProduct(PromotionRequest request, PromotionType type);

        /**
         * pid is the id of an already published promotion; the form calls this only when it was
         * opened with one.
         */
        void getProductInfo(String pid);
    }
}
