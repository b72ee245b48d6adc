/*
 * Holds every field of the open-shop form as a string, declared on two lines. Identity, category,
 * selling and contact fields can be read and written, while the location fields from province
 * through iconUrl are write-only. The class keeps the fields of both modes and checks nothing, so
 * the fields of the mode not in use simply stay null if never set.
 */
package cn.sylarel.xinangou.app.store.model.request;

/**
 * The open-shop form. Market mode sends door/floor/street/boothNo, region mode ("9999")
 * province/city/area codes and address.
 */
public class StartShopRequest {
    /**
     * sysCates holds the categories as a single string, so any list of them must already be joined
     * by the caller.
     */
    private String name, sysCates, mainSell, sellChannel, submarketCode, sellerName, sellerPhone;
    private String province, city, area, submarketValue, door, floor, street, boothNo, address, iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSysCates() {
        return sysCates;
    }

    public void setSysCates(String sysCates) {
        this.sysCates = sysCates;
    }

    public String getMainSell() {
        return mainSell;
    }

    public void setMainSell(String mainSell) {
        this.mainSell = mainSell;
    }

    public String getSellChannel() {
        return sellChannel;
    }

    public void setSellChannel(String sellChannel) {
        this.sellChannel = sellChannel;
    }

    public String getSubmarketCode() {
        return submarketCode;
    }

    public void setSubmarketCode(String submarketCode) {
        this.submarketCode = submarketCode;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public void setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setSubmarketValue(String submarketValue) {
        this.submarketValue = submarketValue;
    }

    /**
     * door, floor, street and boothNo are each stored as given, with no check on format or
     * presence.
     */
    public void setDoor(String door) {
        this.door = door;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setBoothNo(String boothNo) {
        this.boothNo = boothNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
