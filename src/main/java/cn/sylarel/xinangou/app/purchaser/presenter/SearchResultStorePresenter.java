/*
 * Loads paged shop search results and feeds them to the view, replacing the list on refresh and
 * appending on load-more. mPageNo holds the last page loaded. It resets to 1 or advances by one
 * only when a non-null response arrives, so a failed load-more asks for the same page again.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.http.ApiService;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchStoreRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchStoreResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.Map;

public class SearchResultStorePresenter extends BasePresenter<SearchResultStoreContract.View> implements SearchResultStoreContract.Presenter {

    Boolean mIsRefresh = false;
    int hasReadReported = -1;
    /**
     * Starts at 1, so a first load-more without a prior refresh asks for page 2.
     */
    private int mPageNo = 1;

    ApiService mApiService;

    public SearchResultStorePresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getResultStoreList(final boolean isRefresh, SearchStoreRequest request) {
        mIsRefresh = isRefresh;
        // A refresh asks for page 1; otherwise the request asks for the page after mPageNo, for
        // example page 3 when two pages are loaded. Each page holds ten shops.
        request.setPageNo(mIsRefresh ? 1 : mPageNo + 1);
        request.setPageSize(10);

        Map<String, Object> params = ParamsManager.composeParams("mtop.search.searchShop", request);
        addSubscribe(mApiService.getResultStore(params)
                .compose(SchedulersCompat.<SearchStoreResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<SearchStoreResponse>())
                .subscribe(new BaseSubscriber<SearchStoreResponse>() {
                    @Override
                    public void onNext(SearchStoreResponse response) {
                        // The request's own mode decides whether the data is replaced or
                        // appended, even when a newer call was made before this response arrived.
                        if (response != null) {
                            if (isRefresh) {
                                mPageNo = 1;
                                mView.replaceData(response.getShops());
                            } else {
                                mPageNo++;
                                mView.addData(response.getShops());
                            }
                            mView.getSuccess();
                        } else {
                            // A null result still reports success without touching the list or the
                            // page counter.
                            mView.getSuccess();
                        }
                    }

                    // After onError RxJava does not call onCompleted, so a failed load leaves
                    // onRefreshComplete uncalled and shows only the error view.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showErrorView();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.onRefreshComplete();
                    }
                })
        );
    }


}
