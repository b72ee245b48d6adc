/*
 * Sends the search screen's auxiliary requests and reports each outcome to the view: search
 * history, guessed-interest keywords, history deletion, a shop banner for the results, and filter
 * conditions. Every method wraps its request object with ParamsManager under a named API method
 * and subscribes through addSubscribe. Each one also switches threads with SchedulersCompat and
 * unwraps the server result with HttpResultFunc. The calls share only mApiService and neither
 * cancel nor wait on one another, so overlapping calls each reach the view.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.http.ApiService;
import cn.sylarel.xinangou.app.purchaser.model.request.FilterConditionsRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.HistoryRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.ProductAdditionalRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchHistoryRequest;
import cn.sylarel.xinangou.app.purchaser.model.request.SearchLikeRequest;
import cn.sylarel.xinangou.app.purchaser.model.response.FilterConditionsResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchHistoryResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchLikeResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductAdditional;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.Map;

public class SearchPresenter extends BasePresenter<SearchContract.View> implements SearchContract.Presenter {

    /**
     * Fetched once in the constructor and reused by every request.
     */
    ApiService mApiService;

    public SearchPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    /**
     * Loads the stored search keywords; on success the unwrapped response goes to
     * getHistorySuccess unchanged.
     */
    @Override
    public void getSearchHistoryList(SearchHistoryRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.search.getHistorySearchKeywords", request);
        addSubscribe(mApiService.getHistoryList(params)
                .compose(SchedulersCompat.<SearchHistoryResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<SearchHistoryResponse>())
                .subscribe(new BaseSubscriber<SearchHistoryResponse>() {
                    @Override
                    public void onNext(SearchHistoryResponse response) {
                        mView.getHistorySuccess(response);
                    }

                    // super.onError runs the shared BaseSubscriber handling first. The view then
                    // gets e.getMessage(), which is null for an exception built without a message.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getHistoryFailed(e.getMessage());
                    }
                })
        );
    }

    /**
     * Follows the same pattern as getSearchHistoryList, but with its own success and failure
     * callbacks.
     */
    @Override
    public void getSearchLikeList(SearchLikeRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.search.getGuessYouWantToFind", request);
        addSubscribe(mApiService.getLikeList(params)
                .compose(SchedulersCompat.<SearchLikeResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<SearchLikeResponse>())
                .subscribe(new BaseSubscriber<SearchLikeResponse>() {
                    @Override
                    public void onNext(SearchLikeResponse response) {
                        mView.getLikeSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getLikeFailed(e.getMessage());
                    }
                })
        );
    }

    @Override
    public void deleteHistory(HistoryRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.search.delHistorySearchKeywords", request);
        addSubscribe(mApiService.deleteHistory(params).compose(SchedulersCompat.<Object>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Fires on any unwrapped result, and the payload itself is ignored.
                        mView.deleteSuccess();
                    }

                    // A failed delete is reported through getHistoryFailed, the same callback as a
                    // failed history load, so the view handles both in the same way.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getHistoryFailed(e.getMessage());
                    }
                }));
    }

    @Override
    public void getSearchProductAdditional(ProductAdditionalRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.search.searchShopBanner", request);
        addSubscribe(mApiService.getResultProductAdditional(params)
                .compose(SchedulersCompat.<SearchProductAdditional>applyIoSchedulers())
                .flatMap(new HttpResultFunc<SearchProductAdditional>())
                .subscribe(new BaseSubscriber<SearchProductAdditional>() {
                    @Override
                    public void onNext(SearchProductAdditional response) {
                        // A null result is dropped silently, so the view keeps whatever it already
                        // shows.
                        if (response != null){
                            mView.showProductAdditional(response);
                        }
                    }

                    // Only the shared BaseSubscriber handling runs here, so the view gets no
                    // failure callback for this request or for getFilterConditions.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                })
        );
    }

    /**
     * Follows the same flow as getSearchProductAdditional: a non-null result goes to
     * showFilterConditionsResponse, and errors stop at BaseSubscriber.
     */
    @Override
    public void getFilterConditions(FilterConditionsRequest request) {
        Map<String, Object> params = ParamsManager.composeParams("mtop.search.getFilterConditions", request);
        addSubscribe(mApiService.getFilterConditions(params)
                .compose(SchedulersCompat.<FilterConditionsResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<FilterConditionsResponse>())
                .subscribe(new BaseSubscriber<FilterConditionsResponse>() {
                    @Override
                    public void onNext(FilterConditionsResponse response) {
                        if (response != null){
                            mView.showFilterConditionsResponse(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                })
        );
    }
}
