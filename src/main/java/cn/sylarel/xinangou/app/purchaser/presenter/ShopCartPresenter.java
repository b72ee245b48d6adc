/*
 * Loads the cart kept on the server, turns it into groups with rows for the view, and sends
 * checkout, delete, clear-invalid and quantity changes. Each request follows one chain:
 * ParamsManager.composeParams builds the body for a named api, applyIoSchedulers moves the work
 * off the main thread, HttpResultFunc unwraps the result, and a BaseSubscriber reports to mView,
 * with addSubscribe registering the subscription.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.http.ApiService;
import cn.sylarel.xinangou.app.purchaser.model.ProductInfo;
import cn.sylarel.xinangou.app.purchaser.model.ShopInfo;
import cn.sylarel.xinangou.app.purchaser.model.response.CheckoutResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.ModifyShopCartResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.ShopCartInfo;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The cart kept on the server: its shops become the groups, the invalid goods one fake group after
 * them.
 */
public class ShopCartPresenter extends BasePresenter<ShopCartContract.View> implements ShopCartContract.Presenter {

    /**
     * Typed service for the calls with their own response types; the post helper fetches the
     * untyped service instead.
     */
    private final ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getShopCartInfo() {
        addSubscribe(mApiService.getShopCartInfo(ParamsManager.composeParams("mtop.cart.getCartInfo", new HashMap<String, Object>()))
                .compose(SchedulersCompat.<ShopCartInfo>applyIoSchedulers())
                .flatMap(new HttpResultFunc<ShopCartInfo>())
                .subscribe(new BaseSubscriber<ShopCartInfo>() {
                    @Override
                    public void onNext(ShopCartInfo info) {
                        // Built fresh on each load, so a refresh replaces the previous groups
                        // rather than adding to them.
                        List<ShopInfo> shops = new ArrayList<>();
                        Map<Integer, List<ProductInfo>> products = new HashMap<>();
                        // Each server group becomes one group, even a shop whose product list is
                        // empty.
                        for (ShopCartInfo.Products group : info.getProducts()) {
                            addGroup(shops, products, new ShopInfo(group.getShopName(), false), group.getProducts());
                        }
                        // The invalid-goods group is added only when at least one invalid product
                        // exists; it is the only group passed true.
                        if (!info.getInvalidProducts().isEmpty()) {
                            addGroup(shops, products, new ShopInfo("失效商品", true), info.getInvalidProducts());
                        }
                        // Extra info is sent on every load, before the list and even when the cart
                        // is empty.
                        mView.setExtraInfo(info.getProductCount(), info.getQuantityLimit(), info.getTipInfo());
                        if (shops.isEmpty()) {
                            mView.showBlankDesc();
                        } else {
                            mView.loadShopCartInfo(shops, products);
                        }
                    }

                    // One stream ends in either onCompleted or onError, so overriding both calls
                    // refreshComplete on success and failure alike, after BaseSubscriber's own
                    // handling.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.refreshComplete();
                    }
                }));
    }

    /**
     * The map key is the group's index taken before the shop is appended, so keys match positions
     * in shops: two shops plus invalid goods give keys 0 and 1 for the shops and 2 for the invalid
     * group.
     */
    private static void addGroup(List<ShopInfo> shops, Map<Integer, List<ProductInfo>> products, ShopInfo shop,
                            List<ShopCartInfo.Products.Product> items) {
        List<ProductInfo> rows = new ArrayList<>();
        for (ShopCartInfo.Products.Product item : items) {
            rows.add(new ProductInfo(item));
        }
        products.put(shops.size(), rows);
        shops.add(shop);
    }

    /**
     * Only success is signalled and the response is not read; SubmitOrderPresenter.getOrderInfo
     * makes the same call and shows its result.
     */
    @Override
    public void checkoutOrder(String cartIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("cartIds", cartIds);
        addSubscribe(mApiService.checkout(ParamsManager.composeParams("mtop.cart.checkout", params))
                .compose(SchedulersCompat.<CheckoutResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<CheckoutResponse>())
                .subscribe(new BaseSubscriber<CheckoutResponse>() {
                    @Override
                    public void onNext(CheckoutResponse response) {
                        mView.checkoutSuccess();
                    }
                }));
    }

    @Override
    public void deleteProduct(String cartIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("cartIds", cartIds);
        // Only success reaches the view; failures are left to BaseSubscriber.
        post("mtop.cart.delete", params, new BaseSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                mView.delProductSuccess();
            }
        });
    }

    @Override
    public void clearInvalidProduct() {
        post("mtop.cart.clearInvalid", new HashMap<String, Object>(), new BaseSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                // The view is asked to reload instead of being handed the new cart.
                mView.reloadData();
            }
        });
    }

    /**
     * Shared by delete and clear-invalid; results are typed as Object because only success
     * matters.
     */
    private void post(String api, Map<String, Object> params, Subscriber<Object> subscriber) {
        addSubscribe(HttpClientManager.getInstance().getApiService().post(ParamsManager.composeParams(api, params))
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(subscriber));
    }

    /**
     * The row's position and old quantity are captured so both outcomes can name the row.
     */
    @Override
    public void modifyShopCartInfo(final int groupPos, final int childPos, String cartId, String quantity, final int oldQuantity) {
        Map<String, Object> params = new HashMap<>();
        params.put("cartId", cartId);
        params.put("quantity", quantity);
        addSubscribe(mApiService.modifyShopCart(ParamsManager.composeParams("mtop.cart.modifyQuantity", params))
                .compose(SchedulersCompat.<ModifyShopCartResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<ModifyShopCartResponse>())
                .subscribe(new BaseSubscriber<ModifyShopCartResponse>() {
                    @Override
                    public void onNext(ModifyShopCartResponse response) {
                        mView.modifySuccess(groupPos, childPos, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the view gets the quantity from before the change.
                        mView.modifyFail(groupPos, childPos, oldQuantity);
                    }
                }));
    }
}
