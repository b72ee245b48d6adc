package cn.sylarel.xinangou.lib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lzh.nonview.router.Router;

import java.util.ArrayList;

import cn.sylarel.android.utils.ToastUtils;

/**
 * The app's one door to its screens: sylarel://NAME?k=v routes (query parameters become String
 * extras) and web pages, which open the web screen (route sylarel://web, extras "url" and "title").
 */
public class Routers {

    private static final String WEB = "sylarel://web";
    private static final String IMAGE_PREVIEW = "sylarel://imagePreview";
    private static final String P2P_SESSION = "cn.sylarel.xinangou.app.main.activity.P2PMessageActivity";

    /** The intent of a route or web page, or null when no screen is registered for it. */
    private static Intent find(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = Router.create(WEB).getActivityRoute().createIntent(context);
            return intent == null ? null : intent.putExtra("url", url);
        }
        return Router.create(url).getActivityRoute().createIntent(context);
    }

    private static void start(Context context, Intent intent) {
        if (intent == null) {
            ToastUtils.showShortToast(context, "页面不存在");
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(String url, Context context) {
        start(context, find(url, context));
    }

    /** Never null: a URL no screen is registered for gets a VIEW intent for the system. */
    public static Intent resolve(String url, Context context) {
        Intent intent = find(url, context);
        return intent != null ? intent : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void openH5(String url, Context context, String title) {
        Intent intent = TextUtils.isEmpty(url) ? null : Router.create(WEB).getActivityRoute().createIntent(context);
        start(context, intent == null ? null : intent.putExtra("url", url).putExtra("title", title));
    }

    /** The chat with one IM account. */
    public static void openSession(Context context, String accid) {
        Intent intent = new Intent().setClassName(context.getPackageName(), P2P_SESSION)
                .putExtra("account", accid)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /** Full-screen pictures, starting at index (extras "images" and "index"). */
    public static void openImagePreview(Context context, ArrayList<String> urls, int index) {
        Bundle extras = new Bundle();
        extras.putStringArrayList("images", urls);
        extras.putInt("index", index);
        start(context, Router.create(IMAGE_PREVIEW).getActivityRoute().addExtras(extras).createIntent(context));
    }
}
