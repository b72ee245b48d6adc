/*
 * Read-only snapshot of a shop's settings: name, address, outline, icon and other URLs, and the
 * shop id, plus seven int fields. No setter or constructor assigns anything, so the values come
 * from outside the class; an unset String reads as null.
 */
package cn.sylarel.xinangou.app.store.model.response;

public class ShopSetting {
    private String iconUrl;
    private String shopName;
    private String address;
    private String outline;
    private String shopPreUrl;
    private String shopId;
    private String shopQuaUrl;
    /**
     * The seven int fields from here down are primitives, so an unset one reads as 0; callers get
     * only the raw number through each getter.
     */
    private int canModify;
    private int canTrade;
    private int contactRed;
    private int accountRed;
    private int shopRed;
    private int tradeRed;
    private int quaRed;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public String getOutline() {
        return outline;
    }

    public String getShopPreUrl() {
        return shopPreUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopQuaUrl() {
        return shopQuaUrl;
    }

    public int getCanModify() {
        return canModify;
    }

    public int getCanTrade() {
        return canTrade;
    }

    public int getContactRed() {
        return contactRed;
    }

    public int getAccountRed() {
        return accountRed;
    }

    public int getShopRed() {
        return shopRed;
    }

    public int getTradeRed() {
        return tradeRed;
    }

    public int getQuaRed() {
        return quaRed;
    }
}
