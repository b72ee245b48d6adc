/*
 * Deprecated dialog form of the share picker, with the same four buttons, link handling and close
 * event as the activity version. A caller creates it with newInstance() and shows it with
 * show(manager, info), which stores the info before showing. onCreateView inflates the layout and
 * wires the buttons, and onStart stretches the window to full screen. Each button ends in
 * dismiss(), which posts a ShareCloseEvent.
 */
package cn.sylarel.xinangou.app.promotion.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.promotion.R;
import cn.sylarel.xinangou.app.promotion.model.event.ShareCloseEvent;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.share.onekeyshare.OnekeyShare;
import cn.sylarel.xinangou.lib.share.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class ShareDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Fragment tag used when the dialog is added in show(manager, info).
     */
    private static final String TAG = "shareProduct";
    private static final String KEY_SHARE_INFO = "shareInfo";
    private ImageView mIvClose;
    private ImageButton mIbQQ;
    private ImageButton mIbWechat;
    private ImageButton mIbQzone;
    private ImageButton mIbWechatMoment;
    private ShareInfoResult mShareInfo;

    /**
     * No arguments are set here; the share info is supplied only through show(manager, info).
     */
    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with ShareDialogStyle as the theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_share, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set in onStart because the dialog window exists by then; MATCH_PARENT in both directions
        // makes the dialog cover the whole screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

    }

    private void initViews(View view) {
        mIvClose = view.findViewById(R.id.iv_share_close);
        mIbQQ = view.findViewById(R.id.ib_share_qq);
        mIbWechat = view.findViewById(R.id.ib_share_wechat);
        mIbQzone = view.findViewById(R.id.ib_share_qzone);
        mIbWechatMoment = view.findViewById(R.id.ib_share_wechatmoments);

        mIvClose.setOnClickListener(this);
        mIbQQ.setOnClickListener(this);
        mIbWechat.setOnClickListener(this);
        mIbQzone.setOnClickListener(this);
        mIbWechatMoment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share button starts the share and dismisses at once; with no share info it only
        // dismisses.
        int id = v.getId();
        if (id == R.id.iv_share_close) {
            dismiss();
        } else if (id == R.id.ib_share_qq) {
            share(QQ.NAME, "qq", mShareInfo);
            dismiss();
        } else if (id == R.id.ib_share_wechat) {
            share(Wechat.NAME, "wx", mShareInfo);
            dismiss();
        } else if (id == R.id.ib_share_qzone) {
            share(QZone.NAME, "qqkj", mShareInfo);
            dismiss();
        } else if (id == R.id.ib_share_wechatmoments) {
            share(WechatMoments.NAME, "pyq", mShareInfo);
            dismiss();
        }
    }

    /**
     * Same steps as the activity's share(), but the share sheet is shown with the fragment's
     * context.
     */
    private void share(String platform, String channel, ShareInfoResult shareInfo) {
        if (shareInfo != null) {

            OnekeyShare oks = new OnekeyShare();
            oks.setSilent(true);
            if (platform != null) {
                oks.setPlatform(platform);
            }
            String link = shareInfo.getLink();
            // 处理获取到的分享地址
            if (!TextUtils.isEmpty(link)) {
                // Replaces {os}, {channel} and {ttid} in the link; for the qqkj button, {channel}
                // becomes qqkj. A null or empty link is left as it is.
                link = link.replace("{os}", "android").replace("{channel}", channel);
                link = link.replace("{ttid}", ParamsManager.getTTID());
            }
            oks.setTheme(OnekeyShareTheme.CLASSIC);
            oks.setDialogMode();
            oks.disableSSOWhenAuthorize();
            oks.setTitle(shareInfo.getTitle());
            oks.setTitleUrl(link);
            oks.setText(shareInfo.getContent());
            oks.setImageUrl(shareInfo.getPic());
            oks.setUrl(link);
            // 启动分享GUI
            oks.show(getContext());
        }
    }

    public void show(FragmentManager fragmentManager, ShareInfoResult shareInfoResult) {
        // The info is kept only in this field, not in fragment arguments, so it must be set on
        // each call before the dialog shows.
        this.mShareInfo = shareInfoResult;
        show(fragmentManager, TAG);
    }

    @Override
    public void dismiss() {
        // Posted after the dialog is dismissed; every button path in onClick reaches this method.
        super.dismiss();
        EventBus.getDefault().post(new ShareCloseEvent());
    }
}
