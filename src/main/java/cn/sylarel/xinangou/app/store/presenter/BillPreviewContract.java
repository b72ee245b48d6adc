/*
 * Fetches a bill's PDF path and its share info by bill id. A PDF failure has its own callback,
 * showPDFError, while share info leads to showShareDialog.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.model.response.PDFpath;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.IView;

public interface BillPreviewContract {

    interface View extends IView {
        void showPDFpath(PDFpath path);

        void showPDFError();

        void showShareDialog(ShareInfoResult result);
    }

    interface Presenter {
        void getPDFpath(String id);

        void getShareInfo(String id);
    }
}
