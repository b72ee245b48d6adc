/*
 * Reads and writes a bill's display clause settings. initClause fetches a ClauseSet with
 * getDisplayClause and hands it to initSuccess. saveClause sends display, content and bankCard to
 * saveClauseContent and reports saveSuccess. Both show a progress dialog before the request and
 * dismiss it from onCompleted or onError, so the dialog closes whichever way the call ends.
 * Neither method keeps state between calls; the view holds whatever it received.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.ClauseSet;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.Map;


/**
 * 账单设置
 */
public class BillPreviewSettingPresenter extends BasePresenter<BillPreviewSettingContract.View> implements BillPreviewSettingContract.Presenter {

    private ApiService mApiService;

    public BillPreviewSettingPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void initClause() {
        mView.showProgressDialog();
        Map<String, Object> parameters = new HashMap<>();
        // No arguments are added, so composeParams receives an empty map and supplies only what it
        // adds for the method name.
        parameters = ParamsManager.composeParams("mtop.bill.getDisplayClause", parameters);
        addSubscribe(mApiService.initClause(parameters).compose(SchedulersCompat.<HttpResult<ClauseSet>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<ClauseSet>())
                .subscribe(new BaseSubscriber<ClauseSet>() {
                    @Override
                    public void onNext(ClauseSet clauseSet) {
                        mView.initSuccess(clauseSet);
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
    public void saveClause(String display, String content, String bankCard) {
        mView.showProgressDialog();
        Map<String, Object> parameters = new HashMap<>();
        // All three values are passed through as given strings with no checks here; the server
        // decides what a valid display flag or bank card is.
        parameters.put("content", content);
        parameters.put("display", display);
        parameters.put("bankCard", bankCard);
        parameters = ParamsManager.composeParams("mtop.bill.saveClauseContent", parameters);
        // The response body is never read. HttpResultFunc<> infers Object, so onNext only signals
        // that the save went through.
        addSubscribe(mApiService.saveClauseContent(parameters).compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Reached only when HttpResultFunc lets the result pass. A rejected save
                        // goes to onError, which just dismisses the dialog and leaves any further
                        // handling to super.onError.
                        mView.saveSuccess();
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
