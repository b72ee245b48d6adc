/*
 * Shows a full-screen popup that previews content being sent to chosen contacts: a five-column
 * grid of their avatars, the content text led by a gray link icon, and a note field. All views are
 * built once in the constructor, so getNote can be read as soon as the object exists. Cancel
 * dismisses the popup. Confirm only notifies the listener set through setOnConfirmClickListener,
 * which then reads the trimmed note and dismisses the popup itself.
 */
package cn.sylarel.xinangou.app.main.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.model.SelectContact;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;

import java.util.List;

public class SendToContactPopwindows extends PopupWindow {

    private Activity mContext;
    /**
     * Null until set; while it is null, taps on the confirm button do nothing.
     */
    OnConfirmClickListener onConfirmClickListener;
    private EditText et_note;


    public SendToContactPopwindows(Activity context, List<SelectContact> selectContacts, String content) {
        this.mContext = context;
        init(selectContacts, content);
    }

    private void init(List<SelectContact> selectContacts, String content) {
        // Inflated with no parent because the popup becomes its host through setContentView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwin_select_contact_send_message, null);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable lets the note field take keyboard input; the transparent background drawable
        // lets outside touches dismiss the popup without covering the layout's own look.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(view);
        this.update();
        RecyclerView rv_user_avatar = view.findViewById(R.id.rv_user_avatar);
        rv_user_avatar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        et_note = view.findViewById(R.id.et_note);
        // Disabling long press keeps the text-selection menu from appearing on the note field.
        et_note.setLongClickable(false);
        QuickRecyclerAdapter<SelectContact> avatarAdapter = new QuickRecyclerAdapter<SelectContact>(mContext, R.layout.item_circle_imageview, selectContacts) {

            @Override
            protected void convert(BaseViewHolder holder, SelectContact item, int position) {
                ImageHelper.loadImage(mContext, item.getIcon(), holder.getView(R.id.civ_image));
            }
        };
        // Five avatars per row, filled top to bottom; the decoration below is given 16 dp
        // converted to pixels.
        rv_user_avatar.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        rv_user_avatar.setAdapter(avatarAdapter);
        rv_user_avatar.addItemDecoration(new DividerItemDecoration(mContext, -1, (int) ScreenUtils.dpToPx(16)));
        TextView tv_content = view.findViewById(R.id.tv_content);
        // The leading space is the character the ImageSpan replaces. For content "abc" the text
        // becomes " abc", and range 0 to 1 draws the link icon before it.
        SpannableString spannableString = new SpannableString(" " + content);
        ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.link_gray, ImageSpan.ALIGN_BASELINE);
        // Exclusive on both ends, so text inserted at either edge of the icon is not drawn as part
        // of the span.
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindowsDismiss();
            }
        });
        view.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onClick();
                }
            }
        });
    }

    public void popwindowsDismiss() {
        dismiss();
    }

    /**
     * Trimmed, so a note made only of spaces comes back as an empty string.
     */
    public String getNote() {
        return et_note.getText().toString().trim();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Carries no arguments; the receiver pulls the note through getNote.
     */
    public interface OnConfirmClickListener {
        void onClick();
    }


}
