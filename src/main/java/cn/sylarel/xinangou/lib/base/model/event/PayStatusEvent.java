package cn.sylarel.xinangou.lib.base.model.event;

/**
 * Posted by the pay flow; status 1 means paid.
 */
public class PayStatusEvent {

    private int status;

    public PayStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
