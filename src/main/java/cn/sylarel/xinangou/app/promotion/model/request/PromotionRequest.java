package cn.sylarel.xinangou.app.promotion.model.request;

import cn.sylarel.xinangou.lib.base.model.Picture;

import java.util.List;

/**
 * A promotion to publish; with an id, the changed version of an existing one.
 */
public class PromotionRequest {
    private String id;
    private String title;
    private String desc;
    private String categoryId;
    private String categoryName;
    private List<Picture> pics;

    public PromotionRequest(String id, String title, String desc, String categoryId, String categoryName, List<Picture> pics) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.pics = pics;
    }
}
