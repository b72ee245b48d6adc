/*
 * Read-only address as the server returns it. It has no setters, so every field is filled by
 * reflection, and each region code sits beside its name.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

/**
 * The buyer's delivery address; prov, city and town are the region names of the codes.
 */
public class AddressResponse {
    /**
     * AddressRequest has the same field, so a loaded id can be copied straight into an update.
     */
    private String addressId;
    private String provCode;
    private String cityCode;
    private String townCode;
    private String prov;
    private String city;
    private String town;
    /**
     * Recipient name and phone are kept apart from the street line held in address.
     */
    private String deliveryName;
    private String deliveryPhone;
    private String address;

    public String getAddressId() {
        return addressId;
    }

    public String getProvCode() {
        return provCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
    }

    public String getTown() {
        return town;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public String getAddress() {
        return address;
    }
}
