package cn.sylarel.xinangou.app.store.model.response;

/**
 * A visitor or a fan of the shop: who and when.
 */
public class Visitor {
    private String uid, nickname, headIcon, time;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getTime() {
        return time;
    }
}
