/*
 * getCategoryList posts an empty-parameter mtop.shop.prod.cates request and hands the response to
 * showCateList. getProductList posts category id, keyword and page to mtop.shop.prod.selectList.
 * Each page comes back with the refresh flag and the filters that produced it, so the view can
 * tell which query a page belongs to. mPageNo keeps the last reported current page between calls.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.CategorySelectResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;
import cn.sylarel.xinangou.lib.base.model.response.Product;

import java.util.HashMap;
import java.util.Map;

/**
 * The seller's public products to send in a chat, filtered by category and keyword, 10 a page.
 */
public class SelectProductPresenter extends BasePresenter<SelectProductContract.View> implements SelectProductContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    private int mPageNo = 1;

    @Override
    public void getCategoryList() {
        addSubscribe(mApiService.getSelectCategoryList(ParamsManager.composeParams("mtop.shop.prod.cates", new HashMap<String, Object>()))
                .compose(SchedulersCompat.<HttpResult<CategorySelectResponse>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<CategorySelectResponse>())
                .subscribe(new BaseSubscriber<CategorySelectResponse>() {
                    @Override
                    public void onNext(CategorySelectResponse response) {
                        mView.showCateList(response);
                    }
                }));
    }

    @Override
    public void getProductList(final String cateId, final String keyword, final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("cateId", cateId);
        params.put("keyword", keyword);
        // A refresh asks for page 1; otherwise it asks for the page after the last reported one,
        // so mPageNo 2 sends 3, with 10 per page.
        params.put("pageNo", isRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", 10);
        addSubscribe(mApiService.getSelectProductList(ParamsManager.composeParams("mtop.shop.prod.selectList", params))
                .compose(SchedulersCompat.<HttpResult<PageData<Product>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<Product>>())
                .subscribe(new BaseSubscriber<PageData<Product>>() {
                    @Override
                    public void onNext(PageData<Product> data) {
                        mPageNo = data.getPage().getCurrentPage();
                        // cateId and keyword are echoed from this call's own arguments, not read
                        // from the response.
                        mView.showProductList(data.getList(), isRefresh, cateId, keyword);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure leaves mPageNo unchanged, so the next non-refresh call asks
                        // for the same page again, while the view switches to its error state.
                        super.onError(e);
                        mView.showError();
                    }
                }));
    }
}
