package cn.sylarel.xinangou.app.store.model.response;

/**
 * Sales data rows.
 */
public class SaleDataResponse {

    /** One day's sales; maxDay 1 marks the best day. */
    public static class SaleAmountBean {
        private String time;
        private String totalFee;
        private int maxDay;

        public String getTime() { return time; }

        public String getTotalFee() { return totalFee; }

        public int getMaxDay() { return maxDay; }
    }
}
