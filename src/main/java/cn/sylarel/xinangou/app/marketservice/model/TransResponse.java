/*
 * Transfer list data handed to MarketAdapter, which prefixes each item's picture path with
 * imagePre.
 */
package cn.sylarel.xinangou.app.marketservice.model;

import java.util.List;

/**
 * A page of stall transfers; their pictures are paths under imagePre.
 */
public class TransResponse {
    private List<Trans> list;
    /**
     * Joined by plain string concatenation, so any separator between prefix and path must already
     * be in one of them.
     */
    private String imagePre;

    public List<Trans> getList() {
        return list;
    }

    public String getImagePre() {
        return imagePre;
    }

    public static class Trans {
        private String title;
        private String pic;
        private String price;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }
    }
}
