/*
 * Pages through the opportunity list for the current filter, shows the first-run guide, fetches
 * the top advert and ignores an opportunity. changeType resets the view and calls
 * requestData(true). requestData cancels any list request still running, asks for page 1 or the
 * page after mPageNo, and on success commits mPageNo and either replaces or appends the rows.
 * ignoreSubject reloads from page 1 once the server accepts it.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import android.content.Context;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.app.opportunity.enums.FilterType;
import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * Pages of the opportunity list for the chosen filter, the top tip advert (area 1006) and ignoring.
 */
public class OpportunityPresenter extends BasePresenter<OpportunityContract.View> implements OpportunityContract.Presenter {
    private static final String KEY_GUIDE = "KEY_OPPORTUNITY_GUIDE";
    /**
     * Rows per page, sent as pageSize with every list request.
     */
    private static final int PAGE_SIZE = 10;
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    private FilterType mFilterType = FilterType.NEW;
    /**
     * The last page that loaded. It moves only when a page arrives, so a failed load-more asks for
     * the same page again. Example: with mPageNo 2, a load-more asks for page 3; if that fails,
     * the next call still asks for page 3.
     */
    private int mPageNo = 1;
    /**
     * The running list request, kept so that requestData can cancel it.
     */
    private Subscription mListSubscription;

    @Override
    public void checkShowGuide(Context context) {
        // The guide shows once: the flag is stored as it shows.
        if (!PreferencesUtils.getBoolean(context, KEY_GUIDE, false)) {
            PreferencesUtils.putBoolean(context, KEY_GUIDE, true);
            mView.showGuideView();
        }
    }

    @Override
    public void changeType(FilterType type) {
        mFilterType = type;
        // Old rows are cleared before the loading view, so a new filter never shows the previous
        // filter's items.
        mView.clearData();
        mView.showLoadingView();
        requestData(true);
    }

    @Override
    public FilterType getFilterType() {
        return mFilterType;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        // A new request replaces one still running, so a late page of the previous filter is dropped.
        if (mListSubscription != null) {
            mListSubscription.unsubscribe();
        }
        final int pageNo = isRefresh ? 1 : mPageNo + 1;
        Map<String, Object> params = new HashMap<>();
        // The filter goes as its enum constant name, e.g. "NEW" for the default.
        params.put("type", mFilterType.name());
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        mListSubscription = mApiService.getOpportunities(ParamsManager.composeParams("mtop.subject.list", params))
                .flatMap(new HttpResultFunc<PageData<Opportunity>>())
                .compose(SchedulersCompat.<PageData<Opportunity>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<PageData<Opportunity>>() {
                    @Override
                    public void onNext(PageData<Opportunity> page) {
                        // Committed here and not before the request, so only a delivered page
                        // counts.
                        mPageNo = pageNo;
                        if (isRefresh) {
                            mView.replaceData(page.getList());
                        } else {
                            mView.addData(page.getList());
                        }
                        // Example: pageNo 3 with totalPage 3 gives false and stops further
                        // load-more; page 2 of 3 gives true.
                        mView.setHasMoreItems(pageNo < page.getPage().getTotalPage());
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure mPageNo is unchanged, and the view gets the error state.
                        mView.showErrorView();
                    }
                });
        // The request also goes into the presenter's shared subscription set, like every other
        // request here.
        addSubscribe(mListSubscription);
    }

    @Override
    public void getAlertDialogAdv() {
        // The area number goes straight to AdvManager, and the items go to showAdvList with no
        // filtering.
        addSubscribe(AdvManager.getInstance().queryAdvList(1006)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse response) {
                        mView.showAdvList(response.getItems());
                    }
                }));
    }

    @Override
    public void ignoreSubject(String id, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("reason", reason);
        addSubscribe(mApiService.post(ParamsManager.composeParams("mtop.subject.ignore", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // the server leaves the ignored one out from now on
                        requestData(true);
                    }
                }));
    }
}
