/*
 * Contract between the opportunity list screen and its presenter: the presenter keeps the filter
 * and the page, answers with showLoadingView, replaceData or addData, setHasMoreItems and
 * onRefreshComplete, or showErrorView, and also feeds showAdvList and showGuideView.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import android.content.Context;

import cn.sylarel.xinangou.app.opportunity.enums.FilterType;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

import java.util.List;

public interface OpportunityContract {

    interface View extends IView {
        void showAdvList(List<AdvResponse.AdvItemEntity> items);

        void showAdvList();

        void showGuideView();

        void clearData();

        /**
         * Takes a raw List: OpportunityPresenter passes a page's list here on a refresh and to
         * addData for every later page.
         */
        void replaceData(List data);

        void addData(List data);

        void setHasMoreItems(boolean hasMoreItems);

        void onRefreshComplete();

        void showLoadingView();

        void showEmptyView();

        void showErrorView();
    }

    interface Presenter {
        void checkShowGuide(Context context);

        void changeType(FilterType type);

        FilterType getFilterType();

        void requestData(boolean isRefresh);

        void getAlertDialogAdv();

        void ignoreSubject(String id, String reason);
    }
}
