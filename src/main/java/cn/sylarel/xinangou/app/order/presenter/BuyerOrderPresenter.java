/*
 * Loads pages of orders from the gateway and tells the view whether to replace or append them. The
 * seller flag chooses the list call, the status is sent as given, and the page number comes from
 * mPageNo, which only a successful reply updates. On success the view gets the rows, the
 * more-items flag and the end of the refresh; on failure it gets the error view.
 */
package cn.sylarel.xinangou.app.order.presenter;

import cn.sylarel.xinangou.app.order.http.ApiService;
import cn.sylarel.xinangou.app.order.model.response.Order;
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
 * One page of orders (10 a page) of one status (0 all): the buyer's, or those of the seller's shop.
 */
public class BuyerOrderPresenter extends BasePresenter<BuyerOrderContract.View> implements BuyerOrderContract.Presenter {

    private final ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    /**
     * The current page reported by the last successful reply. It is 0 before any reply, so a
     * load-more at that point asks for page 1.
     */
    private int mPageNo;

    @Override
    public void requestData(boolean seller, int status, final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        // A refresh always asks for page 1; a load-more asks for the page after the last reply, so
        // after page 2 it asks for 3.
        params.put("pageNo", isRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", 10);
        String api = seller ? "mtop.trade.sellerOrderList" : "mtop.trade.buyerOrderList";
        addSubscribe(mApiService.getOrderList(ParamsManager.composeParams(api, params))
                .flatMap(new HttpResultFunc<PageData<Order>>())
                .compose(SchedulersCompat.<PageData<Order>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<PageData<Order>>() {
                    @Override
                    public void onNext(PageData<Order> page) {
                        // Taken from the reply instead of counted locally, so a failed request
                        // leaves the next load-more asking for the same page.
                        mPageNo = page.getPage().getCurrentPage();
                        if (isRefresh) {
                            mView.replaceData(page.getList());
                        } else {
                            mView.addData(page.getList());
                        }
                        // More pages exist while the current page is below the total, so page 3 of
                        // 3 turns load-more off.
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
