/*
 * Carries a push message: a title, a body, a url, and a nested MessageExtra holding a type string.
 * There are only getters, so nothing in this class changes the fields once they are set.
 */
package cn.sylarel.xinangou.app.main.model.response;

public class PushMessage {
    private String title;
    private String body;
    private String url;
    private MessageExtra extra;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public MessageExtra getExtra() {
        return extra;
    }

    public static class MessageExtra {
        private String type;

        public String getType() {
            return type;
        }
    }
}
