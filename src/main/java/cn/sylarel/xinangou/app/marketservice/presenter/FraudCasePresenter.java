/*
 * Loads fraud cases ten per page for the list view. mPageNo and mShown record the last page loaded
 * and the rows shown so far; both change only after a page arrives, so a failed load-more asks for
 * the same page again next time.
 */
package cn.sylarel.xinangou.app.marketservice.presenter;

import cn.sylarel.xinangou.app.marketservice.http.ApiService;
import cn.sylarel.xinangou.app.marketservice.model.FraudCaseListResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The fraud cases, page by page.
 */
public class FraudCasePresenter extends BasePresenter<FraudCaseContract.View> implements FraudCaseContract.Presenter {
    private static final int PAGE_SIZE = 10;
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    private int mPageNo;
    private int mShown;

    @Override
    public void getCases(final boolean isRefresh) {
        // A refresh restarts at page 1; otherwise the next page follows the last one loaded, so
        // page 3 comes after pages 1 and 2.
        final int pageNo = isRefresh ? 1 : mPageNo + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        addSubscribe(mApiService.getFraudCases(ParamsManager.composeParams("mtop.market.fraudCaseList", params))
                .flatMap(new HttpResultFunc<FraudCaseListResponse>())
                .compose(SchedulersCompat.<FraudCaseListResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<FraudCaseListResponse>() {
                    @Override
                    public void onNext(FraudCaseListResponse response) {
                        mPageNo = pageNo;
                        // A refresh resets the count to this page's size; loading pages of 10, 10
                        // and 4 gives 24.
                        mShown = (isRefresh ? 0 : mShown) + response.getList().size();
                        if (isRefresh) {
                            mView.replaceData(response.getList());
                        } else {
                            mView.addData(response.getList());
                        }
                        // More pages remain while fewer rows are shown than total; with total 24
                        // and 24 shown, loading stops.
                        mView.setHasMoreItems(mShown < response.getTotal());
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base subscriber's onError runs first, then the view shows its error
                        // state.
                        mView.showErrorView();
                    }
                }));
    }
}
