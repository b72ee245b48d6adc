// Stand-in for the lzh Router: the target of a route.
package com.lzh.nonview.router.module;

import android.app.Activity;

public class RouteMap {
    private final Class<? extends Activity> clazz;

    public RouteMap(Class<? extends Activity> clazz) {
        this.clazz = clazz;
    }

    public Class<? extends Activity> getClazz() {
        return clazz;
    }
}
