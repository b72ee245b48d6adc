/*
 * Loads data for the bill preview screen. getPDFpath asks the server for the PDF location of a
 * bill id and passes any non-null result to the view, or shows a PDF error on failure.
 * getShareInfo fetches share content for the same id and opens the share dialog with it. Both
 * build parameters through ParamsManager.composeParams and keep their subscriptions with
 * addSubscribe.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.PDFpath;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.HashMap;
import java.util.Map;


/**
 * 账单预览
 */

public class BillPreviewPresenter extends BasePresenter<BillPreviewContract.View> implements BillPreviewContract.Presenter {

    private ApiService mApiService;

    public BillPreviewPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getPDFpath(String id) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", id);
        parameters = ParamsManager.composeParams("mtop.bill.pdfView", parameters);
        addSubscribe(mApiService.getPDFpath(parameters).compose(SchedulersCompat.<HttpResult<PDFpath>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PDFpath>())
                .subscribe(new BaseSubscriber<PDFpath>() {
                    @Override
                    public void onNext(PDFpath pdFpath) {
                        if (pdFpath != null) {
                            mView.showPDFpath(pdFpath);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // This dismisses a progress dialog that getPDFpath never shows itself. The
                        // error path shows the PDF error instead and does not dismiss the dialog.
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showPDFError();
                    }
                }));
    }

    @Override
    public void getShareInfo(String id) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", id);
        // This is the only call here that gives composeParams an explicit version string, "1.0".
        parameters = ParamsManager.composeParams("mtop.bill.billShare", parameters, "1.0");
        // Unlike getPDFpath, this goes through getApiService() with no class argument and unwraps
        // the HttpResult before applying the IO schedulers. That is why applyIoSchedulers is typed
        // on ShareInfoResult.
        addSubscribe(HttpClientManager.getInstance().getApiService()
                .getShareInfo(parameters)
                .flatMap(new HttpResultFunc<ShareInfoResult>())
                .compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult shareInfoResult) {
                        // Only onNext is overridden, so a failure produces no view call from here;
                        // it gets only the default BaseSubscriber handling.
                        mView.showShareDialog(shareInfoResult);
                    }
                }));
    }
}
