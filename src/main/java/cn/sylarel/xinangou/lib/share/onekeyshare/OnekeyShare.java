package cn.sylarel.xinangou.lib.share.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * One-key share through the system's send intent: silent with a platform, title, text and link go
 * straight to the platform's app; otherwise (or when that app is missing) the user picks an app.
 */
public class OnekeyShare {
    private boolean silent;
    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String url;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
        // one look only: the system's
    }

    public void setDialogMode() {
        // the system shows its own panel
    }

    public void disableSSOWhenAuthorize() {
        // the send intent needs no sign-in
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        // a text share carries the link, not a remote picture
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        String link = TextUtils.isEmpty(url) ? titleUrl : url;
        String body = TextUtils.isEmpty(text) ? "" : text;
        if (!TextUtils.isEmpty(link)) {
            body = body.isEmpty() ? link : body + "\n" + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, body);
        String pkg = packageOf(platform);
        if (silent && pkg != null) {
            try {
                start(context, new Intent(send).setPackage(pkg));
                return;
            } catch (ActivityNotFoundException ignored) {
                // the platform's app is not installed
            }
        }
        start(context, Intent.createChooser(send, "分享到"));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String packageOf(String platform) {
        if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)) {
            return "com.tencent.mm";
        }
        if (QQ.NAME.equals(platform) || QZone.NAME.equals(platform)) {
            return "com.tencent.mobileqq";
        }
        return null;
    }
}
