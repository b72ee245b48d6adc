package cn.sylarel.xinangou.app.purchaser.utils.address;

import cn.sylarel.xinangou.app.purchaser.model.response.Region;

/**
 * The region picked in CityPickerDialog; city and district are null where the region has none.
 */
public class CitySelectedEvent {
    private final Region province;
    private final Region city;
    private final Region district;

    public CitySelectedEvent(Region province, Region city, Region district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public Region getProvince() {
        return province;
    }

    public Region getCity() {
        return city;
    }

    public Region getDistrict() {
        return district;
    }
}
