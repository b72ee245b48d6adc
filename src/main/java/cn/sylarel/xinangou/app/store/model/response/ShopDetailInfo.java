/*
 * Read-only shop settings: twelve strings declared on two lines (identity, address, categories,
 * selling, seller contact and bank details) plus canTrade, an int code rather than a boolean.
 * sysCates is a string like StartShopRequest's field of that name, with sysCatesName beside it.
 */
package cn.sylarel.xinangou.app.store.model.response;

/**
 * The shop's data as its settings screens show and edit it.
 */
public class ShopDetailInfo {
    private String iconUrl, name, outline, addressVO, sysCates, sysCatesName, mainSell;
    private String sellerName, sellerPhone, bankUser, bankName, bankAccount;
    private int canTrade;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getOutline() {
        return outline;
    }

    public String getAddressVO() {
        return addressVO;
    }

    public int getCanTrade() {
        return canTrade;
    }

    public String getSysCates() {
        return sysCates;
    }

    public String getSysCatesName() {
        return sysCatesName;
    }

    public String getMainSell() {
        return mainSell;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public String getBankUser() {
        return bankUser;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }
}
