/*
 * Both public search entry points funnel into one private search, which posts the shop, word and
 * page as mtop.cat.search. mPageNo carries the last page the server reported between calls. Each
 * reply updates it and picks a blank view or results, then sets the has-more flag and ends the
 * refresh. markCategoryUnsuitable posts shop and word as mtop.cat.markUnsuitable and reports
 * success only.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds system categories by a word, page by page; suggestions while typing and the explicit
 * search run the same query.
 */
public class SearchCategoryPresenter extends BasePresenter<SearchCategoryContract.View> implements SearchCategoryContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    /**
     * Last page number the server reported as current, starting at 1; a refresh does not reset it
     * when sent, it is overwritten only in onNext.
     */
    private int mPageNo = 1;

    @Override
    public void autoSearchSysCategory(boolean isRefresh, String shopId, String word) {
        search(isRefresh, shopId, word);
    }

    @Override
    public void searchSysCategory(boolean isRefresh, String shopId, String word) {
        search(isRefresh, shopId, word);
    }

    private void search(final boolean isRefresh, String shopId, String word) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("word", word);
        // Example: after a reply with currentPage 3, a load-more sends pageNo 4 and a refresh
        // sends 1, each asking for 20 items.
        params.put("pageNo", isRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", 20);
        addSubscribe(mApiService.searchSysCategory(ParamsManager.composeParams("mtop.cat.search", params))
                .compose(SchedulersCompat.<HttpResult<PageData<CategoryResponse>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<CategoryResponse>>())
                .subscribe(new BaseSubscriber<PageData<CategoryResponse>>() {
                    @Override
                    public void onNext(PageData<CategoryResponse> data) {
                        mPageNo = data.getPage().getCurrentPage();
                        // Only an empty first page shows the blank view; an empty later page still
                        // goes to showCategoryResults with isRefresh false.
                        if (isRefresh && data.getList().isEmpty()) {
                            mView.showBlankView();
                        } else {
                            mView.showCategoryResults(isRefresh, data.getList());
                        }
                        // More pages exist while the reported page is below totalPage: page 2 of 5
                        // gives true, page 5 of 5 gives false.
                        mView.setHasMoreItems(mPageNo < data.getPage().getTotalPage());
                        mView.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The refresh state ends on failure too, while mPageNo stays unchanged, so
                        // the next load-more asks for the same page again.
                        mView.refreshComplete();
                    }
                }));
    }

    @Override
    public void markCategoryUnsuitable(String shopId, String word) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("word", word);
        addSubscribe(mApiService.markCategoryUnsuitable(ParamsManager.composeParams("mtop.cat.markUnsuitable", params))
                .compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.markUnsuitableSuccess();
                    }
                }));
    }
}
