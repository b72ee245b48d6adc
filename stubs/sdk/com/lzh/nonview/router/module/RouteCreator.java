// Stand-in for the lzh Router: a module's routes, keyed by "scheme://name".
package com.lzh.nonview.router.module;

import java.util.Map;

public interface RouteCreator {
    Map<String, RouteMap> createRouteRules();
}
