/*
 * One message of a list: title, content, time text and a url, plus a read flag. MessageListAdapter
 * uses that flag to show or hide the unread dot. Every field is read-only.
 */
package cn.sylarel.xinangou.app.account.model.response;

public class Message {
    private String title;
    private String content;
    private String url;
    private String time;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }
}
