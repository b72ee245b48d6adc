/*
 * Runs three independent requests for the market-service screen, each built with
 * ParamsManager.composeParams, unwrapped by HttpResultFunc, given SchedulersCompat's IO schedulers
 * and handed to addSubscribe. getAuth wraps its call in a progress dialog and returns the answer
 * with the caller's tag. getTransList reports the list with its image prefix or the error message.
 * getMarketMessage fetches the first three notices and leaves errors to the base subscriber.
 */
package cn.sylarel.xinangou.app.marketservice.presenter;

import cn.sylarel.xinangou.app.marketservice.http.ApiService;
import cn.sylarel.xinangou.app.marketservice.model.Auth;
import cn.sylarel.xinangou.app.marketservice.model.AuthRequest;
import cn.sylarel.xinangou.app.marketservice.model.Message;
import cn.sylarel.xinangou.app.marketservice.model.TransRequest;
import cn.sylarel.xinangou.app.marketservice.model.TransResponse;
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
 * The market-service screen: may a module open (the tag comes back with the answer), the stall
 * transfers and the market notices.
 */
public class MainFragmentPresenter extends BasePresenter<MainFragmentContract.View> implements MainFragmentContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getAuth(AuthRequest request, final String tag) {
        // The dialog opened here is closed in both onNext and onError, so each exit must keep its
        // dismiss call.
        mView.showProgressDialog();
        // The request object goes straight to composeParams, where the other calls pass a map.
        addSubscribe(mApiService.getAuth(ParamsManager.composeParams("mtop.market.moduleAuth", request))
                .flatMap(new HttpResultFunc<Auth>())
                .compose(SchedulersCompat.<Auth>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Auth>() {
                    @Override
                    public void onNext(Auth auth) {
                        mView.dismissProgressDialog();
                        mView.getSuccess(auth, tag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                        // The view learns of the failure only through getFailed, without the error
                        // itself.
                        mView.getFailed();
                    }
                }));
    }

    @Override
    public void getTransList(TransRequest request) {
        addSubscribe(mApiService.getTransList(ParamsManager.composeParams("mtop.market.transferList", request))
                .flatMap(new HttpResultFunc<TransResponse>())
                .compose(SchedulersCompat.<TransResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<TransResponse>() {
                    @Override
                    public void onNext(TransResponse response) {
                        // The prefix travels with the list so picture paths can be completed when
                        // rows are bound.
                        mView.getTransSuccess(response.getList(), response.getImagePre());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // getMessage() may be null for exceptions created without a message.
                        mView.getTransFailed(e.getMessage());
                    }
                }));
    }

    @Override
    public void getMarketMessage() {
        Map<String, Object> params = new HashMap<>();
        // Same filter as ServicePresenter.getMarketNotices: type 1, receiver type 1, first page of
        // three.
        params.put("type", 1);
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        params.put("receiverType", 1);
        addSubscribe(mApiService.getMarketNotices(ParamsManager.composeParams("mtop.mc.getMsgList", params))
                .flatMap(new HttpResultFunc<PageData<Message>>())
                .compose(SchedulersCompat.<PageData<Message>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<PageData<Message>>() {
                    @Override
                    public void onNext(PageData<Message> page) {
                        // Only the page's list reaches the view.
                        mView.showMarketMessage(page.getList());
                    }
                }));
    }
}
