/*
 * Pages through the products of one category and offers two actions on single products. mPageNo
 * holds the last page the server confirmed and decides which page the next non-refresh load asks
 * for. Every load ends with refreshComplete, whether it succeeds or fails, so the view's refresh
 * indicator stops. Promotion only fetches share info, and putting a product on the shelf does not
 * reload the list.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.ShareManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The products of one category, 10 a page, with promote and put-on-shelf.
 */
public class TypeDetailPresenter extends BasePresenter<TypeDetailContract.View> implements TypeDetailContract.Presenter {
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    /**
     * The last page the server confirmed; it starts at 1, so a load-more before any refresh asks
     * for page 2.
     */
    private int mPageNo = 1;

    @Override
    public void loadProductListByType(String shopId, String typeId, final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("typeId", typeId);
        // Example: after page 2 has loaded, a load-more asks for page 3 and a refresh asks for
        // page 1.
        params.put("pageNo", isRefresh ? 1 : mPageNo + 1);
        params.put("pageSize", 10);
        addSubscribe(mApiService.loadTypeProducts(ParamsManager.composeParams("mtop.shop.category.prods", params))
                .compose(SchedulersCompat.<HttpResult<PageData<TypeProduct>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<TypeProduct>>())
                .subscribe(new BaseSubscriber<PageData<TypeProduct>>() {
                    @Override
                    public void onNext(PageData<TypeProduct> data) {
                        // Takes the page number from the server rather than the one requested; a
                        // failed request leaves mPageNo as it was, so the next load-more asks for
                        // the same page again.
                        mPageNo = data.getPage().getCurrentPage();
                        mView.showTypeProductsDetail(isRefresh, data.getList());
                        // Example: currentPage 2 of totalPage 3 means more items remain; 3 of 3
                        // turns load-more off.
                        mView.setHasMoreItems(mPageNo < data.getPage().getTotalPage());
                        mView.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.refreshComplete();
                    }
                }));
    }

    @Override
    public void promoteProduct(final TypeProduct product) {
        // The argument 23 is passed to ShareManager as is; the product is not sent and is only
        // kept to pair with the result in the dialog.
        addSubscribe(ShareManager.getInstance().getShareInfo(23).compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult result) {
                        mView.showShareDialog(result, product);
                    }
                }));
    }

    @Override
    public void putAwayProduct(String productId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", productId);
        // Only the id is sent; a failure stays with the inherited handling and the view gets no
        // callback.
        addSubscribe(mApiService.updateProductStatus(ParamsManager.composeParams("mtop.shop.prod.topublic", params))
                .compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.showPutAwaySuccess();
                    }
                }));
    }
}
