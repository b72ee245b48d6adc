/*
 * Plain profile data exposed through getters. needPassword is the only field with a setter, so it
 * is the one value callers can change after the object has been filled.
 */
package cn.sylarel.xinangou.lib.base.model.response;

/**
 * The logged-in supplier's profile.
 */
public class MyResponse {

    private String headIcon;
    private String nickname;
    private boolean authStatus;
    private int score;
    private String scoreUrl;
    private String phone;
    private boolean needPassword;

    public String getHeadIcon() {
        return headIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean getAuthStatus() {
        return authStatus;
    }

    public int getScore() {
        return score;
    }

    public String getScoreUrl() {
        return scoreUrl;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isNeedPassword() {
        return needPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }
}
