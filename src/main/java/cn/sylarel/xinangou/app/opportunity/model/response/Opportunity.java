package cn.sylarel.xinangou.app.opportunity.model.response;

/**
 * A row of the opportunity list: product, quantity, category, publish time, and the quote slots
 * still open (bt.v).
 */
public class Opportunity {
    private String id;
    private String pn;
    private String no;
    private String sten;
    private String ts;
    private Bt bt;

    public String getId() {
        return id;
    }

    public String getPn() {
        return pn;
    }

    public String getNo() {
        return no;
    }

    public String getSten() {
        return sten;
    }

    public String getTs() {
        return ts;
    }

    public Bt getBt() {
        return bt;
    }

    public static class Bt {
        private int v;

        public int getV() {
            return v;
        }
    }
}
