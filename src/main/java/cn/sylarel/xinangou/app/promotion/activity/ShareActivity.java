/*
 * Full-screen share picker that, on open, checks how many promotion shares remain and offers four
 * share buttons. start() puts the share info in the intent, and getExtras() reads it back into
 * mShareInfo. Each button passes a platform name and a channel code to share(), which fills in the
 * link placeholders and opens the share sheet through OnekeyShare. doAction() asks SharePresenter
 * for the remaining times, and the presenter calls showLeftTimeDialog() back when the server sends
 * a redirect. Closing goes through finish(), which posts a ShareCloseEvent.
 */
package cn.sylarel.xinangou.app.promotion.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.promotion.R;
import cn.sylarel.xinangou.app.promotion.model.event.ShareCloseEvent;
import cn.sylarel.xinangou.app.promotion.model.response.RedirectResult;
import cn.sylarel.xinangou.app.promotion.presenter.ShareContract;
import cn.sylarel.xinangou.app.promotion.presenter.SharePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.share.onekeyshare.OnekeyShare;
import cn.sylarel.xinangou.lib.share.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.greenrobot.eventbus.EventBus;

public class ShareActivity extends BaseActivity<SharePresenter> implements ShareContract.View,View.OnClickListener{
    private static final String KEY_PROMOTION_TYPE = "key_promotion_type";
    private static final String KEY_SHARE_INFO = "shareInfo";
    private ImageView mIvClose;
    private ImageButton mIbQQ;
    private ImageButton mIbWechat;
    private ImageButton mIbQzone;
    private ImageButton mIbWechatMoment;
    private ShareInfoResult mShareInfo;

    /**
     * The info travels as an intent extra under KEY_SHARE_INFO and is read back with
     * getSerializable in getExtras().
     */
    public static void start(Activity activity, ShareInfoResult shareInfo) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(KEY_SHARE_INFO, shareInfo);
        activity.startActivity(intent);
    }
    @Override
    protected SharePresenter initPresenter() {
        return new SharePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    @Override
    protected void assignViews() {
        mIvClose = findViewById(R.id.iv_share_close);
        mIbQQ = findViewById(R.id.ib_share_qq);
        mIbWechat = findViewById(R.id.ib_share_wechat);
        mIbQzone = findViewById(R.id.ib_share_qzone);
        mIbWechatMoment = findViewById(R.id.ib_share_wechatmoments);
    }

    @Override
    protected void registerListeners() {
        mIvClose.setOnClickListener(this);
        mIbQQ.setOnClickListener(this);
        mIbWechat.setOnClickListener(this);
        mIbQzone.setOnClickListener(this);
        mIbWechatMoment.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // If the extra is missing, mShareInfo stays null and share() then does nothing, so the
        // buttons only close the screen.
        mShareInfo = (ShareInfoResult) bundle.getSerializable(KEY_SHARE_INFO);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // The remaining-times check runs as soon as the screen is set up and does not block the
        // share buttons.
        mPresenter.requestPromotionLeftTimes();
    }

    @Override
    public void showLeftTimeDialog(final RedirectResult.Redirect redirect) {
        // The negative button has no listener, so it only closes the dialog; the positive one
        // hands the redirect URL to Routers with this activity as context.
        new AlertDialog.Builder(this)
                .setMessage(redirect.getMsg())
                .setNegativeButton(redirect.getBtn2(), null)
                .setPositiveButton(redirect.getBtn1(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Routers.open(redirect.getUrl(), ShareActivity.this);
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // Each share button starts the share and then finishes right away, whether or not share
        // info was present.
        int id = v.getId();
        if (id == R.id.iv_share_close) {
            finish();
        } else if (id == R.id.ib_share_qq) {
            share(QQ.NAME, "qq", mShareInfo);
            finish();
        } else if (id == R.id.ib_share_wechat) {
            share(Wechat.NAME, "wx", mShareInfo);
            finish();
        } else if (id == R.id.ib_share_qzone) {
            share(QZone.NAME, "qqkj", mShareInfo);
            finish();
        } else if (id == R.id.ib_share_wechatmoments) {
            share(WechatMoments.NAME, "pyq", mShareInfo);
            finish();
        }
    }

    @Override
    public void finish() {
        // The event is posted after super.finish(), so any close that goes through finish(),
        // whether by the close button or a share button, notifies subscribers.
        super.finish();
        EventBus.getDefault().post(new ShareCloseEvent());
    }

    /**
     * Builds a silent share aimed at the given platform; nothing happens when shareInfo is null.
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
                // Fills the link template: {os} becomes android, {channel} becomes the button's
                // code and {ttid} becomes the value from ParamsManager. For the wx button, a link
                // ending in os={os}&ch={channel} ends in os=android&ch=wx. A null or empty link is
                // passed on unchanged.
                link = link.replace("{os}", "android").replace("{channel}", channel);
                link = link.replace("{ttid}", ParamsManager.getTTID());
            }
            oks.setTheme(OnekeyShareTheme.CLASSIC);
            oks.setDialogMode();
            oks.disableSSOWhenAuthorize();
            oks.setTitle(shareInfo.getTitle());
            // The same processed link is used both as the title URL and as the content URL.
            oks.setTitleUrl(link);
            oks.setText(shareInfo.getContent());
            oks.setImageUrl(shareInfo.getPic());
            oks.setUrl(link);
            // 启动分享GUI
            oks.show(this);
        }
    }
}
