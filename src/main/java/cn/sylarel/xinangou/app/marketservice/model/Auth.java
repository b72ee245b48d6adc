package cn.sylarel.xinangou.app.marketservice.model;

/**
 * The server's word on opening a service module: d_s_f is "okey", "need_auth_fir" (market
 * certification), "need_auth_sec" (operator certification) or "force_open_shop"; msg explains
 * any other answer.
 */
public class Auth {
    private String d_s_f;
    private String msg;

    public String getD_s_f() {
        return d_s_f;
    }

    public String getMsg() {
        return msg;
    }
}
