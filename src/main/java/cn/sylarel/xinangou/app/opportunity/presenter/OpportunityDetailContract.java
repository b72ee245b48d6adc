/*
 * Contract for one opportunity's detail screen: requestDetail leads to showLoading, then
 * showDetail or getDetailFailed; validateOpportunity leads to validateSuccess or to one of the tip
 * and dialog methods, picked by the server's error code; getShareInfo and getChatUserInfo end in
 * showShareDialog and gotoChat.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.model.response.ValidateResult;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

public interface OpportunityDetailContract {

    interface View extends IView {
        void showLoading();

        void showDetail(OpportunityDetail detail);

        void getDetailFailed();

        void validateSuccess(ValidateResult result);

        void showCompleteTips();

        void showQuotedError();

        /**
         * The msg argument here and in the upload-product and auth dialogs is the failing
         * exception's message.
         */
        void showLimitedDialog(String msg);

        void showMakeShopDialog();

        void showUploadProductDialog(String msg);

        void showAuthDialog(String msg);

        void showShareDialog(ShareInfoResult result);

        void gotoChat(ChatUser user);
    }

    interface Presenter {
        void requestDetail(String id);

        void validateOpportunity(String id);

        void getShareInfo();

        void getChatUserInfo(String id);
    }
}
