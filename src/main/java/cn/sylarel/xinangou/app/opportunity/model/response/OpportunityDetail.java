/*
 * Serializable model of one purchase request, returned by the detail call and passed between
 * activities as an Intent extra. The nested Buyer and Pic types and the Reply entries are
 * Serializable too, which a Serializable extra needs.
 */
package cn.sylarel.xinangou.app.opportunity.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * A buyer's purchase request. The contacts (mb, email, mobile) come only once the caller has quoted.
 */
public class OpportunityDetail implements Serializable {
    private String id;
    private String uid;
    private Buyer buyerInfo;
    private String pn;
    private String ds;
    private String no;
    private String ed;
    private String ts;
    private String sten;
    /**
     * Unlike the String fields, ste and et are primitives, so a value absent from the response
     * reads as 0.
     */
    private int ste;
    private long et;
    private String mb;
    private String email;
    private String mobile;
    /**
     * The lists and bv are plain references; nothing here turns an absent value into an empty
     * list.
     */
    private List<Pic> ps;
    private List<Reply> ls;
    private Reply bv;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public Buyer getBuyerInfo() {
        return buyerInfo;
    }

    public String getPn() {
        return pn;
    }

    public String getDs() {
        return ds;
    }

    public String getNo() {
        return no;
    }

    public String getEd() {
        return ed;
    }

    public String getTs() {
        return ts;
    }

    public String getSten() {
        return sten;
    }

    /** 4: a foreign-trade buyer, reached by email and mobile. */
    public int getSte() {
        return ste;
    }

    public long getEt() {
        return et;
    }

    public String getMb() {
        return mb;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public List<Pic> getPs() {
        return ps;
    }

    public List<Reply> getLs() {
        return ls;
    }

    public Reply getBv() {
        return bv;
    }

    /**
     * Must stay Serializable: a non-serializable nested field would make putting the detail into
     * an Intent fail.
     */
    public static class Buyer implements Serializable {
        private String nickname;
        private String headIcon;

        public String getNickname() {
            return nickname;
        }

        public String getHeadIcon() {
            return headIcon;
        }
    }

    /**
     * Serializable for the same reason as Buyer, since ps holds these.
     */
    public static class Pic implements Serializable {
        private String p;

        public String getP() {
            return p;
        }
    }
}
