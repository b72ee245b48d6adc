package cn.sylarel.xinangou.lib.base.model.response;

/**
 * The shop home's base data; WidgetItemEntity is one tile of its menu.
 */
public class ShopBaseInfo {

    public static class WidgetItemEntity {

        private String desc;
        private String icon;
        private String badgeIcon;
        private int num;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getBadgeIcon() {
            return badgeIcon;
        }

        public int getNum() {
            return num;
        }
    }
}
