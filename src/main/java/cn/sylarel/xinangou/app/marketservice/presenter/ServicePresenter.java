/*
 * Loads the market-service tab's sections as separate requests and decides what a tap on a service
 * module does. Fraud cases (first page of three, shown as messages), market notices (first page of
 * three of type 1) and the module menu load independently; only the fraud-case request ends the
 * view's refresh, on completion or on error. checkModuleClick sends the module's alias to the auth
 * call under a progress dialog and branches on the answer's d_s_f.
 */
package cn.sylarel.xinangou.app.marketservice.presenter;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.marketservice.ServiceFragment;
import cn.sylarel.xinangou.app.marketservice.http.ApiService;
import cn.sylarel.xinangou.app.marketservice.model.Auth;
import cn.sylarel.xinangou.app.marketservice.model.AuthRequest;
import cn.sylarel.xinangou.app.marketservice.model.FraudCaseListResponse;
import cn.sylarel.xinangou.app.marketservice.model.Message;
import cn.sylarel.xinangou.app.marketservice.model.response.ServiceModules;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.PageData;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the market-service tab's three sections and asks the server whether a module may open.
 */
public class ServicePresenter extends BasePresenter<ServiceContract.View> implements ServiceContract.Presenter {
    /**
     * Obtained once per presenter and shared by all four requests.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getMarketMessages() {
        Map<String, Object> params = new HashMap<>();
        // Reuses the fraud-case list call for the tab's message section, taking only the first
        // three.
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        addSubscribe(mApiService.getFraudCases(ParamsManager.composeParams("mtop.market.fraudCaseList", params))
                .flatMap(new HttpResultFunc<FraudCaseListResponse>())
                .compose(SchedulersCompat.<FraudCaseListResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<FraudCaseListResponse>() {
                    @Override
                    public void onNext(FraudCaseListResponse response) {
                        // A null response becomes a null list, which the view receives as is.
                        mView.showMarketMessages(response == null ? null : response.getList());
                    }

                    @Override
                    public void onCompleted() {
                        // Refresh ends on completion and on error rather than in onNext, so the
                        // indicator stops whether or not data arrived.
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onRefreshComplete();
                    }
                }));
    }

    @Override
    public void getMarketNotices() {
        Map<String, Object> params = new HashMap<>();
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
                        // Guards against a null page the same way, passing null on to the view.
                        mView.showMarketNotices(page == null ? null : page.getList());
                    }
                }));
    }

    @Override
    public void getServiceModules() {
        // An empty map is sent, so the request carries nothing beyond what composeParams adds.
        addSubscribe(mApiService.getServiceModules(ParamsManager.composeParams("mtop.market.serviceModules", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<ServiceModules>())
                .compose(SchedulersCompat.<ServiceModules>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ServiceModules>() {
                    @Override
                    public void onNext(ServiceModules modules) {
                        mView.showServiceModules(modules);
                    }
                }));
    }

    /**
     * The server decides by the module: open it, or ask for the market or operator certification,
     * or for the shop first. A logged-out user gets need_login, which opens the login screen.
     */
    @Override
    public void checkModuleClick(final ServiceFragment fragment, final ServiceModules.ItemEntity item) {
        AuthRequest request = new AuthRequest();
        // The server checks the module by its alias, not by its name or url.
        request.setModuleType(item.getAlias());
        // Closed in both onNext and onError, so every answer ends the dialog.
        mView.showProgressDialog();
        addSubscribe(mApiService.getAuth(ParamsManager.composeParams("mtop.market.moduleAuth", request))
                .flatMap(new HttpResultFunc<Auth>())
                .compose(SchedulersCompat.<Auth>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Auth>() {
                    @Override
                    public void onNext(Auth auth) {
                        mView.dismissProgressDialog();
                        // The literal is compared first, so a null d_s_f falls through to the
                        // toast instead of throwing.
                        if ("okey".equals(auth.getD_s_f())) {
                            Routers.open(item.getUrl(), fragment.getActivity());
                        } else if ("need_auth_fir".equals(auth.getD_s_f())) {
                            mView.showAuthDialog();
                        } else if ("need_auth_sec".equals(auth.getD_s_f())) {
                            mView.showCallDialog();
                        } else if ("force_open_shop".equals(auth.getD_s_f())) {
                            mView.showMakeShopDialog();
                        } else {
                            // Any value not matched above, null included, shows the server's msg
                            // as a short toast.
                            ToastUtils.showShortToast(fragment.getActivity(), auth.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request only closes the dialog; the view gets no other signal.
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
