/*
 * Contract of the market-service tab: the view shows notices, fraud-case messages and service
 * modules, ends its refresh, and opens the dialogs that a module check can lead to; the presenter
 * loads each section and checks a tapped module.
 */
package cn.sylarel.xinangou.app.marketservice.presenter;

import cn.sylarel.xinangou.app.marketservice.ServiceFragment;
import cn.sylarel.xinangou.app.marketservice.model.FraudCaseListResponse;
import cn.sylarel.xinangou.app.marketservice.model.Message;
import cn.sylarel.xinangou.app.marketservice.model.response.ServiceModules;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface ServiceContract {

    interface View extends IView {
        void showMarketNotices(List<Message> list);

        void showMarketMessages(List<FraudCaseListResponse.Fraud> list);

        void showServiceModules(ServiceModules response);

        void onRefreshComplete();

        void showMakeShopDialog();

        void showAuthDialog();

        void showCallDialog();
    }

    interface Presenter {
        void getMarketMessages();

        void getMarketNotices();

        void getServiceModules();

        /**
         * The fragment is passed so its activity can open routes and show toasts.
         */
        void checkModuleClick(ServiceFragment fragment, ServiceModules.ItemEntity item);
    }
}
