/*
 * Fetches the monthly sales ranking of goods for a given year and month and shows its graph data
 * and its list. The view switches to content when the call completes, or to an error state when it
 * fails. It also formats month titles for display.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.SaleGoodsResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductSalesPresenter extends BasePresenter<ProductSalesContract.View> implements ProductSalesContract.Presenter {
    @Override
    public void getProductSales(String year, String month) {
        Map<String, Object> params = new HashMap<>();
        params.put("year", year);
        params.put("month", month);
        params = ParamsManager.composeParams("mtop.bill.data.getSaleGoods", params);
        // The ApiService is looked up from HttpClientManager on each call rather than held in a
        // field.
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class).getSaleGoodsRankByMonth(params)
                .flatMap(new HttpResultFunc<SaleGoodsResponse>())
                .compose(SchedulersCompat.<SaleGoodsResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<SaleGoodsResponse>() {
                    @Override
                    public void onNext(SaleGoodsResponse saleGoodsResponse) {
                        // A null payload becomes two empty lists, so the view always gets lists to
                        // draw.
                        if (saleGoodsResponse != null) {
                            mView.showProductSales(saleGoodsResponse.getSaleGoodgraph(), saleGoodsResponse.getSaleGoods());
                        } else {
                            mView.showProductSales(new ArrayList<>(), new ArrayList<>());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showError();
                    }
                }));
    }

    @Override
    public String formatMonth(int year, int month) {
        // The year is zero-padded to four digits and the month to two, so month 5 prints as 05
        // between the year and month characters.
        return String.format("%04d年%02d月", year, month);
    }
}
