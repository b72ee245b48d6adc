/*
 * Serves the my tab with two independent requests. getShareImage fetches an advert area, stores
 * the result in AdvManager as a share or as no share, and then calls showImage.
 * getDuibaAutoLoginUrl fetches a login URL through the account ApiService and hands it to the
 * view, with the progress dialog shown around the call.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.response.DuibaUrl;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

import java.util.HashMap;

/**
 * The buyer's "my" tab: the share banner (advert area 2004) and the points mall's login URL.
 */
public class MyPresenter extends BasePresenter<MyContract.View> implements MyContract.Presenter {

    @Override
    public void getShareImage() {
        addSubscribe(AdvManager.getInstance().queryAdvList(2004)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse advResponse) {
                        // A null response, null items and empty items all go to saveNoShare.
                        if (advResponse != null && advResponse.getItems() != null && !advResponse.getItems().isEmpty()) {
                            AdvManager.getInstance().saveShare(advResponse);
                        } else {
                            AdvManager.getInstance().saveNoShare();
                        }
                        // Called on both branches, after the store has been updated.
                        mView.showImage();
                    }

                    // The error is swallowed: nothing is saved and showImage is not called.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    @Override
    public void getDuibaAutoLoginUrl() {
        mView.showProgressDialog();
        // Sends an empty params map, so the api name alone picks the call.
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .getDuibaUrl(ParamsManager.composeParams("mtop.user.getDuibaAutoLoginUrl", new HashMap<String, Object>()))
                .compose(SchedulersCompat.<DuibaUrl>applyIoSchedulers())
                .flatMap(new HttpResultFunc<DuibaUrl>())
                .subscribe(new BaseSubscriber<DuibaUrl>() {
                    @Override
                    public void onNext(DuibaUrl duibaUrl) {
                        mView.dismissProgressDialog();
                        // A null reply or blank URL only closes the dialog, and the view gets no
                        // further call.
                        if (duibaUrl != null && !TextUtils.isEmpty(duibaUrl.getUrl())) {
                            mView.gotoDuiba(duibaUrl.getUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                        // The message can be null, and getFailed receives it as it is.
                        mView.getFailed(e.getMessage());
                    }
                }));
    }
}
