/*
 * Loads paged product search results, either as a flat product list or grouped by shop, and feeds
 * them to the view. Both loaders share mPageNo: a refresh asks for page 1 and a load-more asks for
 * the page after the last one loaded. The counter moves only when a non-null response arrives, so
 * a failed load-more requests the same page next time. The flat list also sends back the previous
 * page's response id on each load-more and clears it on refresh.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.http.ApiService;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchProductRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductMergeResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.Map;

public class SearchResultProductPresenter extends BasePresenter<SearchResultProductContract.View> implements SearchResultProductContract.Presenter {

    Boolean mIsRefresh = false;
    int hasReadReported = -1;
    /**
     * Holds the last page loaded by either loader, starting at 1. Because both loaders share it, a
     * load-more after switching between flat and shop results continues from the other loader's
     * count.
     */
    private int mPageNo = 1;
    /**
     * Holds the response id of the most recent flat-list page; the shop loader neither reads nor
     * writes it.
     */
    String requestId = "";

    SearchProductRequest mSearchProductRequest;

    ApiService mApiService;

    public SearchResultProductPresenter() {
        mSearchProductRequest = new SearchProductRequest();
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getResultProductList(final boolean isRefresh, SearchProductRequest request) {
        // onNext handles each response in its own request's mode, even when a second call starts
        // before the first response arrives.
        mIsRefresh = isRefresh;

        // For example, after a refresh mPageNo is 1, so the next load-more asks for page 2, and
        // only a successful response makes mPageNo 2. A refresh always asks for page 1 with an
        // empty request id, and the page size is fixed at 10.
        request.setPageNo(mIsRefresh ? 1 : mPageNo + 1);
        request.setRequestId(mIsRefresh ? "" : requestId);
        request.setPageSize(10);

        Map<String, Object> params = ParamsManager.composeParams("mtop.search.searchProduct", request, "2.0");
        addSubscribe(mApiService.getResultProduct(params)
                .compose(SchedulersCompat.<SearchProductResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<SearchProductResponse>())
                .subscribe(new BaseSubscriber<SearchProductResponse>() {
                    @Override
                    public void onNext(SearchProductResponse response) {
                        if (response != null) {
                            if (isRefresh) {
                                mPageNo = 1;
                                mView.replaceData(response.getProducts());
                            } else {
                                mPageNo++;
                                mView.addData(response.getProducts());
                            }
                            requestId = response.getResponseId();
                            mView.getSuccess();
                        } else {
                            mView.getSuccess();
                        }
                    }

                    // An RxJava stream ends with either onError or onCompleted. After a failure,
                    // onRefreshComplete is therefore not called and the view gets only
                    // showErrorView.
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

    @Override
    public void getResultProductMergeList(final boolean isRefresh, SearchProductRequest request) {
        mIsRefresh = isRefresh;
        // Unlike the flat list, no request id is set here, so the request keeps whatever id the
        // caller put on it.
        request.setPageNo(mIsRefresh ? 1 : mPageNo + 1);
        request.setPageSize(10);
        Map<String, Object> params = ParamsManager.composeParams("mtop.search.searchProductByShop", request);
        addSubscribe(mApiService.getResultMergeProduct(params)
                .compose(SchedulersCompat.<SearchProductMergeResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<SearchProductMergeResponse>())
                .subscribe(new BaseSubscriber<SearchProductMergeResponse>() {
                    @Override
                    public void onNext(SearchProductMergeResponse response) {
                        if (response != null) {
                            if (isRefresh) {
                                mPageNo = 1;
                                mView.replaceData(response.getShops());
                            } else {
                                mPageNo++;
                                mView.addData(response.getShops());
                            }
                            mView.getMergeSuccess();
                        } else {
                            mView.getMergeSuccess();
                        }
                    }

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
