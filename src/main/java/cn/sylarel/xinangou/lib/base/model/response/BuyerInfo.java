/*
 * Read-only profile of the buyer: every field has a getter and no setter, and the counters are
 * grouped into two nested types, Like and Order. Object and list fields are null when not set, and
 * int counters default to 0.
 */
package cn.sylarel.xinangou.lib.base.model.response;

import java.util.List;

import cn.sylarel.xinangou.lib.base.model.BadgesIcon;

/**
 * The logged-in buyer's profile and counters.
 */
public class BuyerInfo {

    private String headIcon;
    private String nickname;
    private String describe;
    private int percent;
    /**
     * May be null; each badge carries only a URL.
     */
    private List<BadgesIcon> buyerBadges;
    private Like like;
    private Order order;
    /**
     * Kept as a string, not as an enum or a number.
     */
    private String authStatus;
    private int score;
    private String scoreUrl;
    private String phone;

    public String getHeadIcon() {
        return headIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDescribe() {
        return describe;
    }

    public int getPercent() {
        return percent;
    }

    public List<BadgesIcon> getBuyerBadges() {
        return buyerBadges;
    }

    public Like getLike() {
        return like;
    }

    public Order getOrder() {
        return order;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public int getScore() {
        return score;
    }

    public String getScoreUrl() {
        return scoreUrl;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Three counts: subjects, favourite shops and favourite products, each 0 when not set.
     */
    public static class Like {

        private int subjectCount;
        private int favorShopCount;
        private int favorProdCount;

        public int getSubjectCount() {
            return subjectCount;
        }

        public int getFavorShopCount() {
            return favorShopCount;
        }

        public int getFavorProdCount() {
            return favorProdCount;
        }
    }

    /**
     * Four order counters read through getters, each 0 when not set.
     */
    public static class Order {

        private int waitPayCount;
        private int waitTranCount;
        private int waitReceiveCount;
        private int waitEvalCount;

        public int getWaitPayCount() {
            return waitPayCount;
        }

        public int getWaitTranCount() {
            return waitTranCount;
        }

        public int getWaitReceiveCount() {
            return waitReceiveCount;
        }

        public int getWaitEvalCount() {
            return waitEvalCount;
        }
    }
}
