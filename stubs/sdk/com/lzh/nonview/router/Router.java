// Stand-in for the lzh Router (1.x API): a route table filled by the modules' RouteCreators.
// "scheme://name?k=v" opens the Activity registered for "scheme://name"; each query parameter
// becomes a String extra.
package com.lzh.nonview.router;

import android.content.Context;

import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;
import com.lzh.nonview.router.route.ActivityRoute;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static final Map<String, RouteMap> routes = new HashMap<>();
    private final String url;

    private Router(String url) {
        this.url = url;
    }

    /** Later rules win over earlier ones with the same key. */
    public static synchronized void addRouteCreator(RouteCreator creator) {
        Map<String, RouteMap> rules = creator.createRouteRules();
        if (rules != null) {
            routes.putAll(rules);
        }
    }

    /** The route registered for a URL (its query and fragment left out), or null. */
    public static synchronized RouteMap find(String url) {
        if (url == null) {
            return null;
        }
        String key = url;
        int cut = key.indexOf('#');
        if (cut >= 0) {
            key = key.substring(0, cut);
        }
        cut = key.indexOf('?');
        if (cut >= 0) {
            key = key.substring(0, cut);
        }
        while (key.endsWith("/") && !key.endsWith("://")) {
            key = key.substring(0, key.length() - 1);
        }
        return routes.get(key);
    }

    public static Router create(String url) {
        return new Router(url);
    }

    public ActivityRoute getActivityRoute() {
        return new ActivityRoute(url);
    }

    public void open(Context context) {
        getActivityRoute().open(context);
    }
}
