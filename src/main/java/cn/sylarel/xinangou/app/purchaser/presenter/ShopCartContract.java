/*
 * Contract for the cart screen: the presenter fetches the cart, checks out, deletes, clears
 * invalid goods and changes quantities, and answers through the view's callbacks.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.app.purchaser.model.ProductInfo;
import cn.sylarel.xinangou.app.purchaser.model.ShopInfo;
import cn.sylarel.xinangou.app.purchaser.model.response.ModifyShopCartResponse;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;
import java.util.Map;

public interface ShopCartContract {

    interface View extends IView {
        void setExtraInfo(int productCount, int quantityLimit, String tipInfo);

        /**
         * Groups and their product rows; as ShopCartPresenter fills it, each map key is the
         * group's index in shopInfoList.
         */
        void loadShopCartInfo(List<ShopInfo> shopInfoList, Map<Integer, List<ProductInfo>> productInfoMap);

        void showBlankDesc();

        void refreshComplete();

        void delProductSuccess();

        /**
         * groupPos and childPos come back as given to modifyShopCartInfo, so the view can find the
         * row; modifyFail also carries the quantity from before the change.
         */
        void modifySuccess(int groupPos, int childPos, ModifyShopCartResponse response);

        void modifyFail(int groupPos, int childPos, int oldQuantity);

        void checkoutSuccess();

        /**
         * ShopCartPresenter calls this after the invalid goods are cleared.
         */
        void reloadData();
    }

    interface Presenter {
        void getShopCartInfo();

        void checkoutOrder(String cartIds);

        void deleteProduct(String cartIds);

        void clearInvalidProduct();

        void modifyShopCartInfo(int groupPos, int childPos, String cartId, String quantity, int oldQuantity);
    }
}
