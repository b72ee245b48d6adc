/*
 * Renders a chat message that carries a shared product card, with a picture, a title and a
 * recommendation text, and opens the product's link when the card is tapped. inflateContentView
 * looks up the card views once, bindContentView fills them for the current message and keeps its
 * attachment, and onItemClick reads that kept attachment.
 */
package cn.sylarel.xinangou.app.main.nim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.model.ProductShare;
import cn.sylarel.xinangou.lib.base.nim.ProductAttachment;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderProduct extends MsgViewHolderBase {
    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvContent;

    private ProductAttachment productAttachment;

    public MsgViewHolderProduct(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_nim_message_product;
    }

    @Override
    protected void inflateContentView() {
        ivImage = view.findViewById(R.id.iv_image);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        // Received messages use the left-side bubble; sent ones get a plain white background.
        contentContainer.setBackgroundResource(isReceivedMessage() ? leftBackground() : R.drawable.nim_message_itembg_white);
        // Screen width minus 24 dp minus two avatar widths: on a 1080 px screen at density 3 with
        // a 150 px avatar size, 1080 - 72 - 300 = 708 px, truncated to int.
        int width = (int) (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(24) - 2 * (context.getResources().getDimension(cn.sylarel.android.im.R.dimen.avatar_size_in_session)));
        setLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, contentContainer);
        // Set for every message, so a recycled holder never keeps the previous message's.
        productAttachment = (ProductAttachment) message.getAttachment();
        if (message.getAttachment() != null) {
            ProductShare productShare = productAttachment.getValue();
            if (productShare != null) {
                // A null picture URL hides the image; any non-null URL, even an empty one, is
                // passed to the loader.
                if (productShare.getPicUrl() != null) {
                    ivImage.setVisibility(View.VISIBLE);
                    ImageHelper.loadImage(context, productShare.getPicUrl(), ivImage);
                } else {
                    ivImage.setVisibility(View.GONE);
                }
                tvTitle.setText(productShare.getTitle());
                tvContent.setText(productShare.getRecommendation());
            }
        }

    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Both checks are needed: a message may lack the attachment, or the attachment may hold no
        // product.
        if (productAttachment != null && productAttachment.getValue() != null) {
            Routers.open(productAttachment.getValue().getLinkUrl(), context);
        }
    }
}
