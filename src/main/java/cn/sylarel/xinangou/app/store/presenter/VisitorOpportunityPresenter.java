/*
 * Loads one visitor's purchase requests a page at a time for the view. setUid stores the visitor
 * id that every later requestData sends. requestData restarts at page 1 or asks for the page after
 * the last one received. onNext records the server's current page, then replaces or appends the
 * rows and updates the more-items flag.
 */
package cn.sylarel.xinangou.app.store.presenter;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.VisitorOpportunity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

/**
 * One visitor's purchase requests, pages of 10.
 */
public class VisitorOpportunityPresenter extends BasePresenter<VisitorOpportunityContract.View> implements VisitorOpportunityContract.Presenter {
    private final ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    /**
     * Read on each request, not at construction. If setUid was never called, the uid parameter is
     * null.
     */
    private String mUid;
    /**
     * Starts at 0 and changes only in onNext, taking the server's current page. A failed load-more
     * leaves it as it was, so the next attempt asks for the same page.
     */
    private int mPageNo;

    @Override
    public void setUid(String uid) {
        mUid = uid;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("pageNo", isRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", 10);
        addSubscribe(mApiService.getVisitorOpportunities(ParamsManager.composeParams("mtop.shop.visitorOpportunities", params))
                .flatMap(new HttpResultFunc<PageData<VisitorOpportunity>>())
                .compose(SchedulersCompat.<PageData<VisitorOpportunity>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<PageData<VisitorOpportunity>>() {
                    @Override
                    public void onNext(PageData<VisitorOpportunity> page) {
                        mPageNo = page.getPage().getCurrentPage();
                        if (isRefresh) {
                            mView.replaceData(page.getList());
                        } else {
                            mView.addData(page.getList());
                        }
                        // Example: currentPage 1 of totalPage 1 gives false, so the view stops
                        // offering more; page 1 of 4 gives true.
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
