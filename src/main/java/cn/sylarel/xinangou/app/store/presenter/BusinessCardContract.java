/*
 * Contract for the business card screen. The presenter fetches the card, a list of QR backgrounds
 * and share info. It also saves either a chosen background URL or a rendered card view; both save
 * methods take an Activity. The card view is typed android.view.View in full because the nested
 * View interface shadows that name.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.app.Activity;

import cn.sylarel.xinangou.app.store.model.response.BusinessCard;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

public interface BusinessCardContract {

    interface View extends IView {
        void showErrorView();

        void showShareDialog(ShareInfoResult shareInfoResult);

        void showBusinessCard(BusinessCard businessCard);

        void showQrCode(String url);

        void loadQrBgList(AdvResponse advResponse);

        void loadQrBgListFail();
    }

    interface Presenter {
        void getBusinessCard();

        void getBusinessCardQrBgList();

        void saveBusinessCardBg(Activity activity, String url);

        void saveBusinessCard(Activity activity, android.view.View card);

        void getShareInfo();
    }
}
