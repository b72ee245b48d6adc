/*
 * Drives a paged list of sale bills. loadBillList asks for one page filtered by search word and
 * payment status, hands the rows to the view, and records the page the server reports so a later
 * load-more can ask for the next page. deleteBill removes a bill by id and tells the view which
 * list position to drop. clearHistory deletes the saved search words on the server and then calls
 * getSearchHistory, so the view shows the server's current list again. Each of the four calls
 * builds its parameters with ParamsManager.composeParams under an API method name, runs on the IO
 * schedulers, is unwrapped by HttpResultFunc and is registered with addSubscribe.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.Bill;
import cn.sylarel.xinangou.app.store.model.response.BillHistory;
import cn.sylarel.xinangou.app.store.model.response.BillPageData;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Page;

import java.util.HashMap;
import java.util.Map;


/**
 * 账单列表
 */

public class BillListPresenter extends BasePresenter<BillListContract.View> implements BillListContract.Presenter {
    /**
     * Last page number the server reported. It starts at 1 and is overwritten in onNext with
     * page.getCurrentPage(), so a load-more request asks for mPageNo + 1.
     */
    private int mPageNo = 1;
    /**
     * Rows asked for per page, sent as pageSize on every list request; nothing here changes it.
     */
    private int mPageSize = 10;

    private ApiService mApiService;

    public BillListPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void loadBillList(String searchWord, String isPaid, final boolean needPull) {
        mView.showProgressDialog();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("searchWord", searchWord);
        // A pull request restarts at page 1; otherwise the page after the last loaded one is
        // requested, e.g. mPageNo 3 asks for page 4. mPageNo moves only when a response arrives,
        // so a failed request leaves the next load-more aiming at the same page.
        parameters.put("pageNo", needPull ? 1 : mPageNo + 1);
        parameters.put("payStatus", isPaid);
        parameters.put("pageSize", mPageSize);
        parameters = ParamsManager.composeParams("mtop.bill.getBillSaleList", parameters);
        addSubscribe(mApiService.loadBillListInfo(parameters).compose(SchedulersCompat.<HttpResult<BillPageData<Bill>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<BillPageData<Bill>>())
                .subscribe(new BaseSubscriber<BillPageData<Bill>>() {

                    @Override
                    public void onNext(BillPageData<Bill> pageData) {
                        if (null != pageData) {
                            // The renew view is driven only when the response carries a remark,
                            // and the remark's own isShow flag decides visibility.
                            if (null != pageData.getRemark()) {
                                mView.showRenewView(pageData.getRemark().isShow(), pageData.getRemark());
                            }
                            // needPull is passed through with the rows, so the view learns whether
                            // this page answered a refresh or a load-more.
                            mView.showBillList(needPull, pageData.getList());
                            Page page = pageData.getPage();
                            mPageNo = page.getCurrentPage();
                            // More items remain while the current page is below the total, e.g.
                            // page 2 of 5 gives true and page 5 of 5 gives false.
                            mView.setHasMoreItems(page.getCurrentPage() < page.getTotalPage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                        // refreshComplete runs on both completion and error, so the refresh
                        // indicator stops however the request ends; only the error path also calls
                        // showError.
                        mView.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                        mView.showError();
                        mView.refreshComplete();
                    }
                }));
    }

    @Override
    public void deleteBill(final String id, final int position) {
        mView.showProgressDialog();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", id);
        parameters = ParamsManager.composeParams("mtop.bill.deleteBillSale", parameters);
        addSubscribe(mApiService.deleteBill(parameters).compose(SchedulersCompat.applyIoSchedulers()).flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The captured position is handed back only after the server accepts the
                        // delete, so the view drops the row only on success.
                        mView.deleteBillSuccess(position);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void getSearchHistory() {
        Map<String, Object> parameters = new HashMap<>();
        parameters = ParamsManager.composeParams("mtop.bill.getSearchWordsOpenBill", parameters);
        addSubscribe(mApiService.getSearchHistory(parameters).compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<BillHistory>())
                .subscribe(new BaseSubscriber<BillHistory>() {
                    @Override
                    public void onNext(BillHistory result) {
                        mView.showHistory(result.getHistorySearchWords());
                    }
                }));
    }

    @Override
    public void clearHistory() {
        mView.showProgressDialog();
        Map<String, Object> parameters = new HashMap<>();
        parameters = ParamsManager.composeParams("mtop.bill.deleteSearchWordsOpenBill", parameters);
        addSubscribe(mApiService.flushSubscribe(parameters).compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object response) {
                        // Reloads the history after the server confirms the delete. The dialog is
                        // dismissed when the delete call completes, not when this reload finishes.
                        getSearchHistory();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
