/*
 * Read-only holder of a published promotion's title, text, category id and name, and images, which
 * the product form copies into its fields when that promotion is being changed.
 */
package cn.sylarel.xinangou.app.promotion.model.response;

import cn.sylarel.xinangou.lib.base.model.ImageInfo;

import java.util.List;

/**
 * A published promotion, to change it.
 */
public class ProductInfoResponse {
    private String title;
    private String desc;
    private String categoryId;
    private String categoryName;
    /**
     * Each image entry gives a url, a width and a height, which the form turns into its own
     * Picture objects.
     */
    private List<ImageInfo> pics;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ImageInfo> getPics() {
        return pics;
    }
}
