/*
 * Loads the system category list for the category picker. getSysSubLabels shows a progress dialog,
 * sends the request under the mtop.cat.sysCates API name and unwraps the HttpResult. It then hands
 * the list to the view and hides the dialog on success or error.
 */
package cn.sylarel.xinangou.app.promotion.presenter;

import cn.sylarel.xinangou.app.promotion.http.ApiService;
import cn.sylarel.xinangou.app.promotion.model.request.CategoryRequest;
import cn.sylarel.xinangou.app.promotion.model.response.CategoryResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.List;
import java.util.Map;


public class ChooseCategoryPresenter extends BasePresenter<ChooseCategoryContract.View> implements ChooseCategoryContract.Presenter {
    /**
     * Service proxy taken from the shared HttpClientManager when the presenter is constructed.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getSysSubLabels(CategoryRequest request) {
        mView.showProgressDialog();
        Map<String, Object> params = ParamsManager.composeParams("mtop.cat.sysCates", request);
        addSubscribe(mApiService.getSysSubLabels(params)
                .compose(SchedulersCompat.<HttpResult<List<CategoryResponse>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<CategoryResponse>>())
                .subscribe(new BaseSubscriber<List<CategoryResponse>>() {
                    @Override
                    public void onNext(List<CategoryResponse> result) {
                        mView.dismissProgressDialog();
                        mView.getSuccess(result);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is hidden before the base error handling runs, so a failed
                        // request does not leave it on screen.
                        mView.dismissProgressDialog();
                        super.onError(e);
                    }
                }));
    }
}
