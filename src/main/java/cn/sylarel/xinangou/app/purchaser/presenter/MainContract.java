/*
 * Buyer home contract: the presenter checks the version and then fetches the popup advert. The
 * view gets either the advert list or the no-argument showAdvList.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import android.os.Bundle;

import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

import java.util.List;

public interface MainContract {

    interface View extends IView {
        void showAdvDialog();

        void showAdvList(List<AdvResponse.AdvItemEntity> advList, int imagesNum);

        /**
         * No-argument form, used when there is no advert data.
         */
        void showAdvList();

        void handlerBundle(Bundle bundle);
    }

    interface Presenter {
        void checkVersion();

        void getAlertDialogAdv();
    }
}
