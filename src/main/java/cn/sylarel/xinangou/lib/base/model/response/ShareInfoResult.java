/*
 * Holds share content (title, link, text and picture) and an optional redirect. Both this class
 * and Redirect are Serializable, so the whole object can travel in an Intent or a Bundle.
 */
package cn.sylarel.xinangou.lib.base.model.response;

import java.io.Serializable;

/**
 * What to share: title, text, picture and link, or a redirect instead.
 */
public class ShareInfoResult implements Serializable {

    private String title;
    private String link;
    private String content;
    private String pic;
    private RedirectResult.Redirect redirect;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public RedirectResult.Redirect getRedirect() {
        return redirect;
    }
}
