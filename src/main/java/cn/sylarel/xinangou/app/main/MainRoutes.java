package cn.sylarel.xinangou.app.main;

import cn.sylarel.xinangou.app.main.activity.ImagePreviewActivity;
import cn.sylarel.xinangou.app.main.activity.WebActivity;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The main module's routes: the web page (Routers.openH5 and http URLs) and the image preview.
 */
public class MainRoutes {

    /**
     * Both routes exist only after this has run, through the rule map that the RouteCreator
     * returns from createRouteRules.
     */
    public static void initRouter() {
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> maps = new HashMap<>();
                maps.put("sylarel://web", new RouteMap(WebActivity.class));
                maps.put("sylarel://imagePreview", new RouteMap(ImagePreviewActivity.class));
                return maps;
            }
        });
    }
}
