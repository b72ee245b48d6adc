/*
 * A plain holder for the four strings of one share, each of which may stay null. The caller fills
 * it and ShareBottomDialog reads it to build a platform share, or passes it whole as an extra to
 * the contact picker. Being Serializable lets it ride in the fragment's Bundle and in an Intent.
 */
package cn.sylarel.xinangou.lib.share;

import java.io.Serializable;

/**
 * What is shared: title, link, text and picture. Passed in a Bundle, so Serializable.
 */
public class ShareInfo implements Serializable {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
