/*
 * Holds the list of adverts of one area together with a separate num value; both are read only
 * through getters.
 */
package cn.sylarel.xinangou.lib.base.model.response;

import java.util.List;

/**
 * The adverts of one advert area.
 */
public class AdvResponse {

    /**
     * May be null or empty; SplashManager checks both cases before taking the first item.
     */
    private List<AdvItemEntity> items;
    private int num;

    public List<AdvItemEntity> getItems() {
        return items;
    }

    public int getNum() {
        return num;
    }

    /**
     * One advert: id, picture, target url and description, all kept as strings.
     */
    public static class AdvItemEntity {

        private String id;
        private String pic;
        private String url;
        private String desc;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }
    }
}
