/*
 * Loads customers one page per call and routes each page either to replaceData or to addData,
 * depending on isRefresh. mPageNo is the only shared state: it is read to choose the next page and
 * overwritten from the server's currentPage. When calls overlap, each one reads whatever value the
 * last reply left.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.Customer;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's customers, ten a page; the page number advances only on success.
 */
public class CustomerPresenter extends BasePresenter<CustomerContract.View> implements CustomerContract.Presenter {
    /**
     * Starts at 1, so a first call without refresh asks for page 2.
     */
    private int mPageNo = 1;

    @Override
    public void requestData(String searchWord, final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("searchWord", searchWord);
        // A refresh always asks for page 1; otherwise the call asks for the page after mPageNo.
        // Example: after page 2 has loaded, a load-more sends pageNo 3.
        params.put("pageNo", isRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", 10);
        // The proxy is looked up on every call rather than kept in a field.
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .getCustomerList(ParamsManager.composeParams("mtop.bill.getCustomerList", params))
                .flatMap(new HttpResultFunc<PageData<Customer>>())
                .compose(SchedulersCompat.<PageData<Customer>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<PageData<Customer>>() {
                    @Override
                    public void onNext(PageData<Customer> page) {
                        // Taken from the reply, not incremented here, so it follows whatever page
                        // number the server reports.
                        mPageNo = page.getPage().getCurrentPage();
                        if (isRefresh) {
                            mView.replaceData(page.getList());
                        } else {
                            mView.addData(page.getList());
                        }
                        // Example: currentPage 2 of totalPage 3 gives true, and 3 of 3 gives
                        // false; a reply of currentPage 1 with totalPage 0 also gives false.
                        mView.setHasMoreItems(mPageNo < page.getPage().getTotalPage());
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error neither mPageNo nor the shown list changes, and
                        // onRefreshComplete is not called; only showErrorView runs.
                        mView.showErrorView();
                    }
                }));
    }
}
