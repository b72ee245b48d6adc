// Stand-in for the lzh Router: the way to the Activity of one URL, with extras and request code.
package com.lzh.nonview.router.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteMap;

public class ActivityRoute {
    private final String url;
    private final Bundle extras = new Bundle();
    private int requestCode = -1;

    public ActivityRoute(String url) {
        this.url = url;
    }

    public ActivityRoute addExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** Started for a result when opened from an Activity. */
    public ActivityRoute requestCode(int code) {
        requestCode = code;
        return this;
    }

    /** The intent for the URL's Activity (query parameters as String extras), or null when no route matches. */
    public Intent createIntent(Context context) {
        RouteMap route = Router.find(url);
        if (route == null) {
            return null;
        }
        Intent intent = new Intent(context, route.getClazz());
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        intent.putExtras(extras);
        return intent;
    }

    /** Does nothing (but log) when no route matches. */
    public void open(Context context) {
        Intent intent = createIntent(context);
        if (intent == null) {
            Log.w("Router", "no route for " + url);
            return;
        }
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
