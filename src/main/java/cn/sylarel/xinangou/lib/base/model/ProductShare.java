/*
 * Mutable holder for a product card's title, recommendation text, link and picture URL; each field
 * starts null and is filled one by one through its setter before the card is sent.
 */
package cn.sylarel.xinangou.lib.base.model;

/**
 * The product card sent in a chat message.
 */
public class ProductShare {

    private String title;
    private String recommendation;
    private String linkUrl;
    private String picUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
