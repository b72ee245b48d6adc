/*
 * Shows a modal dialog with a seller's email and mobile number and lets the user act on each. The
 * constructor stores the two values and builds the views right away, so the dialog content is
 * ready as soon as the object exists. Each contact row appears only when its value is non-empty,
 * and a placeholder replaces the whole block when both are empty. Tapping the email opens a
 * chooser of mail apps, tapping the mobile number starts a call through IntentUtils, and both taps
 * log an analytics event first.
 */
package cn.sylarel.xinangou.app.opportunity.widgets.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

public class ContactDialog extends BaseDialog {

    private Button mBtCancel;
    private TextView mTvEmail;
    private TextView mTvMobile;
    private String email;
    private String mobile;
    private TextView mTvTitle;
    private LinearLayout mLlMessage;
    private TextView mTvNoMessage;
    private LinearLayout mLlEmail;
    private LinearLayout mLlMobile;

    /**
     * The views are built here, right after super(context), because initViews writes into mDialog,
     * which BaseDialog must already hold.
     */
    public ContactDialog(Context context, String email, String mobile) {
        super(context);
        this.email = email;
        this.mobile = mobile;
        initViews(context, email, mobile);

    }

    private void initViews(final Context context, final String email, final String mobile) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_contact_seller, null);
        mDialog.setContentView(layoutView);
        //点击外部和返回键不取消弹窗
        mDialog.setCancelable(false);
        mTvEmail = layoutView.findViewById(R.id.tv_email);
        mTvMobile = layoutView.findViewById(R.id.tv_mobile);
        mBtCancel = layoutView.findViewById(R.id.btn_cancel);
        mTvTitle = layoutView.findViewById(R.id.tv_title);

        mLlMessage = layoutView.findViewById(R.id.ll_message);
        mTvNoMessage = layoutView.findViewById(R.id.tv_nomessage);

        mLlEmail = layoutView.findViewById(R.id.ll_email);
        mLlMobile = layoutView.findViewById(R.id.ll_mobile);

        // TextUtils.isEmpty treats both null and "" as empty, so a missing value and a blank value
        // end up in this same placeholder branch.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile)) {
            mTvNoMessage.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);
            mTvEmail.setVisibility(View.GONE);
            mTvMobile.setVisibility(View.GONE);
            mLlMessage.setVisibility(View.GONE);
        } else {
            // The two channels are decided independently: with an email set and a null mobile, the
            // email row shows, the mobile row is gone, and the title stays visible.
            if (!TextUtils.isEmpty(email)) {
                mTvEmail.setVisibility(View.VISIBLE);
                mLlEmail.setVisibility(View.VISIBLE);
                mTvEmail.setText(email);
            } else {
                mTvEmail.setVisibility(View.GONE);
                mLlEmail.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mobile)) {
                mTvMobile.setVisibility(View.VISIBLE);
                mLlMobile.setVisibility(View.VISIBLE);
                mTvMobile.setText(mobile);
            } else {
                mTvMobile.setVisibility(View.GONE);
                mLlMobile.setVisibility(View.GONE);
            }
            mTvNoMessage.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            mLlMessage.setVisibility(View.VISIBLE);
        }


        // The listeners are attached even when a row is hidden; a GONE view receives no clicks, so
        // a hidden row never fires.
        mTvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the targets to mail apps; the chooser
                // title asks the user to pick one.
                Uri uri = Uri.parse("mailto:" + email);
                email.split("");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                AnalyticsManager.onEvent(context, "b_bussiness_contactinfo_email");
                context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
            }
        });
        mTvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(context, "b_bussiness_contactinfo_mobile");
                IntentUtils.call(context, mobile);
            }
        });
        // With cancelling disabled above, dismiss() on this button is the way this code closes the
        // dialog.
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
