/*
 * Chat input action that lets the user pick products and send each one as a custom product-card
 * message into the current session. onClick opens the product selector through the router, using a
 * request code built by makeRequestCode. onActivityResult receives the chosen list and asks for
 * confirmation in a dialog. Only when the user confirms does sendProductMessages build and send
 * one message per product.
 */
package cn.sylarel.xinangou.app.main.nim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.model.ProductShare;
import cn.sylarel.xinangou.lib.base.model.response.Product;
import cn.sylarel.xinangou.lib.base.nim.ProductAttachment;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.lzh.nonview.router.Router;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.orhanobut.logger.Logger;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class TakeProductAction extends BaseAction {
    /**
     * Passed through makeRequestCode, so the result comes back to this action's onActivityResult.
     */
    int TAKE_PRODUCT_REQUEST = 8;


    public TakeProductAction() {
        super(R.drawable.ic_nim_product, R.string.nim_product);
    }

    @Override
    public void onClick() {
        AnalyticsManager.onEvent(getActivity(), "b_chat_ourproduct");
        Bundle bundle = new Bundle();
        // Passed to the selector route as a string extra named max, not as an int.
        bundle.putString("max", "9");
        Router.create("sylarel://selectProducts").getActivityRoute().addExtras(bundle).requestCode(makeRequestCode(TAKE_PRODUCT_REQUEST)).open(getActivity());
    }


    private void sendProductMessages(List<Product> productList) {
        // Observable.from emits the products one by one on the calling thread, so one message is
        // sent per product, in list order.
        Observable.from(productList).subscribe(new Action1<Product>() {
            @Override
            public void call(Product product) {
                ProductAttachment attachment = new ProductAttachment();
                ProductShare productShare = new ProductShare();
                productShare.setTitle(product.getTitle());
                productShare.setRecommendation("[优质产品推荐]");
                productShare.setLinkUrl(product.getUrl());
                // Each product needs a main picture, since getMainPic() is dereferenced without a
                // check.
                productShare.setPicUrl(product.getMainPic().getP());
                attachment.setValue(productShare);
                // The preview text is "[链接]" plus the title; a product titled "Tea" gives
                // "[链接]Tea".
                IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "[链接]" + attachment.getValue().getTitle(), attachment);
                sendMessage(message);
                Logger.d("WY", "Attachment" + message.getAttachment().toJson(true));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK is handled; the returned list must be non-empty, because get(0) is
            // read for the prompt.
            final List<Product> productList = data.getParcelableArrayListExtra("SelectProduct");
            // Three products with the first titled "Tea" give 确认发送“Tea”等3件商品吗？.
            String msg = String.format("确认发送“%s”等%s件商品吗？", productList.get(0).getTitle(), productList.size());
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(msg);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // productList is final so that this listener can capture it; nothing is sent
                    // unless the positive button is pressed.
                    sendProductMessages(productList);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
