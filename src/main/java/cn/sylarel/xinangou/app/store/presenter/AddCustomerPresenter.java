/*
 * Checks an add-or-edit customer request on the client and only then sends it to the
 * "mtop.bill.newCustomerInfo" API. A failed check shows a toast and sends nothing. A request that
 * passes shows the view's progress dialog, posts the request, calls addOrEditSuccess on the
 * result, and hides the dialog when the stream ends, whether it completes or fails.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.text.TextUtils;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.request.AddCustomerRequest;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.Map;

public class AddCustomerPresenter extends BasePresenter<AddCustomerContract.View> implements AddCustomerContract.Presenter {

    @Override
    public void addOrEditCustomer(AddCustomerRequest request) {
        // The checks run in order and only the first failure is reported: a missing company name
        // wins over a bad email.
        if (TextUtils.isEmpty(request.getCompanyName())) {
            ToastUtils.showShortToast(BaseApplication.getContext(), "请输入公司名称");
        } else if (!TextUtils.isEmpty(request.getEmail()) && !StringUtils.checkEmail(request.getEmail())){
            ToastUtils.showShortToast(BaseApplication.getContext(), "邮箱格式错误");
        } else {
            mView.showProgressDialog();
            // ParamsManager.composeParams wraps the request object together with the API name into
            // the parameter map the service call takes.
            Map<String, Object> params = ParamsManager.composeParams("mtop.bill.newCustomerInfo", request);
            addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class).addOrEditCustomer(params).flatMap(new HttpResultFunc<Object>())
                    .compose(SchedulersCompat.applyIoSchedulers())
                    .subscribe(new BaseSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            // The response body is ignored; getting any value is taken as success.
                            mView.addOrEditSuccess();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            // An Rx stream ends with either onCompleted or onError, so dismissing
                            // in both keeps the dialog from staying open, and the super calls keep
                            // the base subscriber's handling.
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

}
