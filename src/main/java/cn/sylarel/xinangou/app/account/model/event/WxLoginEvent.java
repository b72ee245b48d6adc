package cn.sylarel.xinangou.app.account.model.event;

/**
 * WeChat's answer to a login request: type 0 authorised (with its code), 1 cancelled, 2 denied.
 */
public class WxLoginEvent {
    private final int type;
    private final String code;

    public WxLoginEvent(int type, String code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
