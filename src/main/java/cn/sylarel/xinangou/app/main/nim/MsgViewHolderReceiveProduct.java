/*
 * Renders a chat message that carries a received product card, showing the product picture, name
 * and price, and opens the product's URL when the card is tapped. inflateContentView looks up the
 * card views once, bindContentView fills them from the current message's attachment and keeps that
 * attachment, and onItemClick routes with the kept attachment's URL.
 */
package cn.sylarel.xinangou.app.main.nim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.model.response.ProductSend;
import cn.sylarel.xinangou.lib.base.nim.ReceiveProductAttachment;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderReceiveProduct extends MsgViewHolderBase {
    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvContent;

    private ReceiveProductAttachment receiveProductAttachment;

    public MsgViewHolderReceiveProduct(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_nim_message_receive_product;
    }

    @Override
    protected void inflateContentView() {
        ivImage = view.findViewById(R.id.iv_image);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        // Received messages use the left-side bubble, sent ones a plain white background, the same
        // rule as the shared-product holder.
        contentContainer.setBackgroundResource(isReceivedMessage() ? leftBackground() : R.drawable.nim_message_itembg_white);
        // The card is as wide as the screen less 24 dp and two avatar widths, leaving room for an
        // avatar on each side.
        int width = (int) (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(24) - 2 * (context.getResources().getDimension(cn.sylarel.android.im.R.dimen.avatar_size_in_session)));
        setLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, contentContainer);
        // Set for every message, so a recycled holder never keeps the previous message's.
        receiveProductAttachment = (ReceiveProductAttachment) message.getAttachment();
        if (message.getAttachment() != null) {
            ProductSend productSend = receiveProductAttachment.getValue();
            if (productSend != null) {
                // Without a picture URL the image view is hidden rather than keeping the last
                // picture from a reused holder.
                if (productSend.getPic() != null) {
                    ivImage.setVisibility(View.VISIBLE);
                    ImageHelper.loadImage(context, productSend.getPic(), ivImage);
                } else {
                    ivImage.setVisibility(View.GONE);
                }
                tvTitle.setText(productSend.getName());
                // The second text line shows the price, where the shared-product card shows a
                // recommendation.
                tvContent.setText(productSend.getPrice());
            }
        }

    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Skips routing when no attachment or no product was bound.
        if (receiveProductAttachment != null && receiveProductAttachment.getValue() != null) {
            Routers.open(receiveProductAttachment.getValue().getUrl(), context);
        }
    }
}
