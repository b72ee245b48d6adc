/*
 * Body of the address add and update calls, which EditAddressPresenter passes to
 * ParamsManager.composeParams. It has setters only, so its fields can be read back only through
 * reflection, as a JSON serialiser does.
 */
package cn.sylarel.xinangou.app.purchaser.model.request;

public class AddressRequest {
    private String addressId;
    /**
     * These are codes, not names; AddressResponse carries the region names beside the same three
     * code fields.
     */
    private String provCode;
    private String cityCode;
    private String townCode;
    private String deliveryName;
    private String deliveryPhone;
    private String address;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
