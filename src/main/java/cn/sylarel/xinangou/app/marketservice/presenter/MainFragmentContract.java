/*
 * Contract of the market-service screen: the view receives the access answer with its tag, the
 * transfer list or its error, the notices, or a failed access check.
 */
package cn.sylarel.xinangou.app.marketservice.presenter;

import cn.sylarel.xinangou.app.marketservice.model.Auth;
import cn.sylarel.xinangou.app.marketservice.model.AuthRequest;
import cn.sylarel.xinangou.app.marketservice.model.Message;
import cn.sylarel.xinangou.app.marketservice.model.TransRequest;
import cn.sylarel.xinangou.app.marketservice.model.TransResponse;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface MainFragmentContract {

    interface View extends IView {
        /**
         * tag comes back exactly as passed to getAuth, so the view can tell which module was asked
         * about.
         */
        void getSuccess(Auth result, String tag);

        void getTransFailed(String msg);

        void getTransSuccess(List<TransResponse.Trans> list, String imagePre);

        void showMarketMessage(List<Message> list);

        void getFailed();
    }

    interface Presenter {
        void getAuth(AuthRequest request, String tag);

        void getTransList(TransRequest request);

        void getMarketMessage();
    }
}
