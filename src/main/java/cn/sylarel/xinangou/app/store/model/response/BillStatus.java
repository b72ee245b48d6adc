package cn.sylarel.xinangou.app.store.model.response;

/**
 * 开单宝 service status: boughtStatus 1 bought, 0 trial, 2 bought and expired.
 */
public class BillStatus {
    private int boughtStatus;
    private int trialLeftDay;
    private boolean needBoughtCheck;

    public int getBoughtStatus() {
        return boughtStatus;
    }

    public int getTrialLeftDay() {
        return trialLeftDay;
    }

    public boolean isNeedBoughtCheck() {
        return needBoughtCheck;
    }
}
