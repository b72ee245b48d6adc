package cn.sylarel.xinangou.lib.base.model.response;

/**
 * The shop's online trade switch: status 1 on, 0 off.
 */
public class DealSetting {

    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
