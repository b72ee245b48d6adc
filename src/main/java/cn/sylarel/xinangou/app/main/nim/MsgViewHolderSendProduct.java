/*
 * Renders a product card that the user can send into the current chat with a send button. The card
 * spans the whole screen width, with no avatar and no bubble. A tap on send copies the card's
 * product into a new product-share attachment and sends it in the same session through NIM's
 * MsgService. The new message is then added to the list locally and the list scrolls to the
 * bottom.
 */
package cn.sylarel.xinangou.app.main.nim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.model.ProductShare;
import cn.sylarel.xinangou.lib.base.model.response.ProductSend;
import cn.sylarel.xinangou.lib.base.nim.ProductAttachment;
import cn.sylarel.xinangou.lib.base.nim.SendProductAttachment;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgViewHolderSendProduct extends MsgViewHolderBase {
    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvContent;

    private TextView tvSend;
    private SendProductAttachment sendProductAttachment;

    public MsgViewHolderSendProduct(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_nim_message_product_send;
    }

    @Override
    protected void inflateContentView() {
        ivImage = view.findViewById(R.id.iv_image);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvSend = view.findViewById(R.id.tv_send);
        // The holder's padding is cleared once, when it is built, so the card can run edge to
        // edge.
        view.setPadding(0,0,0,0);
    }

    @Override
    protected void bindContentView() {
        // Full screen width, unlike the other product holders, which subtract margins and avatar
        // sizes.
        setLayoutParams(ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, contentContainer);
        if (message.getAttachment() != null) {
            // The sending progress and failure alert views are hidden only when the message has an
            // attachment.
            progressBar.setVisibility(View.GONE);
            alertButton.setVisibility(View.GONE);
            sendProductAttachment = (SendProductAttachment) message.getAttachment();
            // Declared final so the click listener can capture it; each bind sets a new listener,
            // so a tap always sends the product of the message currently bound.
            final ProductSend productSend = sendProductAttachment.getValue();
            if (productSend != null) {
                if (productSend.getPic() != null) {
                    ivImage.setVisibility(View.VISIBLE);
                    ImageHelper.loadImage(context, productSend.getPic(), ivImage);
                } else {
                    ivImage.setVisibility(View.GONE);
                }
                tvTitle.setText(productSend.getName());
                tvContent.setText(productSend.getPrice());
            }
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productSend == null) {
                        return; // a card without a product has nothing to send
                    }
                    AnalyticsManager.onEvent(context, "c_im_productsend");
                    ProductAttachment productAttachment = new ProductAttachment();
                    ProductShare productShare = new ProductShare();
                    // Name becomes the title and price becomes the recommendation, so the sent
                    // card shows the same two lines in the shared-product holder.
                    productShare.setTitle(productSend.getName());
                    productShare.setRecommendation(productSend.getPrice());
                    productShare.setLinkUrl(productSend.getUrl());
                    productShare.setPicUrl(productSend.getPic());
                    productAttachment.setValue(productShare);
                    // The message goes to the card's own session id and type, with the "[链接]"
                    // prefix and the product name as its text.
                    IMMessage msg = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(),
                            "[链接]" + productAttachment.getValue().getTitle(), productAttachment);
                    // The false flag sends it as a new message, not a resend.
                    NIMClient.getService(MsgService.class).sendMessage(msg, false);

                    List<IMMessage> addedListItems = new ArrayList<>(1);
                    addedListItems.add(msg);

                    // The list's time labels are updated for the new message before it is
                    // appended.
                    getMsgAdapter().updateShowTimeItem(addedListItems, false, true);
                    // 更新, 并且滚动到底部
                    getMsgAdapter().appendData(msg);
                    // Scrolls to the bottom data position after the append so the sent message is
                    // in view.
                    getMsgAdapter().scrollToPosition(getMsgAdapter().getBottomDataPosition());

                }
            });
        }

    }

    /**
     * No avatar, no bubble and a middle-item layout go with the full-width, padding-free card.
     */
    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
