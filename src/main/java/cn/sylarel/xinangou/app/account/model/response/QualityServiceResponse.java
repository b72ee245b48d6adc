/*
 * Wraps the perfectService list that QualityServiceAdapter binds, one bean per grid cell. Each
 * bean also carries a url and two flags, read through getNeedLogin and getNeedOpenShop. The
 * adapter itself reads only title and icon and passes the whole bean to its click listener.
 */
package cn.sylarel.xinangou.app.account.model.response;

import java.util.List;

public class QualityServiceResponse {
    private List<PerfectServiceBean> perfectService;

    public List<PerfectServiceBean> getPerfectService() {
        return perfectService;
    }

    /**
     * name is the service's key (analytics event, flushSubscribe); title and icon are shown.
     */
    public static class PerfectServiceBean {
        private String name;
        private String title;
        private String icon;
        private String url;
        private boolean needLogin;
        private boolean needOpenShop;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public boolean getNeedLogin() {
            return needLogin;
        }

        public boolean getNeedOpenShop() {
            return needOpenShop;
        }
    }
}
