/*
 * The service menu sent by the server. Each entry carries display fields plus alias and url:
 * ServicePresenter sends the alias as the module type in the access check and opens the url once
 * the answer is okey.
 */
package cn.sylarel.xinangou.app.marketservice.model.response;

import java.util.List;

public class ServiceModules {
    private List<ItemEntity> menuList;

    public List<ItemEntity> getMenuList() {
        return menuList;
    }

    public static class ItemEntity {
        private String name;
        private String icon;
        private String sideOfPic;
        private String alias;
        private String url;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getSideOfPic() {
            return sideOfPic;
        }

        public String getAlias() {
            return alias;
        }

        public String getUrl() {
            return url;
        }
    }
}
