/*
 * Read-only data for the seller home: the shop header strings, the ercodeReddot flag, the
 * identifier badges, a FansAndVisitorsBean and two lists of ServiceItemBean, one per grid. Each
 * boolean getter is named getX rather than isX. Nothing is initialised, so any list or nested
 * object not filled stays null.
 */
package cn.sylarel.xinangou.app.store.model.response;

import cn.sylarel.xinangou.lib.base.model.BadgesIcon;

import java.util.List;

/**
 * The seller home's header and service grids. The first identifier icon is the certification
 * badge, so the list is never empty.
 */
public class ShopBasicInfo {
    private String viewUrl;
    private String shopIcon;
    private String shopName;
    private String tradeLevelIcon;
    private String tradeLevelUrl;
    private boolean ercodeReddot;
    private List<BadgesIcon> identifierIcons;
    private FansAndVisitorsBean fansAndVisitors;
    /**
     * baseService and appendService share ServiceItemBean, so both grids read the same fields.
     */
    private List<ServiceItemBean> baseService;
    private List<ServiceItemBean> appendService;

    public String getViewUrl() {
        return viewUrl;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTradeLevelIcon() {
        return tradeLevelIcon;
    }

    public String getTradeLevelUrl() {
        return tradeLevelUrl;
    }

    /**
     * Returns false when the data lacks the flag, since a boolean field defaults to false.
     */
    public boolean getErcodeReddot() {
        return ercodeReddot;
    }

    public List<BadgesIcon> getIdentifierIcons() {
        return identifierIcons;
    }

    public FansAndVisitorsBean getFansAndVisitors() {
        return fansAndVisitors;
    }

    public List<ServiceItemBean> getBaseService() {
        return baseService;
    }

    public List<ServiceItemBean> getAppendService() {
        return appendService;
    }

    /**
     * Two int counts, each with its own red-dot flag; counts default to 0 and flags to false.
     */
    public static class FansAndVisitorsBean {
        private int fans;
        private int visitors;
        private boolean fansReddot;
        private boolean visitorsReddot;

        public int getFans() {
            return fans;
        }

        public int getVisitors() {
            return visitors;
        }

        public boolean getFansReddot() {
            return fansReddot;
        }

        public boolean getVisitorsReddot() {
            return visitorsReddot;
        }
    }

    /**
     * name is the item's key (analytics event, "orderbar", "bidbar"); title and icon are shown;
     * sideMarkType above 0 shows a mark, and 3 means the mark is cleared once opened.
     */
    public static class ServiceItemBean {
        private String name;
        private String title;
        private String icon;
        private String url;
        /**
         * needLogin and needOpenShop are independent flags; both default to false.
         */
        private boolean needLogin;
        private boolean needOpenShop;
        /**
         * An int that is 0 by default and so shows no mark; only values above 0, such as 1 or 3,
         * show one.
         */
        private int sideMarkType;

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

        public int getSideMarkType() {
            return sideMarkType;
        }
    }
}
