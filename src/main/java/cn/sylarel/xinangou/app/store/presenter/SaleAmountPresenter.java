/*
 * Fetches the sales amount for a given year and month and hands the response to the view. The view
 * switches to content when the call completes, or to an error state when it fails. It also formats
 * month titles for display.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.SaleAmountResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.Map;

public class SaleAmountPresenter extends BasePresenter<SaleAmountContract.View> implements SaleAmountContract.Presenter {
    @Override
    public void getSaleAmount(String year, String month) {
        Map<String, Object> params = new HashMap<>();
        params.put("year", year);
        params.put("month", month);
        params = ParamsManager.composeParams("mtop.bill.data.getSaleAmount", params);
        // The ApiService is looked up on each call, and the unwrapped response goes to
        // showSaleAmount as received.
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class).getSaleAmountByMonth(params)
                .flatMap(new HttpResultFunc<SaleAmountResponse>())
                .compose(SchedulersCompat.<SaleAmountResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<SaleAmountResponse>() {
                    @Override
                    public void onNext(SaleAmountResponse saleAmountResponse) {
                        mView.showSaleAmount(saleAmountResponse);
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
        // The year is padded to four digits and the month to two, so month 3 becomes 03 and month
        // 11 stays 11.
        return String.format("%04d年%02d月", year, month);
    }
}
