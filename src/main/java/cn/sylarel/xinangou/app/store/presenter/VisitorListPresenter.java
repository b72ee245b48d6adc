/*
 * Loads one page of list items per call, with the remote operation name fixed at construction.
 * requestData either restarts at page 1 or asks for the page after mPageNo. onNext stores the
 * server's current page, replaces or appends the rows, and sets whether more pages remain. No
 * progress dialog is shown; a failure shows the view's error state.
 */
package cn.sylarel.xinangou.app.store.presenter;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.Visitor;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

/**
 * Pages of 10 through mtop.shop.visitorList or mtop.shop.fansList; the page moves on success only.
 */
public class VisitorListPresenter extends BasePresenter<VisitorListContract.View> implements VisitorListContract.Presenter {
    private final ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    private final String mApi;
    /**
     * The last page the server confirmed. It starts at 0, so a first load-more asks for page 1.
     * Only onNext changes it, so after a failed load-more the next attempt asks for the same page
     * again.
     */
    private int mPageNo;

    public VisitorListPresenter(String api) {
        mApi = api;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", isRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", 10);
        addSubscribe(mApiService.getVisitors(ParamsManager.composeParams(mApi, params))
                .flatMap(new HttpResultFunc<PageData<Visitor>>())
                .compose(SchedulersCompat.<PageData<Visitor>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<PageData<Visitor>>() {
                    @Override
                    public void onNext(PageData<Visitor> page) {
                        mPageNo = page.getPage().getCurrentPage();
                        if (isRefresh) {
                            mView.replaceData(page.getList());
                        } else {
                            mView.addData(page.getList());
                        }
                        // Example: currentPage 2 of totalPage 3 gives true, and the next load-more
                        // asks for page 3. On page 3 of 3 it gives false.
                        mView.setHasMoreItems(mPageNo < page.getPage().getTotalPage());
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showErrorView();
                    }
                }));
    }
}
