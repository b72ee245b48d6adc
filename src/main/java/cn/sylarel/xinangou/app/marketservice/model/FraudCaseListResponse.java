/*
 * One page of fraud cases: list holds this page's cases and total counts them across all pages,
 * which FraudCasePresenter compares with the rows shown to decide whether more can load.
 */
package cn.sylarel.xinangou.app.marketservice.model;

import java.util.List;

public class FraudCaseListResponse {
    private List<Fraud> list;
    private int total;

    public List<Fraud> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public static class Fraud {
        private String title;
        private String time;
        private String pic;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
