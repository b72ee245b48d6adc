/*
 * Pairs the quote form, told of success or closure, with a presenter that sends quotes.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.lib.base.IView;

public interface AcceptOpportunityContract {

    interface View extends IView {
        void quoteSuccess();

        void quoteClosed();
    }

    interface Presenter {
        void quote(String id, String price, String content);
    }
}
